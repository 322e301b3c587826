/*
 * Extracts each zip entry under destDir, creating folders as needed and overwriting existing files
 * of the same name.
 */
package com.dorvania.z13.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder (the engine's resource pack).
 */
public class ZipUtil {
    public static void unzip(String zipFile, String destDir) throws IOException {
        // The canonical form resolves "..", links and relative parts, so the prefix check below
        // compares real paths.
        File root = new File(destDir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                // An entry such as "../x" resolves outside root and stops the unpack with
                // IOException; files written before it stay on disk. The added separator keeps a
                // sibling such as "res2" from passing as inside "res".
                if (!out.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // Reads to the end of the current entry only; the next getNextEntry moves on.
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
