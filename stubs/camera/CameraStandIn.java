/*
 * Keeps the camera's state in an in-memory settings map, a local folder and a few counters, so
 * some replies are fixed numbers or ignore their argument, as noted at those commands.
 */
package stubs.camera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in for the action camera (a device, not rebuilt here). It listens on 127.0.0.1 and
 * plays the camera's side of the protocol that the app's com.dorvania.sports.lib socket layer talks:
 * <ul>
 * <li>command port: bare JSON objects {"msg_id":N,...}; each answered with the same msg_id and an
 * "rval" (0 or an error code), values taken from a settings map; msg_id 7 notifications are pushed
 * on the same socket (record start/complete, photo taken, vf_start, ...); media info (1026) gives
 * an MP4's duration and resolution as read from the file; a recording is an MP4 of the set
 * resolution and the recorded length (no real frames); with "model" Z16 a recording names its
 * full and small files in JSON (param/msize, sub/ssize);</li>
 * <li>data port: raw bytes after 1025 (thumbnail), 1285 (get file), and read after 1286 (put file);</li>
 * <li>HTTP port: GET /DCIM/&lt;dir&gt;/&lt;file&gt; from a real folder, with "Range: bytes=N-" (206),
 * "?type=thumb" and "?type=screen" JPEGs and "&lt;name&gt;.THM".</li>
 * </ul>
 * The folder stands for the camera card "/tmp/fuse_d/DCIM/". Tests start it with {@link #start()} on
 * free ports; by hand: {@code java stubs.camera.CameraStandIn [folder] [cmdPort dataPort httpPort]}
 * (defaults 7878 8787 8080).
 */
public class CameraStandIn {
    public static final String CARD_ROOT = "/tmp/fuse_d/DCIM/";

    private final File root;
    /** The camera's settings (all strings), answered by msg 1, 2 and 3. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    /** Options lists answered by msg 9. */
    public final Map<String, List<String>> options = new ConcurrentHashMap<>();
    /** msg_id -> rval to answer instead of doing the command (error injection). */
    public final Map<Integer, Integer> errors = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** The last file written by a put (1286). */
    public volatile File lastPut;
    /** While set, HTTP requests wait for it to open (a test holds a download in flight). */
    public volatile java.util.concurrent.CountDownLatch httpGate;

    private ServerSocket cmdServer;
    private ServerSocket dataServer;
    private ServerSocket httpServer;
    private final List<OutputStream> cmdClients = new CopyOnWriteArrayList<>();
    private final List<Socket> cmdSockets = new CopyOnWriteArrayList<>();
    private volatile Socket dataClient;
    private final Object dataLock = new Object();
    private volatile boolean running;
    private int token = 1;
    private long recordStart;
    private int fileNumber = 1;
    private int zoom;

    public CameraStandIn(File root) {
        this.root = root;
        root.mkdirs();
        settings.put("app_status", "idle");
        settings.put("system_mode", "record");
        settings.put("video_resolution", "1920x1080 60P 16:9");
        settings.put("photo_size", "16M (4608x3456 4:3)");
        settings.put("capture_mode", "precise quality");
        settings.put("precise_selftime", "5s");
        settings.put("burst_capture_number", "7 p / s");
        settings.put("precise_cont_time", "1.0 sec");
        settings.put("precise_cont_capturing", "off");
        settings.put("precise_self_running", "off");
        settings.put("precise_self_remain_time", "0");
        settings.put("quick_record_time", "0");
        settings.put("preview_status", "on");
        settings.put("dual_stream_status", "on");
        settings.put("piv_enable", "on");
        settings.put("sd_card_status", "insert");
        settings.put("video_standard", "NTSC");
        settings.put("video_quality", "S.Fine");
        settings.put("meter_mode", "center");
        settings.put("led_mode", "all enable");
        settings.put("buzzer_volume", "high");
        settings.put("auto_power_off", "off");
        settings.put("wifi_ssid", "YDXJ_1234567");
        settings.put("wifi_password", "1234567890");
        settings.put("sw_version", "YDXJv22_1.2.13_build-20150825");
        settings.put("hw_version", "YDXJ_v22");
        settings.put("serial_number", "Z22L561234567");
        settings.put("model", "Z13");
        settings.put("battery", "85");
        options.put("video_resolution", new ArrayList<>(Arrays.asList("1920x1080 60P 16:9",
                "1920x1080 30P 16:9", "1280x720 60P 16:9", "1280x720 120P 16:9")));
        options.put("video_standard", new ArrayList<>(Arrays.asList("NTSC", "PAL")));
        options.put("photo_size", new ArrayList<>(Arrays.asList("16M (4608x3456 4:3)", "13M (4128x3096 4:3)")));
    }

    public File getRoot() {
        return root;
    }

    public int getCommandPort() {
        return cmdServer.getLocalPort();
    }

    public int getDataPort() {
        return dataServer.getLocalPort();
    }

    public int getHttpPort() {
        return httpServer.getLocalPort();
    }

    /** Starts on free ports of 127.0.0.1. */
    public CameraStandIn start() throws IOException {
        return start(0, 0, 0);
    }

    public CameraStandIn start(int cmdPort, int dataPort, int httpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        cmdServer = new ServerSocket(cmdPort, 10, local);
        dataServer = new ServerSocket(dataPort, 10, local);
        httpServer = new ServerSocket(httpPort, 10, local);
        running = true;
        daemon("camera-cmd", () -> acceptLoop(cmdServer, this::serveCommands));
        daemon("camera-data", () -> acceptLoop(dataServer, s -> {
            synchronized (dataLock) {
                dataClient = s;
                dataLock.notifyAll();
            }
        }));
        daemon("camera-http", () -> acceptLoop(httpServer, this::serveHttp));
        return this;
    }

    public void stop() {
        running = false;
        for (ServerSocket s : new ServerSocket[]{cmdServer, dataServer, httpServer}) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
            }
        }
        try {
            if (dataClient != null) dataClient.close();
        } catch (IOException ignored) {
        }
        // the camera switched off: its clients lose their connections
        for (Socket s : cmdSockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Pushes a msg_id 7 notification to every connected client. */
    public void notify(String type, Object param) {
        JSONObject n = new JSONObject();
        try {
            n.put("msg_id", 7);
            n.put("type", type);
            if (param != null) n.put("param", param);
        } catch (JSONException ignored) {
        }
        for (OutputStream out : cmdClients) {
            write(out, n);
        }
    }

    /** Names of requests received with this msg_id. */
    public List<JSONObject> requests(int msgId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : received) {
            if (o.optInt("msg_id") == msgId) list.add(o);
        }
        return list;
    }

    private interface SocketHandler {
        void handle(Socket s) throws IOException;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop(ServerSocket server, SocketHandler handler) {
        while (running) {
            try {
                final Socket s = server.accept();
                daemon(server.toString(), () -> {
                    try {
                        handler.handle(s);
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- command socket

    private void serveCommands(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        cmdClients.add(out);
        cmdSockets.add(s);
        if (!running) s.close(); // accepted as the camera switched off: stop() did not see it
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int depth = 0;
            boolean inString = false, escape = false;
            int c;
            // Requests are bare JSON objects; they are split by counting braces outside strings.
            while ((c = in.read()) != -1) {
                if (depth == 0 && c != '{') continue;
                buf.write(c);
                if (inString) {
                    if (escape) escape = false;
                    else if (c == '\\') escape = true;
                    else if (c == '"') inString = false;
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                    buf.reset();
                    try {
                        handle(new JSONObject(text), out);
                    } catch (JSONException e) {
                        write(out, reply(-7, 0));
                    }
                }
            }
        } finally {
            cmdClients.remove(out);
            s.close();
        }
    }

    private static JSONObject reply(int msgId, int rval) {
        JSONObject r = new JSONObject();
        try {
            r.put("rval", rval);
            r.put("msg_id", msgId);
        } catch (JSONException ignored) {
        }
        return r;
    }

    private static void write(OutputStream out, JSONObject json) {
        synchronized (out) {
            try {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(JSONObject req, OutputStream out) throws JSONException {
        received.add(req);
        int id = req.optInt("msg_id");
        String param = req.optString("param");
        String type = req.optString("type");
        Integer err = errors.get(id);
        if (err != null) {
            write(out, reply(id, err));
            return;
        }
        JSONObject r = reply(id, 0);
        List<Object[]> after = new ArrayList<>();
        switch (id) {
            case 257: // start session
                r.put("param", token++);
                break;
            case 258: // stop session
                break;
            case 1: // get one setting
                if (!settings.containsKey(type)) {
                    r = reply(id, -13);
                } else {
                    r.put("type", type);
                    r.put("param", settings.get(type));
                }
                break;
            case 2: // set one setting
                if (type.isEmpty()) {
                    r = reply(id, -13);
                    break;
                }
                settings.put(type, param);
                r.put("type", type);
                if ("system_mode".equals(type)) {
                    after.add(new Object[]{"capture".equals(param) ? "switch_to_cap_mode" : "switch_to_rec_mode", param});
                }
                break;
            case 3: { // all settings, one key per object
                JSONArray all = new JSONArray();
                for (Map.Entry<String, String> e : new java.util.TreeMap<>(settings).entrySet()) {
                    all.put(new JSONObject().put(e.getKey(), e.getValue()));
                }
                r.put("param", all);
                break;
            }
            case 4: // format the card
                deleteTree(root, false);
                break;
            case 5: // space
                // Free and total space are these two fixed numbers whatever the folder holds,
                // whereas a real card's free space falls as files are written.
                r.put("param", "free".equals(type) ? 16000000 : 31000000);
                break;
            case 9: { // options of one setting
                List<String> opts = options.get(param);
                if (opts == null) {
                    r = reply(id, -13);
                } else {
                    r.put("param", param);
                    r.put("permission", "settable");
                    r.put("options", new JSONArray(opts));
                }
                break;
            }
            case 13: // battery
                r.put("type", "battery");
                r.put("param", settings.get("battery"));
                break;
            case 14: // zoom
                zoom = Integer.parseInt(param.isEmpty() ? "0" : param);
                break;
            case 15: // zoom info
                r.put("param", zoom);
                break;
            case 16:
                break;
            case 259: // reset view finder: an idle camera's status is then its running viewfinder
                settings.replace("app_status", "idle", "vf");
                after.add(new Object[]{"vf_start", null});
                break;
            case 260: // stop view finder
                settings.replace("app_status", "vf", "idle");
                after.add(new Object[]{"vf_stop", null});
                break;
            case 513: // record start
            case 0x1000005: // quick record start
                settings.put("app_status", "record");
                recordStart = System.currentTimeMillis();
                after.add(new Object[]{id == 513 ? "start_video_record" : "start_quick_record", null});
                break;
            case 514: { // record stop
                settings.put("app_status", "idle");
                File f = recording(newMediaFile("mp4"), (int) ((System.currentTimeMillis() - recordStart) / 1000));
                if ("Z16".equals(settings.get("model"))) {
                    // this model records a full file and a small one beside it, and names both
                    File sub = new File(f.getParentFile(), f.getName().replace(".mp4", "_thm.mp4"));
                    try {
                        java.nio.file.Files.copy(f.toPath(), sub.toPath());
                    } catch (IOException ignored) {
                    }
                    after.add(new Object[]{"video_record_complete", new JSONObject().put("param", CARD_ROOT + relative(f))
                            .put("msize", f.length()).put("sub", CARD_ROOT + relative(sub)).put("ssize", sub.length())});
                } else {
                    after.add(new Object[]{"video_record_complete", CARD_ROOT + relative(f)});
                }
                break;
            }
            case 515: // record time
                r.put("param", (int) ((System.currentTimeMillis() - recordStart) / 1000));
                break;
            case 0x1000006:
                after.add(new Object[]{"record_pause", null});
                break;
            case 0x1000007:
                after.add(new Object[]{"record_resume", null});
                break;
            case 769: // photo
            case 0x1000004: { // photo with mode
                String mode = id == 769 ? settings.get("capture_mode") + ";off" : param;
                after.add(new Object[]{"start_photo_capture", mode});
                File f = newMediaFile("jpg");
                after.add(new Object[]{"photo_taken", CARD_ROOT + relative(f)});
                if (mode.startsWith("burst")) after.add(new Object[]{"burst_complete", null});
                break;
            }
            case 770: // stop continuous capture
                settings.put("precise_cont_capturing", "off");
                after.add(new Object[]{"precise_cont_complete", null});
                break;
            case 0x100000B: { // PIV
                File f = newMediaFile("jpg");
                after.add(new Object[]{"piv_complete", CARD_ROOT + relative(f)});
                break;
            }
            case 0x100000C: // set capture mode "mode;option"
                settings.put("capture_mode", param.contains(";") ? param.substring(0, param.indexOf(';')) : param);
                break;
            case 0x1000008: // restart Wi-Fi
            case 0x100000D: // into idle
            case 0x100000E: // out of idle
                break;
            case 0x100000F: // is a Bluetooth remote bound
                r.put("param", settings.containsKey("btc_binded") ? settings.get("btc_binded") : "0");
                break;
            case 0x1000010: { // unbind Bluetooth remotes: 1 when some were bound (now none), 3 when none were
                String bound = settings.put("btc_binded", "0");
                after.add(new Object[]{"btc_delete_all_binded_dev", bound == null || "0".equals(bound) ? "3" : "1"});
                break;
            }
            case 1025: { // thumbnail: size on the command socket, bytes on the data socket
                File f = toFile(param);
                if (f == null || !f.isFile()) {
                    r = reply(id, -26);
                    break;
                }
                byte[] thumb = thumbnail(f);
                r.put("size", thumb.length);
                r.put("type", type);
                write(out, r);
                sendData(thumb, 0, thumb.length);
                return;
            }
            case 1026: { // media info
                File f = toFile(param);
                if (f == null || !f.isFile()) {
                    r = reply(id, -26);
                    break;
                }
                r.put("size", f.length());
                int[] video = f.getName().endsWith("mp4") ? probeMp4(f) : null;
                r.put("duration", video == null ? 0 : video[0]);
                if (video != null) r.put("resolution", video[1] + "x" + video[2]);
                r.put("media_type", f.getName().endsWith("mp4") ? "mov" : "img");
                if (f.getName().startsWith("C")) r.put("WorkMode", "burst quality"); // C... names are burst shots
                break;
            }
            case 1281: { // delete
                File f = toFile(param);
                if (f == null || !f.isFile() || !f.delete()) r = reply(id, -26);
                break;
            }
            case 1282: { // listing "<dir> -D -S"
                String dir = param.split(" ")[0];
                File d = toFile(dir);
                if (d == null || !d.isDirectory()) {
                    r = reply(id, -26);
                    break;
                }
                r.put("listing", listing(d));
                break;
            }
            case 1283: // cd
            case 1284: // pwd
                // cd ignores the folder asked for and answers the card root just as pwd does, so
                // unlike a real cd it changes no working folder for later commands.
                r.put("pwd", CARD_ROOT);
                break;
            case 1285: { // get file from offset, bytes on the data socket
                File f = toFile(param);
                if (f == null || !f.isFile()) {
                    r = reply(id, -26);
                    break;
                }
                long offset = req.optLong("offset");
                long fetch = req.optLong("fetch_size");
                long rem = f.length() - offset;
                long n = fetch > 0 ? Math.min(fetch, rem) : rem;
                r.put("rem_size", rem);
                r.put("size", n);
                write(out, r);
                byte[] bytes = readRange(f, offset, n);
                sendData(bytes, 0, bytes.length);
                JSONObject done = new JSONObject().put("msg_id", 7).put("type", "get_file_complete")
                        .put("param", param).put("md5sum", md5(bytes));
                write(out, done);
                return;
            }
            case 1286: { // put file: reply, then read "size" bytes from the data socket
                final long size = req.optLong("size");
                final String md5 = req.optString("md5sum");
                final File f = new File(root, new File(param).getName());
                write(out, r);
                daemon("camera-put", () -> receivePut(f, size, md5, out));
                return;
            }
            case 1287: // cancel get/put
                r.put("transferred_size", 0);
                break;
            case 0x1000003: { // firmware update
                int battery = Integer.parseInt(settings.get("battery"));
                File fw = new File(root, param);
                if (battery < 30 && !"adapter".equals(settings.get("power_source"))) {
                    r = reply(id, -29);
                } else if (!fw.isFile() || fw.length() == 0) {
                    r = reply(id, -30);
                } else {
                    after.add(new Object[]{"start_fwupdate", null});
                }
                break;
            }
            default:
                r = reply(id, -14);
                break;
        }
        write(out, r);
        for (Object[] n : after) {
            JSONObject note = new JSONObject().put("msg_id", 7).put("type", n[0]);
            if (n[1] != null) note.put("param", n[1]);
            write(out, note);
        }
    }

    private void receivePut(File f, long size, String md5, OutputStream cmdOut) {
        try {
            Socket s = waitDataClient();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            while (bos.size() < size) {
                int n = in.read(b, 0, (int) Math.min(b.length, size - bos.size()));
                if (n < 0) break;
                bos.write(b, 0, n);
            }
            byte[] bytes = bos.toByteArray();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes);
            }
            lastPut = f;
            boolean ok = md5.isEmpty() || md5.equalsIgnoreCase(md5(bytes));
            write(cmdOut, new JSONObject().put("msg_id", 7)
                    .put("type", ok ? "put_file_complete" : "put_file_fail").put("param", f.getName()));
        } catch (IOException | JSONException ignored) {
        }
    }

    private Socket waitDataClient() throws IOException {
        synchronized (dataLock) {
            long end = System.currentTimeMillis() + 5000;
            while (dataClient == null || dataClient.isClosed()) {
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) throw new IOException("no data client");
                try {
                    dataLock.wait(wait);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return dataClient;
        }
    }

    private void sendData(byte[] bytes, int off, int len) {
        try {
            Socket s = waitDataClient();
            OutputStream out = s.getOutputStream();
            synchronized (out) {
                out.write(bytes, off, len);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** "/tmp/fuse_d/DCIM/100MEDIA/X.jpg" -> the file in the folder; null outside it. */
    private File toFile(String cardPath) {
        if (cardPath == null) return null;
        String p = cardPath.startsWith(CARD_ROOT) ? cardPath.substring(CARD_ROOT.length())
                : cardPath.equals(CARD_ROOT.substring(0, CARD_ROOT.length() - 1)) ? "" : null;
        if (p == null || p.contains("..")) return null;
        return p.isEmpty() ? root : new File(root, p);
    }

    private String relative(File f) {
        return root.toURI().relativize(f.toURI()).getPath();
    }

    private JSONArray listing(File dir) throws JSONException {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONArray list = new JSONArray();
        File[] files = dir.listFiles();
        if (files == null) return list;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.isDirectory() ? f.getName() + "/" : f.getName();
            long size = f.isDirectory() ? 0 : f.length();
            list.put(new JSONObject().put(name, size + " bytes|" + fmt.format(new Date(f.lastModified()))));
        }
        return list;
    }

    private File newMediaFile(String ext) {
        File dir = new File(root, "100MEDIA");
        dir.mkdirs();
        File f;
        do {
            f = new File(dir, String.format(Locale.US, "YDXJ%04d.%s", fileNumber++, ext));
        } while (f.exists());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Every new photo file is the same 4x4 grey JPEG and every new video file starts as an
            // 8-byte header, whereas a real camera writes what it captured.
            out.write("jpg".equals(ext) ? tinyJpeg() : new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        } catch (IOException ignored) {
        }
        return f;
    }

    /**
     * The recording in the file: an MP4 with a video track of the set resolution, a sample a second
     * for the seconds recorded (at least one), each a sync sample; the samples hold no real frames.
     */
    private File recording(File f, final int seconds) {
        String[] size = settings.get("video_resolution").split("[x ]");
        final com.googlecode.mp4parser.authoring.TrackMetaData meta = new com.googlecode.mp4parser.authoring.TrackMetaData();
        meta.setTimescale(1000);
        meta.setWidth(Integer.parseInt(size[0]));
        meta.setHeight(Integer.parseInt(size[1]));
        final com.coremedia.iso.boxes.SampleDescriptionBox stsd = new com.coremedia.iso.boxes.SampleDescriptionBox();
        com.coremedia.iso.boxes.sampleentry.VisualSampleEntry avc1 = new com.coremedia.iso.boxes.sampleentry.VisualSampleEntry("avc1");
        avc1.setWidth((int) meta.getWidth());
        avc1.setHeight((int) meta.getHeight());
        stsd.addBox(avc1);
        final int samples = Math.max(1, seconds);
        com.googlecode.mp4parser.authoring.Movie movie = new com.googlecode.mp4parser.authoring.Movie();
        movie.addTrack(new com.googlecode.mp4parser.authoring.AbstractTrack("video") {
            public com.coremedia.iso.boxes.SampleDescriptionBox getSampleDescriptionBox() { return stsd; }
            public long[] getSampleDurations() { long[] d = new long[samples]; Arrays.fill(d, 1000); return d; }
            public long[] getSyncSamples() { long[] s = new long[samples]; for (int i = 0; i < samples; i++) s[i] = i + 1; return s; }
            public com.googlecode.mp4parser.authoring.TrackMetaData getTrackMetaData() { return meta; }
            public String getHandler() { return "vide"; }
            public List<com.googlecode.mp4parser.authoring.Sample> getSamples() {
                List<com.googlecode.mp4parser.authoring.Sample> list = new ArrayList<>();
                for (int i = 0; i < samples; i++) list.add(new com.googlecode.mp4parser.authoring.SampleImpl(java.nio.ByteBuffer.wrap(new byte[16])));
                return list;
            }
            public void close() { }
        });
        try (FileOutputStream out = new FileOutputStream(f)) {
            new com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } catch (IOException ignored) {
        }
        return f;
    }

    /** Whole seconds, width and height of an MP4's video track (read with isoparser); null if unreadable. */
    private static int[] probeMp4(File f) {
        // isoparser can loop on bytes that are no MP4: a file must open with a whole "ftyp" box
        byte[] head = readRange(f, 0, Math.min(8, f.length()));
        long box = head.length < 8 ? 0 : (head[0] & 0xffL) << 24 | (head[1] & 0xff) << 16 | (head[2] & 0xff) << 8 | (head[3] & 0xff);
        if (box < 8 || box > f.length() || !"ftyp".equals(new String(head, 4, 4, StandardCharsets.US_ASCII))) return null;
        try (com.coremedia.iso.IsoFile iso = new com.coremedia.iso.IsoFile(f.getPath())) {
            com.coremedia.iso.boxes.MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
            for (com.coremedia.iso.boxes.TrackBox track : iso.getMovieBox().getBoxes(com.coremedia.iso.boxes.TrackBox.class)) {
                if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                    com.coremedia.iso.boxes.TrackHeaderBox tkhd = track.getTrackHeaderBox();
                    return new int[]{(int) (mvhd.getDuration() / mvhd.getTimescale()), (int) tkhd.getWidth(), (int) tkhd.getHeight()};
                }
            }
        } catch (Exception | LinkageError unreadable) {
            // not an MP4 that can be read
        }
        return null;
    }

    private static byte[] readRange(File f, long offset, long n) {
        byte[] b = new byte[(int) Math.max(0, n)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(offset);
            raf.readFully(b);
        } catch (IOException ignored) {
        }
        return b;
    }

    /** A ".THM" next to the file, the JPEG itself, or a small built-in JPEG. */
    private static byte[] thumbnail(File f) {
        String base = f.getName().replaceAll("(_thm)?\\.[^.]+$", "");
        File thm = new File(f.getParentFile(), base + ".THM");
        if (thm.isFile()) return readRange(thm, 0, thm.length());
        if (f.getName().toLowerCase(Locale.US).endsWith("jpg") && f.length() > 0) {
            return readRange(f, 0, f.length());
        }
        return tinyJpeg();
    }

    private static byte[] tinyJpegBytes;

    /** A 4x4 grey JPEG. */
    static synchronized byte[] tinyJpeg() {
        if (tinyJpegBytes == null) {
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "jpg", bos);
                tinyJpegBytes = bos.toByteArray();
            } catch (IOException e) {
                tinyJpegBytes = new byte[0];
            }
        }
        return tinyJpegBytes;
    }

    static String md5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void deleteTree(File dir, boolean self) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) deleteTree(f, true);
        }
        if (self) dir.delete();
    }

    // ---------------------------------------------------------------- HTTP

    private void serveHttp(Socket s) throws IOException {
        try {
            java.util.concurrent.CountDownLatch gate = httpGate;
            if (gate != null) try { gate.await(); } catch (InterruptedException e) { return; }
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null) return;
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) headers.put(line.substring(0, c).trim().toLowerCase(Locale.US), line.substring(c + 1).trim());
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            String query = "";
            int q = target.indexOf('?');
            if (q >= 0) {
                query = target.substring(q + 1);
                target = target.substring(0, q);
            }
            String path = URLDecoder.decode(target, "UTF-8");
            File f = path.startsWith("/DCIM/") ? toFile(CARD_ROOT + path.substring("/DCIM/".length())) : null;
            byte[] body;
            if (f != null && !f.exists() && path.endsWith(".THM")) {
                // "<name>.THM": the video's thumbnail
                File mp4 = new File(f.getParentFile(), f.getName().replace(".THM", ".mp4"));
                if (mp4.isFile()) {
                    sendBody(out, method, 200, "image/jpeg", thumbnail(mp4), null);
                    return;
                }
            }
            if (f == null || !f.isFile()) {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                sendBody(out, method, 404, "text/plain", body, null);
                return;
            }
            if (query.contains("type=thumb") || query.contains("type=screen")) {
                sendBody(out, method, 200, "image/jpeg", thumbnail(f), null);
                return;
            }
            long length = f.length();
            long start = 0, end = length - 1;
            String range = headers.get("range");
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", -1);
                if (!se[0].isEmpty()) start = Long.parseLong(se[0].trim());
                if (se.length > 1 && !se[1].trim().isEmpty()) end = Math.min(end, Long.parseLong(se[1].trim()));
                if (start >= length) {
                    String h = "HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
                    out.write(h.getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    return;
                }
                partial = true;
            }
            long n = end - start + 1;
            StringBuilder h = new StringBuilder();
            h.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            h.append("Content-Type: ").append(contentType(f.getName())).append("\r\n");
            h.append("Accept-Ranges: bytes\r\n");
            h.append("Content-Length: ").append(n).append("\r\n");
            if (partial) h.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
            h.append("Connection: close\r\n\r\n");
            out.write(h.toString().getBytes(StandardCharsets.US_ASCII));
            if (!"HEAD".equals(method)) {
                try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                    raf.seek(start);
                    byte[] b = new byte[16 * 1024];
                    long left = n;
                    while (left > 0) {
                        int r = raf.read(b, 0, (int) Math.min(b.length, left));
                        if (r < 0) break;
                        out.write(b, 0, r);
                        left -= r;
                    }
                }
            }
            out.flush();
        } finally {
            s.close();
        }
    }

    private static void sendBody(OutputStream out, String method, int code, String type, byte[] body, String extra) throws IOException {
        String h = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(method)) out.write(body);
        out.flush();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".jpg") || n.endsWith(".thm")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "camera-card");
        int cmd = args.length > 3 ? Integer.parseInt(args[1]) : 7878;
        int data = args.length > 3 ? Integer.parseInt(args[2]) : 8787;
        int http = args.length > 3 ? Integer.parseInt(args[3]) : 8080;
        CameraStandIn cam = new CameraStandIn(folder).start(cmd, data, http);
        System.out.println("camera stand-in on 127.0.0.1: commands " + cam.getCommandPort() + ", data "
                + cam.getDataPort() + ", http " + cam.getHttpPort() + ", card " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }
}
