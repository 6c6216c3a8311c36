/*
 * Stores vision-test results and recommended display settings on the device. Recommended zoom and
 * font scale are clamped and written through PreferenceStore. Test history lives as one JSON list in a
 * file under the app's files directory. Submitting a session builds a record with a fresh UUID,
 * timestamps and receipt id, then a single background thread rewrites the file and posts the
 * outcome to the main thread. Reads parse the whole file each time and return records newest
 * first.
 */
package com.dalladex.zoomlens.data.mock

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalladex.zoomlens.domain.vision.VisionLadderEngine
import com.dalladex.zoomlens.domain.vision.VisionLadderSession
import com.dalladex.zoomlens.domain.vision.VisionTestRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import prefs.PreferenceStore
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.random.Random

object MockVisionTestRepository {

    private const val KEY_FONT_SCALE = "font_user_scale"
    private const val FILE_NAME = "vision_tests.json"

    private val gson = Gson()
    /**
     * One thread runs the history tasks in order, so two submissions never interleave their
     * read-modify-write of the file.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The fixed US locale keeps the yyyyMMdd receipt text independent of the device language.
     */
    private val receiptDateFmt = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val displayDateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    private val recordListType: Type =
        TypeToken.getParameterized(List::class.java, VisionTestRecord::class.java).type

    /** SP key：上一次检测建议的放大倍率。 */
    const val KEY_RECOMMENDED_ZOOM = "recommended_zoom_ratio"

    // ─────────────────────────────────────────────────────────────────────
    // 推荐配置写入
    // ─────────────────────────────────────────────────────────────────────

    /**
     * 将检测建议的放大倍率与字号缩放写入配置（数值先限制在允许范围内）。
     */
    fun applyRecommendedConfig(context: Context, zoom: Float, fontScale: Float) {
        // 放大倍率
        val clampedZoom = zoom.coerceIn(1f, 5f)
        // Zoom is held to 1–5 before the write, so 7.5 is stored as 5 and 0.5 as 1; apply() saves
        // without blocking.
        PreferenceStore.get(context).edit()
            .putFloat(KEY_RECOMMENDED_ZOOM, clampedZoom)
            .apply()
        // Font scale goes in its own edit and is held to 0.8–2.0, so 2.5 is saved as 2.0.
        PreferenceStore.get(context).edit()
            .putFloat(KEY_FONT_SCALE, fontScale.coerceIn(0.8f, 2.0f))
            .apply()
    }

    /** 读取上次保存的推荐倍率。 */
    fun getSavedRecommendedZoom(context: Context): Float {
        // Returns 1 when nothing has been saved under this key.
        return context.getSharedPreferences("zoomhelper_prefs", Context.MODE_PRIVATE)
            .getFloat(KEY_RECOMMENDED_ZOOM, 1f)
    }

    // ─────────────────────────────────────────────────────────────────────
    // 检测历史
    // ─────────────────────────────────────────────────────────────────────

    fun listHistory(context: Context): List<VisionTestRecord> {
        val file = File(context.filesDir, FILE_NAME)
        // A missing file means no tests yet.
        if (!file.exists()) return emptyList()
        // Any read or parse failure is swallowed and treated as empty history.
        return try {
            val list: List<VisionTestRecord>? =
                gson.fromJson(file.readText(), recordListType)
            // Gson yields null for empty content, and null elements are dropped; the rest are
            // ordered by createdAt, largest first.
            list?.filterNotNull()?.sortedByDescending { it.createdAt } ?: emptyList()
        } catch (e: Exception) { emptyList() }
    }

    /**
     * 提交一次梯度检测结果：生成回执号与记录，
     * 在后台写入 JSON 历史（最多保留 30 条）后于主线程回调。
     */
    fun submitSessionResult(
        context: Context,
        session: VisionLadderSession,
        callback: (MockVisionSyncResult<VisionTestRecord>) -> Unit
    ) {
        // The application context is kept so the background task does not hold the caller's
        // context.
        val ctx = context.applicationContext
        val now = System.currentTimeMillis()
        val nowDate = Date(now)
        // The receipt id is built from this instant's yyyyMMdd text and four random digits, and the same
        // instant feeds the record's time text and createdAt.
        val receiptId = VisionLadderEngine.generateReceiptId(
            receiptDateFmt.format(nowDate), Random.nextInt(10000)
        )
        val record = session.buildResultRecord(
            id = UUID.randomUUID().toString(),
            dateDisplay = displayDateFmt.format(nowDate),
            receiptId = receiptId,
            timestampMs = now
        )

        // The callback is always posted later from this task, never invoked during the call
        // itself.
        executor.execute {
            // Short delay before writing; an interrupt just ends the wait early.
            try { Thread.sleep(300) } catch (_: InterruptedException) {}
            val history = listHistory(ctx).toMutableList()
            // The new record goes first, so cutting to 30 discards the oldest entries; a 30-entry
            // history loses its last one.
            history.add(0, record)
            val trimmed = history.take(30)
            val file = File(ctx.filesDir, FILE_NAME)
            try {
                file.writeText(gson.toJson(trimmed))
            } catch (e: Exception) {
                // A failed write is reported, so the caller is not left waiting for a result.
                mainHandler.post { callback(MockVisionSyncResult.Error("检测结果存档失败：${e.message}")) }
                return@execute
            }
            // Runs on the main looper with the record and the same receipt id.
            mainHandler.post { callback(MockVisionSyncResult.Success(record, receiptId)) }
        }
    }

    /**
     * Because listHistory sorts newest first, this is the record with the largest createdAt, or
     * null when there are none.
     */
    fun latestRecord(context: Context): VisionTestRecord? = listHistory(context).firstOrNull()
}
