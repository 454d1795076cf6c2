/*
 * Fills one search-result row by copying the six header and six item strings of a ParamDataItem
 * into the same-numbered text views of an ItemSearchBinding.
 */
package id.go.zensanex.pelaporan.ui

import android.view.View
import id.go.zensanex.pelaporan.databinding.ItemSearchBinding
import id.go.zensanex.pelaporan.external.model.ParamDataItem

internal val ItemBinder : (View, ItemSearchBinding?, ParamDataItem) -> Unit = fun(view: View, binding: ItemSearchBinding?, data: ParamDataItem) {
    // With a null binding, every safe-call assignment below does nothing, so no view is touched.
    binding?.header1?.text = data.header1
    binding?.header2?.text = data.header2
    binding?.header3?.text = data.header3
    binding?.header4?.text = data.header4
    binding?.header5?.text = data.header5
    binding?.header6?.text = data.header6

    binding?.item1?.text = data.item1
    binding?.item2?.text = data.item2
    binding?.item3?.text = data.item3
    binding?.item4?.text = data.item4
    binding?.item5?.text = data.item5
    binding?.item6?.text = data.item6
}
