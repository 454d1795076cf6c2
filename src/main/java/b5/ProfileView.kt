package b5

import s4.ActionResponse
import s4.ErrorResponse
import s4.FamilyResponse
import s4.ProfileResponse

/** What ProfilePresenter reports to the profile screen. */
interface ProfileView {
    fun showProfile(data: ProfileResponse)
    fun showFamilyMembers(data: FamilyResponse)
    fun showError(message: String)
    fun showLoading()
    fun hideLoading()
    fun onActionResult(data: ActionResponse?)
    fun onRefreshError(errorResponse: ErrorResponse)
}
