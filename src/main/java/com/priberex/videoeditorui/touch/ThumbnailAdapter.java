package com.priberex.videoeditorui.touch;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;
import com.priberex.videoeditorui.databinding.TestListVeTimelineBinding;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the item count is 0 until bitmaps are set.
     */
    public final ObservableValue<ImmutableList<Bitmap>> bitmaps = ObservableValue.of(ImmutableList.<Bitmap>of());

    private final Size size;

    /**
     * Every thumbnail's image view gets this width and height in pixels when its holder is
     * created.
     */
    public ThumbnailAdapter(Size size) {
        this.size = size;
    }

    public ThumbnailViewHolder createViewHolder(ViewGroup parent, int viewType) {
        TestListVeTimelineBinding binding = TestListVeTimelineBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        ((FrameLayout.LayoutParams)binding.imageView.getLayoutParams()).width = size.getWidth();
        ((FrameLayout.LayoutParams)binding.imageView.getLayoutParams()).height = size.getHeight();

        return new ThumbnailViewHolder(binding);
    }

    public void bindViewHolder(ThumbnailViewHolder holder, int position) {
        // Reads the current list, so position must be below its size at bind time.
        holder.binding.setImage(bitmaps.getValue().get(position));
    }

    @Override
    public int a/*getItemCount*/() {
        return bitmaps.getValue().size();
    }

    @Override
    public RecyclerView.ViewHolder b/*onCreateViewHolder*/(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void a/*onBindViewHolder*/(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ThumbnailViewHolder)holder, position);
    }

    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        final TestListVeTimelineBinding binding;

        /**
         * The binding is kept so bindViewHolder can set the image later.
         */
        ThumbnailViewHolder(TestListVeTimelineBinding binding) {
            super(binding.d());

            this.binding = binding;
        }
    }
}
