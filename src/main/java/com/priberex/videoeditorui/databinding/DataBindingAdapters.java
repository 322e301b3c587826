/*
 * Static helpers for layout bindings: they forward a Boolean into an ObservableBoolean, set a
 * view's selected state or an ImageView's bitmap, load images with Glide, run an action on an
 * ImageView and apply a typeface looked up by name.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavan.video.anim.TypefaceLoader;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import rx.functions.Action1;

public class DataBindingAdapters {
    /**
     * The returned action sets the observable on each call; a null Boolean throws when it is
     * unboxed.
     */
    public static Action1<Boolean> createBooleanListener(final ObservableBoolean observable) {
        return new Action1<Boolean>() {
            public void setValue(Boolean value) {
                observable.set(value);
            }

            @Override
            public void call(Boolean o) {
                setValue(o);
            }
        };
    }

    public static void setSelectedState(View view, Boolean state) {
        // The Boolean is unboxed here, so state must not be null.
        view.setSelected(state);
    }

    public static void setBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    /**
     * When fullSize is false the request is first center-cropped; defaultRes is both the
     * placeholder and the error image.
     */
    public static void loadImage(ImageView imageView, Uri uri, boolean fullSize, Drawable defaultRes) {

        // Glide.with scopes the request to the image view's context.
        DrawableTypeRequest<Uri> drawableTypeRequest = Glide.with(imageView.getContext())
                .load(uri);
        (!fullSize ? drawableTypeRequest.centerCrop() : (DrawableRequestBuilder<Uri>) drawableTypeRequest).placeholder(defaultRes).error(defaultRes).into(imageView);
    }

    public static void applyToView(ImageView view, Action1<ImageView> action) {
        // A null action leaves the view unchanged.
        if (action != null) {
            action.call(view);
        }
    }

    public static void setTypefaceByName(TextView view, String typefaceName) {
        // The typeface is looked up by name using the view's context.
        Typeface typeface = TypefaceLoader.load(view.getContext(), typefaceName);
        view.setTypeface(typeface);
    }


}
