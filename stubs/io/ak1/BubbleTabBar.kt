// Stand-in for the BubbleTabBar library (not served by the registries this project builds from): a
// horizontal bar with one bubble (a one-line TextView) per item of the menu resource given by app:bubbletab_menuResource (res/values/attrs_bubbletabbar.xml);
// each bubble takes its item's id, the selected one is highlighted, and a tap selects it and reports
// the id to the listener.
package io.ak1

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import id.go.zensanex.pelaporan.R

class BubbleTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var listener: OnBubbleClickListener? = null

    init {
        orientation = HORIZONTAL
        val styled = context.obtainStyledAttributes(attrs, R.styleable.BubbleTabBar)
        val menuRes = styled.getResourceId(R.styleable.BubbleTabBar_bubbletab_menuResource, 0)
        styled.recycle()
        if (menuRes != 0) setMenuResource(menuRes)
    }

    fun setMenuResource(menuRes: Int) {
        removeAllViews()
        val menu: Menu = PopupMenu(context, this).menu
        MenuInflater(context).inflate(menuRes, menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            addView(TextView(context).apply {
                id = item.itemId
                text = item.title
                gravity = Gravity.CENTER
                isSingleLine = true
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(4, 24, 4, 24)
                setOnClickListener { setSelectedWithId(item.itemId, true) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setSelected(0, false)
    }

    fun addBubbleListener(onBubbleClickListener: OnBubbleClickListener) {
        listener = onBubbleClickListener
    }

    fun setSelected(position: Int, callListener: Boolean = true) {
        for (i in 0 until childCount) {
            val bubble = getChildAt(i) as TextView
            val selected = i == position
            bubble.isSelected = selected
            bubble.setTextColor(if (selected) Color.WHITE else Color.DKGRAY)
            bubble.background = if (selected) GradientDrawable().apply {
                cornerRadius = 48f
                setColor(Color.parseColor("#1565C0"))
            } else null
        }
        if (callListener && position in 0 until childCount) listener?.onBubbleClick(getChildAt(position).id)
    }

    fun setSelectedWithId(id: Int, callListener: Boolean = true) {
        for (i in 0 until childCount) if (getChildAt(i).id == id) setSelected(i, callListener)
    }
}
