/*
 * Represents the outcome of a music choice: bundled music, a library file, an imported file, or
 * none. It mirrors the content variants of MusicItem but has no action rows. Consumers branch with
 * accept and a MusicItemOutputVisitor, so adding a variant means adding a visitor method and
 * updating every implementation. The private constructor and the final nested classes keep the
 * four cases closed.
 */
package com.priberex.videoeditorui.pojos;

import com.priberex.videoeditorui.external.album.MediaFile;

public abstract class MusicItemOutput {
  private MusicItemOutput() {
  }

  public static final class MusicOutput extends MusicItemOutput {
    private final VEMusic music;

    public MusicOutput(VEMusic music) {
      this.music = music;
    }

    public VEMusic getMusic() {
      return music;
    }

    @Override
    public <P,R> R accept(final MusicItemOutputVisitor<P, R> visitor, P p) {
      return visitor.visitMusic(music, p);
    }

    @Override
    public String toString() {
      return "VEMusicItemOutput$Music$" + music.toString();
    }
  }

  public static final class LibraryOutput extends MusicItemOutput {
    private final MediaFile mediaFile;

    public LibraryOutput(MediaFile mediaFile) {
      this.mediaFile = mediaFile;
    }

    public MediaFile getMediaFile() {
      return mediaFile;
    }

    @Override
    public <P,R> R accept(final MusicItemOutputVisitor<P, R> visitor, P p) {
      return visitor.visitLibrary(mediaFile, p);
    }
  }

  public static final class ImportedOutput extends MusicItemOutput {
    private final VEImportedMusic importedMusic;

    public ImportedOutput(VEImportedMusic importedMusic) {
      this.importedMusic = importedMusic;
    }

    public VEImportedMusic getImportedMusic() {
      return importedMusic;
    }

    @Override
    public <P,R> R accept(final MusicItemOutputVisitor<P, R> visitor, P p) {
      return visitor.visitImportedMusic(importedMusic, p);
    }
  }

  /**
   * A singleton for "no music chosen". It keeps Object equality, so callers detect it by comparing
   * identity against this instance.
   */
  public static final MusicItemOutput none = new MusicItemOutput() {
    @Override
    public <P,R> R accept(final MusicItemOutputVisitor<P, R> visitor, P p) {
      return visitor.visitNone(p);
    }

    @Override
    public String toString() {
      return "VEMusicItemOutput$None";
    }
  };

  /**
   * A visitor to subclass in place, one method per case.
   */
  public static abstract class MusicItemOutputBaseVisitor<P, R> implements MusicItemOutputVisitor<P, R> {
  }

  /**
   * P carries caller context into each case and R is the result type, so one visitor instance can
   * be reused with different inputs.
   */
  public static interface MusicItemOutputVisitor<P, R> {
    R visitImportedMusic(final VEImportedMusic importedMusic, P p);
    R visitLibrary(final MediaFile mediaFile, P p);
    R visitMusic(final VEMusic music, P p);
    R visitNone(P p);
  }

  public abstract <P,R> R accept(final MusicItemOutputVisitor<P, R> visitor, P p);
}
