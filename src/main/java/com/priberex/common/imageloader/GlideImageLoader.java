/*
 * Wraps Glide behind static helpers that either show an image in an ImageView asynchronously or
 * return a Bitmap or cached File synchronously on the calling thread. Most display calls funnel
 * into displayImageWithCallbackAndOptions. It wraps URLs starting with "http" in a HeaderUrlModel
 * carrying a Content-Type header and hands any other URL to Glide as a plain string.
 * displayImageWithOptionsAndCallback instead wraps every URL in a PlainUrlModel. Both model types
 * are served by the OkHttp-based loaders that registerLoaders installs, so that call has to run
 * before such models are loaded. ImageOptions tunes caching, size and scaling, and LoadCallback
 * reports the outcome.
 */
package com.priberex.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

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
     * Blocks the calling thread until Glide decodes the image; Integer.MIN_VALUE for both sides
     * asks for the original size rather than a scaled one. Returns null if the wait is interrupted
     * or the load fails. Unlike loadBitmapFromUrl, http URLs are not routed through HeaderUrlModel
     * here.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            return Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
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
        // Glide picks a loader by model class, so after this runs any PlainUrlModel or
        // HeaderUrlModel passed to load() is read as an InputStream by the matching OkHttp-based
        // fetcher.
        Glide.get(context).register(PlainUrlModel.class, InputStream.class,
                new PlainUrlLoaderFactory());

        Glide.get(context).register(HeaderUrlModel.class, InputStream.class,
                new HeaderUrlLoaderFactory());
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageWithOptions(context, url, imageView, placeholderId, null);
    }

    public static void displayImageWithCallback(Context context, String url, ImageView imageView,
                                                int placeholderId, final LoadCallback callback) {
        displayImageWithCallbackAndOptions(context, url, imageView, placeholderId, callback, null);
    }


    public static void displayImageWithCallbackAndOptions(Context context, String url, ImageView imageView, int placeholderId,
                                                          final LoadCallback callback, ImageOptions options) {
        // A request for an Activity that is finishing is dropped before touching Glide; the view
        // keeps its current content and the callback is never called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        DrawableRequestBuilder builder;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {

            String newUrl = url;
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader("Content-Type", "image/jpeg")
                    .build();

            HeaderUrlModel model = new HeaderUrlModel(newUrl, headers);

            builder = Glide.with(context)
                    .load(model)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .dontAnimate()
                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model,
                                         Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                            // Returning false lets Glide still put the drawable into the view; the
                            // listener only notifies the callback.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, GlideUrl model,
                                         Target<GlideDrawable> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadFailure();
                            }
                            // False keeps Glide's own failure handling, so the error placeholder
                            // is still shown after onLoadFailure.
                            return false;
                        }
                    });

        } else {
            // Same listener logic as the http branch, typed for a String model since the URL is
            // passed through unchanged.
            builder = Glide.with(context)
                    .load(url)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource,
                                         String model,
                                         Target<GlideDrawable> target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e,
                                         String model,
                                         Target<GlideDrawable> target,
                                         boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadFailure();
                            }
                            return false;
                        }
                    });
        }

        // Options are applied after the branch so they affect both model types. A size is forced
        // only when both sides are positive, e.g. setSize(200, 0) leaves Glide to size the image
        // from the view.
        if (options != null) {
            if (options.skipDiskCache) {
                // Skipping the disk cache here also turns off the memory cache, so every load goes
                // back to the source.
                builder = builder.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            if (options.width > 0 && options.height > 0) {
                builder.override(options.width, options.height);
            }
            if (!options.animate) {
                builder.dontAnimate();
            }
            if (options.centerCrop) {
                builder.centerCrop();
            }
        } else {
            builder.dontAnimate();
        }

        // Starts the asynchronous load; the outcome reaches the caller only through the listener
        // above.
        builder.into(imageView);
    }


    public static void displayImageWithOptions(Context context, String url, ImageView imageView,
                                               int placeholderId, ImageOptions options) {
        displayImageWithOptionsAndCallback(context, url, imageView, placeholderId, options, null);
    }

    /**
     * Every URL, http or not, is wrapped in a PlainUrlModel and fetched by PlainUrlFetcher with no
     * extra headers, which needs registerLoaders to have run. Unlike the other path, dontAnimate
     * is not set up front; it is applied only when options are null or animate is false.
     */
    public static void displayImageWithOptionsAndCallback(Context context, String url, ImageView imageView,
                                                          int placeholderId, ImageOptions options, final LoadCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        PlainUrlModel model = new PlainUrlModel(url);
        DrawableRequestBuilder<PlainUrlModel> builder = Glide.with(context)
                .load(model)
                .placeholder(placeholderId)
                .error(placeholderId)
                .listener(new RequestListener<PlainUrlModel, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, PlainUrlModel model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSuccess();
                        }
                        // As in the other helpers, returning false leaves displaying the result or
                        // error placeholder to Glide.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, PlainUrlModel model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailure();
                        }
                        return false;
                    }
                });
        // Same option handling as displayImageWithCallbackAndOptions.
        if (options != null) {
            if (options.skipDiskCache) {
                builder = builder.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            if (options.width > 0 && options.height > 0) {
                builder.override(options.width, options.height);
            }
            if (!options.animate) {
                builder.dontAnimate();
            }
            if (options.centerCrop) {
                builder.centerCrop();
            }
        } else {
            builder.dontAnimate();
        }

        builder.into(imageView);
    }

    /**
     * Load bitmap synchronously.
     */
    public static Bitmap loadBitmapFromUrl(Context context, String url) {
        // Blocks until the image is decoded at its original size. Http URLs go through a
        // HeaderUrlModel with no extra headers and so use HeaderUrlFetcher; null or other URLs are
        // handed to Glide as strings. An interrupt or a failed load yields null.
        try {
            if (url != null && url.startsWith("http")) {
                return Glide.with(context)
                        .load(new HeaderUrlModel(url))
                        .asBitmap()
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }
            return Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shorthand for displayImageWithCallbackAndOptions with neither a callback nor options.
     */
    public static void displayImageSimple(Context context, String url, ImageView imageView, int placeholderId) {
        displayImageWithCallbackAndOptions(context, url, imageView, placeholderId, null, null);
    }

    /**
     * Passes options but no callback to displayImageWithCallbackAndOptions.
     */
    public static void displayImageNoCallback(Context context, String url, ImageView imageView, int placeholderId, ImageOptions options) {
        displayImageWithCallbackAndOptions(context, url, imageView, placeholderId, null, options);
    }

    /**
     * Returns the downloaded source file from Glide's cache, waiting at most 20 seconds, or null
     * on interrupt, failure or timeout. url must not be null, because startsWith is called on it
     * directly.
     */
    public static File downloadFile(Context context, String url) {
        DrawableTypeRequest request;
        if (url.startsWith("http")) {
            request = Glide
                    .with(context)
                    .load(new HeaderUrlModel(url));
        } else {
            request = Glide
                    .with(context)
                    .load(url);
        }
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        File file = null;
        try {
            // request is a raw type, so the future's result has to be cast to File.
            file = (File) request.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get(20, TimeUnit.SECONDS);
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

    /**
     * Turns the path into a file URI, so it takes the non-http branch of
     * displayImageWithCallbackAndOptions with no callback.
     */
    public static void displayLocalImageWithOptions(Context context, String url, ImageView imageView, int placeholderId, ImageOptions options) {
        String newUrl = filePrefix + url;
        displayImageNoCallback(context, newUrl, imageView, placeholderId, options);
    }

    /**
     * Loads the URL string as a Bitmap decoded in ARGB_8888 and scaled with fitCenter, keeping
     * both source and result in the disk cache.
     */
    public static void displayHighQualityImage(Context context, String url, final ImageView imageView,
                                               int placeholderId, ImageOptions options) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(placeholderId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(placeholderId)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .fitCenter()
                .into(imageView);
    }

    /**
     * Settings read by the display helpers; callers get one from builder() and fill it in with
     * chained setters that each return this.
     */
    public static class ImageOptions {
        private boolean centerCrop;
        /**
         * When true, the request bypasses both the memory cache and the disk cache.
         */
        private boolean skipDiskCache;
        /**
         * Width and height are applied only when both are above zero.
         */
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
     * Receives the outcome of a display request from Glide's listener.
     */
    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }

}
