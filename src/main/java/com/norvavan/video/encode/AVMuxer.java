/*
 * Coordinates one MediaMuxer shared by several encoder threads. Each track registers its format,
 * then calls start(), which blocks until as many callers as there are unfinished tracks have
 * arrived; the last arrival starts the muxer and wakes the rest. Samples are written straight
 * through, and an optional listener is told of each write, each finished track and the end.
 * finishTrack() counts tracks down, and the last one stops and releases the muxer. An early finish
 * can also start the muxer for callers still waiting.
 */
package com.norvavan.video.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(18)
public class AVMuxer
{
  private final MediaMuxer muxer;
  private final int trackCount;
  /**
   * Tracks not yet finished. start() waits for this many callers, and when the count reaches zero
   * the muxer is stopped and released.
   */
  private final AtomicInteger remainingTracks;
  private final AtomicInteger startedCount = new AtomicInteger(0);
  private final Object lock = new Object();
  private volatile boolean started = false;
  private MuxerListener listener;

  public enum MediaType
  {
    Video(1), Audio(2);
    public final int rawValue;

    MediaType(int rawValue)
    {
      this.rawValue = rawValue;
    }
  }

  public interface MuxerListener {
    void onFinished();
    void onTrackFinished(int trackIndex);
    void onSampleWritten(int trackIndex, MediaType mediaType, MediaCodec.BufferInfo bufferInfo);
  }

  public AVMuxer(MediaMuxer muxer, int trackCount)
  {
    this.muxer = muxer;
    this.trackCount = trackCount;
    remainingTracks = new AtomicInteger(trackCount);
  }

  public int addTrack(MediaFormat format)
  {
    return muxer.addTrack(format);
  }

  public void start()
  {
    if (started) {
      throw new IllegalStateException("called start twice");
    }
    // With two tracks, the first caller sees 1 < 2 and waits, and the second sees 2 and starts the
    // muxer. Interrupts are printed, and the wait goes on until started is true.
    if (startedCount.incrementAndGet() < remainingTracks.get()) {
      synchronized (lock) {
        do {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        } while (!started);
      }
    } else {
      synchronized (lock) {
        if (!started) {
          muxer.start();
          started = true;
        }
        lock.notifyAll();
      }
    }
  }

  public void finishTrack(int trackIndex)
  {
    if (listener != null)
    {
      listener.onTrackFinished(trackIndex);
    }
    // Only the call that brings the count to zero reports the end and tears the muxer down, so a
    // repeated finish would drive the count below zero.
    if (remainingTracks.decrementAndGet() == 0) {
      if (listener != null)
      {
        listener.onFinished();
      }
      muxer.stop();
      muxer.release();
      started = false;
    }
    // Starts the muxer if needed and wakes callers still waiting in start() once finished tracks
    // have lowered the count they wait for.
    if (startedCount.get() >= remainingTracks.get())
    {
      synchronized (lock)
      {
        if (!started && remainingTracks.get() > 0)
        {
          muxer.start();
          started = true;
        }
        lock.notifyAll();
      }
    }
  }

  public void writeSample(int muxerTrack, ByteBuffer byteBuffer, MediaType trackType, MediaCodec.BufferInfo bufferInfo)
  {
    muxer.writeSampleData(muxerTrack, byteBuffer, bufferInfo);
    if (listener != null) {
      listener.onSampleWritten(muxerTrack, trackType, bufferInfo);
    }
  }

  public void setListener(MuxerListener listener)
  {
    this.listener = listener;
  }

  public void setOrientation(int orientation)
  {
    muxer.setOrientationHint(orientation);
  }
}
