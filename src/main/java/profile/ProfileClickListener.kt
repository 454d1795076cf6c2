/*
 * Each of indices 0 to 2 flips a visibility flag held on ProfileFragment and shows or hides the
 * matching detail layout from the new value, so flag and layout stay in step. Index 3 passes the
 * session username to the presenter's sanggah call.
 */
package profile

import android.view.View
import id.go.zensanex.pelaporan.ui.home.profile.ProfileFragment
import session.AuthSession

/** The clicks of the profile: 0 to 2 show or hide the BPNT, PKH and PBI sections, 3 sends the sanggah. */
class ProfileClickListener(private val fragment: ProfileFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val binding = fragment.binding
        // Any other index does nothing.
        when (index) {
            0 -> {
                fragment.isBansosVisible = !fragment.isBansosVisible
                binding.llProfileBPNTDetail.visibility = if (fragment.isBansosVisible) View.VISIBLE else View.GONE
            }
            1 -> {
                fragment.isPkhVisible = !fragment.isPkhVisible
                binding.llProfilePKHDetail.visibility = if (fragment.isPkhVisible) View.VISIBLE else View.GONE
            }
            2 -> {
                fragment.isPbiVisible = !fragment.isPbiVisible
                binding.llProfilePBIDetail.visibility = if (fragment.isPbiVisible) View.VISIBLE else View.GONE
            }
            3 -> fragment.presenter.sendSanggah(AuthSession.getUsername())
        }
    }
}
