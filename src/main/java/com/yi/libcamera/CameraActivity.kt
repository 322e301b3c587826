/*
 * Builds its views in code, opens a camera on resume and closes it on pause. All capture state is
 * one session value; its onSet hands each old and new value to SessionChangeHandler. The session
 * goes from None to Preview, then to PhotoBusy while a picture is taken or VideoRecording while
 * recording, and back to Preview. Each action checks the current session first and does nothing
 * outside Preview. The way the phone is held comes from OrientationListener through a
 * BehaviorSubject and is fixed into each photo's JPEG rotation and each video's orientation hint.
 */
package com.yi.libcamera

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selrenix.intents.TypedActivityIntent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import java.io.File

/**
 * The phone's own camera (android.hardware.Camera): a full-screen preview, the shoot button in its
 * ring (tap for a photo, hold to record when the abilities allow), the switch between the back
 * and front cameras, and the timer indicators while recording. A photo goes to the review
 * (ImageViewerActivity); a finished video goes straight to LibCameraBridge.outputVideo. Started
 * through builder(): minimum recording duration and the abilities travel as typed extras.
 */
class CameraActivity : AppCompatActivity(), ResourceProvider {

    /**
     * By default there is no minimum duration and both video and photo are allowed.
     */
    class Builder {
        private var minDuration = 0L
        private var abilities: Array<out CameraAbility> = arrayOf(CameraAbility.Video, CameraAbility.Photo)

        fun setMinDuration(minDuration: Long): Builder = apply { this.minDuration = minDuration }

        /**
         * The vararg replaces the whole set. Example: setAbilities(Photo) makes a hold do nothing
         * until release, when takePhoto runs.
         */
        fun setAbilities(vararg abilities: CameraAbility): Builder = apply { this.abilities = abilities }

        fun start(activity: Activity) {
            val intent = TypedActivityIntent(activity, CameraActivity::class.java)
            intent.putLongValue(CameraActivity::minDuration, minDuration)
            // The abilities travel as one Int (Function.rawValue); functionValue reads it back.
            intent.putIntValue(CameraActivity::functionValue, Function(*abilities).rawValue)
            activity.startActivity(intent)
        }
    }

    companion object {
        fun builder(): Builder = Builder()
    }

    /**
     * A missing extra gives 0, so no minimum recording time.
     */
    val minDuration: Long by TypedActivityIntent.longExtraReader(0L)
    /**
     * A missing extra allows both video and photo.
     */
    val functionValue: Int by TypedActivityIntent.intExtraReader(Function.VideoAndPhoto.rawValue)
    val function: Function get() = Function(functionValue)

    lateinit var surfaceView: SurfaceView
    lateinit var surfaceViewCover: View
    lateinit var ring: View
    lateinit var shootButton: View
    lateinit var shootButtonFG: View
    lateinit var switchButton: ImageView
    val timeIndicators = TimeIndicators()

    /**
     * Starts disposed, so disposing it before anything is assigned does nothing.
     */
    var switchButtonDisposable: Disposable = Disposables.disposed()
    /**
     * Starts at Portrait, so the value!! reads in openPreview, takePhoto and startRecording always
     * find a value.
     */
    private val rotationSubject: BehaviorSubject<Rotation> = BehaviorSubject.createDefault(Rotation.Portrait)
    /**
     * distinctUntilChanged passes on only real changes of rotation.
     */
    val rotation: Observable<Rotation> = rotationSubject.distinctUntilChanged()
    private var orientationDisposable: Disposable = Disposables.disposed()
    private lateinit var surfaceStatus: Observable<SurfaceViewStatus>
    /**
     * Null when no camera is available; then onResume opens nothing and switchCamera returns at
     * once.
     */
    var facing: CameraFacing? = null
        private set

    private val sessionChangeHandler = SessionChangeHandler(this)
    val session = object : OperatableObservable<CaptureSession>(CaptureSession.None) {
        override fun onSet(oldValue: CaptureSession, newValue: CaptureSession): Boolean {
            sessionChangeHandler(oldValue, newValue)
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        surfaceView = SurfaceView(this)
        root.addView(surfaceView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        surfaceViewCover = View(this).apply { setBackgroundColor(Color.BLACK) }
        root.addView(surfaceViewCover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // The three circles share one centre: margin plus half size is 40+40, 48+32 and 52+28, all
        // 80 dp above the bottom.
        ring = View(this).apply { background = circle(Color.TRANSPARENT, Color.WHITE) }
        root.addView(ring, FrameLayout.LayoutParams(80.dp, 80.dp, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = 40.dp })
        shootButton = View(this).apply { background = circle(0x66FFFFFF, Color.TRANSPARENT) }
        root.addView(shootButton, FrameLayout.LayoutParams(64.dp, 64.dp, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = 48.dp })
        shootButtonFG = View(this).apply { background = circle(Color.WHITE, Color.TRANSPARENT) }
        root.addView(shootButtonFG, FrameLayout.LayoutParams(56.dp, 56.dp, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = 52.dp })
        switchButton = ImageView(this).apply {
            setImageResource(R.drawable.camera_back)
            // Turned 180 degrees about the vertical axis, so the icon is mirrored.
            rotationY = 180f
            visibility = if (CameraFacing.count > 1) View.VISIBLE else View.GONE
        }
        root.addView(switchButton, FrameLayout.LayoutParams(48.dp, 48.dp, Gravity.BOTTOM or Gravity.END).apply { bottomMargin = 56.dp; marginEnd = 32.dp })

        // Each indicator is turned to read along its own edge and starts with alpha 0, hidden.
        timeIndicators.top = indicator(root, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f)
        timeIndicators.bottom = indicator(root, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 180f)
        timeIndicators.left = indicator(root, Gravity.START or Gravity.CENTER_VERTICAL, 90f)
        timeIndicators.right = indicator(root, Gravity.END or Gravity.CENTER_VERTICAL, -90f)
        setContentView(root)

        // Taken once, before any session opens; openPreview listens to it for the surface.
        surfaceStatus = surfaceView.status
        facing = CameraFacing.availables.sorted().firstOrNull()
        switchButton.setOnClickListener { switchCamera() }
        shootButtonFG.setOnTouchListener(ShootTouchListener())
    }

    private fun circle(fill: Int, stroke: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(fill)
        setStroke(3.dp, stroke)
    }

    private fun indicator(root: ViewGroup, gravity: Int, turn: Float): TextView {
        val view = TextView(this)
        view.setTextColor(Color.WHITE)
        view.alpha = 0f
        view.rotation = turn
        root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity).apply { setMargins(16.dp, 16.dp, 16.dp, 16.dp) })
        return view
    }

    override fun onResume() {
        super.onResume()
        // Subscribed on each resume and disposed on each pause, so no rotation updates arrive
        // while paused.
        orientationDisposable = OrientationListener.Impl.orientation(this)
                .map(ToRotation)
                .subscribe(RotationObserver(rotationSubject))
        // A session is opened for the current facing on each resume; onPause closes it again.
        facing?.let { ResetSessionConsumer(this, it).accept(Unit) }
    }

    override fun onPause() {
        super.onPause()
        orientationDisposable.dispose()
        closeSession()
    }

    /** The display rotation of the preview, for the camera's mounting and the facing. */
    private fun displayOrientation(info: Camera.CameraInfo): Int =
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - info.orientation % 360) % 360
            else info.orientation % 360

    /** The JPEG rotation for how the phone is held. */
    private fun pictureRotation(info: Camera.CameraInfo, rotation: Rotation): Int {
        // Example: a back camera mounted at 90 with toOrientation giving 90 makes degrees 270, so
        // (90+270)%360 = 0. The front camera gives (90-270+360)%360 = 180.
        val degrees = (360 - rotation.toOrientation()) % 360
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (info.orientation - degrees + 360) % 360
        else (info.orientation + degrees) % 360
    }

    /** Opens the camera, sizes the preview to the screen and starts it once the surface is there. */
    fun openPreview(facing: CameraFacing): CaptureSession {
        val config = CameraConfig(facing.id)
        val camera = config.camera
        // With the camera mounted at 90 or 270 the ratio is flipped. Example: a 1080x1920 screen
        // gives 1920/1080 ≈ 1.78, and otherwise 1080/1920 = 0.5625.
        val ratio = when (config.info.orientation) {
            90, 270 -> screenHeight / screenWidth.toFloat()
            else -> screenWidth / screenHeight.toFloat()
        }
        // Filled inside the setParameters block; the sizes!! reads below count on that block
        // having run.
        var sizes: Pair<Camera.Size, Camera.Size>? = null
        camera.setParameters {
            sizes = PreviewSizeSelector(config)(this, ratio)
            setBestFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO)
        }
        camera.setDisplayOrientation(displayOrientation(config.info))
        // The display is set on the first Changed status only (take(1)), and errors go to
        // SessionErrorLogger. The subscription goes into the session so closeSession can dispose
        // it before releasing the camera.
        val connection = surfaceStatus.ofType(SurfaceViewStatus.Changed::class.java)
                .map(SurfaceHolderMapper)
                .take(1)
                .subscribe(PreviewDisplaySetter(camera), SessionErrorLogger)
        // The rotation is captured as it stands now; the captureConfig's videoSize later sets the
        // recorder's frame size.
        return CaptureSession.Preview(config, CaptureConfig(sizes!!.first, sizes!!.second, rotationSubject.value!!), connection)
    }

    private fun closeSession() {
        // Each busy state ends its own work first. PhotoBusy disposes the picture handle;
        // VideoRecording disposes its handle and releases the recorder. Then the shared preview's
        // connection and camera are released. None releases nothing.
        val preview = when (val current = session.value) {
            is CaptureSession.Preview -> current
            is CaptureSession.PhotoBusy -> current.preview.also { current.pictureDisposable.dispose() }
            is CaptureSession.VideoRecording -> current.preview.also {
                current.recordDisposable.dispose()
                current.recorderConfig.recorder.release()
            }
            else -> null
        }
        preview?.let {
            it.previewConnection.dispose()
            it.cameraConfig.camera.release()
        }
        // Set to None only after everything is released.
        session.set(CaptureSession.None)
    }

    fun switchCamera() {
        val current = facing ?: return
        // Switching happens only from a plain preview, never while a photo is taken or a video
        // records.
        if (session.value !is CaptureSession.Preview) {
            return
        }
        closeSession()
        val next = current.next
        facing = next
        ResetSessionConsumer(this, next).accept(Unit)
    }

    /**
     * The bridge decides the file when it exists; otherwise fixed names in the external storage
     * root are used.
     */
    private fun outputFile(type: CaptureType): File =
            LibCameraBridge.instance?.run { type.outputFile(this@CameraActivity) }
                    ?: File(Environment.getExternalStorageDirectory(), if (type == CaptureType.Photo) "temp.jpg" else "tempVideo.mp4")

    /** Takes a picture, writes it to the photo file and opens the review. */
    fun takePhoto() {
        // Only from Preview, so a second tap while a picture is being taken does nothing.
        val preview = session.value as? CaptureSession.Preview ?: return
        if (CameraAbility.Photo !in function) {
            return
        }
        val camera = preview.cameraConfig.camera
        val rotationNow = rotationSubject.value!!
        // The JPEG rotation is set for each shot from the rotation at the moment of the tap.
        camera.setParameters { setRotation(pictureRotation(preview.cameraConfig.info, rotationNow)) }
        val busy = CompositeDisposable()
        // closeSession disposes this same CompositeDisposable, which tells the picture callback
        // that the activity has moved on.
        session.set(CaptureSession.PhotoBusy(preview, busy))
        camera.takePicture(null, null, Camera.PictureCallback { data, _ ->
            val file = outputFile(CaptureType.Photo)
            // Written even after a pause; null data gives an empty file.
            file.writeBytes(data ?: ByteArray(0))
            // If a pause disposed it, no review opens and the session, already None, is left as it
            // is.
            if (!busy.isDisposed) {
                busy.dispose()
                session.set(preview)
                val intent = TypedActivityIntent(this, ImageViewerActivity::class.java)
                intent.putExtra(ImageViewerActivity::imagePath.name, file.path)
                startActivity(intent)
            }
        })
    }

    /** Starts recording to the video file and shows the timer. */
    fun startRecording() {
        val preview = session.value as? CaptureSession.Preview ?: return
        if (CameraAbility.Video !in function) {
            return
        }
        val camera = preview.cameraConfig.camera
        val rotationNow = rotationSubject.value!!
        val file = outputFile(CaptureType.Video)
        // Unlocked so MediaRecorder can use the camera; it is locked again after a failure and
        // after stopping.
        camera.unlock()
        val recorder = MediaRecorder()
        // The setters follow the order MediaRecorder requires: sources, then output format, then
        // encoders and size, then prepare and start.
        try {
            recorder.setCamera(camera)
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setVideoSize(preview.captureConfig.videoSize.width, preview.captureConfig.videoSize.height)
            recorder.setOrientationHint(rotationNow.toMediaRotation())
            recorder.setOutputFile(file.path)
            recorder.setPreviewDisplay(surfaceView.holder.surface)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // On any failure the session stays Preview, and neither the timer nor a recording
            // state starts.
            SessionErrorLogger.accept(e)
            recorder.release()
            camera.lock()
            return
        }
        // The timer starts only after recorder.start has succeeded.
        timeIndicators.start(rotationNow, minDuration)
        // Disposables.empty() because this state has no stream to cancel.
        session.set(CaptureSession.VideoRecording(preview, RecorderConfig(recorder, file), Disposables.empty()))
    }

    /**
     * Stops the recording once the minimum duration has passed (until then it tries again shortly)
     * and hands the video on.
     */
    fun stopRecording() {
        val recording = session.value as? CaptureSession.VideoRecording ?: return
        // While end() gives null the session stays VideoRecording and the check runs again every
        // 100 ms, for as long as the minimum requires.
        if (timeIndicators.end() == null) {
            shootButton.postDelayed({ stopRecording() }, 100)
            return
        }
        val recorder = recording.recorderConfig.recorder
        var stopped = true
        try {
            // MediaRecorder.stop throws RuntimeException when nothing usable was recorded; that
            // file is then not handed on.
            recorder.stop()
        } catch (e: RuntimeException) {
            SessionErrorLogger.accept(e)
            stopped = false
        }
        // Released and relocked whether or not stop worked, then back to a plain preview.
        recorder.release()
        recording.preview.cameraConfig.camera.lock()
        session.set(recording.preview)
        if (!stopped) {
            return
        }
        // Without a bridge the activity stays open on the preview; with one, the video path goes
        // out and the activity finishes.
        LibCameraBridge.instance?.let { bridge ->
            with(bridge) { recording.recorderConfig.file.path.outputVideo(this@CameraActivity) }
            finish()
        }
    }

    /** Tap: photo; hold: record until released. */
    private inner class ShootTouchListener : View.OnTouchListener {
        /**
         * Recording starts only after a 500 ms hold.
         */
        private val longPress = Runnable { startRecording() }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                // Lifting within 500 ms removes the pending start, so the tap becomes a photo.
                MotionEvent.ACTION_DOWN -> v.postDelayed(longPress, 500)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.removeCallbacks(longPress)
                    // ACTION_CANCEL stops a recording but never takes a photo.
                    if (session.value is CaptureSession.VideoRecording) {
                        stopRecording()
                    } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                        takePhoto()
                    }
                }
            }
            // Returns true so the rest of the gesture, including the up event, keeps arriving.
            return true
        }
    }
}
