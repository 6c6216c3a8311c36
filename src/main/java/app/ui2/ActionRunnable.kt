/*
 * Packs a deferred action into one Runnable: actionId picks a branch, and firstArg and secondArg
 * are cast to the types that branch expects. Callers must pass matching types, or run throws
 * ClassCastException. Ids 1 to 12 forward the pair to static helpers of library and repository
 * classes. The remaining ids update this app's screens: vision test, drug record, mirror camera
 * and newspaper reading. The secondary constructor fixes id 13 and puts the error message first,
 * matching what that branch casts.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import G0.a_2
import com.dalladex.zoomlens.data.mock.EyeRestRecord
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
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
        val first = firstArg
        val second = secondArg

        when (actionId) {
            0 -> {
                val msg = first as String
                val activity = second as VisionLadderTestActivity
                // Only a message that passes the b_2.d check against the initializing text raises
                // a toast; any other message is dropped in this branch.
                if (kotlin.text.b_2.d(msg, "正在初始化", false)) {
                    Toast.makeText(activity, "语音引擎加载中，即将播报引导语", Toast.LENGTH_SHORT).show()
                }
            }

            // Ids 1 to 8 hand both arguments unchanged to a static a or b helper of the named
            // class, and nothing here uses a result.
            1 -> ViewTransition.a(
                first as ViewTransition,
                second as Array<View>,
            )

            2 -> ResourcesCompat.FontCallback.a(
                first as ResourcesCompat.FontCallback,
                second as Typeface,
            )

            3 -> DispatchQueue.a(first as DispatchQueue, second as Runnable)

            4 -> ProfileInstallerInitializer.a(
                first as ProfileInstallerInitializer,
                second as Context,
            )

            5 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                first as ExtensionEmbeddingBackend.SplitListenerWrapper,
                second as ArrayList<*>,
            )

            6 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                first as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                second as WindowLayoutInfo,
            )

            7 -> FragmentStrictMode.b(
                first as FragmentStrictMode.Policy,
                second as Violation,
            )

            8 -> FragmentStrictMode.a(
                first as String,
                second as Violation,
            )

            // Ids 9 to 12 do the same for the reader repository; id 11 takes the Context first and
            // the callback second, the reverse of the other three.
            9 -> MockReaderLibraryRepository.notifyRestCheckInDone(
                first as Function1<EyeRestRecord, Unit>,
                second as EyeRestRecord,
            )

            10 -> MockReaderLibraryRepository.reportDocumentImported(
                first as Function1<ReaderDocument, Unit>,
                second as ReaderDocument,
            )

            11 -> MockReaderLibraryRepository.runRestCheckIn(
                first as Context,
                second as Function1<*, *>,
            )

            12 -> MockReaderLibraryRepository.reportBookmarkCreated(
                first as Function1<ReaderBookmark, Unit>,
                second as ReaderBookmark,
            )

            13 -> {
                val error = first as String
                val fragment = second as DrugRecordFragment
                // The busy flag is cleared before the views refresh, so updateViews sees the
                // fragment as idle and the progress indicator is hidden by the time the error
                // toast shows.
                fragment.isProcessing = false
                fragment.showProgress(false)
                fragment.updateViews()
                Toast.makeText(fragment.requireContext(), error, Toast.LENGTH_SHORT).show()
            }

            14 -> {
                val activity = first as MirrorActivity
                val cameraProviderFuture = second as a_2<*>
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
                val msg = first as String
                val activity = second as FontNewspaperSpeakActivity
                if (kotlin.text.b_2.d(msg, "正在初始化", false)) {
                    activity.showStatus("语音引擎加载中，加载完毕自动开始朗读…", loading = true)
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    activity.setReading(false)
                }
            }
        }
    }
}
