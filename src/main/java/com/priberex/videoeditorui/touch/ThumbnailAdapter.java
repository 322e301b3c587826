/*
 * Shows a list of bitmaps as timeline thumbnails, with every image view sized to the Size given at
 * construction. Item count and binding both read the current list at call time. As a result, the
 * list seen by the RecyclerView is whatever bitmaps holds when it asks.
 */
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

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    /**
     * Starts as an empty immutable list, so the count is zero until a list is set.
     */
    public final ObservableValue<ImmutableList<Bitmap>> bitmaps = ObservableValue.of(ImmutableList.<Bitmap>of());

    private final Size size;

    public ThumbnailAdapter(Size size) {
        this.size = size;
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching. The next lines cast the image view's params to FrameLayout
        // params and copy the fixed width and height into them, so every row has the same pixel
        // size.
        TestListVeTimelineBinding binding = TestListVeTimelineBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        ((FrameLayout.LayoutParams)binding.imageView.getLayoutParams()).width = size.width();
        ((FrameLayout.LayoutParams)binding.imageView.getLayoutParams()).height = size.height();

        return new ThumbnailViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        // Position indexes the current list, which must still hold at least position + 1 bitmaps.
        holder.binding.setImage(bitmaps.getValue().get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.getValue().size();
    }

    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        final TestListVeTimelineBinding binding;

        ThumbnailViewHolder(TestListVeTimelineBinding binding) {
            super(binding.getRoot());

            this.binding = binding;
        }
    }
}
