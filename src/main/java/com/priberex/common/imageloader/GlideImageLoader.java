package com.priberex.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.b.d;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.request.e;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Image loader based on Glide.
 */
public class GlideImageLoader {

    private static String filePrefix = "file://";

    /**
     * Blocks the calling thread. Returns null when interrupted or when the load fails.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            return g_2.b(context)
                    .a(url)
                    .j()
                    .d(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the model loaders for plain and header URL models.
     */
    public static void registerLoaders(Context context) {
        // Must run before any PlainUrlModel or HeaderUrlModel is loaded, or those models have no
        // factory.
        g_2.a(context).a(PlainUrlModel.class, InputStream.class,
                new PlainUrlLoaderFactory());

        g_2.a(context).a(HeaderUrlModel.class, InputStream.class,
                new HeaderUrlLoaderFactory());
    }

    /**
     * Goes through displayImageWithOptionsAndCallback, so every scheme takes the PlainUrlModel
     * path.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageWithOptions(context, url, imageView, placeholderId, (ImageOptions) null);
    }

    /**
     * Goes through displayImageWithCallbackAndOptions, so http URLs take the HeaderUrlModel path.
     */
    public static void displayImageWithCallback(Context context, String url, ImageView imageView,
                                                int placeholderId, final LoadCallback callback) {
        displayImageWithCallbackAndOptions(context, url, imageView, placeholderId, callback, null);
    }


    public static void displayImageWithCallbackAndOptions(Context context, String url, ImageView imageView, int placeholderId,
                                                          final LoadCallback callback, ImageOptions options) {
        // Does not start a load for an Activity that is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        c_2 builder;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {

            String newUrl = url;
            j headers = new j.a_2()
                    .a("Content-Type", "image/jpeg")
                    .a();

            HeaderUrlModel model = new HeaderUrlModel(newUrl, headers);

            builder = g_2.b(context)
                    .a(model)
                    .a(placeholderId)
                    .b(placeholderId)
                    .d()
                    .a(new e<d, b>() {
                        @Override
                        public boolean a(b resource, d model,
                                         com.bumptech.glide.request.b.j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                            // Both hooks return false. The callback only reports the result.
                            return false;
                        }

                        @Override
                        public boolean a(Exception e, d model,
                                         com.bumptech.glide.request.b.j<b> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadFailure();
                            }
                            return false;
                        }
                    });

        } else {
            builder = g_2.b(context)
                    .a(url)
                    .a(placeholderId)
                    .b(placeholderId)
                    .d()
                    .a(new e<String, b>() {
                        @Override
                        public boolean a(b resource,
                                         String model,
                                         com.bumptech.glide.request.b.j<b> target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                            return false;
                        }

                        @Override
                        public boolean a(Exception e,
                                         String model,
                                         com.bumptech.glide.request.b.j<b> target,
                                         boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadFailure();
                            }
                            return false;
                        }
                    });
        }

        // With null options, the else branch makes the same d() call as animate == false.
        if (options != null) {
            if (options.skipDiskCache) {
                builder = builder.a(true)
                        .a(DiskCacheStrategy.NONE);
            }
            // The size is set only when both sides are positive. setSize(0, 300) leaves it unset.
            if (options.width > 0 && options.height > 0) {
                builder.a(options.width, options.height);
            }
            if (!options.animate) {
                builder.d();
            }
            if (options.centerCrop) {
                builder.a();
            }
        } else {
            builder.d();
        }

        // Binding to the ImageView comes last, after every option has been applied.
        builder.a(imageView);
    }


    public static void displayImageWithOptions(Context context, String url, ImageView imageView,
                                               int placeholderId, ImageOptions options) {
        displayImageWithOptionsAndCallback(context, url, imageView, placeholderId, options, null);
    }

    /**
     * Always wraps the url in PlainUrlModel, whatever its scheme, so the load goes through
     * PlainUrlFetcher.
     */
    public static void displayImageWithOptionsAndCallback(Context context, String url, ImageView imageView,
                                                          int placeholderId, ImageOptions options, final LoadCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        PlainUrlModel model = new PlainUrlModel(url);
        // Unlike displayImageWithCallbackAndOptions, d() is not called up front here. It comes
        // only from the options block.
        c_2 builder = g_2.b(context)
                .a(model)
                .a(placeholderId)
                .b(placeholderId)
                .a(new e<PlainUrlModel, b>() {
                    @Override
                    public boolean a(b resource, PlainUrlModel model, com.bumptech.glide.request.b.j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSuccess();
                        }
                        return false;
                    }

                    @Override
                    public boolean a(Exception e, PlainUrlModel model, com.bumptech.glide.request.b.j<b> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailure();
                        }
                        return false;
                    }
                });
        if (options != null) {
            if (options.skipDiskCache) {
                builder = builder.a(true)
                        .a(DiskCacheStrategy.NONE);
            }
            if (options.width > 0 && options.height > 0) {
                builder.a(options.width, options.height);
            }
            if (!options.animate) {
                builder.d();
            }
            if (options.centerCrop) {
                builder.a();
            }
        } else {
            builder.d();
        }

        builder.a(imageView);
    }

    /**
     * Load bitmap synchronously.
     */
    public static Bitmap loadBitmapFromUrl(Context context, String url) {
        try {
            // A null url skips this branch and is passed unchanged to the string load.
            if (url != null && url.startsWith("http")) {
                return g_2.b(context)
                        .a(new HeaderUrlModel(url))
                        .j()
                        .d(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }
            return g_2.b(context)
                    .a(url)
                    .j()
                    .d(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void displayImageSimple(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageWithCallbackAndOptions(context, url, imageView, placeholderId, null, null);
    }

    public static void displayImageNoCallback(Context context, String url, ImageView imageView, int placeholderId, ImageOptions options) {
        displayImageWithCallbackAndOptions(context, url, imageView, placeholderId, null, options);
    }

    /**
     * url must not be null, because startsWith is called on it directly. Waits at most 20 seconds
     * and returns null on timeout, interruption or failure.
     */
    public static File downloadFile(Context context, String url) {
        d_2 request;
        if (url.startsWith("http")) {
            request = g_2
                    .b(context)
                    .a(new HeaderUrlModel(url));
        } else {
            request = g_2
                    .b(context)
                    .a(url);
        }
        request.a(DiskCacheStrategy.ALL);
        File file = null;
        try {
            file = (File) request.c(Integer.MIN_VALUE, Integer.MIN_VALUE).get(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void displayLocalImage(Context context, String url, ImageView imageView, int placeholderId) {
        displayLocalImageWithOptions(context, url, imageView, placeholderId, null);
    }

    public static void displayLocalImageWithOptions(Context context, String url, ImageView imageView, int placeholderId, ImageOptions options) {
        String newUrl = filePrefix + url;
        displayImageNoCallback(context, newUrl, imageView, placeholderId, options);
    }

    /**
     * Always loads the raw string, even for http URLs, so neither registered model loader takes
     * part.
     */
    public static void displayHighQualityImage(Context context, String url, final ImageView imageView,
                                               int placeholderId, ImageOptions options) {
        g_2.b(context)
                .a(url)
                .j()
                .a(placeholderId)
                .a(DiskCacheStrategy.ALL)
                .b(placeholderId)
                .a(DecodeFormat.PREFER_ARGB_8888)
                .c()
                .a(imageView);
    }

    /**
     * Created through builder(). Width and height start at 0, which leaves the size unset until
     * setSize gets two positive values.
     */
    public static class ImageOptions {
        private boolean centerCrop;
        private boolean skipDiskCache;
        private int width;
        private int height;
        private boolean animate = false;
        private boolean keepAspect = false;

        private ImageOptions() {
        }

        public static ImageOptions builder() {
            return new ImageOptions();
        }

        public ImageOptions setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ImageOptions setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public ImageOptions setSkipDiskCache(boolean skipDiskCache) {
            this.skipDiskCache = skipDiskCache;
            return this;
        }
    }

    /**
     * In the display methods that take it, success or failure is reported when a load finishes.
     * Null means no notification.
     */
    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }

}
