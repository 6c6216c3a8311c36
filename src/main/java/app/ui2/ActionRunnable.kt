/*
 * Packs a deferred action into one Runnable: actionId picks a branch, and firstArg and secondArg
 * are cast to the types that branch expects. Callers must pass matching types, or run throws
 * ClassCastException. Ids 2 and 9 to 12 hand the second argument to a font or repository
 * callback, or run a rest check-in. The remaining ids update this app's screens: vision test, drug record, mirror camera
 * and newspaper reading. The secondary constructor fixes id 13 and puts the error message first,
 * matching what that branch casts.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.res.ResourcesCompat
import com.google.common.util.concurrent.ListenableFuture
import com.dalladex.zoomlens.data.mock.EyeRestRecord
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.MockReaderResult
import com.dalladex.zoomlens.data.mock.ReaderBookmark
import com.dalladex.zoomlens.data.mock.ReaderDocument
import com.dalladex.zoomlens.ui.drugrecord.DrugRecordFragment
import com.dalladex.zoomlens.ui.mirror.MirrorActivity
import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity
import com.dalladex.zoomlens.ui.vision.VisionLadderTestActivity

class ActionRunnable(
    val actionId: Int,
    val firstArg: Any,
    val secondArg: Any,
) : Runnable {

    constructor(fragment: DrugRecordFragment, errorMsg: String) : this(13, errorMsg, fragment)

    override fun run() {
        when (actionId) {
            0 -> {
                val msg = firstArg as String
                val activity = secondArg as VisionLadderTestActivity
                // Only a message that contains the initializing text raises
                // a toast; any other message is dropped in this branch.
                if (msg.contains("正在初始化", false)) {
                    Toast.makeText(activity, "语音引擎加载中，即将播报引导语", Toast.LENGTH_SHORT).show()
                }
            }

            // Id 2 hands the typeface to the font callback.
            2 -> (firstArg as ResourcesCompat.FontCallback).onFontRetrieved(secondArg as Typeface)

            // Ids 9, 10 and 12 deliver a repository result to its callback; id 11 takes the
            // Context first and the callback second, and runs a rest check-in.
            9 -> (firstArg as Function1<EyeRestRecord, Unit>).invoke(secondArg as EyeRestRecord)

            10 -> (firstArg as Function1<ReaderDocument, Unit>).invoke(secondArg as ReaderDocument)

            11 -> MockReaderLibraryRepository.submitRestCheckIn(
                firstArg as Context,
                secondArg as (MockReaderResult<EyeRestRecord>) -> Unit,
            )

            12 -> (firstArg as Function1<ReaderBookmark, Unit>).invoke(secondArg as ReaderBookmark)

            13 -> {
                val error = firstArg as String
                val fragment = secondArg as DrugRecordFragment
                // The busy flag is cleared before the views refresh, so updateViews sees the
                // fragment as idle and the progress indicator is hidden by the time the error
                // toast shows.
                fragment.isProcessing = false
                fragment.showProgress(false)
                fragment.updateViews()
                Toast.makeText(fragment.requireContext(), error, Toast.LENGTH_SHORT).show()
            }

            14 -> {
                val activity = firstArg as MirrorActivity
                val cameraProviderFuture = secondArg as ListenableFuture<*>
                // get() returns the provider, blocking if the future has not completed; storing it
                // on the activity lets later code reach the same provider.
                activity.cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(activity.binding.previewView.surfaceProvider)
                // Only the front-facing lens is selected.
                val selector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build()
                try {
                    // unbindAll drops previously bound use cases so rebinding does not add a
                    // second preview; any bind failure becomes a toast with the exception message.
                    activity.cameraProvider?.unbindAll()
                    activity.cameraProvider?.bindToLifecycle(activity, selector, preview)
                } catch (e: Exception) {
                    Toast.makeText(activity, "无法启动相机: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                // Fallback for every unlisted id: on the initializing message the activity shows a
                // loading status and keeps waiting. Any other message is shown as a toast, and
                // reading is switched off.
                val msg = firstArg as String
                val activity = secondArg as FontNewspaperSpeakActivity
                if (msg.contains("正在初始化", false)) {
                    activity.showStatus("语音引擎加载中，加载完毕自动开始朗读…", showLoading = true)
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    activity.stopReading(false)
                }
            }
        }
    }
}
