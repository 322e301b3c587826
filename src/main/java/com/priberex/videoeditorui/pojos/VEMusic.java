/*
 * Describes a music entry with title, url, genre and an asynchronous result, where a null or empty
 * url marks the "no music" case. Equality treats all url-less entries as one value and otherwise
 * compares titles. resultExtractor maps an entry to its result, or to null when it has no url.
 */
package com.priberex.videoeditorui.pojos;

import android.text.TextUtils;

import com.priberex.videoeditorui.utils.AsyncResult;

import rx.functions.Func1;

public class VEMusic {
  public String title;
  public String url;
  public String genre;
  public AsyncResult<String, Exception> result;

  public static final Func1<VEMusic, AsyncResult<String, Exception>> resultExtractor = GetLocalMusicLoader.Instance;

  public boolean hasNoUrl() {
    return TextUtils.isEmpty(url);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof VEMusic) {
      // Two url-less entries are equal whatever their titles. When both have urls, the titles
      // decide, so different urls with the same title count as equal. An entry with a url never
      // equals one without.
      return hasNoUrl() && ((VEMusic) o).hasNoUrl() // both have no url
              || !hasNoUrl() && !((VEMusic) o).hasNoUrl() && title.equals(((VEMusic) o).title);
    } else {
      return super.equals(o);
    }
  }

  @Override
  public int hashCode() {
    if (hasNoUrl()) {
      // Every url-less entry hashes to 0, matching the equality rule above.
      return 0;
    } else {
      return title == null ? 0 : title.hashCode();
    }
  }

  private static enum GetLocalMusicLoader implements Func1<VEMusic, AsyncResult<String, Exception>> {
    Instance;

    public AsyncResult<String, Exception> resultOf(VEMusic music) {
      // A null music or a missing url gives null rather than the stored result.
      return music == null || music.hasNoUrl() ? null : music.result;
    }

    @Override
    public AsyncResult<String, Exception> call(VEMusic music) {
      return resultOf(music);
    }
  }

  @Override
  public String toString() {
    return "VEMusic title:" + title + " url:" + url + " genre:" + genre;
  }
}
