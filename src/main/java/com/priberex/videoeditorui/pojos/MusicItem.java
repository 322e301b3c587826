/*
 * Models the rows of a music picker as a closed set of variants: a "none" row, bundled VEMusic
 * entries, and device rows, which are library files, imported files and two action rows for
 * opening the library and importing. Callers branch on the variant through accept and the visitor
 * interfaces, and MusicItemBaseVisitor lets one visitor object handle both levels by
 * re-dispatching device rows. loadLocalMusicItems wraps the configured local loader and prepends
 * fixed rows. loadMusicItems merges imported tracks from Realm with the device audio library,
 * deduplicates them by display title, and closes its Realm on unsubscribe.
 */
package com.priberex.videoeditorui.pojos;

import android.content.Context;
import android.os.Build;

import com.norvavan.video.func.Functions;
import com.priberex.videoeditorui.adapters.VEMusicAdapter;
import com.priberex.videoeditorui.config.VideoEditorUIConfig;
import com.priberex.videoeditorui.external.album.MediaFile;
import com.priberex.videoeditorui.realm.MusicRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public abstract class MusicItem {
  /**
   * Only classes nested in MusicItem can call this private constructor, so the three
   * MusicItemVisitor methods cover every variant.
   */
  private MusicItem() {
  }

  public static class MusicItemMusic extends MusicItem {
    private final VEMusic music;

    public MusicItemMusic(VEMusic music) {
      this.music = music;
    }

    public VEMusic getMusic() {
      return music;
    }

    @Override
    public <P,R> R accept(final MusicItemVisitor<P, R> visitor, P p) {
      return visitor.visitMusic(music, p);
    }

    @Override
    public boolean equals(Object obj) {
      // Equality and hashCode both delegate to VEMusic, so two wrappers around musics that have no
      // url compare equal.
      return obj instanceof MusicItemMusic && (music.equals(((MusicItemMusic) obj).music));
    }

    @Override
    public int hashCode() {
      return music.hashCode();
    }

    @Override
    public String toString() {
      return "MusicItem$Music$" + music.toString();
    }
  }

  public static abstract class DeviceItem extends MusicItem {
    /**
     * Closes the device level the same way: the only device rows are the two final classes and the
     * two singleton rows nested here.
     */
    private DeviceItem() {
    }

    public static final class LibraryDeviceItem extends DeviceItem {
      private final MediaFile mediaFile;

      public LibraryDeviceItem(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
      }

      public MediaFile getMediaFile() {
        return mediaFile;
      }

      @Override
      public <P, R> R accept(final DeviceItemVisitor<P, R> visitor, P p) {
        return visitor.visitLibrary(mediaFile, p);
      }

      @Override
      public String toString() {
        return "DeviceMusic$Library$" + mediaFile.toString();
      }
    }

    public static final class ImportedDeviceItem extends DeviceItem {
      private final VEImportedMusic importedMusic;

      public ImportedDeviceItem(VEImportedMusic importedMusic) {
        this.importedMusic = importedMusic;
      }

      public VEImportedMusic getImportedMusic() {
        return importedMusic;
      }

      @Override
      public <P, R> R accept(final DeviceItemVisitor<P, R> visitor, P p) {
        return visitor.visitImportedMusic(importedMusic, p);
      }

      @Override
      public boolean equals(Object obj) {
        // Defers to VEImportedMusic.equals, which compares file paths.
        return obj instanceof ImportedDeviceItem && (importedMusic.equals(((ImportedDeviceItem) obj).importedMusic));
      }

      @Override
      public String toString() {
        return "DeviceMusic$Imported$" + importedMusic.toString();
      }
    }

    public abstract <P,R> R accept(final DeviceItemVisitor<P, R> visitor, P p);

    /**
     * A singleton row that carries no file and dispatches to visitOpenLibrary. It keeps Object
     * equality, so callers recognise it by identity.
     */
    public static final DeviceItem deviceNone = new DeviceItem() {
      @Override
      public <P,R> R accept(final DeviceItemVisitor<P, R> visitor, P p) {
        return visitor.visitOpenLibrary(p);
      }

      @Override
      public String toString() {
        return "Device$None";
      }
    };

    /**
     * A singleton action row dispatched to visitImport. loadMusicItems places it second in every
     * list it emits.
     */
    public static final DeviceItem deviceImport = new DeviceItem() {
      @Override
      public <P,R> R accept(final DeviceItemVisitor<P, R> visitor, P p) {
        return visitor.visitImport(p);
      }

      @Override
      public String toString() {
        return "Device$Import";
      }
    };

    public static interface DeviceItemVisitor<P, R> {
      R visitImportedMusic(VEImportedMusic musicItem, P p);
      R visitLibrary(MediaFile mediaFile, P p);
      R visitImport(P p);
      R visitOpenLibrary(P p);
    }

    /**
     * Every device subtype answers the outer visitor with visitDevice(this) and leaves the finer
     * choice to that visitor, for example MusicItemBaseVisitor.
     */
    @Override
    public <P,R> R accept(final MusicItemVisitor<P, R> visitor, P p) {
      return visitor.visitDevice(this, p);
    }
  }

  /**
   * A singleton "no music" row, which both loaders put first in their lists.
   */
  public static final MusicItem none = new MusicItem() {
    @Override
    public <P,R> R accept(final MusicItemVisitor<P, R> visitor, P p) {
      return visitor.visitNone(p);
    }

    @Override
    public String toString() {
      return "VEMusicItem$None";
    }
  };

  public static interface MusicItemVisitor<P, R> {
    R visitMusic(VEMusic music, P p);
    R visitDevice(DeviceItem deviceMusicItem, P p);
    R visitNone(P p);
  }

  public abstract <P,R> R accept(final MusicItemVisitor<P, R> visitor, P p);


  /**
   * Implements both visitor interfaces, so a subclass writes only the leaf methods. visitDevice
   * feeds the device back into its own accept with this same object, giving two-level dispatch in
   * one visitor.
   */
  public static abstract class MusicItemBaseVisitor<P, R> implements DeviceItem.DeviceItemVisitor<P, R>, MusicItem.MusicItemVisitor<P, R> {
    @Override
    public R visitDevice(DeviceItem device, P p) {
      return device.accept((DeviceItem.DeviceItemVisitor<P, R>) this, p);
    }
  }

  public static Observable<List<MusicItem>> loadLocalMusicItems(final VideoEditorUIConfig config, final Context context, final DeviceItem deviceItem) {
    // fromCallable runs the callable only at subscription. No subscribeOn is set here, so the load
    // runs on the subscribing thread unless the caller adds a scheduler.
    return Observable.fromCallable(Functions.toCallable(config.localMusicLoader(context)))
            .map(new Func1<List<VEMusic>,List<MusicItem>>() {
              public List<MusicItem> toMusicItems(List<VEMusic> vmMusics) {
                // The device row appears only on API 18 and above. For example, three local musics
                // give five rows there (none, device, three musics) and four rows below API 18.
                final boolean showDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
                List<MusicItem> musicItems = new ArrayList<>(1 + (showDevice ? 1 : 0) + vmMusics.size());
                musicItems.add(MusicItem.none);
                if (showDevice) {
                  musicItems.add(deviceItem);
                }
                for (VEMusic vmMusic : vmMusics) {
                  musicItems.add(new MusicItemMusic(vmMusic));
                }
                return Collections.unmodifiableList(musicItems);
              }

              @Override
              public List<MusicItem> call(List<VEMusic> vmMusics) {
                return toMusicItems(vmMusics);
              }
            });
  }

  public static Observable<List<MusicItem>> loadMusicItems(final Context context) {
    // The returned Observable owns this Realm and closes it in doOnUnsubscribe. Items are handed
    // out as copyFromRealm copies, which stay readable after the Realm closes.
    final Realm realm = MusicRealm.openMusicRealm(context);

    return Observable.combineLatest(
        realm.where(VEImportedMusic.class).findAllSorted("dateAdded", Sort.DESCENDING).asObservable().map(new Func1<RealmResults<VEImportedMusic>, List<MusicItem>>() {
          public List<MusicItem> toMusicItems(RealmResults<VEImportedMusic> importedMusics) {
            List<MusicItem> importedMusicItems = new ArrayList<>(importedMusics.size());
            for (VEImportedMusic importedMusic : importedMusics) {
              // Entries whose file no longer exists on disk are left out of the list, but their
              // Realm records stay in place.
              if(new File(importedMusic.getPath()).exists()) {
                importedMusicItems.add(new DeviceItem.ImportedDeviceItem(realm.copyFromRealm(importedMusic)));
              }
            }
            return importedMusicItems;
          }

          @Override
          public List<MusicItem> call(RealmResults<VEImportedMusic> importedMusics) {
            return toMusicItems(importedMusics);
          }
        }),
        Observable.create(new Action1<Emitter<List<MusicItem>>>() {
          @Override
          public void call(Emitter<List<MusicItem>> emitter) {
            // The device audio query runs once on the io scheduler, emits a single list and
            // completes. combineLatest keeps pairing that last list with later Realm emissions.
            List<MediaFile> mediaFiles = MediaFile.queryAudio(context, null);
            List<MusicItem> musicItems = new LinkedList<>();
            for (MediaFile mediaFile : mediaFiles) {
              if(new File(mediaFile.getPath()).exists()) {
                musicItems.add(new DeviceItem.LibraryDeviceItem(mediaFile));
              }
            }
            emitter.onNext(musicItems);
            emitter.onCompleted();
          }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()),
        new Func2<List<MusicItem>,List<MusicItem>,List<MusicItem>>() {
          @Override
          public List<MusicItem> call(final List<MusicItem> importedMusicItems, final List<MusicItem> libraryMusicItems) {
            // keyed by title: a later item with the same title replaces the earlier one
            Map<String, MusicItem> titleSet = new LinkedHashMap<String, MusicItem>();
            // Imported items are inserted first and library items after. A LinkedHashMap re-put
            // keeps the original position, so a library file titled "Song" replaces an imported
            // "Song" but stays in the imported item's slot.
            for (MusicItem musicItem : importedMusicItems) {
              titleSet.put(musicItem.accept(VEMusicAdapter.TitleProvider.INSTANCE, context), musicItem);
            }
            for (MusicItem musicItem : libraryMusicItems) {
              titleSet.put(musicItem.accept(VEMusicAdapter.TitleProvider.INSTANCE, context), musicItem);
            }

            // The capacity leaves room for the two fixed rows placed ahead of the merged items.
            List<MusicItem> arrayList = new ArrayList<>(titleSet.size() + 2);
            arrayList.add(none);
            arrayList.add(DeviceItem.deviceImport);
            arrayList.addAll(titleSet.values());

            return Collections.unmodifiableList(arrayList);
          }
        }
    ).doOnUnsubscribe(new Action0() {
      @Override
      public void call() {
        realm.close();
      }
    });
  }
}
