/*
 * Callbacks ProfilePresenter drives: the profile, the family list, action results, errors and the
 * loading pair.
 */
package profile

import response.ErrorResponse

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
