package usulan

import android.view.View
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruActivity
import response.SurveyQuestion

/** A survey answer: index 0 "Ya" scores 1, index 1 "Tidak" scores 0. */
class SurveyRadioListener(
    private val activity: UsulanBaruActivity,
    private val item: SurveyQuestion,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.updateSelectedItem(item.getKey(), if (index == 0) 1 else 0)
    }
}
