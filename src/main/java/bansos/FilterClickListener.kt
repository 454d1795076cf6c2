package bansos

import android.view.View
import id.go.zensanex.pelaporan.ui.home.bansos.BansosFragment

/**
 * The clicks of the bansos search: 0 to 3 open the province, regency, district and village
 * pickers (each listing the regions under the level picked above), 4 searches.
 */
class FilterClickListener(private val fragment: BansosFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = fragment.presenter
        when (index) {
            0 -> presenter.loadProvinces()
            1 -> presenter.loadKabupaten(fragment.provinceId)
            2 -> presenter.loadKecamatan(fragment.kabupatenId)
            3 -> presenter.loadKelurahan(fragment.kecamatanId)
            4 -> presenter.search(
                fragment.provinceId, fragment.kabupatenId, fragment.kecamatanId,
                fragment.kelurahanId, fragment.binding.etNamaPenerima.text.toString(),
                fragment.binding.etNik.text.toString()
            )
        }
    }
}
