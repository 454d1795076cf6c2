/*
 * Fills one list row from a KpmDprItem: the name with age, four flags shown as yes or a dash, four
 * detail texts, six caption and value pairs, and a coloured rating status. It is the binder that
 * DetailKpmDprActivity passes to ListBinder.setUp. The header's expand and collapse behaviour
 * lives in ItemHeaderClickAction, which receives this row's binding and the expanded flag.
 */
package id.go.zensanex.pelaporan.ui.home.kpmdpr.detail

import android.annotation.SuppressLint
import android.view.View
import androidx.core.content.ContextCompat
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.ItemDataListBinding
import kotlin.jvm.internal.Ref
import model.KpmDprItem

internal object DetailKpmDprItemBinder : ((View, ItemDataListBinding?, KpmDprItem) -> Unit) {

    @SuppressLint("SetTextI18n")
    override fun invoke(root: View, binding: ItemDataListBinding?, data: KpmDprItem) {
        // shared with the header click action
        val isExpanded = Ref.BooleanRef()
        // Each bind makes a fresh flag that starts expanded, so rebinding a recycled row resets
        // it. Clicks within one binding keep mutating this same object.
        isExpanded.element = true
        // For example, name "budi" with age 40 gives "BUDI (40)". A null name gives "null (40)",
        // because the template prints null.
        binding?.tvName?.text = "${data.name?.uppercase()} (${data.age})"
        binding?.tvRatingStatus?.text = "-"
        // Only the exact string "1" shows the yes text, and null or any other value shows the
        // dash. The fourth flag also accepts "YA".
        if (data.firstFlag == "1") binding?.tvFirstFlag?.setText(R.string.ya)
        else binding?.tvFirstFlag?.setText(R.string.strip)
        if (data.secondFlag == "1") binding?.tvSecondFlag?.setText(R.string.ya)
        else binding?.tvSecondFlag?.setText(R.string.strip)
        if (data.thirdFlag == "1") binding?.tvThirdFlag?.setText(R.string.ya)
        else binding?.tvThirdFlag?.setText(R.string.strip)
        if (data.fourthFlag == "1" || data.fourthFlag == "YA") binding?.tvFourthFlag?.let {
            it.setText(R.string.ya)
        } else binding?.tvFourthFlag?.setText(R.string.strip)
        binding?.tvFirstDetail?.text = data.firstDetail ?: "-"
        binding?.tvSecondDetail?.text = (data.secondDetail ?: "-")
        binding?.tvThirdDetail?.text = (data.thirdDetail ?: "-")
        binding?.tvFourthDetail?.text = (data.fourthDetail ?: "-")
        // Captions are set as they come, so a null caption leaves the label empty. Values fall
        // back to "-".
        binding?.tvFirstCaption?.text = data.firstCaption
        binding?.tvFirstValue?.text = data.firstValue ?: "-"
        binding?.tvSecondCaption?.text = data.secondCaption
        binding?.tvSecondValue?.text = data.secondValue ?: "-"
        binding?.tvThirdCaption?.text = data.thirdCaption
        binding?.tvThirdValue?.text = data.thirdValue ?: "-"
        binding?.tvFourthCaption?.text = data.fourthCaption
        binding?.tvFourthValue?.text = data.fourthValue ?: "-"
        binding?.tvFifthCaption?.text = data.fifthCaption
        binding?.tvFifthValue?.text = data.fifthValue ?: "-"
        binding?.tvSixthCaption?.text = data.sixthCaption
        binding?.tvSixthValue?.text = data.sixthValue ?: "-"

        val dataRating = data.rating
        // Any other rating value keeps the "-" text, in grey, with viewUnrated hidden.
        if (dataRating == null) {
            binding?.tvRatingStatus?.text = "Belum Ada Tanggapan"
            binding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(root.context, R.color.grey_text))
            binding?.viewUnrated?.visibility = View.VISIBLE
        } else if (dataRating == "1") {
            binding?.tvRatingStatus?.text = "Layak Sebagai Penerima Manfaat"
            binding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(root.context, R.color.green_500))
            binding?.viewUnrated?.visibility = View.INVISIBLE
        } else if (dataRating == "2") {
            binding?.tvRatingStatus?.text = "Tidak Layak Sebagai Penerima Manfaat"
            binding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(root.context, R.color.red_500))
            binding?.viewUnrated?.visibility = View.INVISIBLE
        } else {
            binding?.tvRatingStatus?.setTextColor(ContextCompat.getColor(root.context, R.color.grey_text))
            binding?.viewUnrated?.visibility = View.INVISIBLE
        }

        // The header listener is attached only when a binding exists. The third argument to
        // ItemHeaderClickAction is always null here.
        if (binding != null) {
            binding.llHeader.setOnClickListener(ItemHeaderClickAction(isExpanded, binding, null))
        }
    }
}
