package com.norvavan.video.encode

/**
 * Passes every call straight to the wrapped output, so subclasses override only what they change.
 */
internal open class ForwardingAVQueueOutput(private val output: AVQueue.Output) :
    AVQueue.Output {
    override fun complete(success: Boolean, e: Exception?) {
        output.complete(success, e)
    }

    override fun progress(progress: Float) {
        output.progress(progress)
    }

}
