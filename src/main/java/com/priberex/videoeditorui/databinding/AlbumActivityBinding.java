/*
 * Binds the album screen layout to four variables: an activity, a file supplier, an exporter and a
 * queue adapter. Each setter stores its variable, raises a dirty bit and requests a rebind.
 * executeBindings later takes and clears those bits, then updates only the export button's enabled
 * state and the two click listeners. The export button is enabled only while the queue adapter's
 * hasItems observable is true, which is watched through observable slot 0. Clicks arrive at
 * _internalCallbackOnClick, which reads the variables at click time, so changing the activity,
 * exporter or supplier needs no view update.
 */
package com.priberex.videoeditorui.databinding;

import android.app.Activity;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.xy.sportscamera.R;
import com.priberex.videoeditorui.external.album.ClipSegment;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.external.album.MediaFileExporter;
import com.priberex.videoeditorui.external.album.MediaQueueAdapter;

import java.io.File;
import java.util.List;

import rx.functions.Func0;

public class AlbumActivityBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    public final RecyclerView albumRecyclerView;
    public final TextView exportButton;
    public final RelativeLayout titleBar;
    private final FrameLayout rootLayout;
    public final RecyclerView queueRecyclerView;
    public final RelativeLayout fragmentBase;
    public final ImageButton backButton;
    private Activity activity;
    private Func0<File> fileSupplier;
    private MediaFileExporter exporter;
    private MediaQueueAdapter queueAdapter;
    private final View.OnClickListener exportClickListener;
    private final View.OnClickListener backClickListener;
    /**
     * Dirty bits: 0x1 hasItems value changed, 0x2 activity, 0x4 fileSupplier, 0x8 exporter, 0x10
     * queueAdapter, 0x20 full rebind. The starting -1 sets every bit, but the constructor's
     * invalidateAll replaces it with 0x20.
     */
    private long dirtyFlags = -1;

    public AlbumActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument is the number of observable slots; the single slot holds the queue
        // adapter's hasItems observable.
        super(bindingComponent, root, 1);
        // Fills a seven-slot array: slots 0 to 2 come from binding tags in the layout, and slots 3
        // to 6 come from the viewIds table in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.albumRecyclerView = (RecyclerView) bindings[5];
        this.exportButton = (TextView) bindings[2];
        // Only views found through binding tags get their tag cleared once mapped; views reached
        // through viewIds keep theirs.
        this.exportButton.setTag(null);
        this.fragmentBase = (RelativeLayout) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.queueRecyclerView = (RecyclerView) bindings[6];
        this.titleBar = (RelativeLayout) bindings[4];
        this.backButton = (ImageButton) bindings[1];
        this.backButton.setTag(null);
        setRootTag(root);
        // Source ids 2 and 1 are the values _internalCallbackOnClick switches on to tell export
        // from back.
        this.exportClickListener = new OnClickListener(this, 2);
        this.backClickListener = new OnClickListener(this, 1);
        // Schedules the first executeBindings, which attaches both click listeners because bit
        // 0x20 is set.
        invalidateAll();
    }

    /**
     * Runs when the hasItems observable changes. Field id 0 sets bit 0x1 and returns true so a
     * rebind follows; any other id is ignored.
     */
    private boolean onChangeEnabled(ObservableBoolean object, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (AlbumActivityBinding.this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only slot ever registered, in executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // activity
                Activity activity = this.activity;

                // If no activity has been set, back clicks do nothing.
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 2: {
                // queueAdapter
                MediaQueueAdapter queueAdapter = this.queueAdapter;
                // exporter
                MediaFileExporter exporter = this.exporter;
                // fileSupplier
                Func0<File> fileSupplier = this.fileSupplier;

                // Export runs only when the exporter, adapter and supplier are all set; otherwise
                // the click is dropped. The supplier is called on every click, after the queue
                // items are read, and its File is passed with the items.
                if (exporter != null && queueAdapter != null) {
                    List<Pair<ClipSegment, MediaFile>> queueAdapterItems = queueAdapter.getItems();
                    if (fileSupplier != null) {
                        exporter.export(queueAdapterItems, fileSupplier.call());
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock. A setter that runs during this update
        // re-marks its bit and triggers another pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // activity
        Activity activity = this.activity;
        // fileSupplier
        Func0<File> supplier = this.fileSupplier;
        // exporter
        MediaFileExporter exporter = this.exporter;
        // queueAdapter.hasItems()
        ObservableBoolean queueAdapterHasItems = null;
        // queueAdapter
        MediaQueueAdapter queueAdapter = this.queueAdapter;
        // queueAdapter.hasItems().get()
        boolean queueAdapterHasItemsGet = false;

        // 0x31 covers a hasItems change, a new adapter and a full rebind. For example, setExporter
        // sets only 0x8, and 0x8 & 0x31 is 0, so this block is skipped.
        if ((dirtyFlags & 0x31L) != 0) {
            if (queueAdapter != null) {
                queueAdapterHasItems = queueAdapter.getHasItems();
            }
            // Re-registering slot 0 moves observation to the current adapter's observable. It
            // drops observation when the adapter or its observable is null.
            updateRegistration(0, queueAdapterHasItems);

            if (queueAdapterHasItems != null) {
                queueAdapterHasItemsGet = queueAdapterHasItems.get();
            }
        }

        if ((dirtyFlags & 0x31L) != 0) {
            // A null adapter or observable leaves the value false, which disables the button.
            this.exportButton.setEnabled(queueAdapterHasItemsGet);
        }
        // Both listeners are fixed objects, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            this.exportButton.setOnClickListener(exportClickListener);
            this.backButton.setOnClickListener(backClickListener);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits instead of ORing them in; 0x20 alone is enough because every check
            // in executeBindings includes it.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object variable) {
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id
        // changes nothing and returns false.
        switch (variableId) {
            case 1:
                setActivity((Activity) variable);
                return true;
            case 10:
                setExporter((MediaFileExporter) variable);
                return true;
            case 17:
                setFileSupplier((Func0<File>) variable);
                return true;
            case 22:
                setQueueAdapter((MediaQueueAdapter) variable);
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

    @SuppressWarnings("unused")
    public void setActivity(Activity activity) {
        // Each setter stores the value before raising its bit, so the rebind it requests already
        // sees the new value.
        this.activity = activity;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setExporter(MediaFileExporter exporter) {
        this.exporter = exporter;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setQueueAdapter(MediaQueueAdapter queueAdapter) {
        this.queueAdapter = queueAdapter;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    public void setFileSupplier(Func0<File> fileSupplier) {
        this.fileSupplier = fileSupplier;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }


    public static AlbumActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose root tag does not name this layout, so the binding is never built
        // over a different view tree.
        if (!"layout/activity_ve_album_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumActivityBinding(bindingComponent, view);
    }

    static {
        includes = null;
        // Maps view ids to slots 3 to 6 of the binding array. fragment_base is resolved from a
        // different R class than the other three.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.fragment_base, 3);
        viewIds.put(com.priberex.videoeditorui.R.id.title_bar, 4);
        viewIds.put(com.priberex.videoeditorui.R.id.albumRecyclerView, 5);
        viewIds.put(com.priberex.videoeditorui.R.id.queueRecyclerView, 6);
    }
}
