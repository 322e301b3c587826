package com.norvavan.video.encode

import com.norvavan.video.enc.VEAVExportSession

/**
 * Adapts export-session callbacks onto an AVQueue.Output and forwards progress values unchanged.
 */
internal class AVQueueExportCallback(output: AVQueue.Output) : ForwardingAVQueueOutput(output),
    VEAVExportSession.Callback {
    override fun onProgress(progress: Float) {
        super.progress(progress)
    }

    override fun onComplete(success: Boolean) {
        super.complete(success, if (success) VEAVExportSessionException else null)
    }

}
