/*
 * Stand-in for ML Kit's Chinese recognizer options (not served): names the tesseract language.
 */
package com.google.mlkit.vision.text.chinese

class ChineseTextRecognizerOptions private constructor(val language: String) {
    class Builder {
        fun build(): ChineseTextRecognizerOptions = ChineseTextRecognizerOptions("chi_sim")
    }
}
