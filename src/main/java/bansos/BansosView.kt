/*
 * The callbacks BansosPresenter makes on the main thread: a loading pair around each call, an
 * error message, each region level's list and the search answer.
 */
package bansos

/** What BansosPresenter reports to the bansos search screen. */
interface BansosView {
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
    fun showProvinces(provinces: ArrayList<ProvinceItem>)
    fun showKabupaten(response: KabupatenResponse)
    fun showKecamatan(response: KecamatanResponse)
    fun showKelurahan(response: KelurahanResponse)
    fun showBansosList(response: BansosResponse)
}
