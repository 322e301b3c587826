/*
 * Stand-in for the gallery app's cloud service, the host that com/miui/gallery/lib/GallerySdk binds
 * to (the gallery app is not here). It answers the SDK's binder calls: the cloud counts as open for
 * a signed-in user (a token), insertImage copies the named files of the folder into the folder of
 * an album the cloud made (under the service's files dir), and there is no photo status provider to
 * grant. It also answers the gallery's album create (com/miui/gallery/lib/Request.CREATE_ALBUM_URL):
 * a POST with a token makes an album and answers {"data":{"album_id":...}}, on a JDK HttpServer at
 * 127.0.0.1. register() answers the SDK's bind intent (the service action in the gallery's package)
 * with this service, as the system would with the gallery installed, and returns the create's
 * address; the launcher and the tests call it and point Request.CREATE_ALBUM_URL there.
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

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

public class GalleryCloudService extends Service {
    static final String PACKAGE = "com.miui.gallery";
    static final String ACTION = "com.miui.gallery.openapisdk.GalleryCloudSdk";

    /** The albums the cloud made: id to name. */
    private static final Map<String, String> albums = new ConcurrentHashMap<>();
    private static HttpServer albumServer;

    /** Binds the SDK's intent to a started copy of this service; returns the album create's address. */
    public static String register() throws IOException {
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        IBinder binder = Robolectric.setupService(GalleryCloudService.class).onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, GalleryCloudService.class.getName()), binder);
        synchronized (albums) {
            if (albumServer == null) {
                albumServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                albumServer.createContext("/mic/opengallery/albums", GalleryCloudService::createAlbum);
                albumServer.start();
            }
        }
        return "http://127.0.0.1:" + albumServer.getAddress().getPort() + "/mic/opengallery/albums";
    }

    /** POST ?token=&clientId= with {"album_name", "album_description"}: a new album for a signed-in user. */
    private static void createAlbum(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || query == null || !query.matches("(.*&)?token=[^&]+.*")) {
                answer = new JSONObject().put("result", "error").put("code", GallerySdk.REQUEST_NOT_LOGIN_ERROR)
                        .put("description", "not signed in").toString();
            } else {
                String id = String.valueOf(1000 + albums.size() + 1);
                albums.put(id, new JSONObject(body).optString("album_name"));
                answer = new JSONObject().put("result", "ok").put("code", 0)
                        .put("data", new JSONObject().put("album_id", id)).toString();
            }
        } catch (org.json.JSONException e) {
            answer = "{\"result\":\"error\",\"code\":" + GallerySdk.REQUEST_PARAMETERS_ERROR + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
            } else if (TextUtils.isEmpty(albumId) || !albums.containsKey(albumId)) {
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
            android.util.Log.i("GalleryCloudService", "album " + albumId + " (" + album + "): " + String.join(", ", album.list()));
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
