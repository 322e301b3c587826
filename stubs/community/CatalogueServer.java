/*
 * Stand-in for the resource server's sticker and music catalogue (the endpoints the video editor's
 * VideoResourceApi calls on the community host): a small server on the JDK HttpServer, for tests
 * and for a run on this machine, that lists and serves what a folder holds (FOLDER by default:
 * solid PNGs and silent AAC, placeholders made here). Each subfolder of <folder>/stickers and
 * <folder>/music is a category (id: its place in name order, from 1; picture: its first PNG), each
 * file in it an item of that category (id: category id * 100 + its place). GET /stickies/video/category,
 * /stickies/videos?categoryId=, /music/category and /musics?categoryId= answer
 * {"code": 0, "result": [...]} in the server's item shape (id, name, androidImg / clip_url / url,
 * categoryId); a file's URL is /files/<its path in the folder>, where a GET gives its bytes.
 * GET /list?category_id= (the photo editor's sticker store) answers
 * {"code": 0, "result": {"categories": [...], "stickers": [...]}}: the sticker categories, and the
 * stickers of the one asked for. The community stand-in answers the photo editor's sticker lists
 * with categories() and items().
 *
 * Run: java -cp target/test-classes stubs.community.CatalogueServer [port] [folder]
 */
package stubs.community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class CatalogueServer {
    public static final File FOLDER = new File("stubs/community/catalogue");

    private final File folder;
    private HttpServer server;

    public CatalogueServer() {
        this(FOLDER);
    }

    public CatalogueServer(File folder) {
        this.folder = folder;
    }

    public CatalogueServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The folders or files in dir, in name order; none where dir is no folder. */
    private static File[] list(File dir, boolean folders) {
        File[] files = dir.listFiles(f -> f.isDirectory() == folders && !f.isHidden());
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private String url(File file) {
        return file == null ? "" : baseUrl() + "/files/" + folder.toPath().relativize(file.toPath()).toString().replace('\\', '/');
    }

    private static String item(int id, String name, String key, String url, int category) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"" + key + "\":\"" + url + "\",\"categoryId\":\"" + category + "\"}";
    }

    /** The categories under kind, each with its first PNG, if any, as its picture. */
    String categories(String kind) {
        StringBuilder out = new StringBuilder();
        File[] dirs = list(new File(folder, kind), true);
        for (int i = 0; i < dirs.length; i++) {
            File picture = Arrays.stream(list(dirs[i], false)).filter(f -> f.getName().endsWith(".png")).findFirst().orElse(null);
            out.append(i == 0 ? "" : ",").append(item(i + 1, dirs[i].getName(), "androidImg", url(picture), 0));
        }
        return out.toString();
    }

    /** The files of category id under kind, as items whose file URL goes under key. */
    String items(String kind, String id, String key) {
        StringBuilder out = new StringBuilder();
        File[] dirs = list(new File(folder, kind), true);
        int category = id.matches("[0-9]{1,9}") ? Integer.parseInt(id) : 0;
        File[] files = category >= 1 && category <= dirs.length ? list(dirs[category - 1], false) : new File[0];
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName().replaceAll("\\.[^.]*$", "");
            out.append(i == 0 ? "" : ",").append(item(category * 100 + i + 1, name, key, url(files[i]), category));
        }
        return out.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String category = query.replaceAll(".*categoryId=([^&]*).*", "$1");
        if (path.startsWith("/files/")) {
            File file = new File(folder, path.substring(7));
            if (path.contains("..") || !file.isFile()) {
                send(ex, 404, "{\"code\":-500404}");
                return;
            }
            byte[] b = Files.readAllBytes(file.toPath());
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
            return;
        }
        if (path.equals("/list")) {
            String cid = query.replaceAll(".*category_id=([^&]*).*", "$1");
            send(ex, 200, "{\"code\":0,\"result\":{\"categories\":[" + categories("stickers") + "],\"stickers\":["
                    + items("stickers", cid, "clip_url") + "]}}");
            return;
        }
        String result;
        switch (path) {
            case "/stickies/video/category":
                result = categories("stickers");
                break;
            case "/stickies/videos":
                result = items("stickers", category, "clip_url");
                break;
            case "/music/category":
                result = categories("music");
                break;
            case "/musics":
                result = items("music", category, "url");
                break;
            default:
                send(ex, 404, "{\"code\":-500404}");
                return;
        }
        send(ex, 200, "{\"code\":0,\"result\":[" + result + "]}");
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        CatalogueServer s = new CatalogueServer(args.length > 1 ? new File(args[1]) : FOLDER)
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Catalogue stand-in on " + s.baseUrl());
    }
}
