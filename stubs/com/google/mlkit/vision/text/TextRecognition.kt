/*
 * Stand-in for ML Kit text recognition (not served). The recognizer writes the bitmap to a PNG
 * file and hands it to Debian's tesseract with the options' language, on a background thread; the
 * returned play-services Task carries the recognised Text or the failure.
 */
package com.google.mlkit.vision.text

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import java.io.File
import java.util.concurrent.Executors

object TextRecognition {
    @JvmStatic
    fun getClient(options: ChineseTextRecognizerOptions): TextRecognizer = TextRecognizer(options.language)
}

class Text(val text: String)

class TextRecognizer internal constructor(private val language: String) {

    fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        executor.execute {
            try {
                source.setResult(Text(recognize(image.bitmap)))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** Each call runs its own tesseract process, so there is nothing held to release. */
    fun close() {}

    private fun recognize(bitmap: Bitmap): String {
        val png = File.createTempFile("ocr", ".png")
        try {
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process = ProcessBuilder("tesseract", png.path, "stdout", "-l", language, "--psm", "6")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val out = process.inputStream.bufferedReader(Charsets.UTF_8).readText()
            if (process.waitFor() != 0) throw IllegalStateException("tesseract exited with ${process.exitValue()}")
            // tesseract puts spaces between CJK characters; Chinese text has none.
            return out.lines().joinToString("\n") { it.replace(Regex("(?<=\\p{IsHan}) +(?=\\p{IsHan})"), "") }.trim()
        } finally {
            png.delete()
        }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
