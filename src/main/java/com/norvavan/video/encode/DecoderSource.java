package com.norvavan.video.encode;

/**
 * One piece of a DecoderChain. createDecoder opens a fresh decoder each time, or returns null when
 * the source cannot be opened, and the chain then skips it.
 */
interface DecoderSource {
    SegmentDecoder createDecoder();
}
