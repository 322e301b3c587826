/*
 * Wraps a VEMusicFragment in two RxJava callbacks so that a stream of MusicType values can drive
 * the fragment. One callback forwards each chosen type to the fragment's title bar. The other maps
 * a type to the fragment's Observable of music items. Each wrapper holds only the fragment it was
 * built with and adds no state or threading of its own.
 */
package com.priberex.videoeditorui.fragments;

import com.priberex.videoeditorui.pojos.MusicItem;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/** view-model binding functions for the song selection UI */
public final class VEMusicFragmentActions {
    /** Creates an action that passes a selected MusicType to the fragment. */
    public static Action1<VEMusicFragment.MusicType> musicTypeSelectAction(final VEMusicFragment fragment) {
        // Each call builds a new wrapper and nothing is cached, so two actions made for the same
        // fragment are distinct objects.
        return new MusicTypeSelectAction(fragment);
    }

    /** Creates a function that loads the music list of a MusicType */
    public static Func1<VEMusicFragment.MusicType,Observable<List<MusicItem>>> musicListLoader(final VEMusicFragment fragment) {
        return new MusicListLoader(fragment);
    }

    private static final class MusicTypeSelectAction implements Action1<VEMusicFragment.MusicType> {
        private final VEMusicFragment fragment;

        private MusicTypeSelectAction(VEMusicFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * call delegates here, so this action only updates the title bar and does not load any
         * items.
         */
        public void selectMusicType(VEMusicFragment.MusicType musicType) {
            fragment.updateTitleBar(musicType);
        }

        @Override
        public void call(VEMusicFragment.MusicType musicType) {
            selectMusicType(musicType);
        }
    }

    private static final class MusicListLoader implements Func1<VEMusicFragment.MusicType,Observable<List<MusicItem>>> {
        private final VEMusicFragment fragment;

        private MusicListLoader(VEMusicFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Nothing subscribes here; the caller decides when the returned Observable is subscribed,
         * so no loading is started by this method itself.
         */
        public Observable<List<MusicItem>> loadMusicList(VEMusicFragment.MusicType input) {
            return fragment.loadItems(input);
        }

        @Override
        public Observable<List<MusicItem>> call(VEMusicFragment.MusicType musicType) {
            return loadMusicList(musicType);
        }
    }
}
