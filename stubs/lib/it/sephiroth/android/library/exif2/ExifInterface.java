package it.sephiroth.android.library.exif2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the exif2 library's ExifInterface (it.sephiroth.android.exif, not served): only
 * what the photo editor calls. readExif reads the file's user comment through
 * android.media.ExifInterface; getTag returns it as an ExifTag, or null when the file has none.
 */
public class ExifInterface {
    public static final int TAG_USER_COMMENT = 0x9286;

    private final Map<Integer, ExifTag> tags = new HashMap<Integer, ExifTag>();

    public void readExif(String path, int options) throws IOException {
        tags.clear();
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        String comment = exif.getAttribute(android.media.ExifInterface.TAG_USER_COMMENT);
        if (comment != null) {
            // The EXIF user comment starts with an 8-byte character code ("ASCII\0\0\0")
            if (comment.startsWith("ASCII")) {
                comment = comment.substring(Math.min(8, comment.length()));
            }
            tags.put(TAG_USER_COMMENT, new ExifTag(android.media.ExifInterface.TAG_USER_COMMENT, comment));
        }
    }

    public ExifTag getTag(int tagId) {
        return tags.get(tagId);
    }
}
