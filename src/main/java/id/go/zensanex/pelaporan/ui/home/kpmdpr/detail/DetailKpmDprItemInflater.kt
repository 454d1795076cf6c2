/*
 * Builds each row's ItemDataListBinding for ListBinder, passing the inflater, the parent and the
 * attach flag unchanged to the generated inflate method.
 */
package id.go.zensanex.pelaporan.ui.home.kpmdpr.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import id.go.zensanex.pelaporan.databinding.ItemDataListBinding

internal object DetailKpmDprItemInflater : (LayoutInflater, ViewGroup?, Boolean) -> ItemDataListBinding {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemDataListBinding {
        return ItemDataListBinding.inflate(inflater, parent, attach)
    }
}
