package kpmdpr

import android.content.Intent
import android.view.View
import id.go.zensanex.pelaporan.ui.home.kpmdpr.KpmDprFragment
import id.go.zensanex.pelaporan.ui.home.kpmdpr.detail.DetailKpmDprActivity

/**
 * The KPM DPR controls: 0 to 2 load the regency, district and village lists for the level chosen
 * above; 3 opens the KPM list of the chosen village.
 */
class OptionClickListener(private val fragment: KpmDprFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> fragment.presenter.loadKabupaten()
            1 -> fragment.presenter.loadKecamatan(fragment.kabupatenId)
            2 -> fragment.presenter.loadKelurahan(fragment.kecamatanId)
            3 -> fragment.startActivity(
                Intent(fragment.requireContext(), DetailKpmDprActivity::class.java)
                    .putExtra("kelurahan", fragment.kelurahanId)
            )
        }
    }
}
