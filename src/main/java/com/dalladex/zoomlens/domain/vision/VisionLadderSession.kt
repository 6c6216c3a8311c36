/*
 * Runs one vision self-test as a mutable state machine. Each submitAnswer compares the choice with
 * currentDirection, then advances a level, redraws the direction or ends the test. Progress is
 * exposed through read-only counters, and buildResultRecord turns passedMaxLevel into a stored
 * record through VisionLadderEngine.
 */
package com.dalladex.zoomlens.domain.vision

/**
 * 视力自测逐级台阶状态机：
 * - 总错 3 次或单关错 2 次 → 中止测试
 * - 答对则升级；第 8 关全对即完成
 */
class VisionLadderSession(
    private val directionPicker: (excluding: OptotypeDirection?) -> OptotypeDirection =
        { excluding ->
            val pool = OptotypeDirection.values().filter { it != excluding }
            val safeIndex = (Math.random() * pool.size)
                .toInt()
                .coerceIn(0, pool.lastIndex)
            pool[safeIndex]
        },
) {

    var currentLevel: Int = 1
        private set
    // The first direction is drawn from all four. Later draws exclude the current one, so the
    // default picker never repeats the previous orientation.
    var currentDirection: OptotypeDirection = directionPicker(null)
        private set
    // Counts wrong answers on the current level only; a correct answer resets it to 0.
    var levelMistakes: Int = 0
        private set
    var totalMistakes: Int = 0
        private set
    var passedMaxLevel: Int = 0
        private set
    var isFinished: Boolean = false
        private set

    fun currentSpec(): VisionLevelSpec = VisionLadderEngine.levelSpec(currentLevel)

    /** 提交用户答案 */
    fun submitAnswer(chosen: OptotypeDirection): AnswerOutcome {
        // Once the test is finished, further calls change nothing and report isCorrect false with
        // the final state.
        if (isFinished) {
            return AnswerOutcome(
                isCorrect = false,
                isFinished = true,
                currentLevel = currentLevel,
                passedMaxLevel = passedMaxLevel,
                nextDirection = currentDirection,
            )
        }

        val correct = chosen == currentDirection
        if (correct) {
            val passed = currentLevel
            if (passed > passedMaxLevel) passedMaxLevel = passed
            levelMistakes = 0

            // Passing level 8 ends the test without advancing, so currentLevel stays at 8.
            if (passed >= VisionLadderEngine.MAX_LEVEL) {
                isFinished = true
            } else {
                currentLevel = passed + 1
                currentDirection = directionPicker(currentDirection)
            }
        } else {
            levelMistakes += 1
            totalMistakes += 1
            // For example: wrong on level 3, right, wrong on level 4, right, then wrong on level 5
            // reaches 3 total mistakes and ends with passedMaxLevel 4.
            val abort = levelMistakes >= 2 || totalMistakes >= 3
            if (abort) {
                isFinished = true
            } else {
                currentDirection = directionPicker(currentDirection)
            }
        }

        return AnswerOutcome(
            isCorrect = correct,
            isFinished = isFinished,
            currentLevel = currentLevel,
            passedMaxLevel = passedMaxLevel,
            nextDirection = currentDirection,
        )
    }

    /** 组装一条视力自测记录 */
    fun buildResultRecord(
        id: String,
        dateDisplay: String,
        receiptId: String,
        timestampMs: Long,
    ): VisionTestRecord {
        // This may be called before the test ends. The engine clamps passedMaxLevel, and the
        // record takes its scores and advice from that recommendation.
        val recommendation = VisionLadderEngine.computeRecommendation(passedMaxLevel)
        return VisionTestRecord(
            id = id,
            dateDisplay = dateDisplay,
            passedMaxLevel = recommendation.passedMaxLevel,
            estimatedScore = recommendation.estimatedScore,
            decimalScore = recommendation.decimalScore,
            recommendedZoom = recommendation.recommendedZoom,
            recommendedFontScale = recommendation.recommendedFontScale,
            adviceText = recommendation.adviceText,
            receiptId = receiptId,
            createdAt = timestampMs,
        )
    }
}
