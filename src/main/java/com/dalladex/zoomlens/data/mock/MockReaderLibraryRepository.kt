/*
 * Stores a reader's documents, bookmarks and per-day reading and eye-rest records as Gson JSON
 * lists in the app's private files directory. Reads and progress updates run on the caller's
 * thread. Import, bookmark add and rest check-in run on one background thread after a short sleep,
 * then post their result to the main looper. Documents are seeded with built-in articles on first
 * read and topped up once through a preferences flag. Reading minutes and rest acknowledgements
 * share one per-day record keyed by a yyyy-MM-dd string, capped at 30 entries on every write.
 */
package com.dalladex.zoomlens.data.mock

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalladex.zoomlens.domain.reader.NewspaperTextFormatter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

object MockReaderLibraryRepository {

    private const val DOCS_FILE = "reader_docs.json"
    private const val BOOKMARKS_FILE = "reader_bookmarks.json"
    private const val REST_FILE = "reader_eye_rest.json"
    /**
     * Once this flag is true and the stored list is non-empty, listDocuments returns the file
     * contents without merging built-ins.
     */
    private const val KEY_BUILTIN_V2_MERGED = "reader_builtin_12_merged"

    /**
     * A single worker, so queued imports, bookmark adds and check-ins run one at a time in
     * submission order. File reads and read-modify-writes on either thread hold this object's
     * lock, so a worker write and a caller-thread write never overwrite each other.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    /**
     * A new formatter per use: SimpleDateFormat is not safe to share between the worker and the
     * caller thread.
     */
    private val dateFmt get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Gson needs the parameterized type to build a List of the element class; List::class alone
     * loses the element type.
     */
    private val docListType: Type = TypeToken.getParameterized(List::class.java, ReaderDocument::class.java).type
    private val bookmarkListType: Type = TypeToken.getParameterized(List::class.java, ReaderBookmark::class.java).type
    private val restListType: Type = TypeToken.getParameterized(List::class.java, EyeRestRecord::class.java).type

    @Synchronized
    fun listDocuments(context: Context): List<ReaderDocument> {
        val file = File(context.filesDir, DOCS_FILE)
        val now = System.currentTimeMillis()
        // First run: the seed is written and the flag set in one go, so later calls read the file
        // as it is.
        if (!file.exists()) {
            val seed = BuiltinReaderArticles.createBuiltinArticles(now)
            file.writeText(gson.toJson(seed))
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_BUILTIN_V2_MERGED, true).apply()
            return seed
        }
        // Null entries are dropped and the list is sorted newest updatedAt first; a parse failure
        // yields an empty list.
        val existingList: List<ReaderDocument> = try {
            gson.fromJson<List<ReaderDocument?>>(file.readText(), docListType)
                ?.filterNotNull()
                ?.sortedByDescending { it.updatedAt } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

        // Built-in articles are merged into an existing library only once
        val merged = existingList.isNotEmpty() && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_BUILTIN_V2_MERGED, false)
        if (merged) return existingList

        // The merged list is persisted and the flag set, so this branch runs at most once while
        // the library stays non-empty.
        val withBuiltins = BuiltinReaderArticles.mergeMissingBuiltins(existingList, now)
        file.writeText(gson.toJson(withBuiltins))
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_BUILTIN_V2_MERGED, true).apply()
        return withBuiltins
    }

    /**
     * Reads the whole file on each call, which may also trigger seeding or merging.
     */
    fun findDocument(context: Context, id: String): ReaderDocument? {
        return listDocuments(context).find { it.id == id }
    }

    @Synchronized
    fun listBookmarks(context: Context): List<ReaderBookmark> {
        val file = File(context.filesDir, BOOKMARKS_FILE)
        if (!file.exists()) return emptyList()
        return try {
            gson.fromJson<List<ReaderBookmark?>>(file.readText(), bookmarkListType)
                ?.filterNotNull()
                ?.sortedByDescending { it.createdAt } ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Returns seven entries, oldest first: i=6 is six days ago and i=0 is today. Days with no
     * stored record get a zero record. Each pass clones today's calendar, so offsets never
     * accumulate.
     */
    fun last7DaysRest(context: Context): List<EyeRestRecord> {
        val map = readRestRecords(context).associateBy { it.dateKey }
        val cal = Calendar.getInstance()
        val list = ArrayList<EyeRestRecord>()
        for (i in 6 downTo 0) {
            val d = cal.clone() as Calendar
            d.add(Calendar.DAY_OF_YEAR, -i)
            val key = dateFmt.format(d.time)
            list.add(map[key] ?: EyeRestRecord(key, 0, 0))
        }
        return list
    }

    fun todaySummary(context: Context): TodayReadSummary {
        val key = dateFmt.format(Date())
        val rest = readRestRecords(context).find { it.dateKey == key }
        val docs = listDocuments(context)
        // Counts every document with any progress past the first paragraph or any reading time,
        // whatever the day it was read.
        val finished = docs.count { it.lastParagraphIndex > 0 || it.readingSeconds > 0 }
        return TodayReadSummary(
            readMinutes = rest?.readMinutes ?: 0,
            restAckCount = rest?.restAckCount ?: 0,
            startedCount = finished,
            totalCount = docs.size
        )
    }

    fun importDocument(
        context: Context,
        title: String,
        body: String,
        category: ReaderDocCategory,
        sourceType: String,
        callback: (MockReaderResult<ReaderDocument>) -> Unit
    ) {
        val app = context.applicationContext
        val cleanTitle = title.trim()
        val cleanBody = body.trim()
        // Validation errors are also posted to the main looper, so the callback always runs on the
        // main thread.
        when {
            cleanTitle.isEmpty() -> mainHandler.post { callback(MockReaderResult.Error(400, "请输入文稿标题")) }
            cleanBody.isEmpty() -> mainHandler.post { callback(MockReaderResult.Error(400, "请输入或粘贴文稿正文")) }
            else -> executor.execute { runImportDocument(cleanBody, cleanTitle, category, sourceType, app, callback) }
        }
    }

    @Synchronized
    fun updateReadingProgress(context: Context, docId: String, paragraphIndex: Int, addSeconds: Int) {
        val docs = listDocuments(context).toMutableList()
        val idx = docs.indexOfFirst { it.id == docId }
        if (idx >= 0) {
            val old = docs[idx]
            // Clamps the index to the document: with 5 paragraphs, index 9 becomes 4. With no
            // paragraphs the range is 0..0.
            val newIdx = paragraphIndex.coerceIn(0, (old.paragraphs.size - 1).coerceAtLeast(0))
            docs[idx] = old.copy(
                lastParagraphIndex = newIdx,
                readingSeconds = old.readingSeconds + addSeconds.coerceAtLeast(0),
                updatedAt = System.currentTimeMillis()
            )
            // The file is only rewritten when the id is found. The fresh updatedAt moves the
            // document to the front on the next listDocuments.
            File(context.filesDir, DOCS_FILE).writeText(gson.toJson(docs))
        }
        // Minutes are logged even for an unknown docId. Under 10 seconds nothing is logged. For 10
        // to 119 seconds, integer division gives 0 or 1 and is raised to 1. 150 seconds gives 2.
        if (addSeconds >= 10) recordReadMinutes(context, (addSeconds / 60).coerceAtLeast(1))
    }

    fun addBookmark(
        context: Context,
        docId: String,
        docTitle: String,
        paragraphIndex: Int,
        excerptText: String,
        userNote: String,
        callback: (MockReaderResult<ReaderBookmark>) -> Unit
    ) {
        val app = context.applicationContext
        executor.execute {
            // Simulated latency
            try {
                // An interrupt is swallowed and the work continues.
                Thread.sleep(160)
            } catch (e: InterruptedException) {
            }
            // The stored excerpt is capped at 100 characters; the note is trimmed.
            val bm = ReaderBookmark(
                id = UUID.randomUUID().toString(),
                docId = docId,
                docTitle = docTitle,
                paragraphIndex = paragraphIndex,
                excerptText = excerptText.take(100),
                userNote = userNote.trim(),
                createdAt = System.currentTimeMillis()
            )
            synchronized(this) {
                val list = listBookmarks(app).toMutableList()
                // Prepended so the file stays newest first, matching the sort in listBookmarks.
                list.add(0, bm)
                File(app.filesDir, BOOKMARKS_FILE).writeText(gson.toJson(list))
            }
            mainHandler.post {
                // The reference string is the first six characters of the UUID, uppercased.
                callback(MockReaderResult.Success(bm, "BM-${bm.id.take(6).uppercase()}"))
            }
        }
    }

    @Synchronized
    fun deleteBookmark(context: Context, id: String) {
        // An unknown id rewrites the list unchanged, and creates the file if it was missing.
        val list = listBookmarks(context).filterNot { it.id == id }
        File(context.filesDir, BOOKMARKS_FILE).writeText(gson.toJson(list))
    }

    fun submitRestCheckIn(context: Context, callback: (MockReaderResult<EyeRestRecord>) -> Unit) {
        val app = context.applicationContext
        executor.execute {
            // Simulated latency
            try {
                Thread.sleep(240)
            } catch (e: InterruptedException) {
            }
            val record: EyeRestRecord
            try {
                synchronized(this) {
                    val key = dateFmt.format(Date())
                    val list = readRestRecords(app).toMutableList()
                    val idx = list.indexOfFirst { it.dateKey == key }
                    // Today's record gets one more acknowledgement, or a new record starts at 0
                    // minutes and 1 acknowledgement at the front of the list.
                    record = if (idx >= 0) {
                        val old = list[idx]
                        val updated = old.copy(restAckCount = old.restAckCount + 1)
                        list[idx] = updated
                        updated
                    } else {
                        val created = EyeRestRecord(key, 0, 1)
                        list.add(0, created)
                        created
                    }
                    // Keeps the first 30 entries in list order. New days are inserted at the front,
                    // so trailing entries are the ones dropped.
                    File(app.filesDir, REST_FILE).writeText(gson.toJson(list.take(30)))
                }
            } catch (e: Exception) {
                // A failed write is reported, so the check-in button does not wait forever.
                mainHandler.post { callback(MockReaderResult.Error(500, "打卡存档失败：${e.message}")) }
                return@execute
            }
            mainHandler.post {
                // The reference string is the last six digits of the current epoch milliseconds.
                callback(MockReaderResult.Success(record, "REST-${System.currentTimeMillis().toString().takeLast(6)}"))
            }
        }
    }

    private fun runImportDocument(
        cleanBody: String,
        cleanTitle: String,
        category: ReaderDocCategory,
        sourceType: String,
        app: Context,
        callback: (MockReaderResult<ReaderDocument>) -> Unit
    ) {
        // Simulated latency
        try {
            Thread.sleep(240)
        } catch (e: InterruptedException) {
        }
        // If the formatter finds no paragraphs, the whole body becomes one paragraph, so
        // paragraphs is never empty.
        val paragraphs = NewspaperTextFormatter.splitIntoParagraphs(cleanBody)
            .ifEmpty { listOf(cleanBody) }
        val doc = ReaderDocument(
            id = UUID.randomUUID().toString(),
            title = cleanTitle,
            category = category.id,
            paragraphs = paragraphs,
            lastParagraphIndex = 0,
            readingSeconds = 0,
            sourceType = sourceType,
            updatedAt = System.currentTimeMillis()
        )
        // listDocuments may seed or merge built-ins before the new document is prepended.
        try {
            synchronized(this) {
                val list = listDocuments(app).toMutableList()
                list.add(0, doc)
                File(app.filesDir, DOCS_FILE).writeText(gson.toJson(list))
            }
        } catch (e: Exception) {
            // A failed read or write is reported, so the save button does not wait forever.
            mainHandler.post { callback(MockReaderResult.Error(500, "文稿保存失败：${e.message}")) }
            return
        }
        mainHandler.post {
            callback(MockReaderResult.Success(doc, "DOC-${doc.id.take(6).uppercase()}"))
        }
    }

    @Synchronized
    private fun readRestRecords(context: Context): MutableList<EyeRestRecord> {
        val file = File(context.filesDir, REST_FILE)
        if (!file.exists()) return mutableListOf()
        return try {
            // Unlike the other readers, entries are neither null-filtered nor sorted; file order
            // is kept, and callers rely on it for the 30-entry cap.
            gson.fromJson<List<EyeRestRecord>>(file.readText(), restListType)?.toMutableList()
                ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * Uses the same date key and 30-entry cap as submitRestCheckIn, so both write to the same
     * day's record.
     */
    @Synchronized
    private fun recordReadMinutes(context: Context, minutes: Int) {
        val key = dateFmt.format(Date())
        val list = readRestRecords(context).toMutableList()
        val idx = list.indexOfFirst { it.dateKey == key }
        if (idx >= 0) {
            val old = list[idx]
            list[idx] = old.copy(readMinutes = old.readMinutes + minutes)
        } else {
            // A new day starts with the given minutes and no rest acknowledgements.
            list.add(0, EyeRestRecord(key, minutes, 0))
        }
        File(context.filesDir, REST_FILE).writeText(gson.toJson(list.take(30)))
    }

    /**
     * The same preferences file holds the built-in merge flag for both reads and writes.
     */
    private const val PREFS = "zoomhelper_prefs"
}
