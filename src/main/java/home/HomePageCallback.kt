package home

import androidx.viewpager2.widget.ViewPager2
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import io.ak1.BubbleTabBar

/**
 * Keeps the tab bar on the pager's current page. The tab bar is not told to call its listener back,
 * so the page is not set again.
 */
class HomePageCallback(private val tabBar: BubbleTabBar, private val activity: HomeActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        tabBar.setSelected(position, false)
    }
}
