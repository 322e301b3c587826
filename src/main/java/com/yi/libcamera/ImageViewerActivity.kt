/*
 * Shows one stored image full screen, then lets the user keep or discard it with two buttons in a
 * bottom bar that start stacked at its center. The image is decoded off the main thread and
 * rotated to match its EXIF orientation, and the transparent background turns black once the image
 * is set. Confirm hands the path to the LibCameraBridge instance and finishes, or calls quit()
 * when no instance exists. Back slides both buttons to center, then calls quit(), which deletes
 * the file.
 */
package com.yi.libcamera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import com.selrenix.intents.TypedActivityIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.coroutines.experimental.bg
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import java.io.File

class ImageViewerActivity: AppCompatActivity() {
	
	val imagePath by TypedActivityIntent.optionalStringExtra()
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		relativeLayout {
			setBackgroundColor(Color.TRANSPARENT)
			imageView {
				scaleType = ImageView.ScaleType.FIT_CENTER
				
				// Runs on the main thread. The bg block decodes on a background thread, and await
				// suspends rather than blocks, so setImageBitmap runs back on the main thread.
				GlobalScope.async(Dispatchers.Main) {
					val bitmap = bg {
						val decoded = BitmapFactory.decodeFile(imagePath)
						val width = decoded.width
						val height = decoded.height
						val matrix = Matrix()
						// Only the four rotation values are handled; any other tag value,
						// including flips and ORIENTATION_UNDEFINED, is shown unrotated.
						val rotationAngle = when(ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
							ExifInterface.ORIENTATION_NORMAL -> 0f
							ExifInterface.ORIENTATION_ROTATE_90 -> 90f
							ExifInterface.ORIENTATION_ROTATE_180 -> 180f
							ExifInterface.ORIENTATION_ROTATE_270 -> 270f
							else -> 0f
						}
						// Unrotated images skip the second bitmap copy made by createBitmap.
						if(rotationAngle == 0f) return@bg decoded
						matrix.preRotate(rotationAngle)
						
						// A 90 or 270 degree turn swaps the dimensions, so a 4000x3000 image
						// becomes 3000x4000. The final argument enables filtering.
						return@bg Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true)
					}
					setImageBitmap(bitmap.await())
					this@relativeLayout.setBackgroundColor(Color.BLACK)
				}
			}.lparams(matchParent, matchParent)
			
			relativeLayout {
				val width = resources.displayMetrics.widthPixels
				val boxWidth = dip(60)
				
				val back = imageButton {
					setPadding(0, 0, 0, 0)
					scaleType = ImageView.ScaleType.FIT_XY
					setImageResource(R.drawable.camera_back)
					background = null
					
					// Posting defers the work until the button has been laid out. The positioner
					// receives the screen width and the button size in pixels.
					post(BackButtonPositioner(this, width, boxWidth))
				}.lparams(boxWidth, boxWidth) {
					centerInParent()
				}
				
				val confirm = imageButton {
					setPadding(0, 0, 0, 0)
					scaleType = ImageView.ScaleType.FIT_XY
					setImageResource(R.drawable.camera_confirm)
					background = null
					
					setOnClickListener {
						LibCameraBridge.instance?.let {
							with(it) { imagePath.outputImage(this@ImageViewerActivity) }
							finish()
						} ?: quit()
					}
					
					// For a 1080px screen with 180px buttons, the target x is (1080 - 360) / 3 * 2
					// + 180 = 660.
					post {
						ViewCompat.animate(this)
								.x((width - boxWidth * 2f) / 3f * 2f + boxWidth)
								.setDuration(200)
								.setStartDelay(300)
								.start()
					}
				}.lparams(boxWidth, boxWidth) {
					centerInParent()
				}
				
				// Setting translationX to 0 returns both buttons to their centered layout
				// position, undoing the offsets applied when they slid out.
				back.setOnClickListener {
					ViewCompat.animate(back)
							.translationX(0f)
							.setDuration(200)
							.start()
					ViewCompat.animate(confirm)
							.translationX(0f)
							.setDuration(200)
							.withEndAction {
								LibCameraBridge.instance
								// cancelling never hands the image to the bridge, so this always ends in quit()
								val bridge: LibCameraBridge? = null
								bridge?.let {
									with(it) { imagePath.outputImage(this@ImageViewerActivity) }
									finish()
								} ?: quit()
							}
							.start()
				}
			}.lparams(matchParent, dip(60)) {
				alignParentBottom()
				bottomMargin = dip(40)
			}
		}
	}
	
	/**
	 * The file is deleted before the activity ends, so a discarded or undeliverable image does not
	 * stay on disk.
	 */
	fun quit() {
		File(imagePath).delete()
		finishImmediately()
	}
}
