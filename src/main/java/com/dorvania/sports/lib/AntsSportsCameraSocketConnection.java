/*
 * One shared instance runs the command channel on two daemon threads. start launches a worker that
 * connects, starts a reader, then sends queued messages one by one, waiting on replyLock until
 * dispatch on the reader marks a reply or the timeout passes. The reader rebuilds JSON objects
 * from the byte stream and dispatch routes them. connectionLost is the teardown path for connect,
 * write and read failures, guarded so a thread of an earlier start cannot tear down a newer
 * socket. stop, sendMessage and the handler methods come from other threads, so shared fields are
 * volatile or guarded by the instance lock or replyLock.
 */
package com.dorvania.sports.lib;

import com.dorvania.sports.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The camera's command socket (CameraAddress.host:commandPort). Requests are bare JSON objects
 * {"msg_id":N,...}, sent one at a time from a queue: the next goes out when the camera has
 * answered the one before (or after REPLY_TIMEOUT). A reply is matched to the request in flight
 * by its msg_id; rval below 0 goes to the request's callback as onReceiveErrorMessage, anything
 * else as onReceiveMessage. msg_id 7 objects are notifications, given to every registered
 * handler. A successful start session (257) sets sessionStart and tells the bound controller
 * CONNECTION_SUCCESS (in place of the callback, while one is bound); a socket that cannot connect
 * or drops tells it CONNECTION_FAILD.
 * Callbacks run on the socket's reader thread.
 */
public class AntsSportsCameraSocketConnection {
    private static final String TAG = "AntsSocket";
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * How long the worker waits for a matching reply before moving on; a reply arriving later is
     * logged as having no request.
     */
    private static final long REPLY_TIMEOUT = 10 * 1000L;

    /**
     * Public, and written from the reader, the teardown, stop and the stop-session thread, hence
     * volatile.
     */
    public static volatile boolean sessionStart = false;

    private static AntsSportsCameraSocketConnection instance;

    /**
     * Unbounded; only the worker takes from it, one message per reply or timeout.
     */
    private final LinkedBlockingQueue<CameraMessage> queue = new LinkedBlockingQueue<CameraMessage>();
    /**
     * Copy-on-write so the reader can iterate while other threads register or unregister.
     */
    private final List<CameraMessageCallback> notificationHandlers = new CopyOnWriteArrayList<CameraMessageCallback>();
    /**
     * Guards current and the received flag between worker and reader: the worker waits on it, and
     * dispatch and connectionLost notify it.
     */
    private final Object replyLock = new Object();
    private volatile ConnectionController controller;
    /**
     * The request awaiting a reply, null between requests; dispatch matches replies against it
     * only.
     */
    private volatile CameraMessage current;
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean running;
    /**
     * Session token from the start-session reply's param; while it is 0, write adds no token.
     */
    private volatile int token;
    /**
     * Identifies the live worker; work and connectionLost compare against it, so a thread from an
     * earlier start does nothing.
     */
    private Thread worker;

    public static synchronized AntsSportsCameraSocketConnection getInstance() {
        if (instance == null) {
            // Created lazily under the class lock, so every caller shares one connection.
            instance = new AntsSportsCameraSocketConnection();
        }
        return instance;
    }

    /** Opens the socket (on its own thread) unless it is open or opening. */
    public synchronized void start() {
        // running is set before the thread starts, so a second start while connecting returns
        // here.
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "camera-command");
        // Daemon, so a pending connect or poll does not keep the process alive.
        worker.setDaemon(true);
        worker.start();
    }

    /** Closes the command and data sockets and drops what is queued; the session is over. */
    public synchronized void stop() {
        // running false ends the worker's loops, and the interrupt below wakes it from poll or
        // wait.
        running = false;
        sessionStart = false;
        queue.clear();
        // Closing the socket makes the reader's blocking read fail; its connectionLost then finds
        // socket null and a different worker, and returns without reporting.
        closeSocket();
        AmbaCameraDataConnection.close();
        if (worker != null) {
            // With worker null, a connect still in progress closes its own socket when it
            // finishes.
            worker.interrupt();
            worker = null;
        }
    }

    public void sendMessage(CameraMessage message) {
        if (message != null) {
            // Queued even when not connected; the message waits for the next start, since only
            // stop, clearMessageQueue and connectionLost empty the queue.
            queue.offer(message);
        }
    }

    public void clearMessageQueue() {
        queue.clear();
    }

    /** Writes the stop-session message at once, past the queue and the request in flight. */
    public void forceSendStopSessionMessage(final CameraMessage message) {
        // Read once, so a concurrent closeSocket cannot null it between the check and the write.
        final OutputStream os = out;
        if (os == null) {
            // With no open stream there is nothing to send, and the session counts as ended.
            sessionStart = false;
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Written straight to the stream; write locks the stream, so these bytes
                    // cannot interleave with a message from the worker.
                    write(os, message);
                } catch (IOException e) {
                    Logger.print(TAG, "stop session not sent: " + e);
                }
                sessionStart = false;
            }
        }, "camera-stop-session");
        t.start();
        try {
            // Waits at most one second so the caller is not held by a stalled socket; sessionStart
            // may still be true when this returns.
            t.join(1000);
        } catch (InterruptedException ignored) {
        }
    }

    public void registerNotificationHandler(CameraMessageCallback callback) {
        // Duplicates are ignored, so a handler gets each notification once.
        if (callback != null && !notificationHandlers.contains(callback)) {
            notificationHandlers.add(callback);
        }
    }

    public void unRegisterNotificationHandler(CameraMessageCallback callback) {
        notificationHandlers.remove(callback);
    }

    public void bindController(ConnectionController controller) {
        this.controller = controller;
    }

    public void unBindController(ConnectionController controller) {
        // Only the bound controller can unbind itself, so a late unbind from an old screen leaves
        // a newer controller in place.
        if (this.controller == controller) {
            this.controller = null;
        }
    }

    private void work() {
        final Socket s = new Socket();
        try {
            // Blocks up to five seconds on this worker thread.
            s.connect(new InetSocketAddress(CameraAddress.host, CameraAddress.commandPort), CONNECT_TIMEOUT);
            synchronized (this) {
                // A worker left over from a stopped connection must not take the socket of the
                // next one.
                if (worker != Thread.currentThread()) {
                    s.close();
                    return;
                }
                socket = s;
                out = s.getOutputStream();
            }
        } catch (IOException e) {
            Logger.print(TAG, "connect failed: " + e);
            // With socket still null, connectionLost recognises this worker by its thread and
            // reports CONNECTION_FAILD unless stop already ran.
            connectionLost(s);
            return;
        }
        // Replies are read on a separate thread so the worker can block while waiting for them.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "camera-reply");
        reader.setDaemon(true);
        reader.start();
        try {
            // Ends when stopped or when teardown nulls socket.
            while (running && socket != null) {
                // Timed poll, so the loop rechecks running and socket every second.
                CameraMessage message = queue.poll(1, TimeUnit.SECONDS);
                if (message == null) {
                    continue;
                }
                // Holding replyLock across the write means dispatch cannot handle the reply before
                // current is set; wait releases the lock so the reader can get in.
                synchronized (replyLock) {
                    current = message;
                    // Cleared first in case the same message object is sent again.
                    message.setReceivedResponse(false);
                    write(out, message);
                    long end = System.currentTimeMillis() + REPLY_TIMEOUT;
                    // Leaves when the reply is marked, when dispatch has cleared current, or when
                    // stopped; an early wakeup loops back with the time remaining.
                    while (running && !message.isReceivedResponse() && current == message) {
                        long wait = end - System.currentTimeMillis();
                        // On timeout the worker moves on and the request's callback is not called.
                        if (wait <= 0) {
                            Logger.print(TAG, "no reply to " + message);
                            break;
                        }
                        replyLock.wait(wait);
                    }
                    // Cleared so a late reply to this request is dropped in dispatch.
                    current = null;
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            Logger.print(TAG, "send failed: " + e);
            // A failed write tears the connection down and reports CONNECTION_FAILD.
            connectionLost(s);
        }
    }

    private void write(OutputStream os, CameraMessage message) throws IOException {
        JSONObject json = message.toJsonObject();
        // The start-session request itself carries no token.
        if (sessionStart && token != 0 && message.getCommand() != AmbaCommand.AMBA_START_SESSION) {
            try {
                json.put("token", token);
            } catch (JSONException ignored) {
            }
        }
        if (os == null) {
            throw new IOException("connection closed"); // dropped while the message waited
        }
        // Locks the stream so the stop-session thread and the worker each write whole messages.
        synchronized (os) {
            // Objects go out back to back with no separator.
            os.write(json.toString().getBytes("UTF-8"));
            os.flush();
        }
    }

    /** Splits the stream back into JSON objects by counting braces outside strings. */
    private void read(Socket s) {
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int depth = 0;
            boolean inString = false;
            boolean escape = false;
            int c;
            while ((c = in.read()) != -1) {
                // Bytes between objects are skipped until a '{' starts the next one.
                if (depth == 0 && c != '{') {
                    continue;
                }
                buf.write(c);
                // Braces inside string values must not count, so quotes and backslash escapes are
                // tracked; e.g. in {"a":"}"} only the last brace closes the object.
                if (inString) {
                    if (escape) {
                        escape = false;
                    } else if (c == '\\') {
                        escape = true;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    // Decoded only once complete, so a multi-byte UTF-8 character is never split.
                    String text = buf.toString("UTF-8");
                    buf.reset();
                    try {
                        dispatch(new JSONObject(text));
                    } catch (JSONException e) {
                        // A malformed object is logged and skipped; reading goes on.
                        Logger.print(TAG, "bad reply: " + text);
                    }
                }
            }
        } catch (IOException e) {
            Logger.print(TAG, "read failed: " + e);
        }
        // End of stream or a read error tears down; after stop this does nothing because socket no
        // longer matches.
        connectionLost(s);
    }

    void dispatch(JSONObject json) {
        // optInt gives 0 when msg_id is missing or not a number.
        int msgId = json.optInt("msg_id");
        if (msgId == AmbaCommand.AMBA_NOTIFICATION) {
            // Notifications never touch current, so they can arrive while a request waits.
            for (CameraMessageCallback handler : notificationHandlers) {
                handler.onReceiveNotification(json);
            }
            return;
        }
        CameraMessage request;
        synchronized (replyLock) {
            request = current;
            // Only a reply for the request in flight counts; a late or unmatched reply is dropped
            // and its callback never runs.
            if (request == null || request.getCommand() != msgId) {
                Logger.print(TAG, "reply with no request: " + json);
                return;
            }
            request.setReceivedResponse(true);
            current = null;
            // Wakes the worker to send the next message; the callback below runs outside the lock,
            // so calling sendMessage from it does not block the worker.
            replyLock.notifyAll();
        }
        int rval = json.optInt("rval");
        CameraMessageCallback callback = request.getCallback();
        if (msgId == AmbaCommand.AMBA_START_SESSION && rval >= 0) {
            sessionStart = true;
            // The param of a successful start-session reply is kept as the token for later
            // requests.
            token = json.optInt("param");
            ConnectionController c = controller;
            if (c != null) {
                // With a controller bound, this notice takes the place of the request's callback,
                // which is not called.
                c.onConnectionNotify(ConnectionController.CONNECTION_SUCCESS);
                return;
            }
        } else if (msgId == AmbaCommand.AMBA_STOP_SESSION && rval >= 0) {
            sessionStart = false;
        }
        if (callback == null) {
            return;
        }
        // E.g. rval -4 calls onReceiveErrorMessage; rval 0, or none at all since optInt then gives
        // 0, counts as success.
        if (rval < 0) {
            callback.onReceiveErrorMessage(request, json);
        } else {
            callback.onReceiveMessage(request, json);
        }
    }

    private void connectionLost(Socket s) {
        boolean wasCurrent;
        synchronized (this) {
            // This connection's socket, or, before the socket is set, the worker that is
            // connecting it; any other thread returns here.
            wasCurrent = socket == s || (socket == null && worker == Thread.currentThread());
            if (!wasCurrent) {
                return;
            }
            boolean wasRunning = running;
            // Clearing running makes the worker's loops end.
            running = false;
            sessionStart = false;
            queue.clear();
            closeSocket();
            try {
                s.close();
            } catch (IOException ignored) {
            }
            // Reader and worker can both come here for one drop; a later call finds running
            // already false and returns, so CONNECTION_FAILD is reported once.
            if (!wasRunning) {
                return;
            }
        }
        synchronized (replyLock) {
            // Wakes a worker waiting for a reply so it sees running false and exits.
            replyLock.notifyAll();
        }
        ConnectionController c = controller;
        if (c != null) {
            c.onConnectionNotify(ConnectionController.CONNECTION_FAILD);
        }
    }

    private void closeSocket() {
        // Fields are cleared before closing, so other threads stop using the stream at once.
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
