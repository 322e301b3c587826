/*
 * Defines what an embedding app supplies to the video editor: the output path, what to do when
 * editing completes, and loaders for local music, music sources and sticker groups. It extends
 * Serializable so an implementation can be stored as serialized state, which means its own fields
 * must be serializable too.
 */
package com.priberex.videoeditorui.config;

import android.content.Context;

import com.norvavan.video.util.Result;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.VideoEditorFailure;
import com.priberex.videoeditorui.pojos.MusicSource;
import com.priberex.videoeditorui.pojos.SpriteGroup;
import com.priberex.videoeditorui.pojos.VEMusic;
import com.priberex.videoeditorui.utils.AsyncResult;
import com.priberex.videoeditorui.utils.EditResult;

import java.io.Serializable;
import java.util.List;

import rx.functions.Action3;
import rx.functions.Func0;

public interface VideoEditorUIConfig extends Serializable {
    /**
     * Receives the activity, the output outcome and the edit result together once editing
     * finishes.
     */
    Action3<VideoEditorActivity, OutputResult, EditResult> onComplete3();
    Func0<String> createOutputPath();

    Func0<List<VEMusic>> localMusicLoader(Context context);

    /**
     * Pairs the output path with the outcome of producing it: either a String on success or a
     * VideoEditorFailure. Both fields are final and fixed at construction.
     */
    class OutputResult {
        public final String path;
        public final Result<String, VideoEditorFailure> result;

        public OutputResult(String path, Result<String, VideoEditorFailure> result) {
            this.path = path;
            this.result = result;
        }
    }

    AsyncResult<List<MusicSource>, Exception> musicLoader(Context context);

    AsyncResult<List<SpriteGroup>, Exception> stickerLoader(Context context);

}
