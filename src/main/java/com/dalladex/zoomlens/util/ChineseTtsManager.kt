/*
 * Speaks Chinese text through Android's TextToSpeech. initialize starts the engine; a speak that
 * arrives before it is ready waits and runs once it is. The callbacks report readiness, the start
 * and completion of each utterance, errors, and messages meant for the user.
 */
package com.dalladex.zoomlens.util

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import java.util.Locale

class ChineseTtsManager(private val context: Context) {

    var onReadyListener: ((Boolean) -> Unit)? = null
    var onItemStartListener: (() -> Unit)? = null
    var onQueueCompletedListener: (() -> Unit)? = null
    var onErrorListener: ((String) -> Unit)? = null
    var onMessage: ((String) -> Unit)? = null

    private var tts: TextToSpeech? = null
    private var ready = false
    private var pendingText: String? = null
    private var utteranceCount = 0

    fun initialize() {
        if (tts != null) return
        tts = TextToSpeech(context.applicationContext) { status ->
            val engine = tts
            ready = status == TextToSpeech.SUCCESS && engine != null &&
                engine.setLanguage(Locale.SIMPLIFIED_CHINESE) >= TextToSpeech.LANG_AVAILABLE
            onReadyListener?.invoke(ready)
            if (ready) {
                pendingText?.let { speak(it) }
            } else {
                // The failed engine is dropped, so the next speak starts a new one and reports it.
                shutdown()
                onErrorListener?.invoke("中文语音引擎不可用")
            }
            pendingText = null
        }.apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                    onItemStartListener?.invoke()
                }

                override fun onDone(utteranceId: String?) {
                    onQueueCompletedListener?.invoke()
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    onErrorListener?.invoke("朗读失败")
                }
            })
        }
    }

    fun speak(text: String) {
        if (!ready) {
            pendingText = text
            onMessage?.invoke("语音引擎正在初始化，请稍候")
            initialize()
            return
        }
        utteranceCount += 1
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "zoomlens_$utteranceCount")
    }

    fun stop() {
        pendingText = null
        tts?.stop()
    }

    fun shutdown() {
        stop()
        tts?.shutdown()
        tts = null
        ready = false
    }
}
