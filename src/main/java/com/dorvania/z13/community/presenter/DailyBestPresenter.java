/*
 * Backs a daily-best list page: it loads pages of candidate media, keeps the first page of the
 * default list in a static cache, and builds a shareable collage from that cache. shareDailyBest
 * loads four or nine cached thumbnails and draws them into a 200 by 200 grid through
 * composeThumbnail and drawThumbnail. It saves the grid as a JPEG with saveBitmap and hands the
 * file path, or a fallback image address, to the view's showError. A collage is possible only
 * after loadList has succeeded for page 0 with refreshType 0. sendPraise posts a like or unlike
 * and ignores the result.
 */
package com.dorvania.z13.community.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.dorvania.z13.base.BasePresenter;
import com.dorvania.z13.community.model.IndexModel;
import com.dorvania.z13.community.net.CommunityApi;
import com.dorvania.z13.community.net.ManagedSubscriber;
import com.dorvania.z13.community.net.SchedulerTransformer;
import com.dorvania.z13.community.view.IndexPageView;
import com.priberex.common.http.HttpCallback;
import com.priberex.common.imageloader.GlideImageLoader;
import com.priberex.common.util.FileUtil;
import com.priberex.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * FileName: DailyBestPresenter
 */
public class DailyBestPresenter extends BasePresenter {

    /**
     * Static, so every instance of this presenter shares it. loadList replaces it only for page 0
     * of refreshType 0, and clears it when that request fails.
     */
    private static List<IndexModel> cachedModels = new ArrayList<>();
    /**
     * 将选定的分享图片转换成一个缩略图
     */
    private Bitmap composeThumbnail(List<Bitmap> bitmaps) {
        // Draws onto a white 200 by 200 canvas. Exactly four bitmaps form a 2 by 2 grid of
        // 98-pixel tiles on a 100-pixel step, so index 3 lands at (100, 100). Any other count uses
        // a 3 by 3 grid of 65-pixel tiles on a 67-pixel step, so index 4 lands at (67, 67) and
        // index 8 at (134, 134). shareDailyBest passes only four or nine.
        Bitmap b = Bitmap.createBitmap
                (200, 200, Bitmap
                        .Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        canvas.save(Canvas.ALL_SAVE_FLAG);

        int size = bitmaps.size();
        // 2x2 grid for four images, otherwise 3x3 grid
        if (size == 4) {

            for (int j = 0; j < size; j++) {
                drawThumbnail(b, bitmaps.get(j), 98, (j % 2) * 100, (j / 2) * 100);
            }
        } else {
            for (int j = 0; j < size; j++) {
                drawThumbnail(b, bitmaps.get(j), 65, (j % 3) * 67, (j / 3) * 67);
            }

        }
        return b;
    }

    /**
     * Center-crops bmp to a size by size square with ThumbnailUtils and draws it at (dw, dh) on
     * target. It then recycles the bitmap that extractThumbnail returned.
     */
    private void drawThumbnail(Bitmap target, Bitmap bmp, int size, int dw, int dh) {
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(target, 0, 0, null);
        bmp = ThumbnailUtils.extractThumbnail(bmp, size, size);
        canvas.drawBitmap(bmp, dw, dh, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        bmp.recycle();
        canvas.restore();
    }

    private IndexPageView getIndexView() {
        return (IndexPageView) getView();
    }

    /**
     * Replaces any file at path with a quality-100 JPEG of b and returns path. b is recycled after
     * a successful write. An IOException, including failure to open the file, returns null
     * instead.
     */
    public String saveBitmap(Bitmap b, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                b.recycle();
                return path;
            }
        } catch (IOException ex) {
            Logger.d(ex.toString());
            return null;
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException ex) {

            }
        }
        return path;
    }

    public void shareDailyBest() {

        // An empty cache shows a fixed launcher image. Fewer than four entries show the first
        // cached thumbnail, since neither grid can be filled.
        if (cachedModels == null || cachedModels.size() == 0) {
            getIndexView().showError("http://media.example/assets/images/ic_launcher.png");
            return;
        } else if (cachedModels.size() < 4) {
            getIndexView().showError(cachedModels.get(0).thumbnailUrl);
            return;
        }
        // The pipeline works on a copy, so a loadList that clears or refills the static cache
        // meanwhile does not change the list being drawn or the fallback thumbnail.
        final List<IndexModel> snapshot = new ArrayList<>(cachedModels);
        subscriptions.add(Observable.create(new Observable.OnSubscribe<List<IndexModel>>() {
            @Override
            public void call(Subscriber<? super List<IndexModel>> subscriber) {
                subscriber.onNext(snapshot);
            }
        }).map(new Func1<List<IndexModel>, List<Bitmap>>() {
            @Override
            public List<Bitmap> call(List<IndexModel> para) {
                Logger.d("current thread1 " + Thread.currentThread().getId());
                List<Bitmap> bitmaps = new ArrayList<>();
                // Six cached entries use the first four for the 2 by 2 grid; nine or more use the
                // first nine for the 3 by 3 grid.
                int count = para.size() < 9 ? 4 : 9;
                for (int i = 0; i < count; i++) {
                    bitmaps.add(GlideImageLoader.loadBitmapFromUrl(getContext(), para.get(i).thumbnailUrl));
                }
                return bitmaps;
            }
        }).map(new Func1<List<Bitmap>, Bitmap>() {
            @Override
            public Bitmap call(List<Bitmap> para) {
                Logger.d("current thread2 " + Thread.currentThread().getId());
                return composeThumbnail(para);
            }
        }).map(new Func1<Bitmap, String>() {

            @Override
            public String call(Bitmap para) {
                Logger.d("current thread3 " + Thread.currentThread().getId());
                // Creates the share_thumb directory if it is missing. If something that is not a
                // directory holds that name, it is deleted and recreated as a directory.
                File directory = FileUtil.getDirectory(getContext(), "share_thumb");
                if (!directory.exists()) {
                    directory.mkdirs();
                } else if (!directory.isDirectory()) {
                    directory.delete();
                    directory.mkdirs();
                }

                // The current time in milliseconds keeps the file names distinct, as in
                // DailyBest<millis>.jpeg.
                return saveBitmap(para, directory.getAbsolutePath() + "/"
                        + "DailyBest" + System.currentTimeMillis() + ".jpeg");
            }
        }).compose(SchedulerTransformer.<String>ioMainTransformer())
                .subscribe(new ManagedSubscriber<String>(subscriptions) {
                    @Override
                    public void onFailure(Throwable e) {
                        getIndexView().showError(snapshot.get(0).thumbnailUrl);
                    }

                    @Override
                    public void onSuccess(String path) {
                        // A null path from saveBitmap falls back to the first cached thumbnail,
                        // the same as an error in any step.
                        if (TextUtils.isEmpty(path)) {
                            //先随便展示一张图片
                            getIndexView().showError(snapshot.get(0).thumbnailUrl);
                        } else {
                            getIndexView().showError(path);
                        }
                    }
                }));
    }


    /**
     * Requests one page on the io scheduler, lets IndexModel.parse fill a fresh list, and delivers
     * it on the main thread. A failure shows the empty state and, for the first default page, also
     * empties the share cache.
     */
    public void loadList(final int refreshType, final int pageSize, final int page) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().fetchCandidateMedias(refreshType, pageSize, page, new
                        HttpCallback() {
                            @Override
                            public void onSuccess(Object t) {
                                emit((String) t);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                subscriber.onError(new RuntimeException(errorMsg));
                            }

                            public void emit(String response) {
                                subscriber.onNext(response);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, List<IndexModel>>() {
            @Override
            public List<IndexModel> call(String response) {
                ArrayList<IndexModel> models = new ArrayList<>();
                IndexModel.parse(response, models);
                return models;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new ManagedSubscriber<List<IndexModel>>(subscriptions) {
                    @Override
                    public void onFailure(Throwable e) {
                        getIndexView().showEmpty();
                        if (page == 0 && refreshType == 0) {
                            cachedModels.clear();
                        }
                    }

                    @Override
                    public void onSuccess(List<IndexModel> models) {
                        // only the first page of the default list is kept for sharing
                        if (page == 0 && refreshType == 0) {
                            cachedModels.clear();
                            cachedModels.addAll(models);
                        }
                        getIndexView().showIndexList(models);
                    }
                }));
    }


    /**
     * Sends a like or unlike for mediaId without a scheduler. Both callbacks are empty, so the
     * view shows nothing on success or failure.
     */
    public void sendPraise(final String mediaId, final boolean like) {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                CommunityApi.getInstance().likeMedia(mediaId, like, new HttpCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        emit((String) t);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        subscriber.onError(new RuntimeException(errorMsg));
                    }

                    public void emit(String response) {
                        subscriber.onNext(response);
                    }
                });
            }
        })
                .subscribe(new ManagedSubscriber<String>(subscriptions) {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                }));

    }


}
