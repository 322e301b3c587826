/*
 * Binds one music list row: a LinearLayout root, a cover image, a title and an artist text, fed by
 * a MusicItem and a VEMusicAdapter. Two of the adapter's observables are watched: selectedSource
 * as local field 0 and autoPlay as local field 1. Each change to them ORs a bit into mDirtyFlags,
 * as the two setters do. executeBindings() takes and clears the flags, shows the cover and enables
 * the title only when VEMusicAdapter.matchesSource accepts the music against the selected source,
 * and shows the artist only while autoPlay is true. It fills the title and artist text through
 * VEMusicAdapter's static binders. A tap on the row calls adapter.onItemClicked with the current
 * music.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.VEMusicAdapter;
import com.priberex.videoeditorui.pojos.MusicItem;

/**
 * Dirty bits: 0x1 means the selectedSource observable changed, 0x2 means autoPlay changed, 0x4
 * means the adapter was set, 0x8 means the music was set, and 0x10 means a full refresh. The masks
 * tested are 0x1d (source, adapter, music or full), 0x16 (autoPlay, adapter or full), 0x18 (music
 * or full) and 0x10 alone, which installs the click listener.
 */
public class ListVeMusicBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout root;
    private final android.widget.ImageView coverImage;
    private final android.widget.TextView titleView;
    private final android.widget.TextView artistView;
    // variables
    private com.priberex.videoeditorui.adapters.VEMusicAdapter adapter;
    private com.priberex.videoeditorui.pojos.MusicItem music;
    // dirty flags
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener mClickListener;

    public ListVeMusicBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passes 2, matching local field ids 0 (selected source) and 1 (autoPlay) dispatched in
        // onFieldChange.
        super(bindingComponent, root, 2);
        // Four views come back: index 0 is the root, 1 the cover, 2 the title and 3 the artist.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.coverImage = (android.widget.ImageView) bindings[1];
        this.coverImage.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        this.artistView = (android.widget.TextView) bindings[3];
        this.artistView.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0x10 is inside every mask in executeBindings(), and it is also the only bit that installs the root click
     * listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Source changes set 0x1, which only mask 0x1d tests, so the cover visibility and the title
     * enabled state are recomputed.
     */
    private boolean onChangeField(ObservableField field, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * autoPlay changes set 0x2, which only mask 0x16 tests, so just the artist visibility is
     * recomputed.
     */
    private boolean onChangeEnabled(ObservableBoolean object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeField((ObservableField) object, fieldId);
            case 1 :
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }


    /**
     * Bit 0x4 is in 0x1d and 0x16, so both observables are read and registered again, but the
     * title and artist text are not rebound. Property listeners are notified with id 2.
     */
    public void setAdapter(VEMusicAdapter adapter) {
        this.adapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in 0x1d and 0x18, so the source match and the text are recomputed while autoPlay
     * is not read again. Property listeners are notified with id 16.
     */
    public void setMusic(MusicItem music) {
        this.music = music;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing the flags under the lock lets a concurrent setter leave its bit
            // for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int coverImageVisibility = 0;
        com.priberex.videoeditorui.databinding.DBVariable adapterSource = null;
        com.priberex.videoeditorui.pojos.MusicItem music = this.music;
        boolean sourceMatched = false;
        com.priberex.videoeditorui.adapters.VEMusicAdapter adapter = this.adapter;
        android.databinding.ObservableBoolean adapterAutoPlay = null;
        android.databinding.ObservableField adapterSourceObservable = null;
        int artistViewVisibility = 0;
        java.lang.Object adapterSourceObservableGet = null;
        boolean adapterAutoPlayGet = false;

        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x1dL) != 0) {

                if (adapter != null) {
                    // read adapter.selectedSource
                    adapterSource = adapter.selectedSource;
                }


                if (adapterSource != null) {
                    // read adapterSource.observable
                    adapterSourceObservable = adapterSource.observable;
                }
                // Each pass registers the current selectedSource observable as local field 0. With
                // no adapter or no source, null is passed and the old registration goes.
                updateRegistration(0, adapterSourceObservable);


                if (adapterSourceObservable != null) {
                    // read adapterSourceObservable.get()
                    adapterSourceObservableGet = adapterSourceObservable.get();
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                if (adapter != null) {
                    // read adapter.autoPlay
                    adapterAutoPlay = adapter.autoPlay;
                }
                // Registers autoPlay as local field 1 the same way, so switching adapters moves
                // observation to the new adapter's flag.
                updateRegistration(1, adapterAutoPlay);


                if (adapterAutoPlay != null) {
                    // read adapterAutoPlay.get()
                    adapterAutoPlayGet = adapterAutoPlay.get();
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    // With no adapter, adapterAutoPlayGet stays false, so the artist ends up GONE.
                    if (adapterAutoPlayGet) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // read adapterAutoPlay.get() ? View.VISIBLE : View.GONE
                artistViewVisibility = adapterAutoPlayGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // Example: setting only the music gives 0x8. Since 0x8 & 0x1d = 0x8, the source is read
        // and the match recomputed, while 0x8 & 0x16 = 0 leaves autoPlay and the artist visibility
        // untouched.
        if ((dirtyFlags & 0x1dL) != 0) {

            // read com.priberex.videoeditorui.adapters.VEMusicAdapter.matchesSource(music,adapterSource.observable.get())
            sourceMatched = com.priberex.videoeditorui.adapters.VEMusicAdapter.matchesSource(music, adapterSourceObservableGet);
            if ((dirtyFlags & 0x1dL) != 0) {
                if (sourceMatched) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }


            // read sourceMatched ? View.VISIBLE : View.INVISIBLE
            coverImageVisibility = sourceMatched ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {

            this.root.setOnClickListener(mClickListener);
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            // INVISIBLE keeps the cover's space in the layout when there is no match, and the
            // title's enabled state follows the same match.
            this.coverImage.setVisibility(coverImageVisibility);
            this.titleView.setEnabled(sourceMatched);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Both binders receive the music as it is, even when it is null.
            VEMusicAdapter.bindTitle(this.titleView, music);
            VEMusicAdapter.bindArtist(this.artistView, music);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // GONE removes the artist from the layout while autoPlay is false, rather than only
            // hiding it.
            this.artistView.setVisibility(artistViewVisibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.priberex.videoeditorui.adapters.VEMusicAdapter adapter = this.adapter;
        com.priberex.videoeditorui.pojos.MusicItem music = this.music;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;



        // adapter != null
        adapterJavaLangObjectNull = (adapter) != (null);



        // Does nothing without an adapter. music is passed as it is, even when null.
        if (adapterJavaLangObjectNull) {

            adapter.onItemClicked(music);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No id is accepted, so the setters are the only way to change variables.
        return false;
    }

    public static ListVeMusicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListVeMusicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ListVeMusicBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.list_ve_music, root, attachToRoot, bindingComponent);
    }
    public static ListVeMusicBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view without this layout's tag string is rejected with an exception.
        if (!"layout/list_ve_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListVeMusicBinding(bindingComponent, view);
    }
}
