/*
 * Tests the parsers for brace texts such as "{{x,y},{w,h}}" and VESpriteInfo loading a plist atlas
 * written to a temporary folder. Frames are numbered across all images in array order, so a frame
 * index selects both an image and a subimage within it.
 */
package com.norvavan.video.sprite;

import android.graphics.Point;
import android.graphics.Rect;

import com.norvavan.video.util.Size;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Sticker atlases: brace texts, the plist sheet and the frame lookup across its images. */
@RunWith(RobolectricTestRunner.class)
public class SpriteSheetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one subimage dict of 64x32 pixels at horizontal offset x, with sprite offset {1,2},
     * not rotated.
     */
    private static String sub(int x) {
        return "<dict><key>spriteOffset</key><string>{1,2}</string><key>spriteSourceSize</key><string>{64,32}</string>"
                + "<key>textureRect</key><string>{{" + x + ",0},{64,32}}</string><key>textureRotated</key><false/></dict>";
    }

    /**
     * Lays out frames subimages side by side: frame i starts at x = i * 64, so in a 256-wide image
     * the third frame starts at 128.
     */
    private static String image(String path, int frames) {
        StringBuilder subs = new StringBuilder();
        for (int i = 0; i < frames; i++) {
            subs.append(sub(i * 64));
        }
        return "<dict><key>path</key><string>" + path + "</string><key>size</key><string>{256,32}</string>"
                + "<key>subimages</key><array>" + subs + "</array></dict>";
    }

    @Test
    public void braceTextsParse() {
        assertEquals("{10,20},{100,50}", BraceParser.stripBraces("{{10,20},{100,50}}"));
        assertEquals(Arrays.asList("{10,20}", "{100,50}"), BraceParser.parseSegments("{{10,20},{100,50}}"));
        // A Rect is read as origin then size: right = 10 + 100 = 110, bottom = 20 + 50 = 70.
        assertEquals(new Rect(10, 20, 110, 70), ParserRegistry.parse(Rect.class, "{{10,20},{100,50}}"));
        assertEquals(new Point(3, -4), ParserRegistry.parse(Point.class, "{3, -4}"));
        assertEquals(new Size(64, 32), ParserRegistry.parse(Size.class, "{64,32}"));
        // Surrounding spaces are trimmed before parsing, while text that is not a number gives
        // null instead of an exception.
        assertEquals(Double.valueOf(2.5), ParserRegistry.parse(Double.class, " 2.5 "));
        assertNull(ParserRegistry.parse(Integer.class, "x"));
    }

    @Test
    public void plistSheetResolvesFramesAcrossImages() throws Exception {
        File plist = tmp.newFile("fire.plist");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>images</key><array>"
                + image("fire-0.png", 3) + image("fire-1.png", 2) + "</array></dict></plist>";
        Files.write(plist.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        VESpriteInfo info = VESpriteInfo.load(plist.getPath());
        assertEquals(5, info.countFrames());
        // Index 4 is past fire-0.png's three frames (4 - 3 = 1), so it is fire-1.png's second
        // subimage, whose rect runs from x 64 to 128.
        assertEquals("fire-1.png", info.getImage(4).first.getPath());
        assertEquals(new Rect(64, 0, 128, 32), info.getImage(4).second.textureRect);
        assertEquals(new Point(1, 2), info.getImage(0).second.spriteOffset);
        // Index 5 is one past the last frame and gives null, as does loading a file that does not
        // exist.
        assertNull(info.getImage(5));
        assertNull(VESpriteInfo.load(new File(tmp.getRoot(), "missing.plist").getPath()));
    }
}
