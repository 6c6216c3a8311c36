/*
 * Drives the vision ladder screen under Robolectric by tapping its direction buttons, then checks
 * the level label, optotype size, feedback text, finished card, saved history, and what the
 * toolbox and magnifier read back. answerRight and answerWrong read the session's current
 * direction, so the outcome of every tap is known in advance. Later tests call
 * VisionLadderSession, VisionLadderEngine and MockVisionTestRepository directly to pin down the
 * abort rules, recommendation bands, receipt format and clamping. Saves finish asynchronously, so
 * each check of a stored result first waits with waitUntil.
 */
package com.dalladex.zoomlens

import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dalladex.zoomlens.data.mock.MockVisionSyncResult
import com.dalladex.zoomlens.data.mock.MockVisionTestRepository
import com.dalladex.zoomlens.domain.vision.OptotypeDirection
import com.dalladex.zoomlens.domain.vision.VisionLadderEngine
import com.dalladex.zoomlens.domain.vision.VisionLadderSession
import com.dalladex.zoomlens.ui.magnifier.ToolMagnifierActivity
import com.dalladex.zoomlens.ui.toolbox.ToolboxFragment
import com.dalladex.zoomlens.ui.vision.VisionLadderTestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class VisionTest {

    /**
     * Clicks the button that matches the direction now shown, so the answer counts as correct
     * whatever the session drew.
     */
    private fun answerRight(activity: VisionLadderTestActivity) {
        val button = when (activity.session.currentDirection) {
            OptotypeDirection.UP -> activity.binding.btnUp
            OptotypeDirection.DOWN -> activity.binding.btnDown
            OptotypeDirection.LEFT -> activity.binding.btnLeft
            OptotypeDirection.RIGHT -> activity.binding.btnRight
        }
        button.performClick()
    }

    /**
     * Answers UP with DOWN and every other direction with UP, so the answer never matches the
     * shown direction.
     */
    private fun answerWrong(activity: VisionLadderTestActivity) {
        if (activity.session.currentDirection == OptotypeDirection.UP) activity.binding.btnDown.performClick()
        else activity.binding.btnUp.performClick()
    }

    @Test
    fun levelsAdvanceOnRightAnswersAndRepeatOnWrongOnes() {
        // A fresh screen starts at level 1 of 8 with a 112 optotype. One right answer shrinks it
        // to 92 and moves to level 2, while a miss keeps the level at 2 and repeats it.
        val activity = launch(VisionLadderTestActivity::class.java).get()
        assertEquals("1 / 8", activity.binding.levelNumberLabel.text.toString())
        assertEquals(112f, activity.binding.optotypeView.optotypeSize)
        answerRight(activity)
        assertEquals("辨认正确，进入第 2 关", activity.binding.feedbackLabel.text.toString())
        assertEquals(92f, activity.binding.optotypeView.optotypeSize)
        // After advancing, the view's arrow must follow the session's newly current direction.
        assertEquals(activity.session.currentDirection, activity.binding.optotypeView.direction)
        answerWrong(activity)
        assertEquals("方向有偏差，已为您重新展示本关视标（再试一次）", activity.binding.feedbackLabel.text.toString())
        assertEquals("2 / 8", activity.binding.levelNumberLabel.text.toString())
    }

    @Test
    fun finishedTestIsStoredShownAndReachesTheToolbox() {
        val activity = launch(VisionLadderTestActivity::class.java).get()
        // Four right answers and then two misses end the test, which the screen reports as score
        // 4.6, decimal 0.4, zoom 2.5x and font 140%.
        repeat(4) { answerRight(activity) }
        answerWrong(activity)
        answerWrong(activity)
        // The buttons are disabled as soon as the session ends, before the asynchronous save shows
        // the complete card.
        assertFalse(activity.binding.btnUp.isEnabled)
        waitUntil { activity.binding.completeCard.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.binding.progressCard.visibility)
        assertEquals("估算视力：4.6（小数记录 0.4）", activity.binding.resultScoreLabel.text.toString())
        assertEquals("推荐配置：放大镜 2.5x · 楷阅字号 140%", activity.binding.resultConfigLabel.text.toString())
        // The receipt text must end in SYN, eight digits, a dash and four digits.
        assertTrue(Regex(".*回执 SYN-\\d{8}-\\d{4}").matches(activity.binding.resultReceiptLabel.text))
        assertEquals(View.VISIBLE, activity.binding.historyRecycler.visibility)
        assertEquals(1, activity.binding.historyRecycler.adapter!!.itemCount)

        // Launching MainActivity afterwards shows that the toolbox status line reads the stored
        // record back.
        val main = launch(MainActivity::class.java).get()
        val toolbox = main.shownFragment() as ToolboxFragment
        assertEquals("上次视力 4.6 · 推荐放大 2.5x / 字号 140%", toolbox.binding!!.tvVisionStatus.text.toString())
    }

    @Test
    fun aFailedSaveIsShownAndTheNextAnswerRetriesIt() {
        // A directory at the repository's file path makes the write fail, so the save reports an
        // error, the buttons come back on and the result card stays hidden.
        val blocker = java.io.File(appContext.filesDir, "vision_tests.json").apply { mkdirs() }
        val activity = launch(VisionLadderTestActivity::class.java).get()
        repeat(2) { answerWrong(activity) }
        waitUntil { activity.binding.btnUp.isEnabled }
        assertTrue(activity.binding.feedbackLabel.text.startsWith("检测结果存档失败"))
        assertEquals(View.GONE, activity.binding.completeCard.visibility)
        blocker.delete()
        // With the blocker gone, the next tap retries the save; it succeeds and history holds
        // exactly one record.
        answerWrong(activity)
        waitUntil { activity.binding.completeCard.visibility == View.VISIBLE }
        assertEquals(1, MockVisionTestRepository.listHistory(appContext).size)
    }

    @Test
    fun applyStoresTheRecommendationAndTheSystemScaleWhenAllowed() {
        // Allowing settings writes lets the apply step also set the system font scale, which the
        // toast's final note confirms.
        setCanWriteSettings(true)
        val activity = launch(VisionLadderTestActivity::class.java).get()
        // Eight right answers pass every level, which gives zoom 1.5x and font 110%.
        repeat(8) { answerRight(activity) }
        waitUntil { activity.lastRecord != null }
        activity.binding.btnApplyConfig.performClick()
        assertEquals(1.5f, MockVisionTestRepository.getSavedRecommendedZoom(activity))
        assertEquals(1.1f, prefs().getFloat("font_user_scale", 0f))
        assertEquals(1.1f, Settings.System.getFloat(activity.contentResolver, Settings.System.FONT_SCALE), 0.001f)
        assertEquals("已应用推荐配置：放大 1.5x · 字号 110% （已同步系统字号）", lastToast())

        // The magnifier needs camera permission to bind. The stub provider is one shared instance,
        // so its bound camera is the one the magnifier zoomed to the saved 1.5.
        shadowOf(appContext as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)
        launch(ToolMagnifierActivity::class.java)
        val camera = ProcessCameraProvider.getInstance(appContext).get()
        waitUntil { camera.boundCamera?.cameraControl?.zoomRatio == 1.5f }
    }

    @Test
    fun retakeStartsOverInstructionSpeaksAndCloseFinishes() {
        // Simplified Chinese is registered as available in the shadow engine before launch, and
        // the init listener is then fired by hand with SUCCESS so the instruction is spoken.
        ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.SIMPLIFIED_CHINESE)
        val activity = launch(VisionLadderTestActivity::class.java).get()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        activity.binding.btnSpeakInstruction.performClick()
        assertTrue(tts.lastSpokenText.startsWith("请将手机放在距眼睛约四十厘米处"))
        repeat(3) { answerWrong(activity) }
        waitUntil { activity.lastRecord != null }
        // Retake must clear lastRecord, show the progress card at 1 / 8 and re-enable the buttons.
        activity.binding.btnRetake.performClick()
        assertEquals(null, activity.lastRecord)
        assertEquals(View.VISIBLE, activity.binding.progressCard.visibility)
        assertEquals("1 / 8", activity.binding.levelNumberLabel.text.toString())
        assertTrue(activity.binding.btnUp.isEnabled)
        activity.binding.toolbar.tapNavigation()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun engineInitialisingMessageIsToasted() {
        // No init callback is fired here, so the engine is still loading when the button is
        // tapped, and the screen toasts that instead of speaking.
        val activity = launch(VisionLadderTestActivity::class.java).get()
        activity.binding.btnSpeakInstruction.performClick()
        waitUntil { lastToast() == "语音引擎加载中，即将播报引导语" }
    }

    @Test
    fun sessionAbortsOnTwoMissesInALevelOrThreeInAll() {
        val dirs = ArrayDeque(listOf(OptotypeDirection.UP, OptotypeDirection.LEFT, OptotypeDirection.DOWN, OptotypeDirection.RIGHT, OptotypeDirection.UP, OptotypeDirection.LEFT))
        // The lambda supplies the session's directions from the fixed queue, and two misses on the
        // first level finish the session.
        val twoInLevel = VisionLadderSession { dirs.removeFirst() }
        twoInLevel.submitAnswer(OptotypeDirection.DOWN)
        assertFalse(twoInLevel.isFinished)
        assertTrue(twoInLevel.submitAnswer(OptotypeDirection.UP).isFinished)

        var next = 0
        val cycle = OptotypeDirection.values()
        // Directions cycle through values() in order. wrong() answers with the first value unlike
        // the current one, so it always misses.
        val threeInAll = VisionLadderSession { cycle[next++ % 4] }
        fun wrong() = threeInAll.submitAnswer(threeInAll.currentDirection.let { d -> cycle.first { it != d } })
        // Alternating a miss and a hit spreads the misses over two levels, so no level gets two.
        // The third miss overall still ends the session, with two levels passed.
        wrong(); threeInAll.submitAnswer(threeInAll.currentDirection)
        wrong(); threeInAll.submitAnswer(threeInAll.currentDirection)
        assertFalse(threeInAll.isFinished)
        val out = wrong()
        assertTrue(out.isFinished)
        assertEquals(2, out.passedMaxLevel)
    }

    @Test
    fun receiptDigitsVaryAcrossSaves() {
        val receipts = mutableListOf<String>()
        repeat(4) {
            // Each save reports its receipt through the callback. More than two distinct final
            // four digits among four saves shows the sequence part is not fixed.
            MockVisionTestRepository.submitSessionResult(appContext, VisionLadderSession()) { receipts += (it as MockVisionSyncResult.Success).receiptId }
        }
        waitUntil { receipts.size == 4 }
        assertTrue(receipts.map { it.takeLast(4) }.toSet().size > 2)
    }

    @Test
    fun recommendationBandsClampingAndReceiptFormat() {
        // 0, 3 and 6 land in bands for zoom 3.5, font 140% and zoom 2.0, while -3 scores 3.8 and
        // 12 scores 5.0.
        assertEquals(3.5f, VisionLadderEngine.computeRecommendation(0).recommendedZoom)
        assertEquals(3.8, VisionLadderEngine.computeRecommendation(-3).estimatedScore, 0.0)
        assertEquals(1.4f, VisionLadderEngine.computeRecommendation(3).recommendedFontScale)
        assertEquals(2.0f, VisionLadderEngine.computeRecommendation(6).recommendedZoom)
        assertEquals(5.0, VisionLadderEngine.computeRecommendation(12).estimatedScore, 0.0)
        assertEquals("SYN-20261216-0042", VisionLadderEngine.generateReceiptId("20261216", 42))
        // A sequence of 123456 is capped at 9999, keeping the four-digit field.
        assertEquals("SYN-20261216-9999", VisionLadderEngine.generateReceiptId("20261216", 123456))
        // applyRecommendedConfig clamps its input: zoom 9 is saved as 5 and font 0.5 as 0.8.
        MockVisionTestRepository.applyRecommendedConfig(appContext, 9f, 0.5f)
        assertEquals(5f, MockVisionTestRepository.getSavedRecommendedZoom(appContext))
        assertEquals(0.8f, prefs().getFloat("font_user_scale", 0f))
    }
}
