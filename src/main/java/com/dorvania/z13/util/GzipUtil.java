/*
 * Decompresses gzip data. decompressFile derives the output path from the source name and streams
 * the file through gunzipStream, which copies the inflated bytes in 1 KB chunks to any output
 * stream.
 */
package com.dorvania.z13.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    /**
     * 解压缩GZIP文件
     *
     * @param gzippedFile 需解压缩的文件
     * @param deleteSrc   解压后是否删除源文件(原有的.gzip文件)
     * @throws IOException
     */
    public static void decompressFile(File gzippedFile, boolean deleteSrc) throws IOException {
        // Every ".gzip" occurrence is removed, so "logs/a.txt.gzip" becomes "logs/a.txt". A name
        // without it would yield the source path itself, so it is refused rather than overwritten.
        String targetFilePath = gzippedFile.getPath().replace(".gzip", "");
        if (targetFilePath.equals(gzippedFile.getPath())) {
            throw new IOException("Target path equals source path: " + targetFilePath);
        }
        FileInputStream in = new FileInputStream(gzippedFile);
        try {
            FileOutputStream out = new FileOutputStream(targetFilePath);
            try {
                gunzipStream(in, out);
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        //解压缩后按需删除源文件
        if(deleteSrc) gzippedFile.delete();
    }

    /**
     * @param gzippedInputStream GZIP输入流
     * @param ouput              解压后的结果输出流，一般为文件输出流等
     * @throws IOException
     */
    public static void gunzipStream(InputStream gzippedInputStream, OutputStream ouput) throws IOException {
        GZIPInputStream gzIn = new GZIPInputStream(gzippedInputStream);
        byte[] gzipbuffer = new byte[1024];
        int gzLen;
        while ((gzLen = gzIn.read(gzipbuffer, 0, gzipbuffer.length)) != -1) {
            ouput.write(gzipbuffer, 0, gzLen);
        }
        // Closing the gzip stream also closes the caller's input stream; the output stream is left
        // open for the caller.
        gzIn.close();
    }

}
