/*
 * Binds a seek bar and two time labels to nullable Long position and duration values. Each setter
 * stores its value, marks a dirty bit and requests a rebind. executeBindings later takes and
 * clears the bits under the object's lock. It then updates only the views those bits affect,
 * through YiPlayerSeekBar's static binders. The bit 0x4 stands for everything; invalidateAll sets
 * it at construction, so the first pass fills all three views.
 */
package com.yi.player.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yi.player.widget.YiPlayerSeekBar;

public class WidgetYiPlayerSeekbarBinding extends ViewDataBinding  {
    
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    public final SeekBar seekBar;
    public final TextView positionText;
    public final TextView durationText;
    
    private final RelativeLayout root;
    // variables
    private Long position;
    private Long duration;
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;

    public WidgetYiPlayerSeekbarBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Four views: index 0 is the root, 1 the position label, 2 the seek bar and 3 the duration
        // label; their tags are cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, includes, viewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.seekBar = (SeekBar) bindings[2];
        this.seekBar.setTag(null);
        this.durationText = (TextView) bindings[3];
        this.durationText.setTag(null);
        this.positionText = (TextView) bindings[1];
        this.positionText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is pending.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll(){
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public static WidgetYiPlayerSeekbarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; any other view fails at once.
        if (!"layout/widget_yi_player_seekbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WidgetYiPlayerSeekbarBinding(bindingComponent, view);
    }
    
    public void setPosition(Long Position) {
        this.position = Position;
        synchronized(this) {
            // Set under the lock because executeBindings reads and clears the same flags under the
            // same lock.
            dirtyFlags |= 0x1L;
        }
        // 20 and 3 are the variable ids matched in setVariable.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setDuration(Long Duration) {
        this.duration = Duration;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public Long getDuration() {
        return this.duration;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 20:
                // The cast throws ClassCastException when the value is not a Long.
                setPosition((Long) variable);
                return true;
            case 3:
                setDuration((Long) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // The local copy shadows the field, so this pass works on a fixed snapshot while new
        // setter calls mark fresh bits.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        long positionAndroidDatabindingLibraryDynamicUtilUnboxDurationPosition = 0;
        // variable name: position
        Long position = this.position;
        // variable name: duration
        Long duration = this.duration;
        long durationAndroidDatabindingLibraryDynamicUtilUnboxDurationDuration = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // safeUnbox turns a null Long into 0, so an unset value shows as 0.
            positionAndroidDatabindingLibraryDynamicUtilUnboxDurationPosition = DynamicUtil.safeUnbox(position);
            durationAndroidDatabindingLibraryDynamicUtilUnboxDurationDuration = DynamicUtil.safeUnbox(duration);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The seek bar needs both values, so any change redraws it.
            YiPlayerSeekBar.bindProgress(this.seekBar, positionAndroidDatabindingLibraryDynamicUtilUnboxDurationPosition, durationAndroidDatabindingLibraryDynamicUtilUnboxDurationDuration);
        }
        // 0x6 means duration changed or a full rebind, and 0x5 below means position changed or a
        // full rebind. For example, setPosition alone leaves flags at 0x1, so the seek bar and
        // position label update and the duration label is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            YiPlayerSeekBar.bindTime(this.durationText, durationAndroidDatabindingLibraryDynamicUtilUnboxDurationDuration);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            YiPlayerSeekBar.bindTime(this.positionText, positionAndroidDatabindingLibraryDynamicUtilUnboxDurationPosition);
        }
    }
}
