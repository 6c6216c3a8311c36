package com.dalladex.zoomlens.domain.vision

/** 提交答案后的结果 */
data class AnswerOutcome(
    val isCorrect: Boolean,
    val isFinished: Boolean,
    val currentLevel: Int,
    val passedMaxLevel: Int,
    val nextDirection: OptotypeDirection,
)
