/*
 * Runs the camera screen the way a host activity launches it. The builder's options arrive as the
 * screen's minimum duration and function, the surface callbacks are fired by hand to start the
 * preview, then the camera is switched, a photo taken and reviewed. On review, confirm hands the
 * path on and back deletes the file. setUp registers a back camera (id 0) and a front one (id 1)
 * and swaps in a LibCameraBridge that records handed-on paths; tearDown clears the cameras and
 * restores the previous bridge.
 */
package com.yi.libcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone camera as the community's publish popup starts it: preview, switch, photo, review, confirm. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCameraJobsTest {
    /**
     * Collects every path passed to the bridge, for photos and videos alike.
     */
    private final List<String> handedOn = new ArrayList<>();
    /**
     * Restored in tearDown so later tests see the bridge they started with.
     */
    private LibCameraBridge previousBridge;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        previousBridge = LibCameraBridge.Companion.getInstance();
        LibCameraBridge.Companion.setInstance(new LibCameraBridge() {
            @Override
            public File outputFile(CaptureType type, Context context) {
                // Delegates to the interface's default body (Kotlin places it in DefaultImpls), so
                // output files stay where the library puts them.
                return LibCameraBridge.DefaultImpls.outputFile(this, type, context);
            }

            @Override
            public void outputImage(String path, Context context) {
                handedOn.add(path);
            }

            @Override
            public void outputVideo(String path, Context context) {
                handedOn.add(path);
            }
        });
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        LibCameraBridge.Companion.setInstance(previousBridge);
    }

    /**
     * The test surface never fires by itself, so each registered callback gets created and then
     * changed at 1080x1920; this is what lets the screen open its preview.
     */
    private static void surfaceReady(CameraActivity activity) {
        SurfaceHolder holder = activity.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
    }

    @Test
    public void takesAPhotoReviewsItAndHandsItOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.Companion.builder().setMinDuration(3000L).setAbilities(CameraAbility.Photo).start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        // The builder's options reach the screen through the launch intent.
        assertEquals(3000L, camera.getMinDuration());
        assertEquals(Function.Photo, camera.getFunction());
        surfaceReady(camera);
        CaptureSession.Preview preview = (CaptureSession.Preview) camera.getSession().getValue();
        assertTrue(shadowOf(preview.getCameraConfig().getCamera()).isPreviewing());
        // the cover over the preview is gone once the camera runs
        assertTrue(camera.surfaceViewCover.getParent() == null);

        camera.switchCamera();
        // The surface callbacks are fired again before the new session is read.
        surfaceReady(camera);
        CaptureSession.Preview front = (CaptureSession.Preview) camera.getSession().getValue();
        assertTrue(front.getCameraConfig().getFacing() instanceof CameraFacing.Front);
        // The back camera from the first session has been released.
        assertTrue(shadowOf(preview.getCameraConfig().getCamera()).isReleased());

        camera.takePhoto();
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        assertTrue(photo.exists());
        // Taking a photo leaves the same preview session in place.
        assertSame(front, camera.getSession().getValue());
        Intent review = shadowOf(camera).getNextStartedActivity();
        assertEquals(photo.getPath(), review.getStringExtra("imagePath"));

        // the stand-in camera hands over no JPEG bytes: put a portrait shot taken turned 90 degrees there
        Bitmap shot = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, review).setup().get();
        // The viewer's layout holds the image as its first child and the button row as its second.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        long end = System.currentTimeMillis() + 30000;
        // The image loads after the screen is set up, so the looper and real time both advance
        // until a drawable appears, up to 30 seconds.
        while (image.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());

        ViewGroup buttons = (ViewGroup) root.getChildAt(1);
        // The second button in the row confirms; clicking it hands the path to the bridge once and
        // closes the viewer.
        ImageButton confirm = (ImageButton) buttons.getChildAt(1);
        confirm.performClick();
        assertEquals(1, handedOn.size());
        assertEquals(photo.getPath(), handedOn.get(0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backOnTheReviewDeletesThePhoto() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The viewer is opened straight from an intent with the path, without going through the
        // camera screen.
        Intent intent = new Intent().setClassName("com.xiaomi.xy.sportscamera", ImageViewerActivity.class.getName())
                .putExtra("imagePath", photo.getPath());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        // Advances the looper a second so work posted by the back button has run before the file
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(photo.exists());
        // Backing out hands nothing to the bridge.
        assertTrue(handedOn.isEmpty());
        assertTrue(viewer.isFinishing());
    }
}
