/*
 * Tests the toolbox tab, the document import screen, the immersive reader and the bookmark
 * archive, all backed by the mock reader library repository and its files in the app's files
 * folder. Toolbox tests launch the main activity, whose first shown fragment is the toolbox, and
 * check its texts, shelf counts and the intents its cards start. Imports, saves and check-ins
 * report through callbacks on the main looper, so tests wait with waitUntil or idle the looper.
 * Failures are forced by creating a directory at a JSON file's path before a save.
 */
package com.dalladex.zoomlens

import android.content.DialogInterface
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalladex.zoomlens.data.mock.MockReaderLibraryRepository
import com.dalladex.zoomlens.data.mock.ReaderDocCategory
import com.dalladex.zoomlens.ui.reader.BookmarkArchiveActivity
import com.dalladex.zoomlens.ui.reader.ImmersiveReaderActivity
import com.dalladex.zoomlens.ui.reader.ReaderImportActivity
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class ToolboxReaderTest {

    /**
     * The main activity opens on the toolbox, so its shown fragment is cast directly.
     */
    private fun toolbox(): Pair<MainActivity, ToolboxFragment> {
        val activity = launch(MainActivity::class.java).get()
        val fragment = activity.shownFragment() as ToolboxFragment
        return activity to fragment
    }

    @Test
    fun toolboxShowsGreetingStatusShelfAndStats() {
        val (_, toolbox) = toolbox()
        val b = toolbox.binding!!
        val greetings = listOf(R.string.tab_toolbox_greeting_morning, R.string.tab_toolbox_greeting_afternoon,
            R.string.tab_toolbox_greeting_evening).map { appContext.getString(it) }
        // The greeting depends on the time of day, so any of the three is accepted.
        assertTrue(b.tvGreeting.text.toString() in greetings)
        assertEquals("约 40cm 交互自测 · 自动推荐放大倍数与字号", b.tvVisionStatus.text.toString())
        assertEquals("早起温水与三餐少盐护血管（读至第 1/4 段）", b.tvContinueReading.text.toString())
        // Twelve built-in documents fill the shelf. Nothing has been read or checked in yet, so
        // the stats and progress start at zero.
        assertEquals(12, b.rvBookshelf.adapter!!.itemCount)
        assertEquals("今日阅读 0 分钟 · 护眼打卡 0 次 · 已读 0/12 篇", b.tvTodayStats.text.toString())
        assertEquals(0, b.progressToday.progress)
    }

    @Test
    fun categoryChipsFilterTheShelf() {
        val (_, toolbox) = toolbox()
        val b = toolbox.binding!!
        // The five category counts add up to 3 + 2 + 3 + 1 + 3 = 12, the count shown for all.
        val expected = mapOf(R.id.chip_zhongyi to 3, R.id.chip_jieqi to 2, R.id.chip_fangpian to 3,
            R.id.chip_manual to 1, R.id.chip_mangren to 3, R.id.chip_all to 12)
        for ((chip, count) in expected) {
            b.root.findViewById<Chip>(chip).performClick()
            assertEquals(count, b.rvBookshelf.adapter!!.itemCount)
        }
    }

    @Test
    fun continueReadingAndShelfRowsOpenTheReader() {
        val (activity, toolbox) = toolbox()
        val b = toolbox.binding!!
        // Continue reading opens the reader on builtin_1, and the first row of the filtered shelf
        // opens builtin_6.
        b.btnContinueReading.performClick()
        val intent = nextStarted(activity)!!
        assertEquals(ImmersiveReaderActivity::class.java.name, intent.component!!.className)
        assertEquals("builtin_1", intent.getStringExtra("reader_doc_id"))
        b.root.findViewById<Chip>(R.id.chip_fangpian).performClick()
        b.rvBookshelf.row(0).performClick()
        assertEquals("builtin_6", nextStarted(activity)!!.getStringExtra("reader_doc_id"))
    }

    @Test
    fun restCheckInDisablesButtonThenToastsAndRefreshesStats() {
        val (_, toolbox) = toolbox()
        val b = toolbox.binding!!
        // A directory at the check-in file's path blocks the first check-in. The test only needs
        // the button enabled again, then removes the directory.
        val blocker = java.io.File(appContext.filesDir, "reader_eye_rest.json").apply { mkdirs() }
        b.btnRestCheckIn.performClick()
        waitUntil { b.btnRestCheckIn.isEnabled }
        blocker.delete()
        // The second check-in succeeds. The button is disabled while it runs, then a toast shows a
        // REST- id, the stats count one check-in and progress reads 3.
        b.btnRestCheckIn.performClick()
        assertFalse(b.btnRestCheckIn.isEnabled)
        waitUntil { b.btnRestCheckIn.isEnabled }
        assertTrue(lastToast()!!.startsWith("护眼休息打卡成功 (REST-"))
        assertEquals("今日阅读 0 分钟 · 护眼打卡 1 次 · 已读 0/12 篇", b.tvTodayStats.text.toString())
        assertEquals(3, b.progressToday.progress)
    }

    @Test
    fun toolboxCardsAndButtonsOpenTheirScreens() {
        val (activity, toolbox) = toolbox()
        val b = toolbox.binding!!
        // Each card or button is paired with the simple class name of the screen its click must
        // start.
        val expected = listOf(b.toolMagnifierCard to "ToolMagnifierActivity", b.magnifierCard to "MagnifierActivity",
            b.fontScaleCard to "FontScaleActivity", b.ledScrollCard to "LedScrollActivity", b.btnShortcut to "ReaderImportActivity",
            b.tvLink to "BookmarkArchiveActivity", b.btnAssist to "FontNewspaperSpeakActivity", b.rowAssist to "FontNewspaperSpeakActivity",
            b.btnHighlights to "VisionLadderTestActivity", b.rowHighlights to "VisionLadderTestActivity")
        for ((view, screen) in expected) {
            view.performClick()
            // Only the last segment of the started component's name is compared.
            assertEquals(screen, nextStarted(activity)!!.component!!.shortClassName.substringAfterLast('.'))
        }
    }

    @Test
    fun importPrefillsSavesAndOpensTheReader() {
        // The title, the two-line body and the OCR_SCAN source prefill the screen, and the source
        // type checks the OCR chip.
        val intent = ReaderImportActivity.create(appContext, "社区通知", "周六上午九点在活动室量血压。\n请带上医保卡。", "OCR_SCAN")
        val controller = launch(ReaderImportActivity::class.java, intent)
        val activity = controller.get()
        val b = activity.binding
        assertEquals("社区通知", b.etTitle.text.toString())
        assertTrue(b.chipOcr.isChecked)
        b.root.findViewById<Chip>(R.id.chip_notice).performClick()
        // Saving disables the button, then finishes the screen and opens the reader on the new
        // document id.
        b.btnExecuteSave.performClick()
        assertFalse(b.btnExecuteSave.isEnabled)
        waitUntil { activity.isFinishing }
        val opened = nextStarted(activity)!!
        val doc = MockReaderLibraryRepository.findDocument(appContext, opened.getStringExtra("reader_doc_id")!!)!!
        assertEquals("社区通知", doc.title)
        assertEquals(ReaderDocCategory.NOTICE.id, doc.category)
        // The body is stored split at its newline into two paragraphs, with the notice category
        // and the source type kept.
        assertEquals(listOf("周六上午九点在活动室量血压。", "请带上医保卡。"), doc.paragraphs)
        assertEquals("OCR_SCAN", doc.sourceType)
    }

    @Test
    fun importRefusesAnEmptyTitleOrAFailedSaveAndReenablesTheButton() {
        // A null title leaves the field empty, so the save is refused with a toast and the screen
        // stays open.
        val activity = launch(ReaderImportActivity::class.java, ReaderImportActivity.create(appContext, null, "正文", "MANUAL_INPUT")).get()
        activity.binding.btnExecuteSave.performClick()
        waitUntil { activity.binding.btnExecuteSave.isEnabled }
        assertEquals("请输入文稿标题", lastToast())
        assertFalse(activity.isFinishing)

        // A directory at the documents file's path makes the save fail, so the button comes back
        // with a failure toast.
        java.io.File(appContext.filesDir, "reader_docs.json").mkdirs()
        activity.binding.etTitle.setText("标题")
        activity.binding.btnExecuteSave.performClick()
        waitUntil { activity.binding.btnExecuteSave.isEnabled }
        assertTrue(lastToast()!!.startsWith("文稿保存失败"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun readingLoggedWhileImportsAndCheckInsRunLosesNothing() {
        var results = 0
        // Three imports and three check-ins start without waiting, and each callback raises
        // results.
        repeat(3) { MockReaderLibraryRepository.importDocument(appContext, "文稿$it", "正文", ReaderDocCategory.CUSTOM, "MANUAL_INPUT") { results++ } }
        repeat(3) { MockReaderLibraryRepository.submitRestCheckIn(appContext) { results++ } }
        var logged = 0
        // While they run, each pass logs one 60-second progress entry and idles the looper so
        // callbacks arrive. For example, 4 passes must leave 240 reading seconds and 4 minutes
        // today.
        while (results < 6) {
            MockReaderLibraryRepository.updateReadingProgress(appContext, "builtin_2", 1, 60)
            logged++
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // No write is lost: all three imports, every logged minute and all three check-ins are
        // present.
        assertEquals(3, MockReaderLibraryRepository.listDocuments(appContext).count { it.title.startsWith("文稿") })
        assertEquals(logged * 60, MockReaderLibraryRepository.findDocument(appContext, "builtin_2")!!.readingSeconds)
        val today = MockReaderLibraryRepository.todaySummary(appContext)
        assertEquals(logged, today.readMinutes)
        assertEquals(3, today.restAckCount)
    }

    /**
     * Opens the reader on builtin_2 at the given paragraph, with -1 as the default.
     */
    private fun reader(paragraph: Int = -1): ImmersiveReaderActivity =
        launch(ImmersiveReaderActivity::class.java, ImmersiveReaderActivity.create(appContext, paragraph, "builtin_2")).get()


    @Test
    fun readerOpensAtTheParagraphAndAdjustsTextSpacingAndPaper() {
        val activity = reader(2)
        // The opening paragraph is current, and its card is outlined with a stroke of 3.
        assertEquals(2, activity.currentParagraph)
        assertEquals(3, (activity.binding.paragraphList.row(2) as MaterialCardView).strokeWidth)
        // The size reaches 32 after five presses and stops at 36; twenty presses down stop at 16.
        repeat(5) { activity.binding.btnFontPlus.performClick() }
        assertEquals(32f, activity.textSize)
        repeat(5) { activity.binding.btnFontPlus.performClick() }
        assertEquals(36f, activity.textSize)
        repeat(20) { activity.binding.btnFontMinus.performClick() }
        assertEquals(16f, activity.textSize)
        // Each press moves line spacing to the next named preset, shown on the label.
        activity.binding.btnSpacing.performClick()
        assertEquals("行距:楷阅", activity.binding.lineSpacingText.text.toString())
        activity.binding.btnSpacing.performClick()
        assertEquals("行距:紧凑", activity.binding.lineSpacingText.text.toString())
        activity.binding.btnTheme.performClick()
        assertEquals("纸色:暖纸", activity.binding.btnTheme.text.toString())
        // Two more paper themes are checked for 4.5:1 contrast on the toolbar title and the
        // spacing label.
        repeat(2) {
            activity.binding.btnTheme.performClick()
            assertReadable(activity.binding.toolbar.titleView())
            assertReadable(activity.binding.lineSpacingText)
        }
        // Tapping a card makes its paragraph current.
        activity.binding.paragraphList.row(0).performClick()
        assertEquals(0, activity.currentParagraph)
    }

    @Test
    fun readerSpeaksTheCurrentParagraph() {
        // This class has no setup step, so Chinese is made available here before the engine
        // starts.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.SIMPLIFIED_CHINESE)
        val activity = reader(1)
        activity.binding.btnPlay.performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // After a successful start, the engine speaks the current paragraph, index 1.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(activity.document.paragraphs[1], tts.lastSpokenText)
    }

    @Test
    fun readerBookmarksAParagraphAndSavesPositionOnLeaving() {
        val controller = launch(ImmersiveReaderActivity::class.java, ImmersiveReaderActivity.create(appContext, 1, "builtin_2"))
        val activity = controller.get()
        // The second child of the card's first inner group is the view whose tap opens the
        // bookmark note dialog.
        val card = activity.binding.paragraphList.row(1) as MaterialCardView
        ((card.getChildAt(0) as android.view.ViewGroup).getChildAt(1) as TextView).performClick()
        // The note field is android.R.id.custom when present, otherwise the first EditText found
        // in the dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<EditText>(android.R.id.custom) ?: findEdit(dialog.window!!.decorView))!!.setText("饭后喝")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { lastToast()?.startsWith("书签已保存 (BM-") == true }
        val bookmark = MockReaderLibraryRepository.listBookmarks(appContext).single()
        assertEquals(1, bookmark.paragraphIndex)
        assertEquals("饭后喝", bookmark.userNote)
        // Pausing stores the current paragraph and at least one second of reading time.
        controller.pause()
        val doc = MockReaderLibraryRepository.findDocument(appContext, "builtin_2")!!
        assertEquals(1, doc.lastParagraphIndex)
        assertTrue(doc.readingSeconds >= 1)
    }

    /**
     * Depth-first search for the first EditText under v, or null if there is none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun bookmarkArchiveListsOpensDeletesAndChecksIn() {
        val empty = launch(BookmarkArchiveActivity::class.java).get()
        // With no bookmarks, the empty hint shows and the seven-day summary reads zero.
        assertEquals(View.VISIBLE, empty.binding.emptyHint.visibility)
        assertEquals("近 7 日护眼阅读 0 分钟 · 已完成休息打卡 0 次", empty.binding.tvRestSummary.text.toString())

        var added = 0
        // Paragraph index 2 is shown as the third paragraph in the row title, and the note follows
        // its label.
        MockReaderLibraryRepository.addBookmark(appContext, "builtin_3", "四季脾胃调养温润茶饮方", 2, "饭后易胀气", "好用") { added++ }
        waitUntil { added == 1 }
        val activity = launch(BookmarkArchiveActivity::class.java).get()
        val list = activity.binding.rvBookmarks
        val row = list.row(0)
        assertEquals("四季脾胃调养温润茶饮方（第 3 段）", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.tvNote).text.startsWith("备注：好用 · "))
        // A row click opens the reader at the bookmark's document and paragraph index.
        row.performClick()
        val open = nextStarted(activity)!!
        assertEquals("builtin_3", open.getStringExtra("reader_doc_id"))
        assertEquals(2, open.getIntExtra("reader_para_idx", -1))

        // Check-in disables the button until it is done, then the summary counts one.
        activity.binding.btnCheckIn.performClick()
        waitUntil { activity.binding.btnCheckIn.isEnabled }
        assertTrue(lastToast()!!.startsWith("已完成护眼休息打卡 (REST-"))
        assertEquals("近 7 日护眼阅读 0 分钟 · 已完成休息打卡 1 次", activity.binding.tvRestSummary.text.toString())

        // A long press asks to delete; after confirming, the list empties and the hint returns.
        row.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.binding.emptyHint.visibility == View.VISIBLE }
        assertTrue(MockReaderLibraryRepository.listBookmarks(appContext).isEmpty())
    }
}
