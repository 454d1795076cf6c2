/*
 * Callbacks that KpmDprPresenter drives: loading state, errors and the three region picker lists.
 */
package kpmdpr

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import response.KecamatanResponse
import response.KelurahanResponse

interface KpmDprView {
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
    fun openKecamatanSearch(data: KecamatanResponse)
    fun openKelurahanSearch(data: KelurahanResponse)
    /**
     * provinceId is "0" when the server sends none.
     */
    fun openKabupatenSearch(data: ArrayList<ParamDataItem>, provinceId: String)
}
