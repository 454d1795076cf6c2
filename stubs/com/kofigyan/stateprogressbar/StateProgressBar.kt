// Stand-in for the StateProgressBar library (not served by the registries this project builds from):
// numbered circles, one per state description, joined by a line; states up to the current one are
// filled, the others outlined, and each description is written under its circle, a line per "\n".
package com.kofigyan.stateprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class StateProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class StateNumber(val value: Int) { ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5) }

    var stateDescriptionData: List<String> = emptyList()
        private set
    var currentStateNumber = 1
        private set

    private val done = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1565C0") }
    private val pending = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    private val number = Paint(text).apply { color = Color.WHITE }
    private val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)

    fun setStateDescriptionData(descriptions: Array<String>) {
        stateDescriptionData = descriptions.toList()
        requestLayout()
        invalidate()
    }

    fun setCurrentStateNumber(state: StateNumber) {
        check(state.value <= stateDescriptionData.size) { "State number exceeds the number of states" }
        currentStateNumber = state.value
        invalidate()
    }

    /** The full width offered, and the height of a circle with the descriptions' lines under it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lines = stateDescriptionData.maxOfOrNull { it.lines().size } ?: 0
        val height = 2 * radius + 8 + lines * (text.textSize + 8) + 8
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = stateDescriptionData.size
        if (count == 0) return
        val step = width.toFloat() / count
        val radius = minOf(step / 4, this.radius)
        val cy = radius + 4
        for (i in 0 until count) {
            val cx = step * i + step / 2
            val filled = i < currentStateNumber
            val paint = if (filled) done else pending
            if (i > 0) canvas.drawLine(cx - step + radius, cy, cx - radius, cy, paint)
            canvas.drawCircle(cx, cy, radius, paint)
            canvas.drawText((i + 1).toString(), cx, cy + text.textSize / 3, if (filled) number else text)
            stateDescriptionData[i].lines().forEachIndexed { line, words ->
                canvas.drawText(words, cx, cy + radius + (line + 1) * (text.textSize + 8), text)
            }
        }
    }
}
