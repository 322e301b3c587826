/*
 * Adds a live flag and a play URL to CustomPlayerView, each set through its own setter; both
 * constructors pass straight to the parent.
 */
package com.dorvania.z13.community;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvania.z13.widget.CustomPlayerView;

public class LiveVidoePlayer extends CustomPlayerView {
    /**
     * False until setIsLive is called.
     */
    private boolean isLive = false;

    private String playUrl;

    public LiveVidoePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVidoePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }


    public void setPlayUrl(String url){
        this.playUrl=url;
    }


}
