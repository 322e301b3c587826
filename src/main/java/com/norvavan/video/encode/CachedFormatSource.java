/*
 * Caches the audio format the superclass computes, looking it up on the first call only.
 */
package com.norvavan.video.encode;

import android.media.MediaFormat;

import com.norvavan.video.util.Size;
import com.google.common.collect.ImmutableList;

import java.io.File;

/**
 * 延迟加载并缓存格式的媒体元数据，线程安全
 */
final class CachedFormatSource extends SegmentMetaData {
	private volatile MediaFormat format;
	private volatile boolean formatLoaded;

	CachedFormatSource(File sourceFile, long durationUs, Size rawSize, double rotation, ImmutableList<MediaFormat> formats) {
		super(sourceFile, durationUs, rawSize, rotation, formats);
	}

	@Override
	public MediaFormat getAudioFormat() {
		// Double-checked locking: the volatile flag is written after the format, so a thread that
		// sees true also sees the format, and a null result is cached like any other.
		if (!formatLoaded) {
			synchronized (this) {
				if (!formatLoaded) {
					format = super.getAudioFormat();
					formatLoaded = true;
				}
			}
		}
		return format;
	}
}
