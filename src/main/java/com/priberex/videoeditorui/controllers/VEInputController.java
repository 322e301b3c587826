/*
 * Coordinates the editor's bottom panels. panelType selects which fragment (filter, sticker, text
 * or music) fills the ve_base container, and each newly shown fragment is wired to a shared
 * selection value such as selectedFilter or selectedMusic. The constructor links panelType both
 * ways with the button panel's own value, so button taps and code both switch panels.
 * Subscriptions that live as long as the controller go into subscriptions; those made for one
 * shown fragment are handed to pendingSubscriptions. handleBack routes the back key to whichever
 * panel is open, and release ends the controller-wide subscriptions.
 */
package com.priberex.videoeditorui.controllers;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvavan.video.func.ArrayFunctions;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.binding.rx.Subscriptions;
import com.norvavan.video.sprite.SpriteLoader;
import com.norvavan.video.util.CoreUtils;
import com.dxm.functions.Consumer;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.fragments.VEFilterFragment31;
import com.priberex.videoeditorui.fragments.VEFontFragment;
import com.priberex.videoeditorui.fragments.VEMusicFragment;
import com.priberex.videoeditorui.fragments.VEStickerMainFragment31;
import com.priberex.videoeditorui.font.FontSelection;
import com.priberex.videoeditorui.pojos.MusicItemOutput;
import com.priberex.videoeditorui.pojos.VEFilterItem;
import com.priberex.videoeditorui.widgets.VESpriteHandle;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class VEInputController {
    /**
     * Passed on to the music and sticker fragments when they are shown.
     */
    public final VideoEditorUIConfig config;

    private final FragmentManager fragmentManager;

    public final VEEditTextController editTextController;

    @BindView(R.id.seekBar) public SeekBar seekBar;

    public final VESpriteHandle spriteHandle;
    public final TimelineController spriteSource;

    /**
     * Starts at Filter. The panel switch and the sprite-enable mapping both subscribe to it in the
     * constructor.
     */
    public final ObservableValue<VideoEditorPanelType> panelType = ObservableValue.of(VideoEditorPanelType.Filter);

    public final ObservableValue<VEFilterItem> selectedFilter = ObservableValue.of((VEFilterItem) null);
    public final ObservableValue<SpriteLoader> selectedSprite = ObservableValue.of((SpriteLoader) null);
    /**
     * Unlike the other selections, music starts at MusicItemOutput.none rather than null.
     */
    public final ObservableValue<MusicItemOutput> selectedMusic = ObservableValue.of(MusicItemOutput.none);
    public final ObservableValue<FontSelection> selectedFont = ObservableValue.of((FontSelection) null);

    /**
     * BehaviorSubjects, so a subscriber that arrives late still receives the most recently emitted
     * fragment.
     */
    private final rx.subjects.BehaviorSubject<VEFontFragment> fontFragments = rx.subjects.BehaviorSubject.create();
    private final rx.subjects.BehaviorSubject<VEStickerMainFragment31> stickerFragments = rx.subjects.BehaviorSubject.create();

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Receives the per-fragment subscriptions from each show method, and an already-unsubscribed
     * one from release.
     */
    private final Consumer<Subscription> pendingSubscriptions
            = Subscriptions.newPool();

    public VEInputController(final FragmentActivity activity, TimelineController spriteSource, VideoEditorUIConfig config) {
        this.config = config;

        View contentView = activity.findViewById(android.R.id.content);
        fragmentManager = activity.getSupportFragmentManager();
        // Built before this controller is bound, and against the same content view.
        editTextController = new VEEditTextController(contentView);
        this.spriteSource = spriteSource;

        ButterKnife.bind(this, contentView);

        VEPanelController panelController = new VEPanelController(fragmentManager);
        // Links panelType both ways with the button panel's value. It is kept in subscriptions so
        // release ends the link.
        subscriptions.add(panelController.panelType.combineWith(panelType));

        spriteHandle = new VESpriteHandle(activity.findViewById(android.R.id.content));
        // Only actual changes trigger a switch, so setting the current panel type again keeps the
        // shown fragment instead of replacing it.
        subscriptions.add(panelType.asObservable().distinctUntilChanged().subscribe(
                        new Action1<VideoEditorPanelType>() {
                            @Override
                            public void call(VideoEditorPanelType panelType) {
                                switch (panelType) {
                                    case Filter:
                                        showFilterPanel();
                                        break;
                                    case Sticker:
                                        showStickerPanel();
                                        break;
                                    case Text:
                                        showFontPanel();
                                        break;
                                    case Music:
                                        showMusicPanel();
                                        break;
                                }
                            }
                        }
                )
        );

        // True while the sticker or text panel is shown.
        subscriptions.add(panelType.asObservable()
                .map(new Func1<VideoEditorPanelType, Boolean>() {
                    @Override
                    public Boolean call(final VideoEditorPanelType panelType) {
                        return (panelType == VideoEditorPanelType.Sticker) ||
                                (panelType == VideoEditorPanelType.Text);
                    }
                })
                .subscribe(spriteSource.enabled.asSetter()));
    }

    /**
     * Creates a new fragment on every switch to Filter. Nothing carries over from an earlier
     * filter fragment except what selectedFilter holds.
     */
    private void showFilterPanel() {
        final VEFilterFragment31 filterFragment = new VEFilterFragment31();

        CompositeSubscription filterSubscriptions = new CompositeSubscription();
        // The binding runs in both directions: the fragment shows the current filter, and the
        // user's choice flows back into selectedFilter.
        filterSubscriptions.add(selectedFilter.bindFrom(filterFragment.selectedItemSubject));
        filterSubscriptions.add(filterFragment.selectedItemSubject.bindFrom(selectedFilter));
        pendingSubscriptions.accept(filterSubscriptions);

        // replace removes whatever panel fragment was in ve_base. The new one fades in and the old
        // one exits toward the bottom.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.ve_fade_in, R.anim.ve_bottom_exit)
                .replace(R.id.ve_base, filterFragment)
                .commit();
    }

    private void  showMusicPanel() {
        final VEMusicFragment musicFragment = new VEMusicFragment();
        musicFragment.config = config;

        // A one-element array acts as a mutable cell shared by the two callbacks below.
        // hideCallback writes the current selectedMusic into it, and toggleCallback reads it back
        // to rebind the fragment.
        final MusicItemOutput[] historyMusicHolder = {null};

        CompositeSubscription musicSubscriptions = new CompositeSubscription();
        // The fragment is seeded with the current music before listening. skip(1) drops the
        // selection subject's first value, so seeding does not write straight back into
        // selectedMusic.
        musicFragment.bindSelection(selectedMusic.getValue());
        musicSubscriptions.add(musicFragment.getSelectionSubject().asObservable().skip(1).subscribe(selectedMusic.asSetter()));

        musicFragment.hideCallback = Functions.orEmpty(selectedMusic.asSupplier())
                .a(Functions.identity)
                .a(ArrayFunctions.elementAction(historyMusicHolder));

        musicFragment.toggleCallback = Functions.orEmpty(ArrayFunctions.elementSupplier(historyMusicHolder))
                .a(Functions.identity)
                .a(Functions.unwrap(selectedMusic.asSupplier()))
                .a(new Action1<MusicItemOutput>() {
                    @Override
                    public void call(MusicItemOutput historyMusic) {
                        musicFragment.bindSelection(historyMusic);

                    }
                });
        // Confirm goes back to the filter panel by setting panelType, which the constructor's
        // subscription turns into a fragment switch.
        musicFragment.confirmCallback = panelType.setAction(VideoEditorPanelType.Filter);

        fragmentManager.beginTransaction()
                .setCustomAnimations(0,R.anim.ve_fade_out)
                .replace(R.id.ve_base, musicFragment, "com.norvavan.fragment.music" )
                .commit();

        pendingSubscriptions.accept(musicSubscriptions);
    }

    private void showStickerPanel() {
        final VEStickerMainFragment31 stickerFragment = new VEStickerMainFragment31();
        // Collapsing goes back to the filter panel through panelType, the same way as the music
        // confirm.
        stickerFragment.collapseAction = panelType.setAction(VideoEditorPanelType.Filter);
        stickerFragment.config=config;

        // One-way binding: sticker picks flow into selectedSprite, but selectedSprite is not
        // pushed back into the fragment.
        pendingSubscriptions.accept(stickerFragment.stickerSelection.bindTo(selectedSprite));

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.ve_bottom_enter, R.anim.ve_fade_out)
                .replace(R.id.ve_base, stickerFragment, "com.norvavan.fragment.sticker" )
                // subscribers get the fragment once the transaction has run, so it is attached
                .runOnCommit(() -> stickerFragments.onNext(stickerFragment))
                .commit();
    }

    private void showFontPanel() {
        final VEFontFragment fontFragment = new VEFontFragment();
        // Closing the font panel sets panelType back to Filter.
        fontFragment.onCloseListener = panelType.setAction(VideoEditorPanelType.Filter);

        // Emitted before commit, so listeners see the fragment before it is attached.
        fontFragments.onNext(fontFragment);

        // skip(1) drops the fragment's first fonts value, so showing the panel does not overwrite
        // selectedFont.
        pendingSubscriptions.accept(fontFragment.getFonts()
                .asObservable()
                .skip(1)
                .subscribe(selectedFont.asSetter()));

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.ve_bottom_enter, R.anim.ve_fade_out)
                .replace(R.id.ve_base, fontFragment, "com.norvavan.fragment.font" )
                .commit();
    }

    /**
     * Returns the subject unfiltered, so a new subscriber receives the last font fragment emitted
     * even if another panel has since replaced it.
     */
    public Observable<VEFontFragment> getFontFragments() {
        return fontFragments;
    }

    /** The sticker panel while it is shown; one that another panel replaced is left out. */
    public Observable<VEStickerMainFragment31> getStickerFragments() {
        return stickerFragments.filter(VEStickerMainFragment31::isAdded);
    }

    /**
     * Returns whether the open panel consumed the back press. Filter always returns false, so the
     * caller can handle the press itself. Fragments are looked up by the tags used when they were
     * shown, and a missing fragment also yields false.
     */
    public boolean handleBack() {
        boolean handled = false;

        switch (panelType.getValue()) {
            case Filter:
                break;

            case Text:
                VEFontFragment fontFragment = CoreUtils.cast(VEFontFragment.class,
                        fragmentManager.findFragmentByTag("com.norvavan.fragment.font"));
                handled = (fontFragment != null);

                if (fontFragment != null) {
                    // Closes the panel through the fragment's own close handler, passing no view.
                    fontFragment.onCloseClicked(null);
                }
                break;

            case Music:
            {
                VEMusicFragment musicFragment = CoreUtils.cast(VEMusicFragment.class,
                        fragmentManager.findFragmentByTag("com.norvavan.fragment.music"));
                handled = (musicFragment != null);
                if (handled) {
                    // togglePanel reports whether the music panel should give way. Only then does
                    // panelType return to Filter. Otherwise the press is still counted as handled.
                    boolean resetPanel = musicFragment.togglePanel();

                    if (resetPanel) {
                        panelType.set(VideoEditorPanelType.Filter);
                    }
                }
            }
            break;

            // Reached for Sticker and for any other panel type not listed above.
            default:
                VEStickerMainFragment31 stickerMainFragment = CoreUtils.cast(VEStickerMainFragment31.class,
                        fragmentManager.findFragmentByTag("com.norvavan.fragment.sticker"));
                handled = (stickerMainFragment != null);

                if (stickerMainFragment != null) {
                    stickerMainFragment.collapse();
                }
                break;
        }

        return handled;
    }

    /**
     * Wraps release so it can be posted or passed anywhere a Runnable is expected.
     */
    public final Runnable cleanupRunnable = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    public void release() {
        // A CompositeSubscription cannot be reused after unsubscribe, and anything added later is
        // unsubscribed at once, so release is final for this controller.
        subscriptions.unsubscribe();
        pendingSubscriptions.accept(rx.subscriptions.Subscriptions.unsubscribed());
    }
}
