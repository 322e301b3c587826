/*
 * Stand-in for the gallery app's cloud service, the host that com/miui/gallery/lib/GallerySdk binds
 * to (the gallery app is not here). It answers the SDK's binder calls: the cloud counts as open for
 * a signed-in user (a token), insertImage copies the named files of the folder into the album's
 * folder under the service's files dir, and there is no photo status provider to grant.
 * register() answers the SDK's bind intent (the service action in the gallery's package) with this
 * service, as the system would with the gallery installed; the launcher and the tests call it.
 */
package stubs.gallery;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.miui.gallery.lib.GallerySdk;
import com.miui.gallery.lib.IGalleryCloudSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

public class GalleryCloudService extends Service {
    static final String PACKAGE = "com.miui.gallery";
    static final String ACTION = "com.miui.gallery.openapisdk.GalleryCloudSdk";

    /** Binds the SDK's intent to a started copy of this service. */
    public static void register() {
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        IBinder binder = Robolectric.setupService(GalleryCloudService.class).onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, GalleryCloudService.class.getName()), binder);
    }

    /** The folder that holds an album's pictures. */
    private File albumDir(String albumId) {
        return new File(getFilesDir(), "cloud/" + albumId);
    }

    private final IGalleryCloudSdk.Stub binder = new IGalleryCloudSdk.Stub() {
        @Override
        public int isCloudOpen(String appID, String token, String albumId, String albumName) {
            return TextUtils.isEmpty(token) ? GallerySdk.REQUEST_NOT_LOGIN_ERROR : GallerySdk.REQUEST_SUCCESS;
        }

        @Override
        public int insertImage(String appID, String token, String albumId, String albumName, String fileFolder, String fileNames) {
            if (TextUtils.isEmpty(token)) {
                return GallerySdk.REQUEST_NOT_LOGIN_ERROR;
            } else if (TextUtils.isEmpty(albumId)) {
                return GallerySdk.REQUEST_ABLUM_DOES_NOT_EXIST_ERROR;
            } else if (TextUtils.isEmpty(fileFolder)) {
                return GallerySdk.REQUEST_INSERTIMAGE_FILEFOLDER_IS_EMPTY;
            } else if (TextUtils.isEmpty(fileNames)) {
                return GallerySdk.REQUEST_INSERTIMAGE_FILENAMES_IS_EMPTY;
            }
            File album = albumDir(albumId);
            album.mkdirs();
            try {
                for (String name : fileNames.split(GallerySdk.FILE_NAME_SEPARATOR)) {
                    Files.copy(new File(fileFolder, name).toPath(), new File(album, new File(name).getName()).toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                return GallerySdk.REQUEST_PARAMETERS_ERROR;
            }
            return GallerySdk.REQUEST_SUCCESS;
        }

        @Override
        public Bundle grantProviderPermission(String appID, String token, String albumId, String albumName,
                                              String packageName, int start, int limit) {
            Bundle result = new Bundle();
            result.putInt(GallerySdk.RESULT_CODE, GallerySdk.REQUEST_UNKONWN_ERROR);
            result.putString(GallerySdk.RESULT_MESSAGE, "no photo status provider");
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
