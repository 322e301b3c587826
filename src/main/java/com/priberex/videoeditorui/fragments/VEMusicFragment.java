/*
 * Runs a sliding music panel with three modes held in two BehaviorSubjects, both starting at
 * Local. musicTypeSubject picks which list is loaded into musicAdapter, while layoutTypeSubject
 * picks which parts of the layout are shown. expandPanel, collapsePanel, shrinkPanel and
 * slideInPanel move the panel by animating its y position and emit the new modes. Items played in
 * the list are sent through a visitor: a device item in Local mode shrinks the panel into Device
 * mode, and an import or library item in Local mode opens the system audio picker. A picked file
 * is saved to Realm and becomes the selection. config and hideCallback must be set before the view
 * is created or the panel is used.
 */
package com.priberex.videoeditorui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.Size;
import com.norvavan.video.util.UriUtils;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.ItemAdapter;
import com.priberex.videoeditorui.adapters.VEMusicAdapter;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.layout.VEMusicFragmentLayout;
import com.priberex.videoeditorui.layout.ViewLayouts;
import com.priberex.videoeditorui.pojos.MusicItem;
import com.priberex.videoeditorui.pojos.MusicItem.DeviceItem;
import com.priberex.videoeditorui.pojos.MusicItemOutput;
import com.priberex.videoeditorui.pojos.MusicSource;
import com.priberex.videoeditorui.pojos.MusicSourceFunctions;
import com.priberex.videoeditorui.pojos.VEImportedMusic;
import com.priberex.videoeditorui.pojos.VEMusic;
import com.priberex.videoeditorui.realm.MusicRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class VEMusicFragment extends RxFragment {
    private static List<VEMusic> musicList = new ArrayList<>();
    /**
     * Run only after the collapse animation ends, when confirm is triggered from either button.
     */
    public rx.functions.Action0 confirmCallback;
    /**
     * Handed to expandPanel and collapsePanel by togglePanel and the cancel button. Expanding runs
     * it at once, while collapsing runs it only after the animation ends.
     */
    public rx.functions.Action0 toggleCallback;
    /**
     * Called unconditionally at the start of shrinkPanel, so it must be non-null before the title
     * bar is tapped or a device item is played in Local mode.
     */
    public rx.functions.Action0 hideCallback;
    /**
     * Read by loadMusic during onCreateView and by loadItems for Local mode, so it must be
     * assigned before the view is created.
     */
    public VideoEditorUIConfig config;
    /**
     * Created with the fragment rather than with the view, so its selection and list survive view
     * recreation.
     */
    final VEMusicAdapter musicAdapter;
    final ItemAdapter libraryAdapter;
    private VEMusicFragmentLayout layout;
    /**
     * Starts as true and is the only state togglePanel checks to choose between collapsing and
     * expanding.
     */
    private boolean expanded = true;
    /**
     * Content mode. Being a BehaviorSubject, it gives its current value to each new subscriber, so
     * the subscriptions made in onCreateView load the Local list at once.
     */
    private final BehaviorSubject<MusicType> musicTypeSubject = BehaviorSubject.create(MusicType.Local);
    /**
     * Layout mode, kept apart from the content mode because expandPanel emits Local here only when
     * its slide animation ends, while the content switches immediately.
     */
    private final BehaviorSubject<MusicType> layoutTypeSubject = BehaviorSubject.create(MusicType.Local);
    /**
     * The device-side choice given to the Local list loader so that loader can show it;
     * bindSelection keeps it up to date.
     */
    private DeviceItem currentSelection = DeviceItem.deviceNone;
    @BindView(R.id.ve_fake_title_bar) public View fakeTitleBar;
    @BindView(R.id.ve_bottom_collapse_button) public View collapseButton;

    public VEMusicFragment() {
        musicAdapter = new VEMusicAdapter();
        libraryAdapter = new ItemAdapter();
    }

    /**
     * Builds a consumer that writes List<MusicSource> values taken from Result objects into the
     * library adapter's items, with successMapper applied as the filter; when and how often it
     * runs is up to the loader from config.
     */
    private void loadMusic(ItemAdapter adapter) {
        config.musicLoader(getActivity()).call(
                Functions.consumer(adapter.items.asSetter())
                        .map(Result.<List<MusicSource>, Exception>valueMapper())
                        .filter(Result.successMapper())
        );
    }

    /**
     * Turns autoplay on and marks the panel expanded even when the view is not attached. The
     * animated steps run only when both the view and a View parent exist. The callback runs right
     * away, not at the end of the animation, and the Local content mode is emitted before the
     * layout catches up.
     */
    private void expandPanel(final rx.functions.Action0 callback) {
        musicAdapter.autoPlay.set(true);
        expanded = true;
        View view = getView();
        if (view != null) {
            View parent = CoreUtils.cast(View.class, view.getParent());
            if (parent != null) {
                // The target y is the parent's top padding plus the title bar height plus the
                // square preview height; for example 0 + 48 + 1080 gives 1128 px, which leaves the
                // preview square visible above the panel.
                int layoutHeight = parent.getPaddingTop();
                int titleHeight = view.getResources().getDimensionPixelSize(R.dimen.video_edit_title_bar_height);
                Size size = ViewLayouts.squareSize(view.getResources().getDisplayMetrics());

                ViewCompat.animate(view)
                        .y(layoutHeight + titleHeight + size.getHeight())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                layoutTypeSubject.onNext(MusicType.Local);
                            }
                        })
                        .setDuration(300)
                        .start();
                if (callback != null) {
                    callback.call();
                }
                // Emitting Local here reloads the list straight away, while the matching layout
                // change waits for the end action above.
                musicTypeSubject.onNext(MusicType.Local);
                ViewCompat.animate(fakeTitleBar).alpha(1f).setDuration(300).start();
                ViewCompat.animate(collapseButton)
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(300)
                        .start();
                // Re-enables the collapse button that shrinkPanel disabled.
                collapseButton.setEnabled(true);
            }
        }
    }

    /**
     * Slides the panel to y equal to the screen height, just off the bottom edge. The callback
     * runs in the end action, so when there is no view it never runs, though expanded is still
     * cleared.
     */
    private void collapsePanel(final rx.functions.Action0 callback) {
        expanded = false;
        View view = getView();
        if (view != null) {
            float y = view.getResources().getDisplayMetrics().heightPixels;
            ViewCompat.animate(view)
                    .y(y)
                    .setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Moves the panel up to y equal to the parent's top padding, so it fills the space under that
     * padding. It turns autoplay off, fades out the fake title bar and hides the collapse button.
     * Callers emit the new mode afterwards.
     */
    private void shrinkPanel() {
        hideCallback.call();
        musicAdapter.autoPlay.set(false);
        expanded = false;
        View view = getView();
        if (view != null) {
            View parent = CoreUtils.cast(View.class, view.getParent());
            if (parent != null) {
                // layoutHeight and parentView.getPaddingTop() read the same padding; the cast on
                // the next line succeeds because the checked cast above returned non-null.
                int layoutHeight = parent.getPaddingTop();
                View parentView = (View) view.getParent();
                ViewCompat.animate(view)
                        .y(parentView.getPaddingTop())
                        .setDuration(300)
                        .start();
                ViewCompat.animate(fakeTitleBar).alpha(0f).setDuration(300).start();
                // view.getY() is read before the panel animation has moved the view, so the button
                // shifts down by the panel's current distance from the top padding; for a panel at
                // 1128 with padding 0 that is 1128 px.
                ViewCompat.animate(collapseButton)
                        .alpha(0f)
                        .yBy(view.getY() - layoutHeight)
                        .setDuration(300)
                        .start();
                collapseButton.setEnabled(false);
            }
        }
    }

    /**
     * Places the view below the screen, at screen height plus the parent's top padding, and then
     * animates it to the same expanded position expandPanel uses. With a 1920 px screen, padding
     * 0, a 48 px title bar and a 1080 px square, it moves from 1920 to 1128.
     */
    public void slideInPanel(View view, View parent) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        float y = metrics.heightPixels;
        Size size = ViewLayouts.squareSize(metrics);
        int titleHeight = view.getResources().getDimensionPixelSize(R.dimen.video_edit_title_bar_height);
        int layoutHeight = parent.getPaddingTop();

        view.setY(y + layoutHeight);
        ViewCompat.animate(view).y(size.getHeight() + titleHeight + layoutHeight).setDuration(300).start();
    }

    /**
     * Only the Local mode leaves the fake title bar tappable; before the view is bound the field
     * is null and nothing changes.
     */
    void updateTitleBar(MusicType musicType) {
        final View titleBar = fakeTitleBar;
        if (titleBar != null) {
            switch (musicType) {
                case Local:
                    titleBar.setEnabled(true);
                    break;

                default:
                    titleBar.setEnabled(false);
                    break;
            }
        }
    }

    public enum MusicType {
        Local, Remote, Device
    }

    /**
     * Sets the adapter's selected output, then records the matching device-side item. Library and
     * imported outputs are wrapped as DeviceItems, None resets to deviceNone, and a plain VEMusic
     * output leaves currentSelection unchanged. The new value affects only the next Local load.
     */
    public void bindSelection(MusicItemOutput itemOutput) {
        musicAdapter.selectedSource.set(itemOutput);
        itemOutput.accept(new MusicItemOutput.MusicItemOutputBaseVisitor<Void, Void>() {
            @Override
            public Void visitLibrary(MediaFile mediaFile, Void input) {
                currentSelection = new DeviceItem.LibraryDeviceItem(mediaFile);
                return null;
            }

            @Override
            public Void visitImportedMusic(VEImportedMusic music, Void input) {
                currentSelection = new DeviceItem.ImportedDeviceItem(music);
                return null;
            }

            @Override
            public Void visitMusic(VEMusic music, Void input) {
                return null;
            }

            @Override
            public Void visitNone(Void input) {
                currentSelection = DeviceItem.deviceNone;
                return null;
            }
        }, null);
    }

    public ObservableValue<MusicItemOutput> getSelectionSubject() {
        return musicAdapter.selectedSource;
    }

    /**
     * Local lists device-side items around currentSelection, and Device lists items found through
     * the context. Every other mode, including Remote, follows the library adapter's selected
     * source: switchMap drops a load still running when the selection changes, and startWith emits
     * an empty list so the old entries are cleared straight away.
     */
    public Observable<List<MusicItem>> loadItems(MusicType musicType) {
        Observable<List<MusicItem>> itemsObs;
        switch (musicType) {
            case Local:
                itemsObs = MusicItem.loadLocalMusicItems(config, getContext(), currentSelection);
                break;
            case Device:
                itemsObs = MusicItem.loadMusicItems(getContext());
                break;
            default:
                final Observable<List<MusicItem>> names = libraryAdapter.selected.asObservable()
                        .switchMap(MusicSourceFunctions.musicLoadFunction())
                        .map(new Func1<List<VEMusic>, List<MusicItem>>() {
                            @Override
                            public List<MusicItem> call(List<VEMusic> musics) {
                                // Each VEMusic becomes one MusicItemMusic in the same order, and
                                // the list is made read-only before it is emitted.
                                List<MusicItem> items = new ArrayList<>(musics.size());
                                for (VEMusic music : musics) {
                                    items.add(new MusicItem.MusicItemMusic(music));
                                }
                                return Collections.unmodifiableList(items);
                            }
                        })
                        .startWith(Collections.<MusicItem>emptyList());
                itemsObs = names;
                break;
        }
        return itemsObs;
    }

    /**
     * Returns the state before toggling, so true means the panel has just been asked to collapse.
     */
    public boolean togglePanel() {
        boolean willExpand = expanded;
        if (willExpand) {
            collapsePanel(toggleCallback);
        } else {
            expandPanel(toggleCallback);
        }
        return willExpand;
    }

    @OnClick({R.id.ve_bottom_collapse_button, R.id.ve_music_bottom_button_confirm})
    public void confirm() {
        collapsePanel(confirmCallback);
    }

    /**
     * Shrinks first, because shrinkPanel measures the collapse button's offset from the panel's
     * current position, and then switches both content and layout to Remote.
     */
    @OnClick(R.id.ve_fake_title_bar)
    public void slideUp() {
        shrinkPanel();
        musicTypeSubject.onNext(MusicType.Remote);
        layoutTypeSubject.onNext(MusicType.Remote);
    }

    @OnClick(R.id.ve_music_bottom_button_cancel)
    public void onCancelButtonClicked() {
        // Returning from Remote or Device goes back to the expanded Local state; the toggle
        // callback runs at once.
        expandPanel(toggleCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adapts the raw Action1 the subject delivers to the MusicItem visitor: each emitted
        // object is cast to MusicItem and dispatched to the matching visit method.
        abstract class PlayedItemCallback extends MusicItem.MusicItemBaseVisitor<Void, Void> implements Action1 {
            public void accept(MusicItem item) {
                item.accept(this, null);
            }

            @Override
            public void call(Object o) {
                accept((MusicItem) o);
            }
        }

        View view = inflater.inflate(R.layout.fragment_ve_music, container, false);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(musicAdapter);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts loading library sources before the adapter is attached; this reads config, so
        // config must already be set.
        loadMusic(libraryAdapter);
        recyclerView.setAdapter(libraryAdapter);

        // Binding here fills fakeTitleBar and collapseButton, which the panel animations and the
        // layout subscription below rely on.
        ButterKnife.bind(this, view);
        layout = new VEMusicFragmentLayout(view, container);

        // Since layoutTypeSubject is a BehaviorSubject, this applies the current layout mode as
        // soon as it subscribes. The lifecycle binding ends the subscription with the fragment.
        layoutTypeSubject.compose(this.bindToLifecycle()).onBackpressureBuffer().subscribe(new Action1() {
            void handleLayoutType(MusicType layoutType) {
                switch (layoutType) {
                    case Local:
                        layout.layoutWithCollapseButton();
                        break;
                    case Remote:
                        layout.showRecyclerView();
                        break;
                    case Device:
                        layout.hideRecyclerView();
                        break;
                    default:
                        throw new AssertionError("Unknown value " + layoutType);
                }
            }

            @Override
            public void call(Object musicType) {
                handleLayoutType((MusicType) musicType);
            }
        });

        // switchMap drops the list still loading for a previous mode, and results are moved to the
        // main thread before they reach the adapter's musics setter.
        musicTypeSubject
                .switchMap(VEMusicFragmentActions.musicListLoader(this))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(musicAdapter.musics.asSetter());
        musicTypeSubject.compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer().subscribe(VEMusicFragmentActions.musicTypeSelectAction(this));
        // Played items act only while the content mode is Local. A device item shrinks the panel
        // and moves both subjects to Device, and an imported or library item opens the audio
        // picker; every other kind is ignored.
        musicAdapter.playedSubject.compose(bindToLifecycle())
                .onBackpressureBuffer()
                .subscribe(new PlayedItemCallback() {
                    @Override
                    public Void visitDevice(DeviceItem device, Void input) {
                        switch (musicTypeSubject.getValue()) {
                            case Local:
                                shrinkPanel();
                                musicTypeSubject.onNext(MusicType.Device);
                                layoutTypeSubject.onNext(MusicType.Device);
                                break;
                        }
                        return super.visitDevice(device, input);
                    }

                    @Override
                    public Void visitMusic(VEMusic music, Void input) {
                        return null;
                    }

                    @Override
                    public Void visitImportedMusic(VEImportedMusic importedMusic, Void input) {
                        switch (musicTypeSubject.getValue()) {
                            case Local:
                                visitImport(null);
                        }
                        return null;
                    }

                    @Override
                    public Void visitLibrary(MediaFile mediaFile, Void input) {
                        switch (musicTypeSubject.getValue()) {
                            case Local:
                                visitImport(null);
                        }
                        return null;
                    }

                    @Override
                    public Void visitImport(Void input) {
                        // Request code 0 is the one onActivityResult handles, so the two must stay
                        // equal.
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), 0);
                        return null;
                    }

                    @Override
                    public Void visitNone(Void input) {
                        return null;
                    }

                    @Override
                    public Void visitOpenLibrary(Void input) {
                        return null;
                    }
                });
        // slideInPanel reads the parent's padding, so without a container the view is returned
        // where it was inflated.
        if (container != null) {
            slideInPanel(view, container);
        }
        return view;
    }

    /**
     * Handles only the audio picker with request code 0 and a RESULT_OK result. A URI that
     * UriUtils cannot resolve to a path is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    final String path = UriUtils.getPath(getActivity(), data.getData());
                    if (path != null) {
                        // The imported music is upserted and bound as the selection inside a
                        // single transaction; the Realm is closed only after executeTransaction
                        // returns.
                        Realm realm = MusicRealm.openMusicRealm(getActivity());
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                VEImportedMusic music = VEImportedMusic.fromPath(path);
                                realm.copyToRealmOrUpdate(music);
                                bindSelection(new MusicItemOutput.ImportedOutput(music));
                            }
                        });
                        realm.close();
                    }
                }
                break;
        }
    }
}
