/*
 * Declares a replaceable camera bridge whose implementations supply image and video output hooks
 * on strings. The mutable companion instance holds the current bridge, and a default maps each
 * capture type to a file.
 */
package com.yi.libcamera

import android.content.Context
import android.os.Environment
import java.io.File

interface LibCameraBridge {

    /**
     * The context is unused, and each capture type always maps to one fixed path under external
     * storage.
     */
    fun CaptureType.outputFile(context: Context) =
            when (this) {
                CaptureType.Photo -> File(Environment.getExternalStorageDirectory().toString() + "/temp.jpg")
                CaptureType.Video -> File(Environment.getExternalStorageDirectory().toString() + "/tempVideo.mp4")
            }

    fun String.outputImage(context: Context)

    fun String.outputVideo(context: Context)

    companion object {
        // Placeholder bridge until a real one is set; its outputs are not implemented.
        var instance: LibCameraBridge? = object : LibCameraBridge {
            override fun String.outputImage(context: Context) = TODO()

            override fun String.outputVideo(context: Context) = TODO()
        }
    }
}
