/*
 * Shows the ParamDataItem list passed in the launching intent and returns the tapped entry to the
 * caller. onCreate reads the search type and items from the extras, sets the title from the type,
 * binds the list, and then attaches a SearchTextWatcher to the filter field.
 */
package id.go.zensanex.pelaporan.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import id.go.zensanex.pelaporan.databinding.ActivitySearchResultBinding
import id.go.zensanex.pelaporan.databinding.ItemSearchBinding
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import recycler.bind
import watcher.SearchTextWatcher

class SearchResultActivity: AppCompatActivity() {

    lateinit var parcelItems: List<ParamDataItem>
    private lateinit var binding : ActivitySearchResultBinding
    val itemList = ArrayList<ParamDataItem>()
    // Also used as the result code when an item is picked
    private var searchType: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent != null) {
            // getInt yields 0 for a missing key, but null when the intent has no extras at all.
            searchType = intent.extras?.getInt("search_data")
            // A missing "parcel_data" extra becomes an empty list, so no rows are shown.
            parcelItems = intent.getParcelableArrayListExtra<ParamDataItem>("parcel_data") ?: ArrayList()
        }
        // Codes other than 101 to 106 keep the title from the layout.
        when(searchType){
            101 -> { binding.tvTitle.text = "Pilih Provinsi" }
            102 -> { binding.tvTitle.text = "Pilih Kabupaten" }
            103 -> { binding.tvTitle.text = "Pilih Kecamatan" }
            104 -> { binding.tvTitle.text = "Pilih Kelurahan" }
            105 -> { binding.tvTitle.text = "Pilih Jenis Bantuan Sosial" }
            106 -> { binding.tvTitle.text = "Pilih Alasan" }
        }

        setupResultList(parcelItems)

        // Attached after the first bind, so the full list is visible before any typing.
        binding.searchResultETFilter.addTextChangedListener(SearchTextWatcher(this))
    }

    /**
     * Rows are inflated as ItemSearchBinding and filled by ItemBinder. A tap puts item1 to item6
     * in ITEM_1 to ITEM_6 and finishes with the search type as the result code, so a pick from the
     * 103 list returns code 103, and a null type returns 0.
     */
    fun setupResultList(parcelItems : List<ParamDataItem>){

        binding.rvSearchList.bind(
            items = parcelItems,
            inflateItem = ItemSearchBinding::inflate,
            bindItem = ItemBinder,
            onItemClick = { _, item ->

                val returnIntent = Intent()
                returnIntent.putExtra("ITEM_1", item.item1)
                returnIntent.putExtra("ITEM_2", item.item2)
                returnIntent.putExtra("ITEM_3", item.item3)
                returnIntent.putExtra("ITEM_4", item.item4)
                returnIntent.putExtra("ITEM_5", item.item5)
                returnIntent.putExtra("ITEM_6", item.item6)
                setResult(searchType ?: 0, returnIntent)

                finish()
            },
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        )
    }
}
