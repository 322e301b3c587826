/*
 * Builds Rx pipelines that turn a file path into a prepared MediaPlayer. create sets the data
 * source and then prepares asynchronously. On any failure it logs the error, releases the player
 * and completes without an error. The result is cached, so setup runs on the first subscription
 * and later subscribers replay the same player.
 */
package com.norvavan.video.util;

import android.media.MediaPlayer;

import com.norvavan.video.func.Functions;
import com.norvavan.video.binding.rx.Observables;

import java.io.IOException;

import rx.Observable;

/**
 * {@link MediaPlayer} 工具类
 * 媒体播放器
 */
public class MediaPlayerUtils {

  /**
   * Function form of create, for operators that take a Func1 such as flatMap.
   */
  public static final rx.functions.Func1<String, Observable<MediaPlayer>> sourceFactory =
      new rx.functions.Func1<String, Observable<MediaPlayer>>() {
        @Override
        public Observable<MediaPlayer> call(String path) {
          return create(path);
        }
      };

  /**
   * 准备媒体播放器，用于异步准备
   */
  public static Observable<MediaPlayer> prepare(final MediaPlayer mediaPlayer) {
    // Each subscription replaces the player's prepared and error listeners, so only the latest
    // subscriber is notified.
    return Observable.create(new Observable.OnSubscribe<MediaPlayer>() {
      @Override
      public void call(final rx.Subscriber<? super MediaPlayer> subscriber) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            subscriber.onNext(mp);
            subscriber.onCompleted();
          }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer mp, int what, int extra) {
            subscriber.onError(new IOException("prepare failed: what=" + what + ", extra=" + extra));
            // Returning true marks the error as handled, so MediaPlayer does not go on to call its
            // completion listener.
            return true;
          }
        });
        // Returns at once. The result arrives later through the listeners above.
        mediaPlayer.prepareAsync();
      }
    });
  }

  /**
   * 为媒体播放器设置播放资源路径
   */
  public static Observable<MediaPlayer> setSource(final MediaPlayer mediaPlayer, final String path) {
    return Observable.create(new Observable.OnSubscribe<MediaPlayer>() {
      @Override
      public void call(final rx.Subscriber<? super MediaPlayer> subscriber) {
        try {
          // Runs synchronously on the subscribing thread; only IOException is routed to onError
          // here.
          mediaPlayer.setDataSource(path);
          subscriber.onNext(mediaPlayer);
          subscriber.onCompleted();
        } catch (IOException e) {
          subscriber.onError(e);
        }
      }
    });
  }

  /**
   * 创建一个媒体播放器
   */
  public static Observable<MediaPlayer> create(String path) {
    final MediaPlayer mediaPlayer = new MediaPlayer();

    // concatWith subscribes to prepare only after setSource completes. On success the same player
    // is emitted twice, once when the source is set and once when it is prepared. On failure it is
    // released and the error becomes an empty completion.
    return setSource(mediaPlayer, path)
        .concatWith(prepare(mediaPlayer))
        .doOnError(Observables.logErrorTo("mediaPlayer init error"))
        .doOnError(Functions.toAction(releaser(mediaPlayer)))
        .onErrorResumeNext(Observable.<MediaPlayer>empty())
        .cache();
  }

  /**
   * 创建一个资源释放函数
   */
  private static rx.functions.Action0 releaser(final MediaPlayer mediaPlayer) {
    // Passed through Functions.toAction so it can serve as the doOnError handler in create.
    return new PlayerReleaser(mediaPlayer);
  }

  /**
   * 媒体播放器资源释放器
   */
  private static class PlayerReleaser implements rx.functions.Action0 {
    private final MediaPlayer mediaPlayer;

    PlayerReleaser(MediaPlayer mediaPlayer) {
      this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void call() {
      mediaPlayer.release();
    }
  }
}
