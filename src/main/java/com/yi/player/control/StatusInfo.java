/*
 * Payload types carried on Status values through the controllers' status stream, each holding the
 * numbers for one kind of event. The controllers attach PreparedInfo to PREPARED, ProgressInfo to
 * PLAY, ErrorInfo to ERROR, InfoEvent to INFO and VideoSize to SIZE_CHANGE. A subscriber reads the
 * payload with Status.getInfo() and casts it according to the status.
 */
package com.yi.player.control;

import android.util.Pair;

public interface StatusInfo {

    class PreparedInfo implements StatusInfo {
        /**
         * Takes a raw Pair, so the Integer element types are not checked when it is built.
         */
        public PreparedInfo(int duration, Pair videoSize) {
            this.duration = duration;
            this.videoSize = videoSize;
        }
        public int getDuration() {
            return duration;
        }
        public Pair<Integer, Integer> getVideoSize() {
            return videoSize;
        }

        /**
         * Milliseconds, as returned by the player's getDuration.
         */
        int duration;
        Pair<Integer, Integer> videoSize;
    }

    class ProgressInfo implements StatusInfo {
        public ProgressInfo(int progress) {
            this.progress = progress;
        }
        public int getProgress() {
            return progress;
        }

        /**
         * Playback position in milliseconds; the controllers send it only once it reaches 200.
         */
        int progress;
    }

    class ErrorInfo implements StatusInfo {
        public ErrorInfo(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }
        /**
         * When built from a message only, what and extra stay 0.
         */
        public ErrorInfo(String message) {
            this.message = message;
        }
        public int getWhat() {
            return what;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public int getExtra() {
            return extra;
        }
        public String getMessage() {
            return message;
        }

        /**
         * Either -5000 with -51001 or -51002 for errors raised by the controllers, or the player's
         * own codes.
         */
        int what;
        int extra;
        String message;
    }

    class InfoEvent implements StatusInfo {
        public InfoEvent(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }
        public int getWhat() {
            return what;
        }
        public int getExtra() {
            return extra;
        }

        int what;
        int extra;
    }

    class VideoSize implements StatusInfo {
        /**
         * The two-argument form leaves sarNum and sarDen at 0.
         */
        public VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public VideoSize(int width, int height, int sar_num, int sar_den) {
            this.width = width;
            this.height = height;
            this.sarNum = sar_num;
            this.sarDen = sar_den;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }

        int width;
        int height;
        /**
         * Sample aspect ratio parts; they have no getters and can only be read inside this
         * package.
         */
        int sarNum;
        int sarDen;
    }

    class Dimensions implements StatusInfo {
        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }

        int width;
        int height;
    }
}
