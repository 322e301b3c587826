/*
 * Turns a list of video segments into a sequence of frames spaced one frame duration apart. A
 * SegmentCursor walks the segments with a peeking iterator, and each advance returns a new cursor
 * together with a FrameSource for one target time: LastFrameFetcher for a segment not yet started,
 * FrameFetcher for one already running. next serves callers that draw synchronously through
 * render. requestNext serves callers that take frames through callbacks, where dispatch and the
 * fetch callbacks keep advancing until the request finishes, is cancelled or the segments run out.
 * release nulls the cursor, after which next throws.
 */
package com.norvavan.video.encode;

import android.opengl.GLES20;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.norvavan.video.AVQueueCancelledException;
import com.norvavan.video.gl.GlResources;
import com.norvavan.video.gl.LayerChain;
import com.norvavan.video.gl.RenderTarget3;
import com.norvavan.video.jbmr2.gles.TextureVideoQueueRenderer;
import com.norvavan.video.jbmr2.gles.VEGLRenderThread;
import com.norvavan.video.util.GLThreadFlag;
import com.norvavan.video.util.Preconditions;
import com.norvavan.video.util.UnlockAdapter;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.PeekingIterator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * VideoTimeline 是由VideoSegment 组成的帧序列结构/管理器
 */
public class VideoTimeline {
	private final long frameDurationNs;
	private final long totalDurationNs;
	private SegmentCursor cursor;

	VideoTimeline(float frameRate, List<VideoSegment> segments) {
		// For example, 30 fps gives a frame duration of about 33,333,333 ns.
		this((long) (1e9f / frameRate), segments);
	}
	VideoTimeline(float frameRate, VideoSegment... segments) {
		this(frameRate, Arrays.asList(segments));
	}
	private VideoTimeline(long frameDurationNs, List<VideoSegment> segments) {
		this.frameDurationNs = frameDurationNs;
		long duration = 0l;
		for (VideoSegment s : segments) {
			duration += s.getDurationUs();
		}
		this.totalDurationNs = duration;
		// Lists.transform converts each VideoSegment lazily, when the iterator first reaches it.
		this.cursor = new SegmentCursor(
				Lists.transform(segments, TextureVideoSegment.FACTORY).iterator());
	}

	/**
	 * Creates a renderer that draws frames to the given EGL target.
	 */
	public static <A, Type extends VEGLRenderThread.TargetPresenter<A> & VEGLRenderThread.FrameListener<A>>
	FrameSource.Renderer createRenderer(
			GlResources context,
			A egl,
			Type lock) {
		// The same object serves as both presenter and frame listener, which the intersection type
		// bound guarantees it can do.
		return new SurfaceRenderer<A>(context, egl, lock, lock);
	}

	/**
	 * 获取视频帧.
	 */
	public interface FrameSource {
		/**
		 * Renders a single frame, drawing synchronously once the frame is available.
		 * @param renderer  Responsible for rendering the frame.
		 */
		@Deprecated
		void render(Renderer renderer);

		void fetch(SegmentCursor.FetchCallback callback);

		/**
		 * Draws a frame to an EGL context.
		 */
		public interface Renderer {
			void draw(RenderTarget3 target, long time);
		}
	}

	public interface FetchRequest extends TextureVideoQueueRenderer.VideoCompositor.Output {
		boolean isFinished();

		boolean isCancelled();
	}

	public void requestNext(final FetchRequest request) {
		// An increment of 0 leaves the cursor's time unchanged, while dispatch after onDone passes
		// one frame duration; each FrameSource targets the time the cursor held before its
		// advance.
		dispatch(request, false);
	}

	private void requestFrame(final FrameSource source, final FetchRequest request) {
		source.fetch(new SegmentCursor.FetchCallback() {
			@Override
			public void onSkip() {
				// The segment ended short of the target, so the same time is tried again on the
				// next segment.
				dispatch(request, false);
			}

			@Override
			public void onFrame(RenderTarget3 target, long time) {
				request.onFrame(target, time);
			}

			@Override
			public void onError(boolean highPriority, Exception e) {
				request.onComplete(highPriority, e);
			}

			@Override
			public void onDone() {
				// After a frame is delivered, time moves one frame on, and fetching continues
				// until the request reports finished or cancelled.
				dispatch(request, true);
			}
		});
	}

	private void dispatch(FetchRequest request, boolean skip) {
		// Cancellation wins over finishing; a finished request gets no further callback.
		if (request.isCancelled()) {
			request.onComplete(false, AVQueueCancelledException.INSTANCE);
		} else if (!request.isFinished()) {
			final Pair<SegmentCursor, FrameSource> frame = Preconditions.requireNonNull(cursor)
					.advance(skip ? frameDurationNs : 0);
			if (frame == null) {
				// No segment remains, so completion is reported with highPriority true and no
				// error.
				request.onComplete(true, null);
			} else {
				cursor = frame.first;
				requestFrame(frame.second, request);
			}
		}
	}

	/**
	 * 获取下一帧渲染器
	 *
	 * @return the next frame source, or null at the end of the timeline.
	 */
	public FrameSource next() {
		if (cursor == null)
			throw new IllegalStateException(
					"Called next before prepare or after release.");
		// Each call returns a source for the cursor's current time and moves the cursor one frame
		// duration on, for example at 30 fps from 0 to about 33,333,333.
		Pair<SegmentCursor, FrameSource> frame = cursor.advance(frameDurationNs);
		if (frame == null) {
			return null;
		} else {
			cursor = frame.first;
			return frame.second;
		}
	}


	/**
	 * 帧获取逻辑
	 */
	private static class FrameFetcher implements FrameSource {
		private final TextureVideoSegment segment;
		private final long endTime;
		private final long baseTime;
		private int attempts = 0;

		private FrameFetcher(TextureVideoSegment segment, long endTime, long baseTime) {
			this.segment = segment;
			this.endTime = endTime;
			this.baseTime = baseTime;
		}

		@Override
		public void render(Renderer renderer) {
			boolean hasFrame = true;
			// Busy-waits while the segment's time, getDurationUs times 1000 plus baseTime, is
			// below endTime. If the segment completes first, its last frame, if any, is drawn and
			// the segment is released.
			while (segment.getDurationUs() * 1000l + baseTime < endTime) {
				hasFrame = segment.hasNextFrame();
				if (segment.isComplete()) {
					if (hasFrame) {
						renderer.draw(segment.getFrame(), endTime);
					}
					segment.release();
					return;
				}
			}
			if (hasFrame) {
				renderer.draw(segment.getFrame(), endTime);
			}
		}

		@Override
		public void fetch(final SegmentCursor.FetchCallback callback) {
			// Already at or past the target, so the current frame is delivered at once, without
			// waiting.
			if (segment.getDurationUs() * 1000l + baseTime < endTime) {

				if (!segment.startListening(new rx.functions.Action1<TextureVideoSegment>() {
					public void onSegment(TextureVideoSegment s) {
						// Still short of the target: a finished segment is released and skipped,
						// and an unfinished one is fetched again. Once the target is reached, the
						// frame is delivered, and then done is signalled.
						if (s.getDurationUs() * 1000l + baseTime < endTime) {
							if (s.isComplete()) {
								s.release();
								callback.onSkip();
							} else {
								fetch(callback);
							}
						} else {
							callback.onFrame(s.getFrame(), endTime);
							if (s.isComplete()) {
								s.release();
							}
							callback.onDone();
						}
					}

					@Override
					public void call(TextureVideoSegment s) {
						onSegment(s);
					}
				})) {
					// startListening returned false, so no callback will come: a complete segment
					// is skipped, and otherwise the fetch is retried.
					if (segment.isComplete()) {
						segment.release();
						callback.onSkip();
					} else if (attempts++ > 20) {
						callback.onError(false, new Exception("Decoder timed out."));
					} else {
						// new Handler() binds to the calling thread's Looper, so fetch must run on
						// a thread that has one.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								fetch(callback);
							}
						});
					}
				}
			} else {
				callback.onFrame(segment.getFrame(), endTime);
				callback.onDone();
			}
		}
	}

	/**
	 * Starts the segment before fetching its frame.
	 */
	private static class LastFrameFetcher implements FrameSource {
		private final TextureVideoSegment segment;
		private final long endTime;
		private final long baseTime;

		private LastFrameFetcher(TextureVideoSegment segment, long endTime, long baseTime) {
			this.segment = segment;
			this.endTime = endTime;
			this.baseTime = baseTime;
		}

		@Override
		public void render(Renderer renderer) {
			try {
				// The segment is started before frames are pulled; an IOException is only printed,
				// and nothing is drawn.
				segment.start();
				while (true) {
					boolean hasFrame = segment.hasNextFrame();
					if (segment.isComplete()) {
						if (hasFrame) {
							renderer.draw(segment.getFrame(), endTime);
						}
						segment.release();
						break;
					} else if (segment.getDurationUs() * 1000l + baseTime >= endTime) {
						if (hasFrame) {
							renderer.draw(segment.getFrame(), endTime);
						}
						break;
					}
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		/**
		 * If the listener cannot be attached and the segment is not complete, this posts a call to
		 * itself on a Handler, with no attempt limit.
		 */
		private void fetchUntilReady(final SegmentCursor.FetchCallback callback) {
			if (!segment.startListening(new rx.functions.Action1<TextureVideoSegment>() {
				public void onSegment(TextureVideoSegment s) {
					if (s.getDurationUs() * 1000l + baseTime < endTime) {
						if (s.isComplete()) {
							s.release();
							callback.onSkip();
						} else {
							fetchUntilReady(callback);
						}
					} else {
						callback.onFrame(s.getFrame(), endTime);
						if (s.isComplete()) {
							s.release();
						}
						callback.onDone();
					}
				}

				@Override
				public void call(TextureVideoSegment vid) {
					onSegment(vid);
				}
			})) {
				if (segment.isComplete()) {
					segment.release();
					callback.onSkip();
				} else {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							fetchUntilReady(callback);
						}
					});
				}
			}
		}

		@Override
		public void fetch(SegmentCursor.FetchCallback callback) {
			try {
				// If start fails, the segment is released and the error goes to the callback as
				// non-priority.
				segment.start();
				fetchUntilReady(callback);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				segment.release();
				callback.onError(false, ioe);
			}
		}
	}

	private static class SegmentCursor {
		private final PeekingIterator<TextureVideoSegment> iterator;
		private final long baseUs;
		private final long offsetUs;

		private SegmentCursor(PeekingIterator<TextureVideoSegment> iterator, long offsetUs, long baseUs) {
			this.iterator = iterator;
			this.offsetUs = offsetUs;
			this.baseUs = baseUs;
		}

		SegmentCursor(Iterator<TextureVideoSegment> iterator) {
			this(Iterators.peekingIterator(iterator), 0, 0);
		}

		private Pair<SegmentCursor, FrameSource> advance(long incrementNs) {
			// The returned source targets offsetUs, and the new cursor carries offsetUs plus the
			// increment, for example 0 and 33,333,333 at 30 fps.
			final long newOffsetUs = offsetUs + incrementNs;
			// peek throws NoSuchElementException if no segment remains, as with an empty segment
			// list.
			final TextureVideoSegment next = iterator.peek();
			// A released or complete segment is dropped. The next one, if any, gets a
			// LastFrameFetcher whose baseTime is the current offset, so its time counts from here.
			if (next.isReleased() || next.isComplete()) {
				iterator.next();
				if (iterator.hasNext()) {
					return new Pair<SegmentCursor, FrameSource>(
							new SegmentCursor(iterator, newOffsetUs, offsetUs),
							new LastFrameFetcher(iterator.peek(), offsetUs, offsetUs));
				} else {
					return null;
				}
			} else if (!next.isStarted()) {
				return new Pair<SegmentCursor, FrameSource>(
						new SegmentCursor(iterator, newOffsetUs, 0),
						new LastFrameFetcher(next, offsetUs, baseUs));

			} else {
				return new Pair<SegmentCursor, FrameSource>(
						new SegmentCursor(iterator, newOffsetUs, baseUs),
						new FrameFetcher(next, offsetUs, baseUs));
			}
		}

		public void releaseCurrent() {
			if (iterator.hasNext()) {
				// Only the segment at the head is released; advance has already passed the earlier
				// ones.
				iterator.peek().release();
			}
		}

		interface FetchCallback {
			void onSkip();

			void onFrame(RenderTarget3 target, long time);

			void onError(boolean highPriority, Exception error);

			void onDone();
		}
	}

	/**
	 * Runs {@link #release()}.
	 */
	public final Runnable releaser = new Runnable(){
		@Override
		public void run() {
			VideoTimeline.this.release();
		}
	};

	/**
	 * Releases this renderer. This should be called on the GL thread used to call render.
	 */
	public void release() {
		// Must run on the GL thread. Afterwards the null cursor makes next throw
		// IllegalStateException, and dispatch hands null to Preconditions.requireNonNull.
		GLThreadFlag.checkOnGlThread();
		cursor.releaseCurrent();
		cursor = null;
	}

	long getDuration() {
		return totalDurationNs;
	}

	/**
	 * Draws frames via a {@link VEGLRenderThread.TargetPresenter}.
	 */
	private static class SurfaceRenderer<A> implements FrameSource.Renderer {
		private final GlResources context;
		private final VEGLRenderThread.TargetPresenter<A> renderThread;
		private final VEGLRenderThread.FrameListener<A> hooks;
		private final A target;

		private SurfaceRenderer(
				GlResources context,
				A target,
				VEGLRenderThread.TargetPresenter<A> renderThread,
				VEGLRenderThread.FrameListener<A> hooks) {
			this.context = context;
			this.target = target;
			this.renderThread = renderThread;
			this.hooks = hooks;
		}

		@Override
		public void draw(RenderTarget3 outputTextureTarget, long presentationTimeNs) {
			// Order matters: notify the listener, clear to opaque black, latch the newest texture
			// image, and draw it through an identity layer chain. Only then is the presentation
			// time set, before swapBuffers is called.
			hooks.frameAvailableSoon(target);

			GLES20.glClearColor(0, 0, 0, 1);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

			outputTextureTarget.updateTexImage();
			LayerChain.identity().render(
					renderThread.target(target),
					UnlockAdapter.asUnlockable(outputTextureTarget),
					context);

			renderThread.presentationTimeNS(target, presentationTimeNs);
			renderThread.swapBuffers(target);
		}
	}
}
