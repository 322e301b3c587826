package com.dorvania.z13.sns;

import android.content.Context;

import com.dorvania.z13.sns.bean.Recommend;
import com.dorvania.z13.sns.bean.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended videos of the SNS home page, shown and opened like any video grid.
 */
public class RecommendAdapter extends GridVideoAdapter {

    public RecommendAdapter(Context context, List<Recommend> recommends) {
        super(context, videosOf(recommends));
    }

    private static List<Video> videosOf(List<Recommend> recommends) {
        List<Video> videos = new ArrayList<Video>();
        for (Recommend recommend : recommends) {
            videos.add(recommend.getVideo());
        }
        return videos;
    }
}
