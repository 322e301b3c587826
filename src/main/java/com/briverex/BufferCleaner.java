/*
 * Releases a direct buffer's native memory at once by calling its free() method through
 * reflection, but only when the runtime class is java.nio.DirectByteBuffer.
 */
package com.briverex;

import java.lang.reflect.Method;
import java.nio.Buffer;

public class BufferCleaner {

    public static void freeDirectBuffer(Buffer buffer) {
        boolean isDirect = buffer.isDirect();
        try {
            if (isDirect && (buffer.getClass().getName().equals("java.nio.DirectByteBuffer"))) {

                Method freeMethod = buffer.getClass().getMethod("free");
                freeMethod.invoke(buffer);
            }
        } catch (Exception e) {
            return;
        }
    }
}
