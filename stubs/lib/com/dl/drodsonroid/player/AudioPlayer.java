/*
 * Stand-in for the outside library's AudioPlayer (com.dl.drodsonroid.player), which no registry
 * serves: a MediaPlayer with the factory the video editor calls. create() returns the player
 * prepared on the URI, or null when it cannot be played, as MediaPlayer.create does.
 */
package com.dl.drodsonroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayer extends MediaPlayer {

    public static AudioPlayer create(Context context, Uri uri) {
        AudioPlayer player = new AudioPlayer();
        try {
            player.setDataSource(context, uri);
            player.prepare();
            return player;
        } catch (Exception e) {
            player.release();
            return null;
        }
    }
}
