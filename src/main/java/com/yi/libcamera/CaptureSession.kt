/*
 * Represents the camera's capture state as a closed set of cases: idle, preview, photo in progress
 * or video recording, each active case holding the Disposable that stops its work.
 */
package com.yi.libcamera

import io.reactivex.disposables.Disposable

sealed class CaptureSession {
    object None : CaptureSession()

    class Preview(
        val cameraConfig: CameraConfig,
        val captureConfig: CaptureConfig,
        val previewConnection: Disposable
    ) : CaptureSession()

    /**
     * Keeps the Preview it runs on, so that preview's configs and connection stay reachable while
     * the photo is taken.
     */
    class PhotoBusy(
        val preview: Preview,
        val pictureDisposable: Disposable
    ) : CaptureSession()

    class VideoRecording(
        val preview: Preview,
        val recorderConfig: RecorderConfig,
        val recordDisposable: Disposable
    ) : CaptureSession()
}
