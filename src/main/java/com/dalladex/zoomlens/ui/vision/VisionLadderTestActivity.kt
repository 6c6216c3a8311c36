/*
 * Runs a level-by-level vision test. Each direction button passes an answer to a
 * VisionLadderSession, and the screen redraws the current level's optotype until the session
 * reports that it is finished. The finished session is then submitted to MockVisionTestRepository,
 * and a successful result fills the completion card and reloads the history list from the same
 * repository. Spoken instructions go through ChineseTtsManager, which is created in onCreate and
 * released in onDestroy.
 */
package com.dalladex.zoomlens.ui.vision

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ActionRunnable
import app.ui2.VisionLadderClickListener
import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.data.mock.MockVisionSyncResult
import com.dalladex.zoomlens.data.mock.MockVisionTestRepository
import com.dalladex.zoomlens.databinding.ActivityVisionLadderTestBinding
import com.dalladex.zoomlens.domain.vision.OptotypeDirection
import com.dalladex.zoomlens.domain.vision.VisionLadderSession
import com.dalladex.zoomlens.domain.vision.VisionTestRecord
import com.dalladex.zoomlens.util.ChineseTtsManager

class VisionLadderTestActivity : AppCompatActivity() {
    lateinit var binding: ActivityVisionLadderTestBinding
    /**
     * This is a var so that Retake can replace it with a fresh session, and every view update
     * reads the level and direction from it.
     */
    var session = VisionLadderSession()
    /**
     * Set only by a successful sync and cleared by Retake; while it is null, the apply button does
     * nothing.
     */
    var lastRecord: VisionTestRecord? = null
    var ttsManager: ChineseTtsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisionLadderTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener(VisionLadderClickListener(this, 0))

        binding.historyRecycler.layoutManager = LinearLayoutManager(this)

        ttsManager = ChineseTtsManager(this).also { tts ->
            // Engine messages go through ActionRunnable, which toasts the initializing notice.
            tts.onMessage = { msg -> runOnUiThread(ActionRunnable(0, msg, this)) }
            // onMessage is assigned before initialize, so any message raised during it already
            // reaches ActionRunnable.
            tts.initialize()
        }

        binding.btnSpeakInstruction.setOnClickListener(VisionLadderClickListener(this, 1))

        binding.btnUp.setOnClickListener(VisionLadderClickListener(this, 2))
        binding.btnDown.setOnClickListener(VisionLadderClickListener(this, 3))
        binding.btnLeft.setOnClickListener(VisionLadderClickListener(this, 4))
        binding.btnRight.setOnClickListener(VisionLadderClickListener(this, 5))

        // Apply stores the last record's recommended zoom and font scale; retake starts over.
        binding.btnApplyConfig.setOnClickListener(VisionLadderClickListener(this, 6))
        binding.btnRetake.setOnClickListener(VisionLadderClickListener(this, 7))

        refreshLevelView()
        refreshHistory()
    }

    fun refreshLevelView() {
        val spec = session.currentSpec()
        binding.levelTitleLabel.text = spec.title
        // The ring's progress is set to the raw level number, so level 3 sets progress to 3
        // whatever the ring's maximum is.
        binding.levelNumberLabel.text = "${spec.level} / 8"
        binding.levelRingProgress.progress = spec.level
        
        val sizeDp = spec.optotypeSizeDp
        val dir = session.currentDirection
        
        binding.optotypeView.apply {
            // The spec size is clamped to 16–160 dp before the view applies its own pixel cap, so
            // a 200 dp spec is drawn at 160 dp.
            optotypeSize = sizeDp.coerceIn(16f, 160f)
            direction = dir
            // Assigning the fields does not redraw the view, so invalidate is required here.
            invalidate()
        }
    }

    fun setButtonsEnabled(enabled: Boolean) {
        binding.btnUp.isEnabled = enabled
        binding.btnLeft.isEnabled = enabled
        binding.btnRight.isEnabled = enabled
        binding.btnDown.isEnabled = enabled
    }

    fun handleAnswer(direction: OptotypeDirection) {
        val outcome = session.submitAnswer(direction)
        if (outcome.isFinished) {
            // The answer buttons stay disabled from here until Retake or a failed sync, so a
            // finished session gets no more answers while the sync runs.
            setButtonsEnabled(false)
            binding.feedbackLabel.text = "正在评估视力并同步存档…"
            
            MockVisionTestRepository.submitSessionResult(this, session) { result ->
                if (isFinishing || isDestroyed) return@submitSessionResult
                // A failed sync shows its message and enables the answer buttons again: the session
                // is finished, so the next answer submits the same result once more.
                if (result is MockVisionSyncResult.Error) {
                    binding.feedbackLabel.text = "${result.message}，点按任一方向重试"
                    setButtonsEnabled(true)
                }
                if (result is MockVisionSyncResult.Success) {
                    val record = result.data
                    lastRecord = record

                    binding.progressCard.visibility = View.GONE
                    binding.completeCard.visibility = View.VISIBLE
                    binding.resultScoreLabel.text = "估算视力：${record.estimatedScore}（小数记录 ${record.decimalScore}）"
                    binding.resultConfigLabel.text =
                        "推荐配置：放大镜 ${record.recommendedZoom}x · 楷阅字号 ${(record.recommendedFontScale * 100).toInt()}%"
                    binding.resultAdviceLabel.text = record.adviceText
                    binding.resultReceiptLabel.text = "已本地存档 (${record.dateDisplay}) · 回执 ${record.receiptId}"

                    // The list is reloaded so that it shows the repository's history after this
                    // sync.
                    refreshHistory()
                }
            }
        } else {
            // After a wrong answer the same level is shown again. After a right answer the label
            // names outcome.currentLevel, the level now being shown.
            val label = if (outcome.isCorrect) {
                "辨认正确，进入第 ${outcome.currentLevel} 关"
            } else {
                "方向有偏差，已为您重新展示本关视标（再试一次）"
            }
            binding.feedbackLabel.text = label
            // The view is refreshed after every unfinished answer, because the session may now
            // supply a different spec or direction.
            refreshLevelView()
        }
    }

    private fun refreshHistory() {
        val history = MockVisionTestRepository.listHistory(this)
        // An empty history shows the empty label and hides the list; otherwise the reverse.
        binding.emptyHistoryLabel.visibility = if (history.isEmpty()) View.VISIBLE else View.GONE
        binding.historyRecycler.visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter is built on each refresh, so the whole list is replaced rather than
        // updated item by item.
        binding.historyRecycler.adapter = HistoryAdapter(history)
    }

    override fun onDestroy() {
        // The manager is stopped before it is released, and the field is nulled so that a late
        // instruction click does nothing.
        ttsManager?.stop()
        ttsManager?.shutdown()
        ttsManager = null
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_LEVEL_INDEX = 0
    }

    /**
     * Binds a fixed snapshot of the records. Each row shows the score with the highest passed
     * level, the date, the recommended zoom and font percentage, and the receipt.
     */
    private class HistoryAdapter(private val records: List<VisionTestRecord>) : RecyclerView.Adapter<HistoryAdapter.Holder>() {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val scoreText: TextView = itemView.findViewById(R.id.tvHistoryScore)
            val dateText: TextView = itemView.findViewById(R.id.tvHistoryDate)
            val configText: TextView = itemView.findViewById(R.id.tvHistoryConfig)
            val receiptText: TextView = itemView.findViewById(R.id.tvHistoryReceipt)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vision_history, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val r = records[position]
            holder.scoreText.text = "视力 ${r.estimatedScore} (通过第 ${r.passedMaxLevel} 关)"
            holder.dateText.text = r.dateDisplay
            holder.configText.text = "推荐放大 ${r.recommendedZoom}x · 推荐字号 ${(r.recommendedFontScale * 100).toInt()}%"
            holder.receiptText.text = "同步回执：${r.receiptId}"
        }

        override fun getItemCount(): Int = records.size
    }
}
