/*
 * Event pairing an option string with a quality int; the quality goes both to the
 * VideoQualityEvent constructor and into this class's own field, which these getters and setters
 * read and write.
 */
package com.dorvania.z13.event;

public class VideoQualitySelectEvent extends VideoQualityEvent {
    String option;
    int qulity;

    public VideoQualitySelectEvent(String option, int qulity) {
        super(qulity);
        this.option = option;
        this.qulity = qulity;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getQulity() {
        return qulity;
    }

    public void setQulity(int qulity) {
        this.qulity = qulity;
    }
}
