/*
 * Stand-in for the photo cloud's tagging and AI style service that the photo editor calls through
 * HttpRequester (point HttpRequester.baseUrl at it): a small in-memory server on the JDK HttpServer,
 * for tests and for a run on this machine. It works on the picture it is sent: the tags are the
 * picture's main colours, a style is a plain pixel transform (sepia, negative, mono, poster).
 *
 * GET /api/getStyles answers {"data": [{"model", "title", "img"}]}, img a thumbnail of the style
 * under /style/<model>.png. GET /api/uploadUrl?did=[&type=MODEL] (and /api/uploadURL, the second
 * flow) answers {"uploadurl"}, where the picture is PUT. The PUT answers, for uploadUrl, the result
 * itself: {"classes": [{"name"}]} for tags, or for a style {"url"} with the signing fields
 * (expires, objectName, signature); for uploadURL only the signing fields (with accessKeyId and
 * bucketName). POST /api with objectName, signature, expires (and type, a style) answers
 * {"classes"} or {"url"}; a wrong or expired signature gets 403. GET /result/<objectName>/<model>.jpg
 * gives the stored picture in that style.
 *
 * Run: java -cp target/test-classes stubs.community.PhotoCloudServer [port]
 */
package stubs.community;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Routes every request through one handler by path and method, around three pieces of shared
 * state: a random HMAC-SHA1 key drawn in start, a counter that names uploads pic-1, pic-2 and so
 * on, and a concurrent map from object name to the decoded picture. start must run before baseUrl
 * or any request, since both read the server, and each start draws a new key, so signatures issued
 * before a restart no longer match. A PUT stores the picture under its object name and signs that
 * name with an expiry one hour ahead; a later POST to /api or GET under /result looks the picture
 * up by that same name, so results exist only for pictures sent since start. Tags come from
 * counting each pixel's nearest listed colour by squared RGB distance, and styled pictures are
 * rebuilt on each request rather than stored. A RuntimeException inside a route, such as the index
 * error from an upload path too short to hold an object name, becomes a 400 answer.
 */
public class PhotoCloudServer {
    static final String[] STYLES = {"sepia", "Sepia", "negative", "Negative", "mono", "Mono", "poster", "Poster"};
    static final String[] COLOURS = {"black", "white", "gray", "red", "orange", "yellow", "green", "cyan", "blue", "purple", "pink", "brown"};
    static final int[] RGB = {0x000000, 0xffffff, 0x808080, 0xdc1e1e, 0xff8c00, 0xf0dc28, 0x28aa3c, 0x00c8dc, 0x1e50dc, 0x8c32aa, 0xfa8cb4, 0x825028};

    private HttpServer server;
    private final byte[] key = new byte[20];
    private final AtomicInteger counter = new AtomicInteger();
    /** objectName -> the picture sent */
    private final Map<String, BufferedImage> pictures = new ConcurrentHashMap<>();

    public PhotoCloudServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        new SecureRandom().nextBytes(key);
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

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/api/getStyles")) {
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < STYLES.length; i += 2) {
                    data.append(i == 0 ? "" : ",").append("{\"model\":\"").append(STYLES[i]).append("\",\"title\":\"")
                            .append(STYLES[i + 1]).append("\",\"img\":\"").append(baseUrl()).append("/style/").append(STYLES[i]).append(".png\"}");
                }
                send(ex, 200, "{\"data\":[" + data + "]}");
            } else if (path.equalsIgnoreCase("/api/uploadUrl")) {
                String flow = path.equals("/api/uploadUrl") ? "signed" : "policy";
                String type = q.get("type");
                send(ex, 200, "{\"uploadurl\":\"" + baseUrl() + "/upload/" + flow + "/pic-" + counter.incrementAndGet()
                        + (type == null ? "" : "?type=" + type) + "\"}");
            } else if (path.startsWith("/upload/") && ex.getRequestMethod().equals("PUT")) {
                String[] parts = path.split("/");
                BufferedImage picture = ImageIO.read(new ByteArrayInputStream(body));
                if (picture == null) {
                    send(ex, 400, "{\"error\":\"not a picture\"}");
                    return;
                }
                pictures.put(parts[3], picture);
                String expires = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
                String signing = "\"expires\":\"" + expires + "\",\"objectName\":\"" + parts[3] + "\",\"signature\":\"" + sign(parts[3], expires) + "\"";
                if (parts[2].equals("policy")) {
                    send(ex, 200, "{\"accessKeyId\":\"stand-in\",\"bucketName\":\"photos\"," + signing + "}");
                } else {
                    send(ex, 200, "{" + (q.get("type") == null ? tags(picture) : url(parts[3], q.get("type")) + "," + signing) + "}");
                }
            } else if (path.equals("/api") && ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = params(new String(body, StandardCharsets.UTF_8));
                String name = String.valueOf(form.get("objectName"));
                if (!sign(name, String.valueOf(form.get("expires"))).equals(form.get("signature"))
                        || Long.parseLong(form.get("expires")) < System.currentTimeMillis() / 1000 || !pictures.containsKey(name)) {
                    send(ex, 403, "{\"error\":\"bad signature\"}");
                    return;
                }
                send(ex, 200, "{" + (form.get("type") == null ? tags(pictures.get(name)) : url(name, form.get("type"))) + "}");
            } else if (path.startsWith("/result/") || path.startsWith("/style/")) {
                String[] parts = path.split("/");
                String model = parts[parts.length - 1].replaceAll("\\.\\w+$", "");
                BufferedImage source = path.startsWith("/style/") ? sample() : pictures.get(parts[2]);
                if (source == null || !isStyle(model)) {
                    send(ex, 404, "{\"error\":\"no such picture\"}");
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(style(source, model), path.startsWith("/style/") ? "png" : "jpg", out);
                send(ex, 200, out.toByteArray(), path.startsWith("/style/") ? "image/png" : "image/jpeg");
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":\"bad request\"}");
        }
    }

    private String url(String name, String model) {
        return "\"url\":\"" + baseUrl() + "/result/" + name + "/" + model + ".jpg\"";
    }

    private static boolean isStyle(String model) {
        for (int i = 0; i < STYLES.length; i += 2) if (STYLES[i].equals(model)) return true;
        return false;
    }

    /** The colours that cover a tenth of the picture or more, the largest first, at most three. */
    static String tags(BufferedImage picture) {
        int[] count = new int[COLOURS.length];
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getRGB(x, y), best = 0;
                long bestDistance = Long.MAX_VALUE;
                for (int c = 0; c < RGB.length; c++) {
                    long dr = (p >> 16 & 255) - (RGB[c] >> 16 & 255), dg = (p >> 8 & 255) - (RGB[c] >> 8 & 255), db = (p & 255) - (RGB[c] & 255);
                    long d = dr * dr + dg * dg + db * db;
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = c;
                    }
                }
                count[best]++;
            }
        }
        List<String> names = new ArrayList<>();
        for (int n = 0; n < 3; n++) {
            int top = 0;
            for (int c = 1; c < count.length; c++) if (count[c] > count[top]) top = c;
            if (count[top] * 10L < (long) picture.getWidth() * picture.getHeight()) break;
            names.add("{\"name\":\"" + COLOURS[top] + "\"}");
            count[top] = -1;
        }
        return "\"classes\":[" + String.join(",", names) + "]";
    }

    static BufferedImage style(BufferedImage source, String model) {
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int p = source.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                int gray = (r * 299 + g * 587 + b * 114) / 1000;
                int[] c;
                switch (model) {
                    case "sepia":
                        c = new int[]{(r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000, (r * 272 + g * 534 + b * 131) / 1000};
                        break;
                    case "negative":
                        c = new int[]{255 - r, 255 - g, 255 - b};
                        break;
                    case "mono":
                        c = new int[]{gray, gray, gray};
                        break;
                    default: // poster: four levels a channel
                        c = new int[]{r / 64 * 85, g / 64 * 85, b / 64 * 85};
                }
                out.setRGB(x, y, Math.min(255, c[0]) << 16 | Math.min(255, c[1]) << 8 | Math.min(255, c[2]));
            }
        }
        return out;
    }

    /** The picture a style's thumbnail shows it on: red across, green down. */
    private static BufferedImage sample() {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, (x * 255 / 95) << 16 | (y * 255 / 95) << 8 | 128);
        return image;
    }

    private String sign(String objectName, String expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((objectName + "\n" + expires).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    public static void main(String[] args) throws IOException {
        PhotoCloudServer s = new PhotoCloudServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Photo cloud stand-in on " + s.baseUrl());
    }
}
