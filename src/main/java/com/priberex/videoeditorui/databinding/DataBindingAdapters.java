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
import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;

import rx.functions.Action1;

public class DataBindingAdapters {
    /**
     * Returns a callback that copies each value into the ObservableBoolean; a null value cannot be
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

    /**
     * state is unboxed, so it must not be null.
     */
    public static void setSelectedState(View view, Boolean state) {
        view.setSelected(state);
    }

    public static void setBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    /**
     * When fullSize is false the request is first passed through d(); defaultRes goes to both
     * a(...) and b(...) before loading into imageView.
     */
    public static void loadImage(ImageView imageView, Uri uri, boolean fullSize, Drawable defaultRes) {

        c_2 drawableTypeRequest = g_2.b(imageView.getContext())
                .a(uri);
        (!fullSize ? drawableTypeRequest.d() : drawableTypeRequest).a(defaultRes).b(defaultRes).a(imageView);
    }

    /**
     * A null action leaves the view as it is.
     */
    public static void applyToView(ImageView view, Action1<ImageView> action) {
        if (action != null) {
            action.call(view);
        }
    }

    public static void setTypefaceByName(TextView view, String typefaceName) {
        Typeface typeface = TypefaceLoader.load(view.getContext(), typefaceName);
        view.setTypeface(typeface);
    }


}
