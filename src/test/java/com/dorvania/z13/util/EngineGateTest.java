/*
 * Checks what the theme and quick-video engine code does when its gate is closed, as it is under
 * Robolectric's SDK level. The tests confirm that no engine is made, and that the crop screen and
 * template editor still open without a storyboard. They also cover how the copied platform library
 * and the template lists behave when called directly. Temporary library folders, theme files and a
 * fake MContext set by reflection stand in for an engine, so the engine is never started. The
 * first two tests rely on that SDK level; the last two do not need the gate.
 */
package com.dorvania.z13.util;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The theme/quick-video engine (evmetia) is gated to Android 4.1-4.4 on listed chips: past the gate
 * no engine is made, so the engine screens stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineGateTest {
    @Test
    public void noEngineOutsideAndroid41To44() {
        // Robolectric runs above SDK 20, so the version half of the gate already fails.
        assertFalse(Build.VERSION.SDK_INT <= 20);
        assertFalse(Utility.isSupport());
        assertNull(EngineManager.getInstance().getEngine());
    }

    @Test
    public void cropScreenOpensTheTemplateEditorWithoutAStoryboard() {
        // Registers the clip's metadata for this path: 10000 duration, 1920 by 1080, which the
        // crop screen reads through MediaMetadataRetriever.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/a.mp4", android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/a.mp4", android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata("/sdcard/DCIM/a.mp4", android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dorvania.z13.activity.VideoCropActivity.class).putExtra("videoPath", "/sdcard/DCIM/a.mp4");
        com.dorvania.z13.activity.VideoCropActivity crop =
                org.robolectric.Robolectric.buildActivity(com.dorvania.z13.activity.VideoCropActivity.class, intent).setup().get();
        // the screen opens with the clip's name, but no storyboard is made without the engine
        android.widget.TextView name = crop.findViewById(com.xiaomi.xy.sportscamera.R.id.tv_crop_videoname);
        // The name shown is the file name without its extension.
        assertEquals("a", name.getText().toString());
        assertNull(com.dorvania.z13.activity.VideoCropActivity.getStoryboard());
        // Next still opens the template editor, its function panel in place, with no storyboard to work on
        crop.findViewById(com.xiaomi.xy.sportscamera.R.id.btn_crop_next).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(crop).getNextStartedActivity();
        com.dorvania.z13.activity.VideoEditActivity edit =
                org.robolectric.Robolectric.buildActivity(com.dorvania.z13.activity.VideoEditActivity.class, next).setup().get();
        assertTrue(edit.getFragmentManager().findFragmentById(com.xiaomi.xy.sportscamera.R.id.fm_edit_content)
                instanceof com.dorvania.z13.fragment.EditVideoFunctionFragment);
        // its play, music and transition buttons are on the screen
        for (int id : new int[]{com.xiaomi.xy.sportscamera.R.id.edit_play, com.xiaomi.xy.sportscamera.R.id.ib_music, com.xiaomi.xy.sportscamera.R.id.ib_transiton}) {
            // A true result from getGlobalVisibleRect means part of the view is on screen.
            assertTrue(edit.findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        // Reads the private field by reflection to confirm the editor still has no storyboard.
        assertNull(org.robolectric.util.ReflectionHelpers.getField(edit, "mStoryboard"));
        // the filter panel hides them; its back button brings the function panel back
        edit.findViewById(com.xiaomi.xy.sportscamera.R.id.ib_fliter).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        edit.getFragmentManager().executePendingTransactions();
        assertFalse(edit.findViewById(com.xiaomi.xy.sportscamera.R.id.ib_music).isShown());
        edit.findViewById(com.xiaomi.xy.sportscamera.R.id.btn_backup).performClick();
        edit.getFragmentManager().executePendingTransactions();
        assertTrue(edit.findViewById(com.xiaomi.xy.sportscamera.R.id.ib_music).isShown());
    }

    @Test
    public void theCopiedPlatformLibraryIsTheVariantOfTheCurrentRelease() throws Exception {
        // Overriding the package name gives getLibPath its own folder, so this test does not touch
        // the app's real library folders.
        android.content.Context app = new android.content.ContextWrapper(org.robolectric.RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.xiaomi.xy.sportscamera.platformlibtest"; // a folder of its own under /data/data
            }
        };
        java.io.File lib = new java.io.File(Utility.getLibPath(app, "lib"));
        try {
            lib.mkdirs();
            // Copies the two variants in turn to the same target name, so the second copy must
            // replace the first.
            for (String variant : new String[]{"4.4.1", "4.4.3"}) { // Android 4.4.2, then updated to 4.4.4
                java.nio.file.Files.write(new java.io.File(lib, "libpowermobiaplatform_" + variant + ".so").toPath(), variant.getBytes());
                org.robolectric.util.ReflectionHelpers.callStaticMethod(Utility.class, "CopyPlatformLib",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, app),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "libpowermobiaplatform_" + variant + ".so"),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "libpowermobiaplatform.so"));
            }
            // The target holds the bytes of the last variant copied, "4.4.3".
            assertEquals("4.4.3", new String(java.nio.file.Files.readAllBytes(new java.io.File(Utility.getLibPath(app, "libcopy"), "libpowermobiaplatform.so").toPath())));
        } finally {
            // Walks the parent of lib and deletes in reverse sorted order, so files go before the
            // folders that hold them.
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(lib.getParentFile().toPath())) {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }

    @Test
    public void templateListsFollowTheRatioAskedFor() throws Exception {
        java.io.File themes = java.nio.file.Files.createTempDirectory("themes").toFile();
        // Two files for each of the three kinds of list; which file a list shows depends on the
        // ratio asked for.
        for (String f : new String[]{"0400a", "0402a", "0f00a", "0f02a", "0300a", "0302a"}) new java.io.File(themes, f).createNewFile();
        TemplateManager templates = new TemplateManager();
        // Puts a fake engine context into the private field, whose only job is to point the theme
        // path at the temporary folder.
        org.robolectric.util.ReflectionHelpers.setField(templates, "mEngine", new evmetia.veenginev4.session.MContext() {
            @Override
            public String getThemePath() {
                return themes.getPath();
            }
        });
        // Asking for 169 first and 43 afterwards shows that a later call gets the list for its own
        // ratio, not a list kept from the earlier one.
        templates.getTransitionList(169); // a 16:9 clip first, then a 4:3 one
        templates.getFilterList(169);
        templates.getDrawtextList(169);
        // Each list starts with its "No ..." entry, followed only by the file that matches ratio
        // 43.
        assertEquals(java.util.Arrays.asList("No Transition", "0402a"), templates.getTransitionList(43));
        assertEquals(java.util.Arrays.asList("No Filter", "0f02a"), templates.getFilterList(43));
        assertEquals(java.util.Arrays.asList("No Text", "0302a"), templates.getDrawtextList(43));
    }
}
