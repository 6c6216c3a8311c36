/*
 * Shows a block of Chinese text as large-print newspaper paragraphs and reads them aloud one
 * paragraph after another. Text comes from the launching intent, a built-in sample, a refresh, or
 * ML Kit recognition of a picked or photographed image, and every source goes through showText,
 * which splits it into paragraphs. A RecyclerView shows a masthead card followed by one card per
 * paragraph; tapping a card or its speaker button starts reading at that paragraph.
 * ChineseTtsManager speaks a single paragraph at a time, and its queue-completed callback moves on
 * to the next one. A playbackToken counter makes sure callbacks from a stopped or replaced reading
 * are ignored.
 */
package com.dalladex.zoomlens.ui.newspaper

import app.ui2.ActionRunnable
import newspaper.listeners.NewspaperActionListener
import newspaper.listeners.NewspaperCallbacks
import newspaper.listeners.NewspaperItemClickListener
import prefs.PreferenceStore

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalladex.zoomlens.R
import com.dalladex.zoomlens.databinding.ActivityFontNewspaperSpeakBinding
import com.dalladex.zoomlens.domain.reader.NewspaperFontStyle
import com.dalladex.zoomlens.domain.reader.NewspaperPaperTheme
import com.dalladex.zoomlens.domain.reader.NewspaperTextFormatter
import com.dalladex.zoomlens.util.ChineseTtsManager
import com.google.android.material.card.MaterialCardView
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 楷阅·大字报朗读版 Activity。
 */
class FontNewspaperSpeakActivity : AppCompatActivity() {
    /**
     * Set in onCreate before anything else uses it; stopReading and updateReadButton use it even
     * before the adapter exists.
     */
    lateinit var binding: ActivityFontNewspaperSpeakBinding
    /**
     * Assigned only after the first showText call, so showText and stopReading check
     * ::adapter.isInitialized before touching it.
     */
    lateinit var adapter: NewspaperAdapter
    private var ttsManager: ChineseTtsManager? = null

    /**
     * Drives the toggle buttons: while true, the read buttons and a second tap on the same
     * paragraph stop playback.
     */
    var isSpeaking = false
    /**
     * Controls auto-continue: the completion callback moves to the next paragraph only while this
     * is true, so an error or a stop ends the chain.
     */
    private var isPlaybackActive = false // 跟踪当前是否处于播报流程中
    /**
     * A generation counter that every start, stop and onDestroy increments; a callback that saw an
     * older value does nothing.
     */
    private var playbackToken = 0

    var documentTitle: String = "楷阅大字报专版"
    var sourceText: String = ""
    var sourceType: String = "MANUAL_INPUT"
    /**
     * Always the result of showText, which replaces an empty split with a one-item placeholder, so
     * after onCreate this list is never empty.
     */
    var paragraphs: List<String> = emptyList()

    // 排版与主题状态
    var fontStyle: NewspaperFontStyle = NewspaperFontStyle.SERIF
    var paperTheme: NewspaperPaperTheme = NewspaperPaperTheme.XUAN_WHITE
    /**
     * Kept within 18..36 sp, the range the seek bar maps to through progress + 18.
     */
    var fontSizeSp: Float = 24f

    // 记录当前正在读的段落索引
    var highlightedIndex: Int = -1

    // 图片选取、拍照与两种权限申请，结果都交给 NewspaperCallbacks
    val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(), NewspaperCallbacks(0, this) as ActivityResultCallback<Uri?>
    )

    /**
     * TakePicturePreview returns a small in-memory Bitmap, so no file Uri is needed here.
     */
    val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicturePreview(), NewspaperCallbacks(1, this) as ActivityResultCallback<Bitmap?>
    )

    val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), NewspaperCallbacks(2, this) as ActivityResultCallback<Boolean>
    )

    /**
     * Opens the gallery picker only after the user grants read access.
     */
    val storagePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(), NewspaperCallbacks(3, this) as ActivityResultCallback<Boolean>
    )

    // 配色方案
    data class PaperPalette(
        val rootBg: Int,
        val cardBg: Int,
        val mastheadBg: Int,
        val textColor: Int,
        val subTextColor: Int,
        val accentColor: Int,
        val borderColor: Int
    )

    /**
     * Maps each of the four themes to its seven PaperPalette colours; the when covers every theme,
     * so each one gets a full palette.
     */
    fun getPaperPalette(theme: NewspaperPaperTheme): PaperPalette {
        return when (theme) {
            NewspaperPaperTheme.XUAN_WHITE -> PaperPalette(
                rootBg = Color.parseColor("#FAF6EE"),
                cardBg = Color.parseColor("#FFFDF8"),
                mastheadBg = Color.parseColor("#F1E4D1"),
                textColor = Color.parseColor("#2B1B12"),
                subTextColor = Color.parseColor("#6D4A37"),
                accentColor = Color.parseColor("#75321E"),
                borderColor = Color.parseColor("#DECBB5")
            )
            NewspaperPaperTheme.MALT_YELLOW -> PaperPalette(
                rootBg = Color.parseColor("#F5E6C8"),
                cardBg = Color.parseColor("#FBF1DC"),
                mastheadBg = Color.parseColor("#EBD2A3"),
                textColor = Color.parseColor("#3A2018"),
                subTextColor = Color.parseColor("#6E4530"),
                accentColor = Color.parseColor("#9E4D2E"),
                borderColor = Color.parseColor("#D8BC8E")
            )
            NewspaperPaperTheme.BAMBOO_GREEN -> PaperPalette(
                rootBg = Color.parseColor("#E5F0E6"),
                cardBg = Color.parseColor("#F3FAF4"),
                mastheadBg = Color.parseColor("#D1E7D4"),
                textColor = Color.parseColor("#183324"),
                subTextColor = Color.parseColor("#3C6850"),
                accentColor = Color.parseColor("#0E8A60"),
                borderColor = Color.parseColor("#B6D7BC")
            )
            NewspaperPaperTheme.NIGHT_GOLD -> PaperPalette(
                rootBg = Color.parseColor("#141414"),
                cardBg = Color.parseColor("#222222"),
                mastheadBg = Color.parseColor("#2A2618"),
                textColor = Color.parseColor("#FFE45E"),
                subTextColor = Color.parseColor("#D9C46C"),
                accentColor = Color.parseColor("#FFD43B"),
                borderColor = Color.parseColor("#4A4223")
            )
        }
    }

    /**
     * Setup order matters: preferences load first, then the TTS starts, then showText runs before
     * the adapter exists, and applyStyle runs last so the first frame uses the loaded font and
     * theme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen from sleeping while this window is shown, so long readings are not cut
        // off.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityFontNewspaperSpeakBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener(NewspaperActionListener(0, this))

        // 1. 读取已保存的排版配置
        val prefs = PreferenceStore.get(this)
        // A stored size outside the range is clamped, for example 40 becomes 36, so the seek bar
        // progress stays valid.
        fontSizeSp = prefs.getFloat("newspaper_font_size_sp", 24f).coerceIn(18f, 36f)
        fontStyle = NewspaperFontStyle.fromId(
            PreferenceStore.get(this).getString("newspaper_font_style", NewspaperFontStyle.SERIF.id) ?: NewspaperFontStyle.SERIF.id
        )
        paperTheme = NewspaperPaperTheme.fromId(
            PreferenceStore.get(this).getString("newspaper_paper_theme", NewspaperPaperTheme.XUAN_WHITE.id) ?: NewspaperPaperTheme.XUAN_WHITE.id
        )

        // 2. 初始化 TTS
        ttsManager = ChineseTtsManager(this).apply {
            // Clears the status bar when the engine is ready; otherwise it leaves a message
            // without a spinner.
            onReadyListener = { isReady ->
                runOnUiThread {
                    if (isReady) {
                        hideLoading()
                    } else {
                        showStatus("中文朗读引擎不可用", false)
                    }
                }
            }
            // Hides the "准备朗读" status once a paragraph actually starts playing, but only if
            // reading has not been stopped in the meantime.
            onItemStartListener = {
                runOnUiThread {
                    if (isSpeaking) {
                        hideLoading()
                    }
                }
            }
            // Reads the token on the callback's own thread before switching to the UI thread, so a
            // start or stop that runs in between makes the two values differ.
            onQueueCompletedListener = {
                // 记下完成时的播报令牌，切换段落或停止后的回调不再续播
                val token = playbackToken
                runOnUiThread {
                    if (token == playbackToken && isPlaybackActive) {
                        // For example, with 3 paragraphs and index 1 finished, index 2 is read
                        // next; after index 2 finishes, 3 is not below 3, so playback ends.
                        val nextTarget = highlightedIndex + 1
                        if (nextTarget < paragraphs.size) {
                            startReadingAt(nextTarget)
                        } else {
                            isPlaybackActive = false
                            // Clears the highlight so no card remains marked after a full
                            // read-through.
                            stopReading(true)
                            showStatus("全篇朗读完毕", false)
                            Toast.makeText(this@FontNewspaperSpeakActivity, "全篇推送朗读已完成", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // Leaves playbackToken unchanged, but clearing isPlaybackActive is enough to stop a
            // late completion callback from continuing.
            onErrorListener = { msg ->
                runOnUiThread {
                    isSpeaking = false
                    isPlaybackActive = false
                    updateReadButton(false)
                    // The cards drop their playing icon and tag too, once the adapter exists.
                    if (::adapter.isInitialized) {
                        adapter.isSpeaking = false
                        adapter.notifyDataSetChanged()
                    }
                    showStatus("朗读异常：$msg", false)
                    Toast.makeText(this@FontNewspaperSpeakActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }
            // Engine messages, such as the initializing notice, go through ActionRunnable.
            onMessage = { msg -> runOnUiThread(ActionRunnable(15, msg, this@FontNewspaperSpeakActivity)) }
            // Set the listeners before initialize() so an early ready or error callback is not
            // lost.
            initialize()
        }

        // 3. 提取数据参数
        val rawText = intent.getStringExtra("newspaper_text")
        val rawTitle = intent.getStringExtra("newspaper_title")
        // Defaults to MANUAL_INPUT; it is later replaced by OCR_SCAN and passed on when saving to
        // the shelf.
        sourceType = intent.getStringExtra("newspaper_source_type") ?: "MANUAL_INPUT"

        val text: String
        val newTitle: String
        // Blank or missing text shows a sample article, whose lines trimIndent turns into separate
        // paragraphs.
        if (rawText.isNullOrBlank()) {
            newTitle = "楷阅大字报 · 示例专版"
            text = """
                楷阅大字报朗读台支持把药盒说明书、社区通知或剪贴板长文排版成报纸大字版。
                您可以切换楷书韵味、清晰粗黑或超粗高对比字体，并随时调整宣纸米白等四种护眼底色。
                每一段文字左侧都有独立小喇叭按钮，点击哪一段的小喇叭，就从那一段开始连续朗读。
            """.trimIndent()
        } else {
            text = rawText
            // When no title is given, one is built from the text itself.
            newTitle = rawTitle ?: NewspaperTextFormatter.buildTitleFromText(rawText)
        }
        // Runs before the adapter exists, so it only fills the fields here; the adapter is given
        // them just below.
        showText(text, newTitle)

        // 4. 中部 RecyclerView 适配器初始化
        adapter = NewspaperAdapter { clickIndex ->
            if (isSpeaking && highlightedIndex == clickIndex) {
                // A second tap on the paragraph being read stops playback but keeps its index, so
                // that card stays outlined.
                stopReading(false)
            } else {
                startReadingAt(clickIndex)
            }
        }
        adapter.subtitle = documentTitle
        adapter.paragraphs = paragraphs
        adapter.notifyDataSetChanged()

        // The masthead is at adapter position 0, so paragraph i is at position i + 1.
        binding.recyclerNewspaper.layoutManager = LinearLayoutManager(this)
        binding.recyclerNewspaper.adapter = adapter

        // 5. 同步底栏 UI 状态勾选
        when (fontStyle) {
            NewspaperFontStyle.SERIF -> binding.newspaperFontSerif.isChecked = true
            NewspaperFontStyle.SANS_BOLD -> binding.newspaperFontSansBold.isChecked = true
            NewspaperFontStyle.EXTRA_BOLD -> binding.newspaperFontExtraBold.isChecked = true
        }
        // NewspaperCallbacks maps the chip to a style, saves it and re-renders the list.
        binding.newspaperFontGroup.setOnCheckedChangeListener(NewspaperCallbacks(4, this))

        when (paperTheme) {
            NewspaperPaperTheme.XUAN_WHITE -> binding.newspaperThemeXuan.isChecked = true
            NewspaperPaperTheme.MALT_YELLOW -> binding.newspaperThemeMalt.isChecked = true
            NewspaperPaperTheme.BAMBOO_GREEN -> binding.newspaperThemeBamboo.isChecked = true
            NewspaperPaperTheme.NIGHT_GOLD -> binding.newspaperThemeNight.isChecked = true
        }
        binding.newspaperThemeGroup.setOnCheckedChangeListener(NewspaperCallbacks(5, this))

        // 6. 字号拖动逻辑
        binding.seekFontSize.progress = (fontSizeSp.toInt() - 18).coerceIn(0, 18)
        binding.tvFontSize.text = "${fontSizeSp.toInt()}sp"
        binding.seekFontSize.setOnSeekBarChangeListener(FontSizeSeekBarListener(this))

        // 7. 底栏交互监听
        binding.btnPickImage.setOnClickListener(NewspaperActionListener(1, this))
        binding.btnTakePhoto.setOnClickListener(NewspaperActionListener(5, this))
        binding.btnEdit.setOnClickListener(NewspaperActionListener(2, this))
        binding.btnCopy.setOnClickListener(NewspaperActionListener(4, this))

        // Both read buttons toggle: they stop when reading, and otherwise resume at the
        // highlighted paragraph.
        binding.btnSpeak.setOnClickListener(NewspaperActionListener(3, this))
        binding.btnReadAll.setOnClickListener(NewspaperActionListener(3, this))

        binding.btnRefresh.setOnClickListener { refreshNewspaper() }

        binding.btnSaveToShelf.setOnClickListener(ImportToShelfListener(this))

        applyStyle()
    }

    /**
     * An inner class so it can use getPaperPalette; the activity pushes style and playback state
     * into its var fields and then calls notifyDataSetChanged.
     */
    inner class NewspaperAdapter(
        val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val TYPE_MASTHEAD = 0
        private val TYPE_PARAGRAPH = 1

        var subtitle: String = ""
        var paragraphs: List<String> = emptyList()
        var fontStyle: NewspaperFontStyle = NewspaperFontStyle.SERIF
        var fontSize: Float = 24f
        /**
         * Starts with the default palette; applyStyle replaces it with the palette of the selected
         * theme.
         */
        var palette: PaperPalette = getPaperPalette(NewspaperPaperTheme.XUAN_WHITE)
        var selectedIndex: Int = -1
        /**
         * A mirror of the activity flag, used only to pick the playing icon and the "播报中" tag.
         */
        var isSpeaking: Boolean = false

        /**
         * Formatted once when the adapter is created, so the masthead date does not change while
         * the screen stays open.
         */
        private val dateText: String = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date())

        override fun getItemViewType(position: Int): Int =
            if (position == 0) TYPE_MASTHEAD else TYPE_PARAGRAPH

        /**
         * One extra row for the masthead, so an empty list still shows the masthead.
         */
        override fun getItemCount(): Int = paragraphs.size + 1

        private inner class MastheadHolder(
            val card: MaterialCardView,
            val label: TextView,
            val subtitleView: TextView,
            val metaView: TextView
        ) : RecyclerView.ViewHolder(card)

        private inner class ParagraphHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val card: MaterialCardView = itemView.findViewById(R.id.cardParagraph)
            val badge: TextView = itemView.findViewById(R.id.tvParagraphBadge)
            val speakButton: ImageButton = itemView.findViewById(R.id.ibSpeakParagraph)
            val speakTag: TextView = itemView.findViewById(R.id.tvSpeakTag)
            val bodyView: TextView = itemView.findViewById(R.id.tvParagraphBody)
        }

        /**
         * The masthead view is built in code, with sizes and margins in raw pixels; paragraph rows
         * are inflated from item_newspaper_speak.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == TYPE_MASTHEAD) {
                // 动态构建一个精美的数字报头卡片
                val card = MaterialCardView(parent.context).apply {
                    radius = 2f
                    cardElevation = 0f
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { it.bottomMargin = 22 }
                }

                val container = android.widget.LinearLayout(parent.context).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    setPadding(34, 28, 34, 28)
                }

                val label = TextView(parent.context).apply {
                    textSize = 12f
                    setTypeface(typeface, android.graphics.Typeface.BOLD)
                }
                val subtitleView = TextView(parent.context).apply {
                    textSize = 24f
                    setPadding(0, 8, 0, 8)
                }
                val metaView = TextView(parent.context).apply {
                    textSize = 13f
                }

                container.addView(label)
                container.addView(subtitleView)
                container.addView(metaView)
                card.addView(container)

                return MastheadHolder(card, label, subtitleView, metaView)
            }
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_newspaper_speak, parent, false)
            return ParagraphHolder(view)
        }

        /**
         * Every bind sets colour, stroke and font again, because recycled holders keep whatever
         * the previous item set.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MastheadHolder) {
                // 1. 渲染报头卡片样式
                holder.card.setCardBackgroundColor(palette.mastheadBg)
                holder.card.strokeWidth = 1 * 4
                holder.card.setStrokeColor(palette.borderColor)

                val styleText = fontStyle.label
                holder.label.text = "楷阅大字报 · $dateText · $styleText"
                holder.label.setTextColor(palette.accentColor)

                holder.subtitleView.text = subtitle
                holder.subtitleView.setTextColor(palette.textColor)
                applyFontStyle(holder.subtitleView, fontStyle, bold = true)

                // The meta line counts paragraphs and readable characters across all paragraphs,
                // not only the visible ones.
                val totalChars = NewspaperTextFormatter.countReadableChars(paragraphs)
                holder.metaView.text = "共 ${paragraphs.size} 段 · $totalChars 字 · 点击任意段首小喇叭即刻连播"
                holder.metaView.setTextColor(palette.subTextColor)
            } else if (holder is ParagraphHolder) {
                // Subtracts one to skip the masthead row.
                val index = position - 1
                val text = paragraphs[index]
                val isSelected = (index == selectedIndex)

                // 2. 渲染段落卡片
                holder.card.setCardBackgroundColor(palette.cardBg)
                // A selected card gets a thicker accent-coloured stroke (6 px instead of 4) so the
                // current paragraph stands out.
                holder.card.strokeWidth = if (isSelected) 6 else 4
                holder.card.setStrokeColor(if (isSelected) palette.accentColor else palette.borderColor)

                holder.badge.text = "第${index + 1}段"
                holder.badge.setTextColor(palette.accentColor)

                holder.bodyView.text = text
                holder.bodyView.textSize = fontSize
                holder.bodyView.setTextColor(palette.textColor)
                applyFontStyle(holder.bodyView, fontStyle, bold = false)

                // A selected paragraph shows the playing icon only while speaking; after a
                // stop(false) it stays outlined but shows "点播".
                val isCurrentPlaying = isSelected && isSpeaking
                val iconRes = if (isCurrentPlaying) R.drawable.ic_speaker_rounded else R.drawable.ic_speaker_outline_rounded
                holder.speakButton.setImageResource(iconRes)

                val tagText = if (isCurrentPlaying) "播报中" else "点播"
                holder.speakTag.text = tagText
                holder.speakTag.setTextColor(if (isSelected) palette.accentColor else palette.subTextColor)

                // Listeners are attached again on every bind so recycled rows report their current
                // index.
                holder.speakButton.setOnClickListener(NewspaperItemClickListener(this, index, 0))
                holder.card.setOnClickListener(NewspaperItemClickListener(this, index, 1))
            }
        }

        /**
         * Every branch sets typeface, letter spacing and fake bold, so switching style on a
         * recycled view leaves nothing from the earlier style behind.
         */
        private fun applyFontStyle(view: TextView, style: NewspaperFontStyle, bold: Boolean) {
            when (style) {
                NewspaperFontStyle.SERIF -> {
                    view.typeface = android.graphics.Typeface.create(android.graphics.Typeface.SERIF, if (bold) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
                    view.letterSpacing = 0.03f
                    view.paint.isFakeBoldText = false
                }
                NewspaperFontStyle.SANS_BOLD -> {
                    view.typeface = android.graphics.Typeface.create(android.graphics.Typeface.SANS_SERIF, android.graphics.Typeface.BOLD)
                    view.letterSpacing = 0.02f
                    view.paint.isFakeBoldText = false
                }
                NewspaperFontStyle.EXTRA_BOLD -> {
                    // Falls back to DEFAULT_BOLD if create returns null.
                    view.typeface = android.graphics.Typeface.create("sans-serif-black", android.graphics.Typeface.BOLD)
                        ?: android.graphics.Typeface.DEFAULT_BOLD
                    view.letterSpacing = 0.05f
                    view.paint.isFakeBoldText = true
                }
            }
        }
    }

    /**
     * Only the root background is painted directly; every card picks up the new palette and font
     * on the full rebind.
     */
    fun applyStyle() {
        val p = getPaperPalette(paperTheme)
        binding.rootLayout.setBackgroundColor(p.rootBg)
        adapter.fontStyle = fontStyle
        adapter.fontSize = fontSizeSp
        adapter.palette = p
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs ML Kit's Chinese recognizer on the bitmap, assuming no rotation; the success and
     * failure listeners both hide the overlay; NewspaperCallbacks handles the failure.
     */
    fun recognizeBitmap(bitmap: Bitmap) {
        binding.loadingOverlay.visibility = View.VISIBLE // 常驻小菊花显示
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizer = TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
        recognizer.process(image)
            .addOnSuccessListener { visionText ->
                binding.loadingOverlay.visibility = View.GONE // 识字完成，立即释放小菊花
                // Empty text after trimming leaves the current content and source type unchanged.
                val fullText = visionText.text.trim()
                if (fullText.isNotEmpty()) {
                    sourceType = "OCR_SCAN"
                    // "拍字大字报" is passed to the title builder together with the recognized text.
                    showText(fullText, NewspaperTextFormatter.buildTitleFromText(fullText, "拍字大字报"))
                    Toast.makeText(this, "已排版为大字报，点击段首小喇叭即可朗读", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, R.string.reader_ocr_empty, Toast.LENGTH_SHORT).show()
                }
            }
            .addOnFailureListener(NewspaperCallbacks(0, this)) // 识字报错，取消菊花并提示
            // Each recognition gets its own client, released once it has finished.
            .addOnCompleteListener { recognizer.close() }
    }

    /**
     * Every content change comes through here; it stops reading first, so old paragraph indices
     * never reach the new list.
     */
    fun showText(text: String, docTitle: String) {
        stopReading(true)
        sourceText = text.trim()
        // A blank title falls back to one built from the trimmed text.
        documentTitle = docTitle.ifBlank { NewspaperTextFormatter.buildTitleFromText(sourceText) }
        paragraphs = NewspaperTextFormatter.splitIntoParagraphs(sourceText)
        // Puts in one placeholder paragraph so the list is never empty and the reading methods
        // always have an index to use.
        if (paragraphs.isEmpty()) {
            paragraphs = listOf("暂无可排版正文，请点击上方「拍照识字」或「粘贴/编辑」导入文字。")
        }
        if (::adapter.isInitialized) {
            adapter.subtitle = documentTitle
            adapter.paragraphs = paragraphs
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Speaks only the paragraph at the given index; the next one is started by
     * onQueueCompletedListener, not here.
     */
    fun startReadingAt(index: Int) {
        if (paragraphs.isEmpty()) return
        // Out-of-range requests are clamped, for example index 5 with 3 paragraphs reads index 2.
        val targetIndex = index.coerceIn(0, paragraphs.lastIndex)
        // Increasing the token first makes any pending completion from the previous paragraph
        // stale.
        playbackToken += 1
        isSpeaking = true
        isPlaybackActive = true
        highlightedIndex = targetIndex
        updateReadButton(true)

        adapter.selectedIndex = highlightedIndex
        adapter.isSpeaking = true
        adapter.notifyDataSetChanged()
        // Adds one for the masthead row so the scroll lands on the paragraph card.
        binding.recyclerNewspaper.smoothScrollToPosition(highlightedIndex + 1)

        // The spinner stays visible until onItemStartListener hides it when audio begins.
        showStatus("准备朗读第 ${targetIndex + 1} / ${paragraphs.size} 段…", true)

        val token = playbackToken
        if (token == playbackToken && isSpeaking) {
            paragraphs.getOrNull(targetIndex)?.let { ttsManager?.speak(it) }
        }
    }

    /**
     * clearProgress true removes the highlight (-1); false keeps the last paragraph outlined.
     */
    fun stopReading(clearProgress: Boolean) {
        // Increasing the token makes any completion callback already on its way do nothing.
        playbackToken += 1
        isSpeaking = false
        isPlaybackActive = false
        ttsManager?.stop()
        if (clearProgress) {
            highlightedIndex = -1
        }
        updateReadButton(false)

        // Guarded because showText, which calls this method, first runs during onCreate before the
        // adapter is assigned.
        if (::adapter.isInitialized) {
            adapter.selectedIndex = highlightedIndex
            adapter.isSpeaking = false
            adapter.notifyDataSetChanged()
        }
        hideLoading()
    }

    private fun updateReadButton(playing: Boolean) {
        binding.btnReadAll.text = if (playing) "停止朗读" else "全文朗读"
        binding.btnReadAll.setIconResource(if (playing) R.drawable.ic_speaker_rounded else R.drawable.ic_speaker_outline_rounded)
    }

    /**
     * showLoading only switches the small progress indicator; the message bar is always made
     * visible.
     */
    fun showStatus(msg: String, showLoading: Boolean) {
        binding.statusBar.visibility = View.VISIBLE
        binding.tvStatus.text = msg
        binding.statusProgress.visibility = if (showLoading) View.VISIBLE else View.GONE
    }

    private fun hideLoading() {
        binding.statusBar.visibility = View.GONE
    }

    /**
     * Replaces the content with fixed text; showText also stops any reading in progress.
     */
    private fun refreshNewspaper() {
        val newTitle = "楷阅大字报专版 · 已刷新"
        val newText = """
            大字报已为您成功刷新。这是非霸权（色彩和设计的低饱和弱化）的、极具爹味（大字号无杂质）的、不权威（自己决定）的展示方式。
            这里可以显示大段文本信息的内容或大段文本朗读（Reading）的场景。
            您可以切换楷书韵味、清晰粗黑或超粗高对比字体，并随时调整宣纸米白、麦香淡黄等四种护眼底色。
            阅读左侧的排版正文后，可以点击每一段的小喇叭单独朗读或连播。
        """.trimIndent()
        showText(newText, newTitle)
        Toast.makeText(this, "全篇大字已成功刷新更新", Toast.LENGTH_SHORT).show()
    }

    /**
     * Increases the token before shutting down the TTS so completion callbacks still queued for
     * the UI thread do nothing.
     */
    override fun onDestroy() {
        playbackToken += 1
        ttsManager?.stop()
        ttsManager?.shutdown()
        ttsManager = null
        super.onDestroy()
    }

    companion object NewspaperIntentFactory {
        /**
         * Leaves out blank text or title, so onCreate falls back to the sample article or to a
         * title built from the text.
         */
        fun create(context: Context, text: String?, title: String?, sourceType: String): Intent {
            return Intent(context, FontNewspaperSpeakActivity::class.java).apply {
                if (!text.isNullOrBlank()) putExtra("newspaper_text", text)
                if (!title.isNullOrBlank()) putExtra("newspaper_title", title)
                putExtra("newspaper_source_type", sourceType)
            }
        }
    }
}
