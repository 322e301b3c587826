/*
 * Callbacks that VideoEditManager's notify methods forward to: clip and audio-video compound
 * outcomes, fast share, chosen element ids and errors. ParcelableVideoEditConfig writes the
 * instance into a Parcel as a Serializable, so implementations must be serializable.
 */
package com.priberex.videoeditorui.videoClip.dao;

import android.content.Context;

import com.priberex.videoeditorui.videoClip.model.BaseImpl;

import java.util.List;

public interface VideoEditListener extends BaseImpl {
    /**
     * 视频剪辑成功
     */
    void onClipSuccess(Context context, long thumbnailOffset, String path,
                       String outPath, ClipResultCallback clipObserver);

    /**
     * 视频剪辑失败
     */
    void onClipFailed(Context context, String message);

    /**
     * 音视频合成成功
     */
    void onCompoundSuccess(Context context, String path,
                           String outPath, float duration);

    /**
     * 音视频合成失败
     */
    void onCompoundFailed(Context context, String path, String outPath, boolean shouldDelete);

    /**
     * 快速分享功能触发
     */
    void onFastShare(Context context, String inputPath);

    /**
     * 选中element
     */
    void onSelectedElements(Context context, List<String> frameIds, List<String> textIds,
                            List<String> musicIds, List<String> filterIds);

    /**
     * VideoEditManager has no notify method that forwards to this one.
     */
    void onError(String msg);

}
