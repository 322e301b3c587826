/*
 * Binds one media queue row: a square frame holding a cover image, a check image, a title text and
 * an index text, fed by a ClipSegment (album), a MediaFile, a MediaQueueAdapter and its
 * ItemViewHolder. The setters OR bits into mDirtyFlags and request a rebind. executeBindings()
 * takes and clears the bits, fills the title from MediaQueueAdapter.formatDuration(album,
 * mediaFile), loads the cover from the file's Uri with a drawable resource, and writes a one-based
 * row index. Both click listeners route into _internalCallbackOnClick, which reads the current
 * fields and calls the adapter: a tap on the cover emits a change, and a tap on the check image
 * removes the item.
 */
package com.priberex.videoeditorui.databinding;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.external.album.ClipSegment;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.external.album.MediaQueueAdapter;

/**
 * Dirty bits: 0x1 means album, 0x2 means queueAdapter, 0x4 means viewHolder, 0x8 means mediaFile,
 * and 0x10 means full refresh. queueAdapter's bit appears in no mask in executeBindings(), since the adapter is
 * used only by the click handlers.
 */
public class ListVeMediaQueueItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final com.priberex.videoeditorui.widgets.VEVerticalSquareFrameLayout squareLayout;
    private final android.widget.ImageView coverImage;
    private final android.widget.ImageView checkImage;
    private final android.widget.TextView titleView;
    private final android.widget.TextView durationView;
    // variables
    private com.priberex.videoeditorui.external.album.ClipSegment album;
    private com.priberex.videoeditorui.external.album.MediaFile mediaFile;
    private com.priberex.videoeditorui.external.album.MediaQueueAdapter queueAdapter;
    /**
     * Used for the index text and read again on every click for the current adapter position.
     */
    private com.priberex.videoeditorui.external.album.MediaQueueAdapter.ItemViewHolder viewHolder;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mPlayClickListener;
    private final android.view.View.OnClickListener mSelectClickListener;

    public ListVeMediaQueueItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passes 0; this binding has no local field ids, and onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        // Five views come back, indexed 0 to 4 in the order the casts below assign them.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.squareLayout = (com.priberex.videoeditorui.widgets.VEVerticalSquareFrameLayout) bindings[0];
        this.squareLayout.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.checkImage = (android.widget.ImageView) bindings[2];
        this.checkImage.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.durationView = (android.widget.TextView) bindings[4];
        this.durationView.setTag(null);
        setRootTag(root);
        // listeners
        mPlayClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Each listener passes its id back to _internalCallbackOnClick. Id 2 (mPlayClickListener,
        // on the check image) takes the removeItem branch, and id 1 (mSelectClickListener, on the
        // cover) takes the emitChange branch.
        mSelectClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero, including the initial -1, means a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets 0x10, the only bit that installs the click listeners in executeBindings(). It also falls inside masks
     * 0x19, 0x18 and 0x14, so every view updates.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so nothing here can mark the row dirty.
        return false;
    }

    /**
     * Bit 0x1 is only in mask 0x19, so a new album recomputes the title text and leaves the cover
     * and the index alone. Property listeners are notified with id 8.
     */
    public void setAlbum(ClipSegment album) {
        this.album = album;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in masks 0x19 and 0x18, so the title text and the cover image are both
     * recomputed. Property listeners are notified with id 11.
     */
    public void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Only recorded for clicks; no view in executeBindings() depends on it, but the flag and notification still
     * fire.
     */
    public void setQueueAdapter(MediaQueueAdapter queueAdapter) {
        this.queueAdapter = queueAdapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is only in mask 0x14, so only the index text is rewritten. Property listeners are
     * notified with id 31.
     */
    public void setViewHolder(MediaQueueAdapter.ItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags together means a setter that runs mid-pass leaves its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.priberex.videoeditorui.external.album.ClipSegment album = this.album;
        int viewHolderPosition = 0;
        java.lang.String titleViewAndroidStringMediaQueueAdapterFormatDurationAlbumMediaFile = null;
        com.priberex.videoeditorui.external.album.MediaQueueAdapter queueAdapter = this.queueAdapter;
        com.priberex.videoeditorui.external.album.MediaQueueAdapter.ItemViewHolder viewHolder = this.viewHolder;
        Uri mediaFileAndroidNetUri = null;
        java.lang.String durationViewAndroidStringViewHolderPositionPlusOne = null;
        com.priberex.videoeditorui.external.album.MediaFile mediaFile = this.mediaFile;

        // Mask 0x19 covers album, mediaFile and full refresh. formatDuration is called with
        // whatever both fields hold, and either may be null.
        if ((dirtyFlags & 0x19L) != 0) {

            // read com.priberex.videoeditorui.external.album.MediaQueueAdapter.formatDuration(album,mediaFile)
            titleViewAndroidStringMediaQueueAdapterFormatDurationAlbumMediaFile = com.priberex.videoeditorui.external.album.MediaQueueAdapter.formatDuration(album, mediaFile);
            // The nested 0x18 test narrows to a mediaFile change or a full refresh, since the Uri
            // does not depend on the album.
            if ((dirtyFlags & 0x18L) != 0) {

                if (mediaFile != null) {
                    // read mediaFile.getUri()
                    mediaFileAndroidNetUri = mediaFile.getUri();
                }
            }
        }
        // The index text is the value of viewHolder.getAdapterPosition() plus one. For example, 0 gives "1". With
        // no viewHolder the value starts at 0, so the text is still "1".
        if ((dirtyFlags & 0x14L) != 0) {

                if (viewHolder != null) {
                    // read viewHolder.getAdapterPosition()
                    viewHolderPosition = viewHolder.getAdapterPosition();
                }


                // read viewHolder.getAdapterPosition() + 1
                viewHolderPosition++;


                // read String.valueOf(viewHolder.getAdapterPosition() + 1)
                durationViewAndroidStringViewHolderPositionPlusOne = java.lang.String.valueOf(viewHolderPosition);
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full refresh. The listeners read the variables at click time, so
            // later setters do not need to attach them again.
            this.coverImage.setOnClickListener(mSelectClickListener);
            this.checkImage.setOnClickListener(mPlayClickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // A null mediaFile sends a null Uri. album_list_photo is resolved from the cover
            // view's resources and passed along with it.
            DataBindingAdapters.loadImage(this.coverImage, mediaFileAndroidNetUri, false, getDrawableFromResource(coverImage, R.drawable.album_list_photo));
        }
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, titleViewAndroidStringMediaQueueAdapterFormatDurationAlbumMediaFile);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.durationView, durationViewAndroidStringViewHolderPositionPlusOne);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.priberex.videoeditorui.external.album.ClipSegment album = this.album;
        com.priberex.videoeditorui.external.album.MediaFile mediaFile = this.mediaFile;
        com.priberex.videoeditorui.external.album.MediaQueueAdapter queueAdapter = this.queueAdapter;
        // queueAdapter != null
        boolean queueAdapterJavaLangObjectNull = false;
        // viewHolder
        com.priberex.videoeditorui.external.album.MediaQueueAdapter.ItemViewHolder viewHolder = this.viewHolder;
        // viewHolder != null
        boolean viewHolderJavaLangObjectNull = false;



        // Both branches need queueAdapter and viewHolder to be non-null and do nothing otherwise.
        // album and mediaFile are passed as they are, even when null.
        switch(sourceId) {
            case 1: {
                // queueAdapter != null
                queueAdapterJavaLangObjectNull = (queueAdapter) != (null);
                // viewHolder != null
                viewHolderJavaLangObjectNull = (viewHolder) != (null);



                if (queueAdapterJavaLangObjectNull && viewHolderJavaLangObjectNull) {

                    // viewHolder.getAdapterPosition() is read at click time, not taken from the value bound in
                    // executeBindings().
                    queueAdapter.emitChange(viewHolder.getAdapterPosition(), album, mediaFile);
                }
                break;
            }
            case 2: {
                // queueAdapter != null
                queueAdapterJavaLangObjectNull = (queueAdapter) != (null);
                // viewHolder != null
                viewHolderJavaLangObjectNull = (viewHolder) != (null);



                if (queueAdapterJavaLangObjectNull && viewHolderJavaLangObjectNull) {

                    // Needs both queueAdapter and viewHolder, and reads viewHolder.getAdapterPosition() at click
                    // time.
                    queueAdapter.removeItem(viewHolder.getAdapterPosition());
                }
                break;
            }
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so only the typed setters change variables.
        return false;
    }

    public static ListVeMediaQueueItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListVeMediaQueueItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ListVeMediaQueueItemBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.list_ve_media_queue_item, root, attachToRoot, bindingComponent);
    }
    public static ListVeMediaQueueItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag does not match this layout's tag string throws, so only this layout is
        // wrapped.
        if (!"layout/list_ve_media_queue_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeMediaQueueItemBinding(bindingComponent, view);
    }
}
