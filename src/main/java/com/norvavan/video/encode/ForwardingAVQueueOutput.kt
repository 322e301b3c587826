package com.norvavan.video.encode

/**
 * Passes every call straight to the wrapped listener, so subclasses override only what they change.
 */
internal open class ForwardingAVQueueOutput(private val output: AVQueue.ExportListener) :
    AVQueue.ExportListener {
    override fun onComplete(success: Boolean, e: Exception?) {
        output.onComplete(success, e)
    }

    override fun onProgress(progress: Float) {
        output.onProgress(progress)
    }

}
