/*
 * Writes byte buffers to a file through a FileChannel and turns I/O failures into return values.
 * open returns null when the file cannot be opened. write and close return false when the channel
 * throws, after printing the stack trace.
 */
package com.norvavan.video.enc;

import com.norvavan.video.util.Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ChannelWriter {
    private final FileChannel channel;

    private ChannelWriter(FileChannel channel) {
        this.channel = channel;
    }

    public static ChannelWriter open(String filename) {
        try {
            // FileOutputStream creates or truncates the file. The stream is kept only through its
            // channel.
            return new ChannelWriter(new FileOutputStream(filename).getChannel());
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.logError("VEStreameWriter", ""+e.getLocalizedMessage());
        }
        return null;
    }

    public boolean close() {
        boolean closed;
        try {
            channel.close();
            closed = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            closed = false;
        }
        return closed;
    }

    public boolean write(ByteBuffer byteBuffer) {
        boolean wrote;
        try {
            channel.write(byteBuffer);
            wrote = true;
        }
        catch (IOException e) {
            e.printStackTrace();
            wrote = false;
        }
        return wrote;
    }

}
