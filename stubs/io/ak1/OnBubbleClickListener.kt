// Stand-in for the BubbleTabBar library's listener (not served by the registries this project builds from).
package io.ak1

interface OnBubbleClickListener {
    fun onBubbleClick(id: Int)
}
