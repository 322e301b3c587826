/*
 * Loads the album's media list by combining imported media stored in Realm with the videos and
 * images found in the camera directory. Imported entries are read once on the main thread and
 * mapped through a Realm copier. They are then converted to MediaFile on the io scheduler and
 * cached, while the directory query also runs on io. combineLatest joins both results into one
 * immutable list.
 */
package com.priberex.videoeditorui.external.album;

import android.content.Context;
import android.os.Environment;

import com.norvavan.video.func.ListFunctions;
import com.norvavan.video.functional.math.operator.Doubles;
import com.norvavan.video.util.IterableMapper;
import com.google.common.collect.ImmutableList;
import com.priberex.videoeditorui.realm.ImportMediaLoaders;
import com.priberex.videoeditorui.realm.RealmCopyFunctions;
import com.priberex.videoeditorui.realm.RealmHolder;

import io.realm.ImportMedia;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

public class MediaLoader {
  public static String getCameraDirectory() {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SportsCamera";
  }

  public static String formatDuration(long durationMillis) {
    // Milliseconds are turned into seconds before formatting; for example 90500 becomes 90.5.
    return Doubles.formatMinSec.call(((double) durationMillis) / 1000.0);
  }

  public static Observable<List<MediaFile>> loadAlbumMedia(Context context) {
    final RealmHolder realmHolder = new RealmHolder(context);
    realmHolder.openRealm();
    final Observable<List<MediaFile>> importedMedia = realmHolder.getRealm()
        .where(ImportMedia.class)
        .findAll()
        .asObservable()
        .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .unsubscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .map(IterableMapper.mapOver(RealmCopyFunctions.<ImportMedia>copier(realmHolder.getRealm())))
        .doOnUnsubscribe(new Action0() {
          @Override
          public void call() {
            realmHolder.getRealm().close();
          }
        })
        .take(1)
        .observeOn(Schedulers.io())
        .map(IterableMapper.mapOver(ImportMediaLoaders.create(context)))
        .map(ListFunctions.toList())
        .cache();

    // imported media come first, then the files found in the camera directory
    return Observable.combineLatest(Observable.just(getCameraDirectory())
        .observeOn(Schedulers.io())
        .map(MediaQueryFactory.createQuery(context)), importedMedia, new Func2<List<MediaFile>, List<MediaFile>, List<MediaFile>>() {
      @Override
      public List<MediaFile> call(List<MediaFile> cameraMedia, List<MediaFile> importedMedia) {
        return ImmutableList.<MediaFile>builder()
            .addAll(importedMedia)
            .addAll(cameraMedia)
            .build();
      }
    });
  }
}
