/*
 * Drives the connect screen from a click on its video view, through the phone's video-capture
 * intent, to the clip editor, and checks that the recorded file's path is kept at each hand-off.
 * The test plays the capture app itself: it creates the file at the requested output URI before
 * delivering RESULT_OK. It then drains the main looper so the result handling has run before it
 * reads the started activities.
 */
package com.xiaomi.xy.sportscamera.camera.connect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.priberex.common.constants.IntentExtras;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.ui.VideoClipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The connect screen's phone-video card: the phone's recording goes to the clip editor with its launch manager. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVideoClipTest {
    @Test
    public void recordedPhoneVideoOpensTheClipEditorOnIt() throws Exception {
        CameraConnectActivity connect = Robolectric.buildActivity(CameraConnectActivity.class).setup().get();
        // The view is fetched by its field name through reflection, so renaming videoLayout breaks
        // this test at run time, not at compile time.
        org.robolectric.util.ReflectionHelpers.<android.view.View>getField(connect, "videoLayout").performClick();
        Intent capture = shadowOf(connect).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The path comes from the intent's EXTRA_OUTPUT, so the file is written exactly where the
        // screen asked the camera app to put it.
        File video = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The parent folder may not exist yet; an empty file is enough, since only the path is
        // checked later.
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();

        shadowOf(connect).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Lets work posted while handling the result run before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent clip = shadowOf(connect).getNextStartedActivity();
        // Other activities may be started before the editor, so entries are skipped until one
        // targets VideoClipActivity.
        while (clip != null && !VideoClipActivity.class.getName().equals(clip.getComponent().getClassName())) {
            clip = shadowOf(connect).getNextStartedActivity();
        }
        VideoEditManager manager = clip.getParcelableExtra(IntentExtras.videoManagerKey);
        assertEquals(video.getPath(), manager.getVideoConfiguration().getPath());
        // Building the editor from the same intent and reading its player's video path shows that
        // the editor loads the recorded file itself.
        VideoClipActivity clipScreen = Robolectric.buildActivity(VideoClipActivity.class, clip).setup().get();
        assertEquals(video.getPath(), shadowOf(clipScreen.mPlayerView).getVideoPath());
    }
}
