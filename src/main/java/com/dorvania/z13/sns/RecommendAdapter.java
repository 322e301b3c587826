package com.dorvania.z13.sns;

import android.content.Context;

import com.dorvania.z13.sns.bean.Video;

import java.util.List;

/** The recommended videos of the SNS home: the video grid over the recommend list. */
public class RecommendAdapter extends GridVideoAdapter {
    public RecommendAdapter(Context context, List<Video> videos) {
        super(context, videos);
    }
}
