/*
 * Stand-in for the resource server's sticker and music catalogue (the endpoints the video editor's
 * VideoResourceApi calls on the community host): a small in-memory server on the JDK HttpServer,
 * for tests and for a run on this machine. GET /stickies/video/category, /stickies/videos?categoryId=,
 * /music/category and /musics?categoryId= answer {"code": 0, "result": [...]} in the server's item
 * shape (id, name, androidImg / clip_url / url, categoryId); file URLs point back at this server
 * under /files/, where a GET gives a few bytes ("file <name>"). GET /list?category_id= (the photo
 * editor's sticker store) answers {"code": 0, "result": {"categories": [...], "stickers": [...]}}.
 *
 * Run: java -cp target/test-classes stubs.community.CatalogueServer [port]
 */
package stubs.community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class CatalogueServer {
    private HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();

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

    private String item(int id, String name, String key, String file, int category) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"" + key + "\":\"" + baseUrl() + "/files/" + file
                + "\",\"categoryId\":\"" + category + "\"}";
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        String category = query.replaceAll(".*categoryId=([0-9]+).*", "$1");
        if (path.startsWith("/files/")) {
            byte[] b = ("file " + path.substring(7)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
            return;
        }
        if (path.equals("/list")) {
            String cid = query.replaceAll(".*category_id=(-?[0-9]+).*", "$1");
            send(ex, 200, "{\"code\":0,\"result\":{\"categories\":[" + item(1, "Travel", "androidImg", "travel.png", 0) + ","
                    + item(2, "Sports", "androidImg", "sports.png", 0) + "],\"stickers\":["
                    + item(10, "Plane", "clip_url", "plane" + cid + ".png", 1) + "," + item(11, "Boat", "clip_url", "boat" + cid + ".png", 1) + "]}}");
            return;
        }
        String result;
        switch (path) {
            case "/stickies/video/category":
                result = item(1, "Travel", "androidImg", "travel.png", 0) + "," + item(2, "Sports", "androidImg", "sports.png", 0);
                break;
            case "/stickies/videos":
                result = item(10, "Plane", "clip_url", "plane.png", Integer.parseInt(category));
                break;
            case "/music/category":
                result = item(1, "Rock", "img", "rock.png", 0);
                break;
            case "/musics":
                result = item(20, "Riff", "url", "riff.aac", Integer.parseInt(category));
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
        CatalogueServer s = new CatalogueServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Catalogue stand-in on " + s.baseUrl());
    }
}
