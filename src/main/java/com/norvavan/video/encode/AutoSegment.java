/*
 * Describes one video segment to encode: a required source file and speed, plus an optional time
 * range and crop rectangle that may stay null. Instances are immutable. To change one value,
 * toBuilder copies all four into a Builder, the caller sets what differs, and build makes a new
 * instance.
 */
package com.norvavan.video.encode;

import android.graphics.Rect;

import com.norvavan.video.util.VETimeRange;

import java.io.File;

/**
 * 视频片段的配置选项（源文件、时间范围、裁剪区域、速率）
  */
final class AutoSegment extends SegmentOptions {
	private final File sourceFile;
	private final VETimeRange timeRange;
	private final Rect rect;
	private final float rate;

	private AutoSegment(
			File sourceFile,
			VETimeRange timeRange,
			Rect rect,
			float rate) {
		this.sourceFile = sourceFile;
		this.timeRange = timeRange;
		this.rect = rect;
		this.rate = rate;
	}

	@Override
	File getSourceFile() {
		return sourceFile;
	}

	@Override
	VETimeRange getTimeRange() {
		return timeRange;
	}

	@Override
	Rect getCropRect() {
		return rect;
	}

	@Override
	public float getSpeed() {
		return rate;
	}

	@Override
	public SegmentOptions.Builder toBuilder() {
		return new Builder(this);
	}

	@Override
	public String toString() {
		return "AVSegment{" +
				"sourceFile=" + sourceFile + ", " +
				"timeRange=" + timeRange + ", " +
				"rect=" + rect + ", " +
				"rate=" + rate +
				"}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof SegmentOptions) {
			SegmentOptions that = (SegmentOptions) o;
			// timeRange and rect may be null and are compared null-safely, while sourceFile is
			// never null. The float is compared by bit pattern, so NaN equals NaN and 0.0 differs
			// from -0.0, which matches hashCode, where a null range or rect adds 0.
			return (this.sourceFile.equals(that.getSourceFile()))
					&& (this.timeRange == null ? that.getTimeRange() == null : this.timeRange.equals(that.getTimeRange()))
					&& (this.rect == null ? that.getCropRect() == null : this.rect.equals(that.getCropRect()))
					&& (Float.floatToIntBits(this.rate) == Float.floatToIntBits(that.getSpeed()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= this.sourceFile.hashCode();
		h *= 1000003;
		h ^= (this.timeRange == null) ? 0 : this.timeRange.hashCode();
		h *= 1000003;
		h ^= (this.rect == null) ? 0 : this.rect.hashCode();
		h *= 1000003;
		h ^= Float.floatToIntBits(this.rate);
		return h;
	}

	static final class Builder extends SegmentOptions.Builder {
		private File sourceFile;
		private VETimeRange timeRange;
		private Rect rect;
		/**
		 * Boxed so that null can mean the speed was never set, which build then reports.
		 */
		private Float rate;

		Builder() {}

		private Builder(SegmentOptions source) {
			this.sourceFile = source.getSourceFile();
			this.timeRange = source.getTimeRange();
			this.rect = source.getCropRect();
			// Copying always fills rate, so a builder made by toBuilder never fails build on it.
			this.rate = source.getSpeed();
		}

		@Override
		public SegmentOptions.Builder setSpeed(float rate) {
			this.rate = rate;
			return this;
		}

		@Override
		public SegmentOptions.Builder setCropRect(Rect rect) {
			this.rect = rect;
			return this;
		}

		@Override
		public SegmentOptions.Builder setTimeRange(VETimeRange timeRange) {
			this.timeRange = timeRange;
			return this;
		}

		@Override
		public SegmentOptions.Builder setSourceFile(File sourceFile) {
			// Only the source file rejects null; time range and crop rect may be cleared by
			// passing null.
			if (sourceFile == null) {
				throw new NullPointerException("Null sourceFile");
			}
			this.sourceFile = sourceFile;
			return this;
		}

		@Override
		public SegmentOptions build() {
			// A fresh Builder given only a source file fails here with "Missing required
			// properties: rate".
			String missing = "";
			if (sourceFile == null) {
				missing += " sourceFile";
			}
			if (rate == null) {
				missing += " rate";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new AutoSegment(
					sourceFile, timeRange, rect, rate);
		}
	}

}
