/*
 * Drives the large-print newspaper reading screen under Robolectric. Each test launches the screen
 * through its own create intent with a three-paragraph text and a title, then clicks views and
 * checks fields, rows, toasts and the clipboard. Speech is checked through the shadow
 * text-to-speech engine: the tests fire its init listener by hand with SUCCESS or ERROR, then read
 * what it recorded as spoken. Background work is awaited with waitUntil, which runs the main
 * looper until a condition holds. Style choices persist between launches, so a second launch in
 * the same test sees what the first stored.
 */
package com.dalladex.zoomlens

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.domain.reader.NewspaperFontStyle
import com.dalladex.zoomlens.domain.reader.NewspaperPaperTheme
import com.dalladex.zoomlens.ui.newspaper.FontNewspaperSpeakActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class NewspaperTest {

    /**
     * Three paragraphs of six characters each, split at the newlines, so the masthead counts 3 × 6
     * = 18 characters and leaves the newlines out.
     */
    private val text = "第一段说明。\n第二段提醒。\n第三段结尾。"

    /**
     * Runs before every test so the shadow engine reports Simplified Chinese as an available
     * language whenever the screen asks.
     */
    @Before
    fun chineseVoice() = ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.SIMPLIFIED_CHINESE)

    /**
     * A null body or title lets the screen fall back to its sample edition. The last argument is
     * the source type, which an empty recognition leaves unchanged.
     */
    private fun open(body: String? = text, title: String? = "社区早报"): FontNewspaperSpeakActivity =
        launch(FontNewspaperSpeakActivity::class.java,
            FontNewspaperSpeakActivity.create(appContext, body, title, "TOOLBOX_ENTRY")).get()


    /**
     * Shadow of the most recently created engine. After a failed start the screen builds a new
     * engine, so call this again rather than caching its result.
     */
    private fun tts() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    @Test
    fun opensWithTheTextAsMastheadAndParagraphCards() {
        val activity = open()
        val list = activity.binding.recyclerNewspaper
        // One masthead row plus one card per paragraph gives 1 + 3 = 4 rows, so paragraph n sits
        // at row n + 1.
        assertEquals(4, list.adapter!!.itemCount)
        val masthead = texts(list.row(0))
        // Only the fixed start and end of the first masthead line are pinned; its middle part is
        // not.
        assertTrue(masthead[0].startsWith("楷阅大字报 · ") && masthead[0].endsWith(" · 楷书韵味"))
        assertEquals("社区早报", masthead[1])
        // The summary counts 3 paragraphs and 18 characters from the sample text.
        assertEquals("共 3 段 · 18 字 · 点击任意段首小喇叭即刻连播", masthead[2])
        assertEquals("第二段提醒。", list.row(2).findViewById<TextView>(R.id.tvParagraphBody).text.toString())

        // With no body and no title the screen builds its own sample edition of three paragraphs
        // under a sample title.
        val sample = open(null, null)
        assertEquals("楷阅大字报 · 示例专版", sample.documentTitle)
        assertEquals(3, sample.paragraphs.size)
    }

    @Test
    fun styleThemeAndSizeChoicesRestyleAndAreRestored() {
        val activity = open()
        // Picking the night theme recolours the paragraph bodies to the colour asserted below.
        activity.binding.newspaperFontExtraBold.performClick()
        activity.binding.newspaperThemeNight.performClick()
        assertEquals(NewspaperFontStyle.EXTRA_BOLD, activity.fontStyle)
        val body = activity.binding.recyclerNewspaper.row(1).findViewById<TextView>(R.id.tvParagraphBody)
        assertEquals(android.graphics.Color.parseColor("#FFE45E"), body.currentTextColor)
        // Setting progress in code fires the change listener, which updates the label; progress 12
        // shows as 30sp.
        activity.binding.seekFontSize.progress = 12
        assertEquals("30sp", activity.binding.tvFontSize.text.toString())
        // The toolbar title and the size label must both keep 4.5:1 contrast against the nearest
        // coloured background under the night theme.
        assertReadable(activity.binding.toolbar.titleView())
        assertReadable(activity.binding.tvFontSize)
        // Setting progress in code does not end a touch, so the stop-tracking callback is fired by
        // hand before the screen is reopened with the size at 30sp.
        shadowOf(activity.binding.seekFontSize).onSeekBarChangeListener.onStopTrackingTouch(activity.binding.seekFontSize)

        // A fresh launch reads the stored choices back: the font, the theme and its checked
        // button, and 30sp.
        val again = open()
        assertEquals(NewspaperFontStyle.EXTRA_BOLD, again.fontStyle)
        assertEquals(NewspaperPaperTheme.NIGHT_GOLD, again.paperTheme)
        assertTrue(again.binding.newspaperThemeNight.isChecked)
        assertEquals(30f, again.fontSizeSp)
    }

    @Test
    fun readingGoesParagraphByParagraphAndEnds() {
        val activity = open()
        activity.binding.btnReadAll.performClick()
        // The shadow engine waits for this call. SUCCESS lets the read start with the first
        // paragraph.
        tts().onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("第一段说明。", tts().lastSpokenText)
        assertEquals("停止朗读", activity.binding.btnReadAll.text.toString())
        // The engine reports each paragraph done, and the next one is read until the last.
        waitUntil { !activity.isSpeaking }
        assertEquals(listOf("第一段说明。", "第二段提醒。", "第三段结尾。"), tts().spokenTextList)
        // After the last paragraph, -1 means no card is highlighted, and the button returns to its
        // read-all label.
        assertEquals(-1, activity.highlightedIndex)
        assertEquals("全篇朗读完毕", activity.binding.tvStatus.text.toString())
        assertEquals("全文朗读", activity.binding.btnReadAll.text.toString())
    }

    @Test
    fun tappingACardReadsFromItAndASecondTapStops() {
        val activity = open()
        // The speak button creates the engine, which is initialised by hand before any card is
        // tapped.
        activity.binding.btnSpeak.performClick()
        tts().onInitListener.onInit(TextToSpeech.SUCCESS)
        // Row 3 is the third paragraph card, index 2, since row 0 is the masthead.
        val card = activity.binding.recyclerNewspaper.row(3) as MaterialCardView
        card.performClick()
        assertEquals("第三段结尾。", tts().lastSpokenText)
        assertEquals(2, activity.highlightedIndex)
        // Tapping the speaker of the card being read stops speech but keeps the highlight on that
        // card.
        activity.binding.recyclerNewspaper.row(3).findViewById<View>(R.id.ibSpeakParagraph).performClick()
        assertFalse(activity.isSpeaking)
        assertEquals(2, activity.highlightedIndex)
        // The speak button then resumes from the highlighted paragraph instead of the first.
        activity.binding.btnSpeak.performClick()
        assertEquals(2, activity.highlightedIndex)
        assertTrue(activity.isSpeaking)
    }

    @Test
    fun readingAfterAFailedEngineStartShowsTheError() {
        val activity = open()
        val failed = tts()
        // The first engine fails at start-up, before any read is requested.
        failed.onInitListener.onInit(TextToSpeech.ERROR)
        activity.binding.btnReadAll.performClick()
        // The read starts the engine again, and this start fails too.
        assertNotSame(failed, tts())
        tts().onInitListener.onInit(TextToSpeech.ERROR)
        // With both starts failed, the status shows the error, the spinner is hidden and the
        // button keeps its read-all label.
        assertEquals("朗读异常：中文语音引擎不可用", activity.binding.tvStatus.text.toString())
        assertEquals(View.GONE, activity.binding.statusProgress.visibility)
        assertEquals("全文朗读", activity.binding.btnReadAll.text.toString())
    }

    @Test
    fun engineInitialisingMessageShowsLoadingStatus() {
        val activity = open()
        // onInit is never called here, so the read waits and the status shows loading with the
        // spinner visible.
        activity.binding.btnReadAll.performClick()
        waitUntil { activity.binding.tvStatus.text.toString() == "语音引擎加载中，加载完毕自动开始朗读…" }
        assertEquals(View.VISIBLE, activity.binding.statusProgress.visibility)
    }

    @Test
    fun editDialogRefusesEmptyAppliesTextAndReadsClipboard() {
        val activity = open()
        activity.binding.btnEdit.performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val edits = mutableListOf<EditText>()
        // Collects every EditText in the dialog in view order; the first is the title field and
        // the second is the body.
        fun collect(v: View) { if (v is EditText) edits += v; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(dialog.window!!.decorView)
        // A body of spaces alone counts as empty and is refused with a toast.
        edits[1].setText("  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { lastToast() == "正文不能为空" }
        edits[0].setText("新标题")
        edits[1].setText("甲段。\n乙段。")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The accepted body is split at its newline into two paragraphs, and the title field
        // becomes the document title.
        waitUntil { activity.paragraphs == listOf("甲段。", "乙段。") }
        assertEquals("新标题", activity.documentTitle)

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The neutral button takes the clipboard text as the new body, and a single line gives a
        // single paragraph.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "剪贴板里的通知。"))
        activity.binding.btnEdit.performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil { activity.paragraphs == listOf("剪贴板里的通知。") }

        // Copying puts the full text back on the clipboard; with one paragraph it equals the
        // pasted text.
        activity.binding.btnCopy.performClick()
        assertEquals("剪贴板里的通知。", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制大字报全文", lastToast())
    }

    @Test
    fun refreshReplacesTextAndSaveToShelfAddsADocument() {
        val activity = open()
        // Refresh swaps in a new edition that has its own title.
        activity.binding.btnRefresh.performClick()
        assertEquals("楷阅大字报专版 · 已刷新", activity.documentTitle)
        activity.binding.btnSaveToShelf.performClick()
        // The save button stays disabled while the save runs in the background, and is enabled
        // again when it finishes.
        assertFalse(activity.binding.btnSaveToShelf.isEnabled)
        waitUntil { activity.binding.btnSaveToShelf.isEnabled }
        assertTrue(lastToast()!!.startsWith("已存入早报书架 (DOC-"))
        // The saved document is found on the shelf by its title and must carry the digest
        // category.
        val saved = MockReaderLibraryRepository.listDocuments(appContext).single { it.title == "楷阅大字报专版 · 已刷新" }
        assertEquals("digest", saved.category)
    }

    /**
     * Draws text in black at 72 points on a 900×200 white canvas, with its baseline at y = 130,
     * and returns PNG bytes. An empty string yields a blank image.
     */
    private fun chinesePng(text: String): ByteArray {
        val image = BufferedImage(900, 200, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE; fillRect(0, 0, 900, 200)
            color = Color.BLACK; font = Font("WenQuanYi Micro Hei", Font.PLAIN, 72); drawString(text, 40, 130)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    @Test
    fun pickedImageTextIsRecognisedAsParagraphs() {
        val activity = open()
        activity.binding.btnPickImage.performClick()
        // Picking an image first asks for the media-images permission.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(android.Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0])
        // Grants the permission in the shadow application, then hands the result to the screen; 0
        // is PERMISSION_GRANTED.
        shadowOf(appContext as android.app.Application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        // After the grant, the screen starts a GET_CONTENT picker.
        val pick = nextStarted(activity)!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val uri = Uri.parse("content://media/picked/1")
        // The content resolver serves the rendered PNG for the picked URI.
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(chinesePng("今天天气很好")))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // Recognition runs off the main thread and can be slow, hence the 60-second limit. Success
        // switches the source type to OCR_SCAN.
        waitUntil(60000) { activity.sourceType == "OCR_SCAN" }
        assertEquals(listOf("今天天气很好"), activity.paragraphs)
        // The recognised line becomes the only paragraph, and the loading overlay is hidden again.
        assertEquals(View.GONE, activity.binding.loadingOverlay.visibility)
    }

    @Test
    fun blankPhotoShowsNoTextAndDeniedCameraIsReported() {
        val activity = open()
        activity.binding.btnTakePhoto.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(android.Manifest.permission.CAMERA, request.requestedPermissions[0])
        // -1 is PERMISSION_DENIED, which ends in the camera-required toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertEquals(appContext.getString(R.string.permission_camera_required), lastToast())

        val blank = BitmapFactory.decodeStream(ByteArrayInputStream(chinesePng("")))
        // A blank bitmap goes straight to recognition, without the camera.
        activity.recognizeBitmap(blank)
        waitUntil(60000) { lastToast() == appContext.getString(R.string.reader_ocr_empty) }
        // An empty result keeps the source type passed at launch.
        assertEquals("TOOLBOX_ENTRY", activity.sourceType)

        // A recognition failure reaches the screen's failure listener.
        newspaper.listeners.NewspaperCallbacks(0, activity).onFailure(IllegalStateException("tesseract exited with 1"))
        assertEquals(appContext.getString(R.string.newspaper_ocr_failed), lastToast())
    }
}
