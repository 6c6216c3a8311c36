/*
 * Draws one filled E optotype, centred in the view and rotated by the direction's degrees. Its
 * size comes from optotypeSize in dp, converted to pixels and capped at 85% of the view's shorter
 * side, and the shape is laid out on a five-unit grid. Callers set optotypeSize and direction and
 * then call invalidate, while setOptotypeColor triggers the redraw itself.
 */
package com.dalladex.zoomlens.ui.vision

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalladex.zoomlens.domain.vision.OptotypeDirection
import kotlin.math.min

class OptotypeEView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** 深褐色填充画笔 */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1E110C")
        style = Paint.Style.FILL
    }

    /** 视标边长（dp），绘制时换算为像素并限制在视图范围内 */
    var optotypeSize: Float = 96f
    var direction: OptotypeDirection = OptotypeDirection.RIGHT

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val density = resources.displayMetrics.density
        // The cap never drops below 24 px, so even a very small view draws an E of up to 24 px.
        // For a 300×200 view the cap is 170 px, so 96 dp at density 2 (192 px) is drawn at 170 px.
        val maxAllowed = (min(width, height) * 0.85f).coerceAtLeast(24f)
        val targetSize = (optotypeSize * density).coerceAtMost(maxAllowed)
        
        // Each stroke and each gap is one fifth of the side, so a 170 px E has u = 34 and its bars
        // fill grid rows 0, 2 and 4.
        val u = targetSize / 5f
        val half = targetSize / 2f
        val cx = width / 2f
        val cy = height / 2f

        // Saving and restoring keeps the translate and rotate from affecting anything drawn after
        // this view.
        canvas.save()
        canvas.translate(cx, cy)
        canvas.rotate(direction.degrees)
        
        // 绘制原生 3 分支「E」形（3 条水平横杠 + 1 条垂直竖杠）
        canvas.drawRect(-half, -half, -half + u, half, paint) // 左侧垂直竖杠
        canvas.drawRect(-half + u, -half, half, -half + u, paint) // 上方横杠
        canvas.drawRect(-half + u, -half + 2 * u, half, -half + 3 * u, paint) // 中间横杠
        canvas.drawRect(-half + u, half - u, half, half, paint) // 下方横杠
        canvas.restore()
    }
    
    fun setOptotypeColor(colorInt: Int) {
        paint.color = colorInt
        invalidate()
    }
}
