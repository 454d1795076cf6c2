package id.go.zensanex.pelaporan.ui.home.kpmdpr.detail

import android.view.View
import id.go.zensanex.pelaporan.databinding.ItemDataListBinding
import kotlin.jvm.internal.Ref

/**
 * A tap on a row's header folds or unfolds its details.
 */
class ItemHeaderClickAction(
    private val isExpanded: Ref.BooleanRef,
    private val binding: ItemDataListBinding,
    private val anchor: View?
) : (View) -> Unit {
    override fun invoke(view: View) {
        isExpanded.element = !isExpanded.element
        binding.llDetail.visibility = if (isExpanded.element) View.VISIBLE else View.GONE
    }
}
