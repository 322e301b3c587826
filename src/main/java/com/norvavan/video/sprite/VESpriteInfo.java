/*
 * Frame table of a sprite atlas, read from a property list file. load maps the file onto this
 * class through the dd-plist library, which fills the images list. countFrames and getImage then
 * treat the subimages of all images, in list order, as one sequence of frames numbered from zero.
 */
package com.norvavan.video.sprite;

import android.support.annotation.Keep;
import android.support.v4.util.Pair;

import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Lists2;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import rx.functions.Func2;

public class VESpriteInfo {
    @Keep
    List<VESpriteImage> images;

    private int cachedFrameCount = 0;

    /**
     * Any read or parse failure prints the stack trace and yields null; the stream is closed in
     * every case.
     */
    public static VESpriteInfo load(String filename) {
        InputStream stream = null;
        try {
            stream = new FileInputStream(filename);
            return PropertyListParser.parse(stream).toJavaObject(VESpriteInfo.class);
        } catch (IOException | ParserConfigurationException | SAXException | PropertyListFormatException | ParseException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public int countFrames() {
        if (images != null) {
            // Sum of subimage counts over all images, computed once and cached. A total of zero is
            // recomputed on each call, and setImages keeps the cached value.
            if (cachedFrameCount <= 0) {
                cachedFrameCount = CoreUtils.fold(images, 0, new Func2<Integer, VESpriteImage, Integer>() {
                    @Override
                    public Integer call(Integer i, VESpriteImage image) {
                        return i + image.countSubimages();
                    }
                });
            }
            return cachedFrameCount;
        } else {
            return 0;
        }
    }

    @Keep
    public Pair<VESpriteImage, VESpriteSubImage> getImage(int index) {
        if (images == null) return null;

        VESpriteImage targetImage = null;
        VESpriteSubImage targetSubImage = null;
        int currentOffset = 0;
        for (VESpriteImage image : images) {
            if (image.getSubimages() == null) continue;
            targetSubImage = Lists2.getOrNull(image.getSubimages(), index - currentOffset);
            if (targetSubImage != null) {
                targetImage = image;
                break;
            } else {
                currentOffset += image.countSubimages();
            }
        }
        if (targetImage == null) {
            return null;
        } else {
            return new Pair<>(targetImage, targetSubImage);
        }
    }

    @Keep
    public List<VESpriteImage> getImages() {
        return images;
    }

    @Keep
    public void setImages(List<VESpriteImage> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return "VESpriteInfo images = " + images;
    }
}
