/*
 * Screen side of DetailKpmDprPresenter's load of one village's KPM list.
 */
package kpmdetail

import model.KpmDprDetailResponse

interface DetailKpmDprView {
    fun showLoading()
    fun hideLoading()
    fun showError(error: String)
    fun showData(data: KpmDprDetailResponse)
}
