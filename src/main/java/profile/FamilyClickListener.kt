package profile

import android.view.View
import id.go.zensanex.pelaporan.ui.home.profile.ProfileFragment
import session.AuthSession

/** The click on a family member's action: 1 reports the member as not belonging to the family. */
class FamilyClickListener(
    private val member: FamilyMember,
    private val fragment: ProfileFragment,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (index == 1) fragment.presenter.reportMember(AuthSession.getUsername(), member.nik ?: "")
    }
}
