package com.yi.libcamera

import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Build
import android.view.SurfaceHolder
import com.google.common.base.Optional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.File

/** A width and height in pixels. */
data class Size(val width: Int, val height: Int)

/** What a capture makes: a photo or a video, each to its own file (LibCameraBridge.outputFile). */
enum class CaptureType { Photo, Video }

/** The sizes chosen for a preview: the video size to record at and the picture size set on the camera. */
data class CaptureConfig(val videoSize: Camera.Size, val pictureSize: Camera.Size, val rotation: Rotation)

/** A recording in progress: the recorder and the file it writes. */
data class RecorderConfig(val recorder: MediaRecorder, val file: File)

/** The phone the app runs on. */
object Device {
    val model: String get() = Build.MODEL ?: ""
}

/** The Galaxy S3 family needs a fixed 640x480 preview. */
fun isSamsungS3(device: Device): Boolean = device.model.let { it.startsWith("GT-I930") || it.startsWith("SCH-I535") || it.startsWith("SGH-I747") }

fun Camera.CameraInfo.cameraFacing(id: Int): CameraFacing =
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) CameraFacing.Front(id) else CameraFacing.Back(id)

fun <T> List<T>.isSingle(): Boolean = size == 1

/** How far apart two ratios are. */
fun Float.distance(other: Float): Float = Math.abs(this - other)

/** The remainder within one unit of the next field: 125 seconds normalised by 60 is 5. */
fun Long.normalize(unit: Long): Long = this % unit

fun <T> identity(value: T): T = value

val <T : Any> T?.optional: Optional<T> get() = Optional.fromNullable(this)

fun <T : Any> Observable<Optional<T>>.filterNotNull(): Observable<T> = filter { it.isPresent }.map { it.get() }

/** What the preview surface reports. */
sealed class SurfaceViewStatus {
    class Created(val holder: SurfaceHolder) : SurfaceViewStatus()
    class Changed(val holder: SurfaceHolder, val format: Int, val width: Int, val height: Int) : SurfaceViewStatus()
    class Destroyed(val holder: SurfaceHolder) : SurfaceViewStatus()
}

/** Turns SurfaceHolder callbacks into a stream; the last status is replayed to a new subscriber. */
class ObservableSurfaceHolderCallback : SurfaceHolder.Callback {
    private val subject: BehaviorSubject<SurfaceViewStatus> = BehaviorSubject.create()

    fun getObservable(): Observable<SurfaceViewStatus> = subject

    override fun surfaceCreated(holder: SurfaceHolder) = subject.onNext(SurfaceViewStatus.Created(holder))

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) =
            subject.onNext(SurfaceViewStatus.Changed(holder, format, width, height))

    override fun surfaceDestroyed(holder: SurfaceHolder) = subject.onNext(SurfaceViewStatus.Destroyed(holder))
}
