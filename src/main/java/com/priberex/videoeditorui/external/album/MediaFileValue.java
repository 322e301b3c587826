/*
 * Immutable media file record holding eight properties, with a mutable Builder. The Builder starts
 * empty, or is filled from an existing MediaFile through toBuilder, and buildInternal checks that
 * every property is set before creating a value. equals and hashCode cover all eight properties;
 * equals accepts any MediaFile and reads the other side through its getters.
 */
package com.priberex.videoeditorui.external.album;

import com.norvavan.video.util.Size;

final class MediaFileValue extends MediaFile {
  private final String displayName;
  private final String filePath;
  private final long dateAdded;
  private final int id;
  /**
   * fileSize is what getSize returns, while size below holds the dimensions returned by
   * getDimensions.
   */
  private final long fileSize;
  private final long duration;
  private final Type type;
  private final Size size;

  /**
   * Private, so values come only from Builder.buildInternal, which has already rejected any unset
   * property.
   */
  private MediaFileValue(String displayName,
                         String filePath,
                         long dateAdded,
                         int id,
                         long fileSize,
                         long duration,
                         Type type,
                         Size size) {
    this.displayName = displayName;
    this.filePath = filePath;
    this.dateAdded = dateAdded;
    this.id = id;
    this.fileSize = fileSize;
    this.duration = duration;
    this.type = type;
    this.size = size;
  }

  @Override
  public String getDisplayName() {
    return this.displayName;
  }

  @Override
  public String getPath() {
    return this.filePath;
  }

  @Override
  public long getDateAdded() {
    return this.dateAdded;
  }

  @Override
  public int getId() {
    return this.id;
  }

  @Override
  public long getSize() {
    return this.fileSize;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof MediaFile) {
      MediaFile that = (MediaFile) object;
      // The object fields call equals directly. This relies on them being non-null, which
      // buildInternal ensures for values built here.
      return this.displayName.equals(that.getDisplayName())
          && this.filePath.equals(that.getPath())
          && this.dateAdded == that.getDateAdded()
          && this.id == that.getId()
          && this.fileSize == that.getSize()
          && this.duration == that.getDuration()
          && this.type.equals(that.getType())
          && this.size.equals(that.getDimensions());
    }
    return false;
  }

  @Override
  public long getDuration() {
    return this.duration;
  }

  @Override
  public Type getType() {
    return this.type;
  }

  @Override
  public Size getDimensions() {
    return this.size;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running hash by 1000003 and xors in the next field; long fields are
    // folded by xoring their upper and lower 32 bits first. Every field used by equals is
    // included, so equal values give equal hashes.
    int h = 1;
    h *= 1000003;
    h ^= this.displayName.hashCode();
    h *= 1000003;
    h ^= this.filePath.hashCode();
    h *= 1000003;
    h ^= (this.dateAdded >>> 32) ^ this.dateAdded;
    h *= 1000003;
    h ^= this.id;
    h *= 1000003;
    h ^= (this.fileSize >>> 32) ^ this.fileSize;
    h *= 1000003;
    h ^= (this.duration >>> 32) ^ this.duration;
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.size.hashCode();
    return h;
  }

  @Override
  public MediaFileBuilder toBuilder() {
    // Returns a builder preloaded with this value's properties; changing it leaves this value
    // untouched.
    return new Builder(this);
  }

  @Override
  public String toString() {
    return "MediaFile{"
        + "displayName=" + this.displayName + ", "
        + "filePath=" + this.filePath + ", "
        + "dateAdded=" + this.dateAdded + ", "
        + "id=" + this.id + ", "
        + "fileSize=" + this.fileSize + ", "
        + "duration=" + this.duration + ", "
        + "type=" + this.type + ", "
        + "size=" + this.size
        + "}";
  }


  /**
   * Boxed field types let null mean "not yet set" for the numeric properties, which buildInternal
   * checks.
   */
  static final class Builder extends MediaFileBuilder {
    private String displayName;
    private String filePath;
    private Long dateAdded;
    private Integer id;
    private Long fileSize;
    private Long duration;
    private MediaFile.Type type;
    private Size size;

    /**
     * Starts with nothing set; every property must be supplied before buildInternal succeeds.
     */
    Builder() {
    }

    /**
     * Copies all eight properties, so a builder from toBuilder can build at once.
     */
    private Builder(MediaFile source) {
      this.displayName = source.getDisplayName();
      this.filePath = source.getPath();
      this.dateAdded = source.getDateAdded();
      this.id = source.getId();
      this.fileSize = source.getSize();
      this.duration = source.getDuration();
      this.type = source.getType();
      this.size = source.getDimensions();
    }

    @Override
    public MediaFileBuilder setId(int id) {
      this.id = id;
      return this;
    }

    @Override
    public MediaFileBuilder setDateAdded(long dateAdded) {
      this.dateAdded = dateAdded;
      return this;
    }

    @Override
    MediaFileBuilder setDimensions(Size size) {
      // The object setters reject null right away, so a bad argument fails at the call rather than
      // at build time.
      if (size == null) {
        throw new NullPointerException("Null size");
      }
      this.size = size;
      return this;
    }

    @Override
    MediaFileBuilder setType(Type type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public MediaFileBuilder setDisplayName(String displayName) {
      if (displayName == null) {
        throw new NullPointerException("Null displayName");
      }
      this.displayName = displayName;
      return this;
    }

    @Override
    String getDisplayName() {
      // Unlike the setters, which throw NullPointerException on null, reading an unset display name
      // throws IllegalStateException.
      if (displayName == null) {
        throw new IllegalStateException("Property \"displayName\" has not been set");
      }
      return displayName;
    }

    @Override
    public MediaFileBuilder setSize(long size) {
      this.fileSize = size;
      return this;
    }

    @Override
    public MediaFileBuilder setPath(String path) {
      if (path == null) {
        throw new NullPointerException("Null filePath");
      }
      this.filePath = path;
      return this;
    }

    @Override
    MediaFile buildInternal() {
      // Collects the name of every unset property, each with a leading space, so one exception
      // lists them all. For example, with only filePath and id unset the message ends ": filePath
      // id".
      String missing = "";
      if (this.displayName == null) {
        missing += " displayName";
      }
      if (this.filePath == null) {
        missing += " filePath";
      }
      if (this.dateAdded == null) {
        missing += " dateAdded";
      }
      if (this.id == null) {
        missing += " id";
      }
      if (this.fileSize == null) {
        missing += " fileSize";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.type == null) {
        missing += " type";
      }
      if (this.size == null) {
        missing += " size";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the numeric fields cannot throw here because the checks above have passed.
      return new MediaFileValue(
          this.displayName,
          this.filePath,
          this.dateAdded,
          this.id,
          this.fileSize,
          this.duration,
          this.type,
          this.size);
    }

    @Override
    MediaFileBuilder setDuration(long duration) {
      this.duration = duration;
      return this;
    }
  }
}
