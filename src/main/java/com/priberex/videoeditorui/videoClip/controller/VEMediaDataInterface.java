/*
 * Adapts ClipResourceManager to the VideoEditorUIConfig interface that the editor UI reads. Each
 * static factory returns a deferred callable that reaches the manager's singleton only when
 * invoked, and the nested config class forwards each interface method to one of these factories.
 * Music and sticker catalogs are loaded asynchronously through a callback, while local music and
 * the output path are read synchronously on the calling thread.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.content.Context;

import com.norvavan.video.util.Result;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.pojos.MusicSource;
import com.priberex.videoeditorui.pojos.SpriteGroup;
import com.priberex.videoeditorui.pojos.VEMusic;
import com.priberex.videoeditorui.utils.AsyncResult;
import com.priberex.videoeditorui.utils.EditResult;

import java.util.List;

import rx.functions.Func0;

public class VEMediaDataInterface {

    public static final String TAG = VEMediaDataInterface.class.getName();

    /**
     * Wraps the manager's music category preload as an AsyncResult; the captured context is used
     * whenever the result is requested, and the callback receives either the list or an exception
     * inside a Result.
     */
    private static AsyncResult<List<MusicSource>, Exception> createMusicLoader(final Context context) {
        return new AsyncResult<List<MusicSource>, Exception>() {
            @Override
            public void call(rx.functions.Action1<Result<List<MusicSource>, Exception>> callback) {
                ClipResourceManager.getInstance().preloadMusicCategories(context, callback);
            }
        };
    }


    /**
     * Same pattern as the music loader, but for sticker groups.
     */
    private static AsyncResult<List<SpriteGroup>, Exception> createStickerLoader(final Context context) {
        return new AsyncResult<List<SpriteGroup>, Exception>() {
            @Override
            public void call(rx.functions.Action1<Result<List<SpriteGroup>, Exception>> callback) {
                ClipResourceManager.getInstance().preloadStickerCategories(context, callback);
            }
        };
    }

    /**
     * Queries the manager on every call, so nothing is held here between calls.
     */
    public static Func0<List<VEMusic>> createLocalMusicLoader(final Context context) {
        return new Func0<List<VEMusic>>() {
            @Override
            public List<VEMusic> call() {
                return ClipResourceManager.getInstance().getLocalMusics(context);
            }
        };
    }

    public static Func0<String> createOutputPathLoader() {
        return new Func0<String>() {
            @Override
            public String call() {
                return ClipResourceManager.getInstance().getOutputPath();
            }
        };
    }

    /**
     * The playback speed is read from the manager when the handler runs, not when it is created,
     * so a speed changed during editing is the one used for export.
     */
    public static rx.functions.Action3<VideoEditorActivity, VideoEditorUIConfig.OutputResult, EditResult> createCompleteHandler() {
        return new rx.functions.Action3<VideoEditorActivity, VideoEditorUIConfig.OutputResult, EditResult>() {

            @Override
            public void call(VideoEditorActivity activity, VideoEditorUIConfig.OutputResult outputResult, EditResult data) {
                ClipResourceManager.getInstance().exportVideo(activity, outputResult, data, ClipResourceManager.getInstance().getSpeed());
            }
        };
    }

    /**
     * Holds no state, so any instance behaves the same as any other.
     */
    public static class YIVideoEditorUIConfig implements VideoEditorUIConfig {

        @Override
        public Func0<String> createOutputPath() {
            return VEMediaDataInterface.createOutputPathLoader();
        }

        @Override
        public Func0<List<VEMusic>> localMusicLoader(Context context) {
            return VEMediaDataInterface.createLocalMusicLoader(context);
        }

        @Override
        public AsyncResult<List<MusicSource>, Exception> musicLoader(Context context) {
            return VEMediaDataInterface.createMusicLoader(context);
        }

        @Override
        public AsyncResult<List<SpriteGroup>, Exception> stickerLoader(Context context) {
            return VEMediaDataInterface.createStickerLoader(context);
        }

        @Override
        public rx.functions.Action3<VideoEditorActivity, OutputResult, EditResult> onComplete3() {
            return VEMediaDataInterface.createCompleteHandler();
        }
    }
}
