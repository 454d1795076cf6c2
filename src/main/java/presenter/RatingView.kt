package presenter

import response.ActionResponse
import response.AlasanResponse

/**
 * The view side of the rating screen (RatingActivity).
 */
interface RatingView {
    fun showMessage(msg: String?)
    fun onRatingResponse(response: ActionResponse)
    fun hideLoading()
    fun showLoading()
    fun showAlasanError(msg: String?)
    fun onAlasanLoaded(response: AlasanResponse)
}
