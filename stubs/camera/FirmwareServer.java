/*
 * Stand-in for the camera maker's firmware server (a server, not rebuilt here), on the JDK
 * HttpServer, for tests and for a run on this machine. It answers the app's firmware check,
 * GET /firmware/download?serialNumber=SN (Z13) or ?sn=SN (the newer models), from a folder: the
 * sub-folder named by the serial number asked, or else by the longest start of it (the start that a
 * model's serial numbers share), holds the firmware files. The newest version there is offered as
 * {"data": {url, version, upload_time, content, size, md5}}: the version is the file name less its
 * extension ("Z13_1.3.0.bin" gives "Z13_1.3.0"), the notes are those of "<file>.txt" beside it, the
 * time its last change, the md5 that of "<file>.md5" beside it (the server's record) or else of the
 * file. With no file for the camera it answers {"data": {}}. GET /firmware/file/<folder>/<file>
 * serves the file. The app reads the address from AppConfig.serviceUrlCn / serviceUrlUs.
 *
 * Run (after mvn test-compile; org.json comes with the test class path, from android-all):
 *   mvn -q exec:java -Dexec.mainClass=stubs.camera.FirmwareServer -Dexec.classpathScope=test -Dexec.args="FOLDER 8090"
 * or, where the exec plugin can't be fetched (offline):
 *   java -cp target/test-classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar stubs.camera.FirmwareServer FOLDER 8090
 */
package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirmwareServer {
    private final File root;
    private HttpServer server;

    public FirmwareServer(File root) {
        this.root = root;
        root.mkdirs();
    }

    public FirmwareServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/firmware/download", this::offer);
        server.createContext("/firmware/file/", this::file);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void offer(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String sn = query.containsKey("sn") ? query.get("sn") : query.getOrDefault("serialNumber", "");
        File folder = null;
        File[] folders = root.listFiles(File::isDirectory);
        for (File f : folders == null ? new File[0] : folders) {
            if (sn.startsWith(f.getName()) && (folder == null || f.getName().length() > folder.getName().length())) {
                folder = f;
            }
        }
        File newest = null;
        File[] files = folder == null ? null : folder.listFiles(f -> f.isFile() && !f.getName().endsWith(".txt") && !f.getName().endsWith(".md5"));
        for (File f : files == null ? new File[0] : files) {
            if (newest == null || compareVersions(version(f), version(newest)) > 0) {
                newest = f;
            }
        }
        JSONObject data = new JSONObject();
        try {
            if (newest != null) {
                File notes = new File(folder, newest.getName() + ".txt");
                File md5 = new File(folder, newest.getName() + ".md5");
                data.put("url", baseUrl() + "/firmware/file/" + folder.getName() + "/" + newest.getName());
                data.put("version", version(newest));
                data.put("upload_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(newest.lastModified())));
                data.put("content", notes.isFile() ? new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8).trim() : "");
                data.put("size", String.valueOf(newest.length()));
                data.put("md5", md5.isFile() ? new String(Files.readAllBytes(md5.toPath()), StandardCharsets.UTF_8).trim()
                        : CameraStandIn.md5(Files.readAllBytes(newest.toPath())));
            }
            send(ex, 200, new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 500, new byte[0]);
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/firmware/file/".length()), "UTF-8");
        File f = new File(root, name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, new byte[0]);
        } else {
            send(ex, 200, Files.readAllBytes(f.toPath()));
        }
    }

    private static String version(File f) {
        String name = f.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** Compares the numbers after any "PREFIX_" in turn: "Z13_1.10.0" is newer than "1.9.2". */
    private static int compareVersions(String a, String b) {
        String[] x = a.substring(a.lastIndexOf('_') + 1).split("\\D+"), y = b.substring(b.lastIndexOf('_') + 1).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        FirmwareServer server = new FirmwareServer(new File(args.length > 0 ? args[0] : "firmware"))
                .start(args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("firmware stand-in at " + server.baseUrl() + ", folder " + server.root.getAbsolutePath());
        Thread.currentThread().join();
    }
}
