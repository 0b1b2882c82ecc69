/*
 * Answers a Flutter method call when a PixelCopy request ends: on success the filled bitmap is
 * compressed to PNG bytes, on failure the answer is null, and either answer goes out on the
 * activity's UI thread.
 */
package capture

import android.app.Activity
import android.graphics.Bitmap
import android.view.PixelCopy
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream

// Answers capture with the copied window as PNG bytes, or null when the copy failed.
class ScreenshotCopyListener(
    private val result: MethodChannel.Result,
    private val activity: Activity,
    private val bitmap: Bitmap
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        val png = if (copyResult == PixelCopy.SUCCESS) {
            // PNG is lossless, so the quality of 100 is ignored.
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        } else {
            null
        }
        activity.runOnUiThread { result.success(png) }
    }
}
