/*
 * Keeps one shared instance that turns music and sticker data-helper results into the editor UI's
 * lazy loader objects and passes export outcomes to a VideoEditManager. The category preloads
 * build MusicSource and SpriteGroup items whose loaders fetch their item lists only when called.
 * Each music item's result in turn downloads and checks its file only when called. exportVideo and
 * getOutputPath use exportHelper without a null check, so setExportHelper must run first. speed is
 * plain stored state behind setSpeed and getSpeed; exportVideo uses its own speed argument
 * instead.
 */
package com.priberex.videoeditorui.videoClip.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvavan.video.enc.Mp4Muxer;
import com.norvavan.video.sprite.SpriteSource2;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.Size;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.Logger;
import com.priberex.common.util.StringUtils;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.VideoEditorActivity;
import com.priberex.videoeditorui.VideoEditorFailure;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.pojos.MusicSource;
import com.priberex.videoeditorui.pojos.SpriteGroup;
import com.priberex.videoeditorui.pojos.SpriteTemplate;
import com.priberex.videoeditorui.pojos.VEMusic;
import com.priberex.videoeditorui.utils.AsyncResult;
import com.priberex.videoeditorui.utils.EditResult;
import com.priberex.videoeditorui.videoClip.util.LocalPathResolver;
import com.priberex.videoeditorui.videoClip.util.MediaInfo;
import com.priberex.videoeditorui.videoClip.dao.RequestCallback;
import com.priberex.videoeditorui.videoClip.dao.VEDataHelper;
import com.priberex.videoeditorui.videoClip.dao.VideoEditManager;
import com.priberex.videoeditorui.videoClip.model.MediaFileInfo;
import com.priberex.videoeditorui.videoClip.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class ClipResourceManager {
    /**
     * Created on the first getInstance call; getInstance is a synchronized static method, so
     * concurrent first calls still produce a single instance.
     */
    private static ClipResourceManager instance = null;
    private VEDataHelper<List<MusicItem>> musicHelper;
    private VEDataHelper<List<MediaFileInfo>> stickerHelper;

    private VideoEditManager exportHelper;
    /**
     * Starts at normal rate 1.0f and changes only through setSpeed.
     */
    private float speed = 1.0f;

    public static String TAG = ClipResourceManager.class.getName();

    /**
     * Both data helpers are created once here, and no shown code reassigns them afterwards.
     */
    private ClipResourceManager() {
        musicHelper = new VEMusicDataHelper();
        stickerHelper = new VEStickerDataHelper();
    }

    public static final synchronized ClipResourceManager getInstance() {
        if (instance == null) {
            instance = new ClipResourceManager();
        }
        return instance;
    }

    /**
     * Defers the Glide load until the UI supplies an ImageView, so building a category list does
     * not fetch any thumbnails; context and url are captured for that later call.
     */
    private rx.functions.Action1<ImageView> createImageLoader(final Context context, final String url) {
        return new rx.functions.Action1<ImageView >() {
            @Override
            public void call(ImageView imageView) {
                Logger.log( TAG, "load img url :" + url);
                GlideImageLoader.displayHighQualityImage(context, url, imageView, R.drawable.sticker_store_load_new, null);
            }
        };
    }

    /**
     * Overwrites each item's category in place, so every track fetched for a category reports that
     * category's name as its genre.
     */
    private void assignCategory(List<MusicItem> list, String category) {
        for (MusicItem item : list) {
            item.category = category;
        }
    }

    /**
     * create a PNG download task
     */
    private rx.functions.Action2<Context, rx.functions.Action2<String, Size>> createPngDownloader(final Context context, final String url) {
        // The returned action ignores its own Context argument and uses the captured one. It
        // resolves url to a local .png path, reads the image width and height from that file, and
        // passes the path and Size to sizeCallback. If path resolution fails, sizeCallback is
        // never called, so the caller gets no signal.
        return new rx.functions.Action2<Context, rx.functions.Action2<String, Size>>() {
            @Override
            public void call(Context ignored, final rx.functions.Action2<String, Size> sizeCallback) {
                LocalPathResolver.createLocalPath(context, url, ".png", new LocalPathResolver.PathCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        Size size = new Size(MediaInfo.getImageWidth(message), MediaInfo.getImageHeight(message));
                        sizeCallback.call(message, size);
                    }
                });
            }
        };
    }

    /**
     * Returns false when Mp4Muxer cannot load an audio track from url. The error toast is posted
     * to the main looper, so it appears on the UI thread whichever thread runs the check.
     */
    private boolean checkMusicReady(Context context, String url) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if(Mp4Muxer.loadAudioTrack(url) == null) {
            final Context ctx = context;
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    Toast.makeText(ctx, R.string.music_error, Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns null only when musicHelper is null. Otherwise the returned list is filled inside
     * onSuccess: it is complete on return only if requestNativeData calls back before returning,
     * and on failure it stays empty.
     */
    public List<VEMusic> getLocalMusics(final Context context) {
        if(musicHelper == null) {
            return null;
        }
        final List<VEMusic> resultList = new ArrayList<VEMusic>();
        musicHelper.requestNativeData(context, new RequestCallback<List<MusicItem>>() {
            @Override
            public void onSuccess(List<MusicItem> musicItems) {
                for (final MusicItem item : musicItems) {
                    VEMusic musicItem = new VEMusic();
                    resultList.add(musicItem);
                    musicItem.title = item.name;
                    musicItem.genre = item.category;
                    musicItem.url = item.filePath;
                    // The audio-track check runs when the result is called, not when the list is
                    // built, so a broken file is reported only once a track is picked.
                    musicItem.result = new AsyncResult<String, Exception>() {

                        @Override
                        public void call(rx.functions.Action1<Result<String, Exception>> callback) {
                            // When the track check fails, callback gets a failure and a toast
                            // is shown.
                            if(checkMusicReady(context, item.filePath)) {
                                callback.call(Result.success(item.filePath));
                            } else {
                                callback.call(Result.failure(new Exception()));
                            }
                        }
                    };
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
        return resultList;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * preload music categories info into the listener
     *
     * @param context  Context
     * @param listener callback
     */
    public void preloadMusicCategories(final Context context, final rx.functions.Action1<Result<List<MusicSource>, Exception>> listener) {
        // Fails at once so the listener is never left waiting when there is no helper.
        if(musicHelper == null) {
            listener.call(Result.failure(new Exception()));
            return;
        }

        // Three lazy levels follow: categories now, each category's tracks when its musicResult is
        // called, and each track's file when its result is called.
        musicHelper.requestCategory(context, new RequestCallback<List<MusicItem>>() {
            @Override
            public void onSuccess(List<MusicItem> musicItems) {
                Logger.log( TAG, "  -------- Pre load music classify success");

                List<MusicSource> listSource = new ArrayList<>();
                for (MusicItem item : musicItems) {
                    // Final copy so the anonymous loaders below can capture this category.
                    final MusicItem musicItem = item;
                    MusicSource source = new MusicSource();
                    source.key = item.name;
                    source.imageBinder = createImageLoader(context, item.iconUrl);
                    source.musicResult = new AsyncResult<List<VEMusic>, Exception>() {
                        @Override
                        public void call(final rx.functions.Action1<Result<List<VEMusic>, Exception>> resultCallback) {
                            // The numeric id is sent as text; for example, id 7 requests list "7".
                            musicHelper.requestList(context, musicItem.id+"", new RequestCallback<List<MusicItem>>() {
                                @Override
                                public void onSuccess(List<MusicItem> musicItems) {
                                    List<VEMusic> listSource = new ArrayList<>();

                                    // Runs before the mapping below so that each music.genre is
                                    // the parent category's name.
                                    assignCategory(musicItems, musicItem.name);

                                    for (MusicItem item : musicItems) {
                                        final MusicItem musicItem = item;
                                        VEMusic music = new VEMusic();
                                        music.title = item.name;
                                        music.url = item.url;
                                        music.genre = item.category;
                                        music.result = new AsyncResult<String, Exception>() {
                                            @Override
                                            public void call(final rx.functions.Action1<Result<String, Exception>> downloadCallback) {
                                                // A track with no url succeeds with a null path and
                                                // skips the download, so consumers of the result
                                                // must accept null.
                                                if (StringUtils.isEmpty(musicItem.url)) {
                                                    downloadCallback.call(Result.success(null));
                                                } else {
                                                    // downloadList takes a list, so the single track is
                                                    // wrapped here. The success handler reads back only
                                                    // element 0.
                                                    List<MusicItem> tempList = new ArrayList<>();
                                                    tempList.add(musicItem);
                                                    musicHelper.downloadList(context, tempList, new RequestCallback<List<MusicItem>>() {
                                                        @Override
                                                        public void onSuccess(List<MusicItem> tempList) {
                                                            Logger.log( TAG, "tempPath : " + tempList);
                                                            MusicItem downloaded = tempList.get(0);
                                                            // If the downloaded file has no readable audio
                                                            // track, downloadCallback gets a failure and a toast
                                                            // is shown.
                                                            if (checkMusicReady(context, downloaded.filePath)) {
                                                                downloadCallback.call(Result.success(downloaded.filePath));
                                                            } else {
                                                                downloadCallback.call(Result.failure(new Exception()));
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(String s) {
                                                            downloadCallback.call(Result.failure(new Exception()));
                                                        }
                                                    });
                                                }
                                            }
                                        };
                                        listSource.add(music);
                                    }
                                    // Reported once for the whole category, even when it has no
                                    // tracks.
                                    resultCallback.call(Result.success(listSource));
                                }

                                @Override
                                public void onFailure(String s) {
                                    resultCallback.call(Result.failure(new Exception()));
                                }
                            });
                        }
                    };
                    listSource.add(source);
                }
                listener.call(Result.success(listSource));
            }

            @Override
            public void onFailure(String s) {
                // Only this failure keeps the helper's message; the nested failures send a bare
                // Exception.
                listener.call(Result.failure(new Exception(s)));
                Logger.log( TAG, "  -------- Pre load music classify Failed");
            }
        });
    }

    public void exportVideo(VideoEditorActivity activity,
                            VideoEditorUIConfig.OutputResult outputResult,
                            EditResult editResult,
                            float speed) {
        // The error is read before the success flag is checked.
        VideoEditorFailure failure = outputResult.result.getError();
        // handle result file path
        if (outputResult.result.isSuccess || failure == null) {
            exportHelper.notifyCompoundSuccess(activity,
                    outputResult.path,
                    outputResult.result.get(),
                    speed);
        } else {
            // Only the Cancelled type sets isCancelled; every failure type is passed on by name.
            boolean isCancelled = false;
            if(failure.type.equals(VideoEditorFailure.Type.Cancelled)) {
                isCancelled = true;
            }
            exportHelper.notifyCompoundFailed(activity,
                    outputResult.path,
                    failure.type.name(),
                    isCancelled);
        }

        // handle materials
        List<String> filterPath = new ArrayList<>();
        // Starts empty and, when the edit has files, is replaced by editResult's own list
        // reference rather than a copy.
        List<String> filePaths = new ArrayList<>();
        List<String> musicPath = new ArrayList<String>();
        List<String> effectPaths = new ArrayList<String>();

        if(!StringUtils.isEmpty(editResult.filterPath)) {
            filterPath.add(editResult.filterPath);
        }
        if(editResult.filePaths != null && editResult.filePaths.size() > 0) {
            filePaths = editResult.filePaths;
        }
        if(!StringUtils.isEmpty(editResult.musicPath)) {
            musicPath.add(editResult.musicPath);
        }

        // Runs after the success or failure notification, whatever the outcome; materials that
        // were not used arrive as empty lists.
        exportHelper.notifySelectedElements(activity, filterPath,filePaths,musicPath,effectPaths );
    }

    public void setExportHelper(VideoEditManager exportHelper) {
        this.exportHelper = exportHelper;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * preload sticker categories info into the listener
     *
     * @param context  Context
     * @param listener callback
     */
    public void preloadStickerCategories(final Context context, final rx.functions.Action1<Result<List<SpriteGroup>, Exception>> listener) {
        // Same immediate-failure rule as the music preload.
        if(stickerHelper == null) {
            listener.call(Result.failure(new Exception()));
            return;
        }

        stickerHelper.requestCategory(context, new RequestCallback<List<MediaFileInfo>>() {
            @Override
            public void onSuccess(final List<MediaFileInfo> data) {
                List<SpriteGroup> listSource = new ArrayList<>();
                for (final MediaFileInfo item : data) {
                    SpriteGroup source = new SpriteGroup();
                    source.key = item.name;
                    source.thumbnailBinder = createImageLoader(context, item.thumbnailPath);
                    source.spritesResult = new com.priberex.videoeditorui.utils.SpriteListLoader() {
                        @Override
                        public void call(final rx.functions.Action1<Result<List<SpriteSource2>, Exception>> resultCallback) {
                            // The category's trackIndex is the id used to request its stickers.
                            stickerHelper.requestList(context, item.trackIndex+"", new RequestCallback<List<MediaFileInfo>>() {
                                @Override
                                public void onSuccess(List<MediaFileInfo> items) {
                                    List<SpriteSource2> listSource = new ArrayList<>();
                                    for (MediaFileInfo fileInfo : items) {

                                        SpriteTemplate sprite = new SpriteTemplate();
                                        sprite.name = fileInfo.name;
                                        // The same path serves as the thumbnail URL and as the PNG
                                        // source that createPngDownloader resolves to a local
                                        // file.
                                        sprite.thumbnailBinder = createImageLoader(context, fileInfo.path);
                                        sprite.sourceLoader = createPngDownloader(context, fileInfo.path);

                                        listSource.add(sprite);
                                    }
                                    // Reported once per category, even when it has no stickers.
                                    resultCallback.call(Result.success(listSource));
                                }

                                @Override
                                public void onFailure(String s) {
                                    resultCallback.call(Result.failure(new Exception()));
                                }
                            });
                        }
                    };
                    listSource.add(source);
                }
                listener.call(Result.success(listSource));
            }

            @Override
            public void onFailure(String s) {
                // Unlike the music preload, the helper's failure message is dropped here.
                listener.call(Result.failure(new Exception()));
            }
        });


    }

    public String getOutputPath() {
        // Depends on setExportHelper having run; "action_compound" is passed to the export manager
        // as the key for the new path.
        String outputPath = exportHelper.createOutputPath("action_compound");
        Logger.log( TAG, "Return output path :" + outputPath);

        return outputPath;
    }
}
