/*
 * Shows a horizontal strip of sticker groups and, in a child fragment, a four-column grid of the
 * stickers in the selected group. onCreateView loads the groups through config and feeds each
 * non-null selected group through sourceOperator into showStickerFragment. That method creates,
 * binds or reveals the child under one fixed tag. The child's selection is bound into
 * stickerSelection, and a later pick both hides the child through the constructor's subscriber and
 * removes it through bindStickerFragment's. config must be set before onCreateView, and
 * setSourceOperator must be called before the view exists.
 */
package com.priberex.videoeditorui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvavan.video.func.ArrayFunctions;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.func.SimpleAnimatorListener;
import com.norvavan.video.binding.rx.Transformers;
import com.norvavan.video.sprite.SpriteLoader;
import com.norvavan.video.sprite.SpriteSource2;
import com.norvavan.video.util.Casts;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.Result;
import com.norvavan.video.util.VEFragment;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.adapters.ClipListAdapter;
import com.priberex.videoeditorui.adapters.SpriteListAdapter;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.layout.VEStickerMainFragmentLayout;
import com.priberex.videoeditorui.pojos.SpriteGroup;
import com.priberex.videoeditorui.utils.SpacingItemDecoration;
import com.priberex.videoeditorui.utils.SpriteListLoader;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Observable;

/** Fragment to manage various categories of stickers
 */
public class VEStickerMainFragment31 extends VEFragment {
    /**
     * Read once in onCreateView when the selection chain is built, so changing it later does not
     * affect an existing view; this is why setSourceOperator checks that no view exists.
     */
    private Observable.Transformer<SpriteGroup, SpriteGroup> sourceOperator;
    /**
     * Must be assigned before onCreateView, because loadStickers dereferences it there.
     */
    public VideoEditorUIConfig config;
    /**
     * The constructor skips this value's first emission, so only selections made after subscribing
     * hide the child panel.
     */
    public final ObservableValue<SpriteLoader> stickerSelection;
    /**
     * Set in onCreateView and read by selectTab, so selectTab must not be called before the view
     * is created.
     */
    private ClipListAdapter groupAdapter;

    public VEStickerMainFragment31() {
        sourceOperator = Transformers.identity();
        stickerSelection = ObservableValue.of((SpriteLoader) null);
        // when a sticker is selected, hide the sticker panel.
        stickerSelection.asObservable().skip(1).subscribe(new Action1<SpriteLoader>() {
            @Override public void call(SpriteLoader value) {
                // findStickerFragment returns null when no child is attached under the tag; in
                // that case no transaction is made.
                VEStickerFragment editor = findStickerFragment();
                if (editor != null) {
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(0, R.anim.ve_fade_out)
                            .hide(editor)
                            .commit();
                }
            }
        });
    }

    /** Sets the operator applied to selected sticker groups.
     * Must be called before the view is created. */
    public void setSourceOperator(Observable.Transformer<SpriteGroup, SpriteGroup> action) {
        // Guards against replacing the operator after onCreateView has already composed the old
        // one into the selection chain.
        Preconditions.check(getView() == null);
        sourceOperator = action;
    }

    /** Selects the group that the selector picks from the loaded groups, once it is there. */
    public void selectTab(Observable.Transformer<List<SpriteGroup>, SpriteGroup> selector) {
        // take(1) ends the subscription after the selector's first group, which is written into
        // selected. A selector that emits nothing leaves the selection unchanged and the
        // subscription open.
        groupAdapter.items.asObservable().compose(selector).take(1).subscribe(groupAdapter.selected.asSetter());
    }

    /** Loads sticker groups into the adapter */
    private void loadStickers(ClipListAdapter adapter) {
        // The callback handed to config's loader ends by writing a list into adapter.items. The
        // Result mappers composed around it turn the loader's Result output into that list.
        config.stickerLoader(getActivity()).call(Functions.bindFunction(adapter.items.asSetter())
                .compose(Result.<List<SpriteGroup>, Exception>valueMapper())
                .composeBefore(Result.successMapper()));
    }

    @OnClick(R.id.ve_bottom_collapse_button)
    public void collapse() {
        final View view = getView();
        if (view != null) {
            // Slides the whole view down by animating y from 0 to the screen height in pixels, for
            // example 0 to 1920 on a display 1920 pixels tall.
            Animator animator = ObjectAnimator.ofFloat(view, "y", 0,
                    view.getResources().getDisplayMetrics().heightPixels);
            animator.addListener(new SimpleAnimatorListener() {
                @Override public void onAnimationEnd(Animator animation) {
                    // Runs only after the view has finished moving offscreen.
                    collapseAction.call();
                }
            });
            animator.start();
        }
    }

    /**
     * Not null-checked where it is called, so it must be set before the collapse button is
     * clicked.
     */
    public rx.functions.Action0 collapseAction;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ve_sticker_main_3_1, container, false);

        // RecyclerView Layout Manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Lays the groups out as a horizontal strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Set adapter
        ClipListAdapter adapter = new ClipListAdapter();
        // Kept so that selectTab can reach this view's items and selection; a recreated view
        // replaces it.
        groupAdapter = adapter;
        recyclerView.setAdapter(adapter);
        // configure loading stickers
        loadStickers(adapter);
        // when stickers are selected, show and reload sticker fragment
        adapter.selected.asObservable()
                .compose(removeNull())
                .filter(Functions.NON_NULL)
                .compose(sourceOperator)
                .subscribe(new Action1<SpriteGroup>() {
                    @Override public void call(SpriteGroup value) {
                        VEStickerFragment stickerFragment = showStickerFragment();
                        stickerFragment.selectSource(value);
                    }
                });

        // Sets the sticker container's width and height from the screen size before the view is
        // returned.
        new VEStickerMainFragmentLayout(view).layoutContainer();
        // Connects the collapse button to collapse(); the returned Unbinder is not kept.
        ButterKnife.bind(this, view);
        return view;
    }

    private VEStickerFragment findStickerFragment() {
        // showStickerFragment's replace uses the same tag, so this finds the child that method
        // attached.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("com.norvavan.fragment.sticker.sub");
        return fragment == null ? null : Casts.cast(VEStickerFragment.class, fragment);
    }

    /** The child whose selection this instance has already bound. */
    private VEStickerFragment boundStickerFragment;

    private void bindStickerFragment(final VEStickerFragment fragment) {
        // Recorded so that showStickerFragment does not bind the same child twice, which would add
        // a second removal subscriber.
        boundStickerFragment = fragment;
        fragment.adapter.selection.bindTo(stickerSelection); // report sticker selection
        // skip(1) ignores the first emission, so the child is removed only on a later pick and not
        // as soon as it is bound.
        fragment.adapter.selection.asObservable().skip(1).subscribe(new Action1<SpriteLoader>() {
            @Override public void call(SpriteLoader value) {
                getChildFragmentManager().beginTransaction()
                        .remove(fragment).commit();
            }
        });
    }

    private VEStickerFragment showStickerFragment() {
        // There are three cases. With no child, one is created, bound and added with a fade-in. A
        // child not yet bound by this instance gets bound. A hidden child is shown again.
        VEStickerFragment fragment = findStickerFragment();
        if (fragment == null) {
            fragment = new VEStickerFragment();
            bindStickerFragment(fragment);
            getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.ve_fade_in, 0)
                .replace(R.id.ve_sticker_container, fragment,"com.norvavan.fragment.sticker.sub").commit();
        } else {
            // A child restored after recreation has not been bound by this instance yet.
            if (fragment != boundStickerFragment) bindStickerFragment(fragment);
            if (fragment.isHidden()) {
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.ve_fade_in, 0)
                        .show(fragment).commit();
            }
        }
        // commit is asynchronous, so this fragment may not be attached yet; selectSource on it
        // only touches the adapter field and the loader.
        return fragment;
    }

    /**
     * The child grid: its adapter's items come from the current group's loader, and the parent
     * observes its selection.
     */
    public static class VEStickerFragment extends Fragment {
        private RecyclerView recyclerView;
        /**
         * Calling this sets the current handler's isActive flag to true, after which that handler
         * drops every result.
         */
        private rx.functions.Action0 loadSubscription;
        private final SpriteListAdapter adapter = new SpriteListAdapter();

        /** Invoked when a group is selected to show its content */
        public void selectSource(SpriteGroup ainfo) {
            // Cuts off the previous group's handler before a new load starts, so a slow earlier
            // load cannot overwrite the new list.
            if (loadSubscription != null) loadSubscription.call();
            Pair<Action1<Result<List<SpriteSource2>, Exception>>,rx.functions.Action0> pair = createStickerLoad();
            loadSubscription = pair.second;
            ((SpriteListLoader) ainfo.spritesResult).call(pair.first);
        }

        private Pair<Action1<Result<List<SpriteSource2>, Exception>>,rx.functions.Action0> createStickerLoad() {
            // A one-element array lets the anonymous handler and the action share a mutable flag.
            // It starts false, which means results are accepted.
            final Boolean[] isActive = new Boolean[] { false };
            // we are going to clear adapter dataset when new source is loaded.
            Action1<Result<List<SpriteSource2>, Exception>> resultHandler = new Action1<Result<List<SpriteSource2>, Exception>>() {
                // Counts every result delivered to this handler, including results that are
                // dropped.
                int callCount = 0;
                @Override
                public void call(Result<List<SpriteSource2>, Exception> result) {
                    // isFirstCall is decided before the flag check, so the counter advances even
                    // for dropped results.
                    boolean isFirstCall = callCount == 0;
                    callCount++;
                    if (isActive[0]) return;
                    // A result whose get() is non-null replaces the list. A null one clears the
                    // list only on the first call, so a later null keeps the stickers already
                    // shown.
                    if (result.get() != null) {
                        adapter.items.set(result.get());
                    } else if (isFirstCall) {
                        // when starting loading, reset the list to get a initial state
                        adapter.items.set(new ArrayList<SpriteSource2>());
                    }
                }
            };
            // Binds the value true to an action on isActive's single element. It also overwrites
            // the field directly, besides returning it in the pair.
            loadSubscription = Functions.bindValue(true, ArrayFunctions.elementAction(isActive));
            return new Pair<>(resultHandler, loadSubscription);
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_ve_sticker_3_1, container, false);
            // Setup the grid layout
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);

            // Item spacing comes from a dimension resource, so it scales with screen density.
            recyclerView.addItemDecoration(SpacingItemDecoration.ofResource(
                    getActivity().getResources(),
                    R.dimen.video_edit_sticker_margin));
            return view;
        }
    }
}
