/*
 * Binds one album grid cell: a square frame holding a thumbnail and a duration label for a media
 * file. The media file drives both the Glide image load and the formatted duration. The adapter
 * and view holder are read only when the thumbnail is clicked; they are then passed to the
 * adapter's bindFile together with the file. Setters raise dirty bits and request rebinds, and
 * executeBindings takes the bits and redraws only what they cover.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.external.album.AlbumItemAdapter;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.external.album.MediaLoader;
import com.priberex.videoeditorui.widgets.VESquareFrameLayout;

public class AlbumItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    private final ImageView thumbnailView;
    private final TextView durationView;
    private final VESquareFrameLayout itemFrame;
    private final View.OnClickListener clickListener;
    /**
     * Dirty bits: 0x1 adapter, 0x2 viewHolder, 0x4 mediaFile, 0x8 full rebind.
     */
    private long dirtyFlags = -1;
    private MediaFile mediaFile;
    private AlbumItemAdapter adapter;
    private AlbumItemAdapter.ViewHolder viewHolder;

    public AlbumItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots, all from binding tags: the frame, the thumbnail and the duration label.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewIds);
        this.itemFrame = (VESquareFrameLayout) bindings[0];
        this.itemFrame.setTag(null);
        this.thumbnailView = (ImageView) bindings[1];
        this.thumbnailView.setTag(null);
        this.durationView = (TextView) bindings[2];
        this.durationView.setTag(null);
        setRootTag(root);
        // Source id 1 is the only id used, so the click callback does not switch on it.
        clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // adapter
        AlbumItemAdapter adapter = this.adapter;
        // viewHolder
        AlbumItemAdapter.ViewHolder viewHolder = this.viewHolder;
        // mediaFile
        MediaFile mediaFile = this.mediaFile;
        // MediaLoader.formatDuration(mediaFile.getDuration())
        String mediaFileDurationMediaLoaderFormatDuration = null;
        // mediaFile != null ? mediaFile.getDuration(): 0
        long mediaFileJavaLangObjectNullMediaFileDurationLong = 0;
        // mediaFile != null ? mediaFile.getUri(): null
        Uri mediaFileJavaLangObjectNullMediaFileUriUri = null;

        // 0xc means a new media file or a full rebind. The adapter and viewHolder bits, 0x1 and
        // 0x2, match nothing here, because those values are read only at click time.
        if ((dirtyFlags & 0xcL) != 0) {


            // With no file, the duration stays 0 and the URI stays null. The label then shows
            // formatDuration(0), and the image request gets a null URI with the default drawable
            // as placeholder and error image.
            if (mediaFile != null) {
                // read mediaFile.getDuration()
                mediaFileJavaLangObjectNullMediaFileDurationLong = mediaFile.getDuration();
                // read mediaFile.getUri()
                mediaFileJavaLangObjectNullMediaFileUriUri = mediaFile.getUri();
            }


            if ((dirtyFlags & 0xcL) != 0) {
                // read MediaLoader.formatDuration(mediaFile.getDuration())
                mediaFileDurationMediaLoaderFormatDuration = MediaLoader.formatDuration(mediaFileJavaLangObjectNullMediaFileDurationLong);
            }
        }

        // The click listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.thumbnailView.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Passing false asks loadImage for a center-cropped load; album_list_photo serves as
            // both placeholder and error image.
            DataBindingAdapters.loadImage(this.thumbnailView, mediaFileJavaLangObjectNullMediaFileUriUri, false, getDrawableFromResource(this.thumbnailView, R.drawable.album_list_photo));
            TextViewBindingAdapter.setText(this.durationView, mediaFileDurationMediaLoaderFormatDuration);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits with 0x8, which every branch in executeBindings tests.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 2, 11 and 32 match the ids each setter passes to notifyPropertyChanged. An unknown
        // id returns false.
        switch (variableId) {
            case 2:
                setAdapter((AlbumItemAdapter) variable);
                return true;
            case 11:
                setMediaFile((MediaFile) variable);
                return true;
            case 32:
                setViewHolder((AlbumItemAdapter.ViewHolder) variable);
                return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setAdapter(AlbumItemAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setViewHolder(AlbumItemAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    public void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Reads all three variables at click time. viewHolder and mediaFile may be null when passed
     * on; only a missing adapter stops the call.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // viewHolder
        AlbumItemAdapter.ViewHolder viewHolder = this.viewHolder;
        // mediaFile
        MediaFile mediaFile = this.mediaFile;
        // adapter
        AlbumItemAdapter adapter = this.adapter;

        if (adapter != null) {
            adapter.bindFile(viewHolder, mediaFile);
        }
    }


    public static AlbumItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates list_ve_album_item and builds this binding for the inflated view.
        return (AlbumItemBinding) DataBindingUtil.inflate(inflater, R.layout.list_ve_album_item, root, attachToRoot, bindingComponent);
    }

    public static AlbumItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root tag names the album item layout.
        if (!"layout/list_ve_album_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumItemBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered, so there is never a field change to handle.
        return false;
    }

    static {
        includes = null;
        viewIds = null;
    }
}
