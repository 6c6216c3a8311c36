/*
 * Lets the user edit a title and body, either of which can be prefilled from the launching intent,
 * and gives the save to ReaderImportClickListener together with the source type.
 * ReaderImportResultCallback reads binding.btnExecuteSave from this activity, so binding must be
 * set in onCreate before any save result can arrive.
 */
package com.dalladex.zoomlens.ui.reader

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.ScreenClickListener
import com.dalladex.zoomlens.databinding.ActivityReaderImportBinding

/**
 * 文稿导入页。接收 OCR 或手动输入的标题与正文，确认后保存并打开阅读器。
 */
class ReaderImportActivity : AppCompatActivity() {

    lateinit var binding: ActivityReaderImportBinding

    companion object ReaderImportIntents {
        fun create(context: Context, prefillTitle: String?, prefillBody: String?, sourceType: String): Intent {
            return Intent(context, ReaderImportActivity::class.java).apply {
                // A blank title or body is left out entirely, so the null checks in onCreate leave
                // that field empty instead of filling it with whitespace.
                if (!prefillTitle.isNullOrBlank()) putExtra("reader_prefill_title", prefillTitle)
                if (!prefillBody.isNullOrBlank()) putExtra("reader_prefill_body", prefillBody)
                putExtra("reader_source_type", sourceType)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReaderImportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener(ScreenClickListener(this, 2))

        val preTitle = intent.getStringExtra("reader_prefill_title")
        if (preTitle != null) {
            binding.etTitle.setText(preTitle)
        }
        val preBody = intent.getStringExtra("reader_prefill_body")
        if (preBody != null) {
            binding.etBody.setText(preBody)
        }
        // A missing source type counts as manual input, and only the exact string OCR_SCAN checks
        // the OCR chip; the value is passed unchanged to the save listener.
        val sourceTypeExtra = intent.getStringExtra("reader_source_type") ?: "MANUAL_INPUT"
        if (sourceTypeExtra == "OCR_SCAN") {
            binding.chipOcr.isChecked = true
        }

        binding.btnExecuteSave.setOnClickListener(ReaderImportClickListener(this, sourceTypeExtra))
    }
}
