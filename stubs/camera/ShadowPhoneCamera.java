package stubs.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the phone's camera, android.hardware.Camera, on Robolectric's own shadow (which
 * hands a picture callback no bytes): takePicture hands the JPEG callback a picture of the
 * picture size set in the camera's parameters, one plain grey frame (there is no sensor), as a
 * JPEG whose EXIF orientation tells the rotation set in the parameters, as a camera writes it.
 * Tests name it in @Config(shadows = ...).
 */
@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        Bitmap picture = Bitmap.createBitmap(parameters.getPictureSize().width, parameters.getPictureSize().height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try {
            File shot = File.createTempFile("picture", ".jpg");
            try (FileOutputStream out = new FileOutputStream(shot)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            int rotation = parameters.getInt("rotation");
            ExifInterface exif = new ExifInterface(shot.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(rotation == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : rotation == 180 ? ExifInterface.ORIENTATION_ROTATE_180 : rotation == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
            byte[] data = Files.readAllBytes(shot.toPath());
            shot.delete();
            jpeg.onPictureTaken(data, camera);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
