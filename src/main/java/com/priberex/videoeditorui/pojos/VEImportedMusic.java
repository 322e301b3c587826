/*
 * A Realm record for an audio file imported by path, with the path as primary key. fromPath builds
 * an unmanaged instance, and equality compares paths.
 */
package com.priberex.videoeditorui.pojos;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import org.apache.commons.io.FilenameUtils;

public class VEImportedMusic extends RealmObject {
  @PrimaryKey private String path;
  @Required private String title;
  private String genre;
  private long dateAdded;

  public static VEImportedMusic fromPath(String path) {
    VEImportedMusic music = new VEImportedMusic();
    music.path = path;
    // The title is the file name after the last slash, minus its extension, so
    // "/sdcard/Music/song.mp3" gives "song". A path with no slash keeps its whole name because
    // lastIndexOf returns -1.
    music.title = FilenameUtils.removeExtension(path.substring(path.lastIndexOf('/') + 1));
    music.genre = null;
    // dateAdded is the time of creation in millis, which loadMusicItems uses to sort newest first.
    music.dateAdded = System.currentTimeMillis();
    return music;
  }

  public String getGenre() {
    return genre;
  }

  public String getPath() {
    return path;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public boolean equals(Object obj) {
    return getPath() != null && (obj instanceof VEImportedMusic) && getPath().equals(((VEImportedMusic) obj).getPath());
  }
}
