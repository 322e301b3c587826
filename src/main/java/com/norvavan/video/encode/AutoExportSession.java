/*
 * Holds the four settings of one export, an AVQueue, an output File, a Size and an ExportListener,
 * as an immutable value built through the nested Builder. Each Builder setter rejects null at
 * once, and build reports every property still unset in one exception, so a built instance never
 * holds a null field. equals compares against any SegmentEncoder through its getters, and hashCode
 * mixes the same four fields in the same order.
 */
package com.norvavan.video.encode;

import com.norvavan.video.util.Size;

import java.io.File;

final class AutoExportSession extends SegmentEncoder {
	private final AVQueue queue;
	private final File output;
	private final Size size;
	private final AVQueue.ExportListener callback;

	private AutoExportSession(AVQueue queue, File output, Size size, AVQueue.ExportListener callback) {
		this.queue = queue;
		this.output = output;
		this.size = size;
		this.callback = callback;
	}

	@Override
	public AVQueue createQueue() {
		return queue;
	}

	@Override
	public File getOutputFile() {
		return output;
	}

	@Override
	public Size getSize() {
		return size;
	}

	@Override
	public AVQueue.ExportListener getConfig() {
		return callback;
	}

	@Override
	public String toString() {
		return "AVQueue_VEAVExportSession{" +
				"queue=" + queue + ", " +
				"output=" + output + ", " +
				"size=" + size + ", " +
				"callback=" + callback +
				"}";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Any SegmentEncoder with equal getter values counts as equal, not only this class; no
		// null checks are needed here because build never leaves a field null.
		if (o instanceof SegmentEncoder) {
			SegmentEncoder that = (SegmentEncoder) o;
			return (this.queue.equals(that.createQueue()))
					&& (this.output.equals(that.getOutputFile()))
					&& (this.size.equals(that.getSize()))
					&& (this.callback.equals(that.getConfig()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Starts at 1 and, for each field in equals order, multiplies by 1000003 and then XORs in
		// that field's hash, so equal values always give equal hashes.
		int h = 1;
		h *= 1000003;
		h ^= this.queue.hashCode();
		h *= 1000003;
		h ^= this.output.hashCode();
		h *= 1000003;
		h ^= this.size.hashCode();
		h *= 1000003;
		h ^= this.callback.hashCode();
		return h;
	}

	static final class Builder extends SegmentEncoder.Builder {
		private AVQueue queue;
		private File output;
		private Size size;
		private AVQueue.ExportListener callback;
		@Override
		public SegmentEncoder.Builder listener(AVQueue.ExportListener callback) {
			if (callback == null) {
				throw new NullPointerException("Null callback");
			}
			this.callback = callback;
			return this;
		}
		@Override
		public SegmentEncoder.Builder queue(AVQueue queue) {
			if (queue == null) {
				throw new NullPointerException("Null queue");
			}
			this.queue = queue;
			return this;
		}
		@Override
		public SegmentEncoder.Builder size(Size size) {
			if (size == null) {
				throw new NullPointerException("Null size");
			}
			this.size = size;
			return this;
		}
		@Override
		public SegmentEncoder.Builder output(File output) {
			if (output == null) {
				throw new NullPointerException("Null output");
			}
			this.output = output;
			return this;
		}
		@Override
		public SegmentEncoder build() {
			// Collects the names of all unset properties before failing; with only queue and size
			// set, the message ends with " output callback".
			String missing = "";
			if (this.queue == null) {
				missing += " queue";
			}
			if (this.output == null) {
				missing += " output";
			}
			if (this.size == null) {
				missing += " size";
			}
			if (this.callback == null) {
				missing += " callback";
			}
			if (!missing.isEmpty()) {
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new AutoExportSession(
					this.queue,
					this.output,
					this.size,
					this.callback);
		}
	}
}
