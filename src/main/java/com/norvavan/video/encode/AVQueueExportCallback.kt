package com.norvavan.video.encode

import com.norvavan.video.enc.VEAVExportSession

/**
 * Adapts export-session callbacks onto an AVQueue.ExportListener and forwards progress values unchanged.
 */
internal class AVQueueExportCallback(output: AVQueue.ExportListener) : ForwardingAVQueueOutput(output),
    VEAVExportSession.Callback {
    override fun onProgress(progress: Float) {
        super.onProgress(progress)
    }

    override fun onComplete(success: Boolean) {
        super.onComplete(success, if (success) null else VEAVExportSessionException)
    }

}
