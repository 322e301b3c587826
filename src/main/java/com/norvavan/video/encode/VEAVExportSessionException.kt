package com.norvavan.video.encode

/**
 * The error reported for an export session that ended without success; the session itself gives
 * no cause.
 */
object VEAVExportSessionException : Exception("Export session failed.")
