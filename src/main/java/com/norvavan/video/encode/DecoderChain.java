/*
 * Plays a list of decoder sources back to back as one timed stream of audio buffers, driven by the
 * RunnableFuture that decode returns. Its run asks ChainState for the next DecodeTask, runs that
 * task to completion on the calling thread, and repeats until the sources run out or cancel is
 * called. Each buffer passes through FrameListener, which shifts its time past the previous
 * decoders, into FrameBuffer, which holds one frame back so the last one can carry endOfStream
 * true.
 */
package com.norvavan.video.encode;

import com.google.common.collect.ImmutableList;
import com.briverex.AEDecoder;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

class DecoderChain {
	private final ImmutableList<DecoderSource> decoders;

	DecoderChain(List<? extends DecoderSource> decoders) {
		this.decoders = ImmutableList.<DecoderSource>copyOf(decoders);
	}

	DecoderChain(DecoderSource... decoders) {
		this(Arrays.asList(decoders));
	}

	public RunnableFuture<Void> decode(final FrameOutput output) {
		// Each call builds a fresh ChainState, so futures never share index or time position.
		return new ChainState(this, new FrameBuffer(output)).newFuture();
	}

	private static class FrameListener implements AEDecoder.DecodedListener {
		private final ChainState chain;
		private FrameListener(ChainState chain) {
			this.chain = chain;
		}

		@Override
		public void onDecoded(ByteBuffer buffer, long presentationTimeUs, long inputTimeUs, long durationUs) {
			// baseTime is where the chain stood when this decoder began. If the previous decoder
			// ended at 2,000,000 µs and this frame's input time is 40,000, the frame sits at
			// 2,040,000, and the position moves to its end.
			final long time = chain.baseTime + inputTimeUs;
			chain.position = time + durationUs;
			chain.sink.push(buffer, presentationTimeUs, time);
		}
	}

	private static class ChainState {
		private final DecoderChain chain;
		private final FrameSink sink;
		private final AEDecoder.DecodedListener listener = new FrameListener(this);
		private int index;
		private long baseTime;
		private long position;

		private ChainState(
				DecoderChain chain,
				FrameSink sink) {
			this.chain = chain;
			this.sink = sink;
		}

		private DecodeTask nextTask() {
			// index moves past a source even when createDecoder returns null, so the recursion
			// skips that source; a null return here means every source is used up.
			if (index >= chain.decoders.size()) return null;
			final DecoderSource source = chain.decoders.get(index);
			final SegmentDecoder decoder = source.createDecoder();
			index += 1;
			if (decoder == null) return nextTask();
			// Only a decoder that opened sets baseTime, to the end of the last frame so far, which
			// is 0 for the first.
			baseTime = position;
			decoder.setListener(listener);
			return new DecodeTask(decoder);
		}

		private RunnableFuture<Void> newFuture() {
			return new ChainFuture(this);
		}
	}

	private interface FrameSink {
		void push(ByteBuffer buffer, long presentationTimeUs, long timeOffsetUs);
		void flush();
	}

	private static class FrameBuffer implements FrameSink {
		private final FrameOutput output;
		private PendingFrame pending;
		private volatile long lastTime;

		private FrameBuffer(FrameOutput output) {
			this.output = output;
		}

		@Override
		public void push(ByteBuffer buffer, long presentationTimeUs, long timeOffsetUs) {
			// Holds one frame back: the previous frame goes out with endOfStream false, and the
			// newest waits until another arrives or until flush marks it as the last.
			if (pending != null) {
				output.emit(pending.buffer, pending.timeUs, pending.endUs, false);
			}
			pending = new PendingFrame(buffer, presentationTimeUs, timeOffsetUs);
			lastTime = timeOffsetUs;
		}

		@Override
		public void flush() {
			final PendingFrame frame = pending;
			pending = null;
			if (frame != null) {
				output.emit(frame.buffer, frame.timeUs, frame.endUs, true);
			} else {
				// With no frame held, flush still signals the end, with a null buffer at lastTime,
				// which is 0 when nothing was ever pushed.
				output.emit(null, 0, lastTime, true);
			}
		}

		private static class PendingFrame {
			private final ByteBuffer buffer;
			private final long timeUs;
			private final long endUs;

			private PendingFrame(ByteBuffer buffer, long timeUs, long endUs) {
				this.buffer = AudioEncoder.copyBuffer(buffer);
				this.timeUs = timeUs;
				this.endUs = endUs;
			}
		}
	}

	private static class DecodeTask implements Runnable {
		private final SegmentDecoder reader;
		private volatile boolean stopped = false;

		private DecodeTask(SegmentDecoder reader) {
			this.reader = reader;
		}

		public void stop() {
			stopped = true;
		}

		@Override
		public void run() {
			while (!stopped && reader.advance()) ;
			reader.release();
		}
	}

	private static class ChainFuture implements RunnableFuture<Void> {
		private final ChainState state;
		private volatile DecodeTask task;
		private volatile boolean cancelled = false;
		private volatile boolean done = false;

		private ChainFuture(ChainState state) {
			this.state = state;
		}

		/**
		 * get and timed get both land here and throw, so completion can be seen only through
		 * isDone after run returns.
		 */
		public Void getNow() {
			throw new UnsupportedOperationException();
		}

		public Void awaitResult(long timeout, TimeUnit unit) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			if (task != null) task.stop();
			return !done;
		}

		@Override
		public Void get() {
			return getNow();
		}

		@Override
		public Void get(long timeout, TimeUnit unit) {
			return awaitResult(timeout, unit);
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public boolean isDone() {
			return done;
		}

		@Override
		public void run() {
			// Cancellation is checked only between decoders, and cancel stops the running task.
			// flush runs even after a cancel, so the output still gets one end-of-stream call.
			while (!cancelled) {
				task = state.nextTask();
				if (task == null) break;
				task.run();
			}
			state.sink.flush();
			done = true;
		}
	}

	public interface FrameOutput {
		void emit(ByteBuffer buffer, long presentationTimeUs, long offsetTimeUs, boolean endOfStream);
	}
}
