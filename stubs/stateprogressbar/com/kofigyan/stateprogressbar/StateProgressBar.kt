// Stand-in for the StateProgressBar library (not served by the registries this project builds from):
// numbered circles, one per state description, joined by a line; states up to the current one are
// filled, the others outlined, and each description is written under its circle.
package com.kofigyan.stateprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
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
    private val todo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 28f
        textAlign = Paint.Align.CENTER
    }

    fun setStateDescriptionData(descriptions: Array<String>) {
        stateDescriptionData = descriptions.toList()
        invalidate()
    }

    fun setCurrentStateNumber(state: StateNumber) {
        check(state.value <= stateDescriptionData.size) { "State number exceeds the number of states" }
        currentStateNumber = state.value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val count = stateDescriptionData.size
        if (count == 0) return
        val step = width.toFloat() / count
        val radius = minOf(step / 4, height / 4f)
        val cy = radius + 4
        for (i in 0 until count) {
            val cx = step * i + step / 2
            val paint = if (i < currentStateNumber) done else todo
            if (i > 0) canvas.drawLine(cx - step + radius, cy, cx - radius, cy, paint)
            canvas.drawCircle(cx, cy, radius, paint)
            canvas.drawText((i + 1).toString(), cx, cy + text.textSize / 3, text)
            canvas.drawText(stateDescriptionData[i], cx, cy + radius + text.textSize + 8, text)
        }
    }
}
