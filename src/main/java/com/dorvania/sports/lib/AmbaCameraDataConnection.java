package com.dorvania.sports.lib;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The camera's data socket: raw bytes that follow a command reply on the command socket
 * (thumbnails after 1025, file bytes after 1285, the upload after 1286). One socket is shared by
 * the app; it is opened on first use and again after close.
 */
public class AmbaCameraDataConnection {
    private static final int CONNECT_TIMEOUT = 5000;
    private static Socket dataSocket;
    private static BufferedInputStream inputStream;

    public static synchronized Socket getDataSocket() throws IOException {
        if (dataSocket == null || dataSocket.isClosed() || !dataSocket.isConnected()) {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(CameraAddress.host, CameraAddress.dataPort), CONNECT_TIMEOUT);
            dataSocket = socket;
            inputStream = new BufferedInputStream(socket.getInputStream(), 64 * 1024);
        }
        return dataSocket;
    }

    /** The data socket's stream, one buffer for the socket's life. */
    public static synchronized BufferedInputStream getInputStream() throws IOException {
        getDataSocket();
        return inputStream;
    }

    public static synchronized void close() {
        if (dataSocket != null) {
            try {
                dataSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dataSocket = null;
        inputStream = null;
    }
}
