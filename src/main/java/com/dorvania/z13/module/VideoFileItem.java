package com.dorvania.z13.module;

/**
 * A video on the camera card. A low-definition preview ("X_thm.mp4", "QUICK_...") carries the
 * full recording it stands for as its HD item.
 */
public class VideoFileItem extends FileItem {
    private static final long serialVersionUID = 6180094637781011383L;

    private boolean isHighDefinition;
    private VideoFileItem hdVideoFileItem;
    private VideoFileItem thmFileItem;
    private int[] width_height = new int[2];

    public boolean isHighDefinition() {
        return isHighDefinition;
    }

    public void setHighDefinition(boolean isHighDefinition) {
        this.isHighDefinition = isHighDefinition;
    }

    public VideoFileItem getHDVideoFileItem() {
        return hdVideoFileItem;
    }

    public void setHDVideoFileItem(VideoFileItem hdVideoFileItem) {
        this.hdVideoFileItem = hdVideoFileItem;
    }

    /** The low-definition preview ("X_thm.mp4") listed for this full recording, if any. */
    public VideoFileItem getThmFileItem() {
        return thmFileItem;
    }

    public void setThmFileItem(VideoFileItem thmFileItem) {
        this.thmFileItem = thmFileItem;
    }

    /** The full-quality video's address when hd is asked and there is one, else this file's. */
    public String getHttpPath(boolean hd) {
        if (hd && hdVideoFileItem != null) {
            return hdVideoFileItem.getHttpPath();
        }
        return getHttpPath();
    }

    /** Width at index 0 and height at index 1, in pixels; 0 until known. */
    public int[] getWidth_height() {
        return width_height;
    }

    public void setWidth_height(int[] width_height) {
        this.width_height = width_height;
    }

    /** The resolution the camera reports ("1920x1080", or a setting as "1920x1080 60P 16:9") also gives the width and height. */
    @Override
    public void setAspectRatio(String aspectRatio) {
        super.setAspectRatio(aspectRatio);
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("(\\d+)x(\\d+)").matcher(aspectRatio == null ? "" : aspectRatio);
        if (size.find()) {
            setWidth_height(new int[]{Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))});
        }
    }

    /** The duration in whole seconds ("12" or "00:00:12"); 0 when unknown. */
    public int getIntDuration() {
        String d = getDuration();
        if (d == null || d.length() == 0) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : d.split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }
}
