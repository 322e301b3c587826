package it.sephiroth.android.library.exif2;

import java.nio.charset.Charset;

/**
 * Stand-in for the exif2 library's ExifTag (see ExifInterface here): a tag's name and value.
 */
public class ExifTag {
    private final String name;
    private final String value;

    ExifTag(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValueAsString() {
        return name;
    }

    public byte[] getValueAsBytes() {
        return value.getBytes(Charset.forName("UTF-8"));
    }
}
