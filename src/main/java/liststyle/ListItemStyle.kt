/*
 * Fills one bansos search result into its row: name, NIK, address with RT/RW, the DTKS line, and
 * one formatted line for each of the five programmes. The program lambda puts "-" in place of any
 * empty status, period or note.
 */
package liststyle

import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.ItemBansosListBinding
import id.go.zensanex.pelaporan.external.model.ParcelBansos
import recycler.ListBinder

/** The rows ListBinder draws, by list. */
object ListItemStyle {
    /** A recipient of the bansos search with each programme's status, period and note. */
    val bansosList = ListBinder.ItemStyle(ItemBansosListBinding::inflate) { view, b: ItemBansosListBinding?, item: ParcelBansos ->
        val program = { name: String, status: String, period: String, note: String ->
            view.context.getString(
                R.string.bansos_program, name, status.ifEmpty { "-" }, period.ifEmpty { "-" }, note.ifEmpty { "-" }
            )
        }
        // The binding may be null, and then every assignment is skipped.
        b?.tvItemNama?.text = item.recipientName
        b?.tvItemNik?.text = item.nik
        // Address "Jl. Mawar" with rtRw "001/002" gives "Jl. Mawar RT/RW 001/002".
        b?.tvItemAlamat?.text = "${item.address} RT/RW ${item.rtRw}"
        b?.tvItemDtks?.text = view.context.getString(R.string.bansos_dtks, item.dtksStatus, item.updatedAt)
        // An empty BPNT status with period "Q1" and an empty note passes "-", "Q1", "-" to the
        // string.
        b?.tvItemBpnt?.text = program("BPNT", item.bpntStatus, item.bpntPeriod, item.bpntNote)
        b?.tvItemPkh?.text = program("PKH", item.pkhStatus, item.pkhPeriod, item.pkhNote)
        b?.tvItemBst?.text = program("BST", item.bstStatus, item.bstPeriod, item.bstNote)
        b?.tvItemPbi?.text = program("PBI", item.pbiStatus, item.pbiPeriod, item.pbiNote)
        b?.tvItemBlt?.text = program("BLT", item.bltStatus, item.bltPeriod, item.bltNote)
    }
}
