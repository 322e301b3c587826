/*
 * Sends a play-failure event carrying the given message through UploadStatsManager.
 */
package com.yi.player.util;

import com.priberex.common.stats.UploadStatsManager;

public class StatsReporter {
    /**
     * 播放器播放失败事件上报
     */
    public static void reportPlayFailed(String msg){
        UploadStatsManager.uploadEvent("video_player_event", "play_failed", msg);
    }
}
