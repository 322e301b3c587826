/*
 * Binds a row of four panel buttons (filter, sticker, text and music) to a panel whose
 * panelTypeVariable holds the selected panel type. Each button's click writes its own type into
 * that variable through onClickSetter. The variable's observable field, watched in slot 0, decides
 * which button is selected. Selection state is recomputed on every change, but click listeners are
 * rebuilt only when the panel changes or on a full rebind. Listener objects are created once and
 * reused, receiving a new callback each time.
 */
package com.priberex.videoeditorui.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.controllers.VEPanelController;
import com.priberex.videoeditorui.controllers.VideoEditorPanelType;

import rx.functions.Action1;

public class FragmentVeButtonBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    public final Button filterButton;
    public final Button musicButton;
    public final Button stickerButton;
    public final Button textButton;
    private final LinearLayout rootLayout;
    /**
     * Dirty bits: 0x1 selected-panel field changed, 0x2 panel, 0x4 full rebind.
     */
    private long dirtyFlags = -1;
    /**
     * These four listeners are created lazily in executeBindings and then kept, so every later
     * rebind reuses the same objects.
     */
    private FilterClickListener filterListener;
    private MusicClickListener musicListener;
    private StickerClickListener stickerListener;
    private TextClickListener textListener;
    private VEPanelController.VideoEditorButtonPanel panel;

    public FragmentVeButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Five slots: the root layout and the four buttons, all from binding tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.filterButton = (Button) bindings[1];
        this.filterButton.setTag(null);
        this.musicButton = (Button) bindings[4];
        this.musicButton.setTag(null);
        this.stickerButton = (Button) bindings[2];
        this.stickerButton.setTag(null);
        this.textButton = (Button) bindings[3];
        this.textButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Field id 0 on the observed field sets bit 0x1 and returns true so a rebind follows; any
     * other id is ignored.
     */
    private boolean onChangeSelectedPanel(ObservableField object, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (FragmentVeButtonBinding.this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSelectedPanel((ObservableField) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Set to null here because the sticker branch below has no else that assigns it.
        StickerClickListener stickerClick = null;
        // panel
        VEPanelController.VideoEditorButtonPanel panel = this.panel;
        // panel.panelTypeVariable
        DBVariable panelTypeVariable = null;
        boolean textSelected = false;
        MusicClickListener musicClick;
        boolean stickerSelected;
        boolean filterSelected;
        TextClickListener textClick;
        boolean musicSelected;
        FilterClickListener filterClick;

        // 0x7 means any change re-reads panelTypeVariable.
        if ((dirtyFlags & 0x7L) != 0) {
            if (panel != null) {
                // read panel.panelTypeVariable
                panelTypeVariable = panel.panelTypeVariable;
            }

            // 0x6 leaves out a change of the selected value. Such a change needs no new listeners,
            // because each callback writes one fixed type.
            if ((dirtyFlags & 0x6L) != 0) {
                Action1<View> stickerSetter;
                Action1<View> musicSetter;
                Action1<View> filterSetter;
                Action1<View> textSetter;
                // Each onClickSetter call returns a new action tied to one type. Without a
                // variable, all four actions stay null.
                if (panelTypeVariable != null) {
                    stickerSetter = panelTypeVariable.onClickSetter(VideoEditorPanelType.Sticker);
                    filterSetter = panelTypeVariable.onClickSetter(VideoEditorPanelType.Filter);
                    musicSetter = panelTypeVariable.onClickSetter(VideoEditorPanelType.Music);
                    textSetter = panelTypeVariable.onClickSetter(VideoEditorPanelType.Text);
                } else {
                    textSetter = null;
                    musicSetter = null;
                    filterSetter = null;
                    stickerSetter = null;
                }
                if (stickerSetter != null) {
                    if (stickerListener == null) {
                        stickerListener = new StickerClickListener();
                    }
                    // setCallback returns the listener itself for a non-null callback and null
                    // otherwise, so a button with no callback gets no listener.
                    stickerClick = stickerListener.setCallback(stickerSetter);
                }
                if (filterSetter != null) {
                    if (filterListener == null) {
                        filterListener = new FilterClickListener();
                    }
                    filterClick = filterListener.setCallback(filterSetter);
                } else {
                    filterClick = null;
                }
                if (musicSetter != null) {
                    if (musicListener == null) {
                        musicListener = new MusicClickListener();
                    }
                    musicClick = musicListener.setCallback(musicSetter);
                } else {
                    musicClick = null;
                }
                if (textSetter != null) {
                    if (textListener == null) {
                        textListener = new TextClickListener();
                    }
                    textClick = textListener.setCallback(textSetter);
                } else {
                    textClick = null;
                }
            } else {
                filterClick = null;
                textClick = null;
                musicClick = null;
                stickerClick = null;
            }

            // panel.panelTypeVariable.observable
            ObservableField panelSelectedPanel;
            if (panelTypeVariable != null) {
                panelSelectedPanel = panelTypeVariable.observable;
            } else {
                panelSelectedPanel = null;
            }
            // Moves slot 0 to the current variable's field, or clears it when there is no
            // variable. Later changes to that field reach onChangeSelectedPanel.
            updateRegistration(0, panelSelectedPanel);

            // panel.panelTypeVariable.observable.get()
            Object panelSelectedPanelGet;
            if (panelSelectedPanel != null) {
                panelSelectedPanelGet = panelSelectedPanel.get();
            } else {
                panelSelectedPanelGet = null;
            }
            // Compares by reference with the enum constants, so at most one flag is true. For
            // example, if the field holds Music, musicSelected is true and the other three are
            // false; a null value leaves all four false.
            musicSelected = panelSelectedPanelGet == VideoEditorPanelType.Music;
            stickerSelected = panelSelectedPanelGet == VideoEditorPanelType.Sticker;
            filterSelected = panelSelectedPanelGet == VideoEditorPanelType.Filter;
            textSelected = panelSelectedPanelGet == VideoEditorPanelType.Text;
        } else {
            filterClick = null;
            stickerSelected = false;
            filterSelected = false;
            musicSelected = false;
            textClick = null;
            musicClick = null;
            stickerClick = null;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // Selected state is applied on every pass that reaches here, including passes caused
            // only by a change of the observed field.
            DataBindingAdapters.setSelectedState(this.filterButton, filterSelected);
            DataBindingAdapters.setSelectedState(this.musicButton, musicSelected);
            DataBindingAdapters.setSelectedState(this.stickerButton, stickerSelected);
            DataBindingAdapters.setSelectedState(this.textButton, textSelected);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Passing a null listener removes any listener the button had before.
            this.filterButton.setOnClickListener(filterClick);
            this.musicButton.setOnClickListener(musicClick);
            this.stickerButton.setOnClickListener(stickerClick);
            this.textButton.setOnClickListener(textClick);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone is enough, because every test in executeBindings includes it.
            dirtyFlags = 0x4L;
        }
        requestRebind();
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

    public void setPanel(VEPanelController.VideoEditorButtonPanel panel) {
        this.panel = panel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // 13 is the property id notified when the panel changes.
        notifyPropertyChanged(13);
        super.requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so the panel is set through setPanel.
        return false;
    }

    public static FragmentVeButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentVeButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentVeButtonBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_ve_button_3_1, root, attachToRoot, bindingComponent);
    }

    public static FragmentVeButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_ve_button_3_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVeButtonBinding(bindingComponent, view);
    }

    /**
     * The four listener classes below differ only in type; each forwards a click to whatever
     * callback it holds.
     */
    public static class FilterClickListener implements View.OnClickListener {
        private Action1<View> callback;

        @Override
        public void onClick(View view) {
            // Calls the callback without a null check. executeBindings attaches a listener only
            // after setCallback has returned it for a non-null callback.
            this.callback.call(view);
        }


        public FilterClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            // Returning null for a null callback lets the caller pass the result straight to
            // setOnClickListener.
            return callback == null ? null : this;
        }
    }

    public static class MusicClickListener implements View.OnClickListener {
        private Action1<View> callback;

        @Override
        public void onClick(View view) {
            this.callback.call(view);
        }


        public MusicClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            return callback == null ? null : this;
        }
    }

    public static class StickerClickListener implements View.OnClickListener {
        private Action1<View> callback;

        @Override
        public void onClick(View view) {
            this.callback.call(view);
        }


        public StickerClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            return callback == null ? null : this;
        }
    }

    public static class TextClickListener implements View.OnClickListener {
        private Action1<View> callback;

        @Override
        public void onClick(View view) {
            this.callback.call(view);
        }


        public TextClickListener setCallback(Action1<View> callback) {
            this.callback = callback;
            return callback == null ? null : this;
        }
    }

    static {
        includes = null;
        viewIds = null;
    }
}
