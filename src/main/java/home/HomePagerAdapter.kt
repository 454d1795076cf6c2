package home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import id.go.zensanex.pelaporan.ui.home.bansos.BansosFragment
import id.go.zensanex.pelaporan.ui.home.kpm.KpmFragment
import id.go.zensanex.pelaporan.ui.home.kpmdpr.KpmDprFragment
import id.go.zensanex.pelaporan.ui.home.profile.ProfileFragment
import id.go.zensanex.pelaporan.ui.home.usulanlist.UsulanFragment

/**
 * The home pages, in the order of the tab bar's menu (menu/home_tab_menu.xml): bansos, KPM, KPM DPR,
 * usulan list, profile.
 */
class HomePagerAdapter(activity: FragmentActivity, store: SearchStore) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 5

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> BansosFragment()
        1 -> KpmFragment()
        2 -> KpmDprFragment()
        3 -> UsulanFragment()
        else -> ProfileFragment()
    }
}
