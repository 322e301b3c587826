/*
 * Backs a list of music choices with an Android base adapter and tracks which source is selected.
 * The list mixes action entries (import, open library, none) with playable items, and per-kind
 * behaviour lives in visitors: TitleProvider and SubtitleProvider feed row text, ExistenceChecker
 * decides whether a click plays or removes an item, SourceSelector turns a clicked item into the
 * MusicItemOutput stored in selectedSource, and SourceMatcher compares rows with that output. The
 * constructor auto-selects from the first list element once and refreshes views on later list
 * changes.
 */
package com.priberex.videoeditorui.adapters;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavan.video.func.FilterParamAdapter;
import com.norvavan.video.func.Functions;
import com.norvavan.video.func.ObservableValue;
import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.LifecycleAdapter;
import com.priberex.videoeditorui.R;
import com.priberex.videoeditorui.databinding.DBVariable;
import com.priberex.videoeditorui.databinding.ListVeMusicBinding;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.pojos.MusicItem;
import com.priberex.videoeditorui.pojos.MusicItemOutput;
import com.priberex.videoeditorui.pojos.VEImportedMusic;
import com.priberex.videoeditorui.pojos.VEMusic;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import rx.functions.Action1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class VEMusicAdapter extends LifecycleAdapter {
    public final ObservableValue<List<MusicItem>> musics
            = ObservableValue.of(Collections.<MusicItem>emptyList());
    /**
     * Starts as MusicItemOutput.none, which the constructor's auto-selection treats as nothing
     * chosen yet.
     */
    public final DBVariable<MusicItemOutput> selectedSource
            = new DBVariable<>(MusicItemOutput.none);
    /**
     * Emits each clicked item that is not reported missing, before selectedSource is updated for
     * it.
     */
    public final PublishSubject<MusicItem> playedSubject
            = PublishSubject.create();
    public final ObservableBoolean autoPlay = new ObservableBoolean(true);
    /**
     * Emits clicked items whose backing file is gone; this class does not drop them from musics
     * itself.
     */
    public final PublishSubject<MusicItem> removedItems = PublishSubject.create();
    public VEMusicAdapter() {
        // Each first-of-list value is paired with the current selectedSource and passes only while
        // that output is still none, so a user's choice is not overwritten by a list update.
        musics.asObservable()
                .lift(Observables.<MusicItem>firstOfList())
                .compose(Observables.<MusicItem, MusicItemOutput>convergeFiltered(
                        Observables.ConvergeType.With,
                        selectedSource.asObservable(),
                        new Func2<MusicItem, MusicItemOutput, Boolean>() {
                            @Override public Boolean call(MusicItem musicItem, MusicItemOutput musicItemOutput) {
                                return musicItemOutput == MusicItemOutput.none;
                            }
                        }))
                .take(1)
                .subscribe(new Action1<MusicItem>() {
                   // The first item's kind decides the selection: a VEMusic, imported or library
                   // item becomes the matching output, none sets none, and import or open-library
                   // entries leave it unchanged. Because of take(1) this runs at most once per
                   // adapter.
                   @Override public void call(MusicItem musicItem) {
                       musicItem.accept(SourceSelector.INSTANCE, selectedSource);
                   }
                });
        // The first emission is dropped, so only list values after it make the adapter notify its
        // observers and rows reread musics in getView.
        musics.asObservable()
                .skip(1)
                .subscribe(Functions.ignoringInput(FilterParamAdapter.notifyBaseAdapter(this)));
    }
    public static void bindTitle(TextView view, MusicItem item) {
        view.setText(item.accept(TitleProvider.INSTANCE, view.getContext()));
    }
    /**
     * Any object that is not a MusicItemOutput, null included, yields false without visiting the
     * item.
     */
    public static boolean matchesSource(MusicItem item, Object obj) {
        return obj instanceof MusicItemOutput &&
                item.accept(SourceMatcher.INSTANCE, (MusicItemOutput) obj);
    }
    public static void bindArtist(TextView view, MusicItem item) {
        view.setText(item.accept(SubtitleProvider.INSTANCE, null));
    }
    public void onItemClicked(MusicItem musicItem) {
        // The checker answers three ways: null for action entries, true for VEMusic, and the
        // result of a file check for imported and library items.
        Boolean exists = musicItem.accept(ExistenceChecker.INSTANCE, null);
        // Only an explicit false removes; null and true both fall through, so clicking an action
        // entry still emits on playedSubject while SourceSelector leaves the selection unchanged.
        // Example: an imported item whose file was deleted goes to removedItems and the selection
        // stays.
        if (exists != null && !exists) {
            removedItems.onNext(musicItem);
        } else {
            playedSubject.onNext(musicItem);
            // Selecting after publishing means playedSubject listeners see the item while
            // selectedSource still holds the previous output.
            musicItem.accept(SourceSelector.INSTANCE, selectedSource);
        }
    }

    @Override public int getCount() {
        return musics.getValue().size();
    }

    @Override public Object getItem(int position) {
        return musics.getValue().get(position);
    }

    @Override public long getItemId(int position) {
        // Ids are positions, so they change meaning whenever musics is replaced.
        return position;
    }

    /**
     * A fresh row is inflated with its binding stored in the view tag and the adapter attached
     * once; a recycled row recovers the binding from the tag. Either way the row is rebound to the
     * item at position.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ListVeMusicBinding binding = null;
        if (convertView == null) {
            binding = ListVeMusicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
            binding.setAdapter(this);
        }
        else {
            binding = (ListVeMusicBinding) convertView.getTag();
        }
        binding.setMusic(musics.getValue().get(position));
        return convertView;
    }

    /**
     * Action entries use string resources from the given Context, imported music its own title,
     * library files their display name minus extension (song.mp3 gives song), and VEMusic its
     * title field.
     */
    public static class TitleProvider extends MusicItem.MusicItemBaseVisitor<Context, String> {
        public static final TitleProvider INSTANCE = new TitleProvider();
        private TitleProvider() {}
        @Override public String visitImport(Context context) {
            return context.getString(R.string.import_music);
        }
        @Override public String visitOpenLibrary(Context context) {
            return context.getString(R.string.library_music);
        }
        @Override public String visitNone(Context context) {
            return context.getString(R.string.null_music);
        }
        @Override public String visitImportedMusic(VEImportedMusic music, Context context) {
            return music.getTitle();
        }
        @Override public String visitLibrary(MediaFile library, Context context) {
            return FilenameUtils.removeExtension(library.getDisplayName());
        }
        @Override public String visitMusic(VEMusic music, Context context) {
            return music.title;
        }
    }
    public static class SubtitleProvider extends MusicItem.MusicItemBaseVisitor<Void, String> {
        public static final SubtitleProvider INSTANCE = new SubtitleProvider();
        private SubtitleProvider() { }
        @Override public String visitImport(Void p) {
            return "";
        }
        @Override public String visitOpenLibrary(Void p) {
            return "";
        }
        @Override public String visitNone(Void p) {
            return "";
        }
        @Override public String visitImportedMusic(VEImportedMusic music, Void p) {
            return music.getGenre();
        }
        @Override public String visitLibrary(MediaFile library, Void p) {
            return "";
        }
        @Override public String visitMusic(VEMusic music, Void p) {
            return music.genre;
        }
    }
    /**
     * Null means the item has no backing file to check; onItemClicked treats only false as
     * missing.
     */
    public static class ExistenceChecker extends MusicItem.MusicItemBaseVisitor<Void, Boolean> {
        public static final ExistenceChecker INSTANCE = new ExistenceChecker();
        private ExistenceChecker() {}
        @Override public Boolean visitImport(Void param) {
            return null;
        }

        @Override public Boolean visitOpenLibrary(Void param) {
            return null;
        }

        @Override public Boolean visitNone(Void param) {
            return null;
        }

        @Override public Boolean visitImportedMusic(VEImportedMusic importedMusic, Void param) {
            return new File(importedMusic.getPath()).exists();
        }

        @Override public Boolean visitLibrary(MediaFile mediaFile, Void param) {
            return new File(mediaFile.getPath()).exists();
        }

        @Override public Boolean visitMusic(VEMusic music, Void param) {
            return true;
        }
    }
    /**
     * Writes the output for a chosen item into the value it visits with; import and open-library
     * entries leave that value untouched, so they never change the selection.
     */
    public static class SourceSelector extends MusicItem.MusicItemBaseVisitor<ObservableValue<MusicItemOutput>, Void> {
        public static final SourceSelector INSTANCE = new SourceSelector();
        private SourceSelector() {}

        @Override public Void visitNone(ObservableValue<MusicItemOutput> param) {
            param.set(MusicItemOutput.none);
            return null;
        }

        @Override public Void visitImport(ObservableValue<MusicItemOutput> param) {
            return null;
        }

        @Override public Void visitOpenLibrary(ObservableValue<MusicItemOutput> param) {
            return null;
        }

        @Override public Void visitImportedMusic(VEImportedMusic importedMusic, ObservableValue<MusicItemOutput> param) {
            param.set(new MusicItemOutput.ImportedOutput(importedMusic));
            return null;
        }

        @Override public Void visitLibrary(MediaFile mediaFile, ObservableValue<MusicItemOutput> param) {
            param.set(new MusicItemOutput.LibraryOutput(mediaFile));
            return null;
        }

        @Override public Void visitMusic(VEMusic music, ObservableValue<MusicItemOutput> param) {
            param.set(new MusicItemOutput.MusicOutput(music));
            return null;
        }
    }
    /**
     * Answers whether an item is the one a MusicItemOutput refers to; import and open-library
     * entries never match.
     */
    public static class SourceMatcher extends MusicItem.MusicItemBaseVisitor<MusicItemOutput, Boolean> {
        public static final SourceMatcher INSTANCE = new SourceMatcher();
        private SourceMatcher() {}
        @Override public Boolean visitImport(MusicItemOutput output) {
            return false;
        }

        @Override public Boolean visitOpenLibrary(MusicItemOutput output) {
            return false;
        }

        @Override public Boolean visitNone(MusicItemOutput output) {
            return output == MusicItemOutput.none;
        }

        /**
         * An imported item also matches a library output with the same path, and visitLibrary
         * mirrors this, so the same file picked through either route shows as selected. Example:
         * imported music at path P matches a LibraryOutput for a file at P.
         */
        @Override public Boolean visitImportedMusic(VEImportedMusic importedMusic, MusicItemOutput output) {
            return output instanceof MusicItemOutput.ImportedOutput && importedMusic.equals(((MusicItemOutput.ImportedOutput) output).getImportedMusic())
                    || (output instanceof MusicItemOutput.LibraryOutput && importedMusic.getPath().equals(((MusicItemOutput.LibraryOutput) output).getMediaFile().getPath()));
        }

        @Override public Boolean visitLibrary(MediaFile mediaFile, MusicItemOutput output) {
            return (output instanceof MusicItemOutput.LibraryOutput && mediaFile.equals(((MusicItemOutput.LibraryOutput) output).getMediaFile()))
                    || (output instanceof MusicItemOutput.ImportedOutput && (mediaFile.getPath().equals(((MusicItemOutput.ImportedOutput) output).getImportedMusic().getPath())));
        }

        @Override public Boolean visitMusic(VEMusic music, MusicItemOutput output) {
            return (output instanceof MusicItemOutput.MusicOutput && music.equals(((MusicItemOutput.MusicOutput) output).getMusic()));
        }
    }
    /**
     * The reverse check, from output to item, is stricter than SourceMatcher: each output matches
     * only an item of its own kind with an equal payload, with no path-based match between
     * imported and library entries.
     */
    public enum MusicOutputEqualsItem implements MusicItemOutput.MusicItemOutputVisitor<MusicItem, Boolean> {
        Instance;
        @Override
        public Boolean visitNone(MusicItem param) {
            return param == MusicItem.none;
        }

        @Override
        public Boolean visitImportedMusic(VEImportedMusic importedMusic, MusicItem param) {
            return param instanceof MusicItem.DeviceItem.ImportedDeviceItem &&
                    importedMusic.equals(((MusicItem.DeviceItem.ImportedDeviceItem) param).getImportedMusic());
        }

        @Override
        public Boolean visitLibrary(MediaFile mediaFile, MusicItem param) {
            return param instanceof MusicItem.DeviceItem.LibraryDeviceItem &&
                    mediaFile.equals(((MusicItem.DeviceItem.LibraryDeviceItem) param).getMediaFile());
        }

        @Override
        public Boolean visitMusic(VEMusic music, MusicItem param) {
            return param instanceof MusicItem.MusicItemMusic &&
                    music.equals(((MusicItem.MusicItemMusic) param).getMusic());
        }
    }
}
