/*
 * Wraps an AEDecoder so decoding can be limited to an optional time range. The first advance seeks
 * to the range start, and later advances stop once the last timestamp reaches the range end. With
 * a range, the listener is wrapped so that times start at zero and are divided by the speed.
 */
package com.norvavan.video.encode;

import com.norvavan.video.util.VETimeRange;
import com.briverex.AEDecoder;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 【SegmentDecoder = AEDecoder + seek + Range】解码音频信息，边界设定使用VETimeRange
 */
class SegmentDecoder {
	private final AtomicBoolean seeked = new AtomicBoolean(false);
	private final AEDecoder decoder;
	private final double speed;
	private final VETimeRange range;

	private SegmentDecoder(AEDecoder decoder, double speed, VETimeRange range) {
		this.decoder = decoder;
		this.speed = speed;
		this.range = range;
	}


	static SegmentDecoder open(String path, double duration, double offset, VETimeRange range) {
		final AEDecoder decoder = AEDecoder.open(path, duration, offset);
		// Returns null when the decoder cannot be opened, so callers must check the result.
		if (decoder == null) return null;
		return new SegmentDecoder(decoder, offset, range);
	}

	public void setListener(AEDecoder.DecodedListener listener) {
		decoder.setListener((range == null) ? listener : new TimeOffsetListener(
				listener, speed, -(long) (range.start * 1000000.0)));
	}

	/**
	 * 进行一次游标前进
	 *
	 * @return true if the cursor has advanced, false at the end of the
	 * range or file.
	 */
	boolean advance() {
		// compareAndSet makes the seek happen once, on the first advance, even if advance is
		// called from several threads.
		if (range != null && seeked.compareAndSet(false, true)) {
			this.decoder.seekToTimeUs((long) (range.start * 1000000.0));
		}
		if (range != null && !(decoder.getLastTimestamp() / 1000000.0 < range.end()))
			return (false);
		return (decoder.decodeFrame() == 0);
	}

	public void release() {
		decoder.release();
	}

	/***
	 * 按片段起点和速率换算时间戳
	 */
	private static class TimeOffsetListener implements
			AEDecoder.DecodedListener {
		private final AEDecoder.DecodedListener listener;
		private final double speed;
		private final long offsetUs;

		private TimeOffsetListener(AEDecoder.DecodedListener listener, double speed, long offsetUs) {
			this.listener = listener;
			this.speed = speed;
			this.offsetUs = offsetUs;
		}

		@Override
		public void onDecoded(ByteBuffer buffer, long presentationTime, long timeUs, long durationUs) {
			// With a range start of 1.5 s (offset -1,500,000) and speed 2, input time 2,000,000
			// becomes 250,000 and a 40,000 duration becomes 20,000; presentationTime passes
			// through unchanged.
			listener.onDecoded(buffer, presentationTime, (long) ((offsetUs + timeUs) / speed), (long) (durationUs / speed));
		}
	}
}
