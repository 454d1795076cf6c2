/*
 * Shows ParcelBansos records passed in the intent under "parcel_data" as a region header and a
 * recycler list of all records, with a fixed page title and a back button that finishes the
 * activity.
 */
package id.go.zensanex.pelaporan.ui.home.bansos.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import id.go.zensanex.pelaporan.databinding.ActivityBansosListBinding
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParcelBansos
import liststyle.ListDividerStyle
import liststyle.ListEmptyStyle
import liststyle.ListItemStyle
import recycler.ListBinder

class BansosListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBansosListBinding
    /**
     * This is null only when there is no intent. A missing extra becomes an empty list, so the
     * block below still runs and the header fields are set to null.
     */
    private var parcels: List<ParcelBansos>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bansos_list)
        binding = ActivityBansosListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title and back button are found through the window's root view, not the binding, so
        // those ids must exist in the content view set above.
        val rootView: View = window.decorView.rootView
        val pageTitle = rootView.findViewById<TextView>(R.id.txtTitle)
        pageTitle.text = "Hasil Pencarian PM (Penerima Manfaat)"
        val btnBack = rootView.findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener {
            finish()
        }
        if (intent != null) {
            parcels = intent.getParcelableArrayListExtra("parcel_data") ?: ArrayList()
        }
        parcels?.let {
            // The province to village header comes from the first parcel only, and stays empty
            // when there is none. The whole list goes to the recycler below.
            binding.tvProvinsiVal.text = it.firstOrNull()?.provinsi
            binding.tvKabupatenVal.text = it.firstOrNull()?.kabupaten
            binding.tvKecamatanVal.text = it.firstOrNull()?.kecamatan
            binding.tvKelurahanVal.text = it.firstOrNull()?.kelurahan
            // The items, dividers and empty state all use the bansosList style variants, laid out
            // vertically by a new LinearLayoutManager created with this activity.
            ListBinder.bind(
                binding.rvBansosList, it, itemStyleProvider = ListItemStyle.bansosList,
                dividerStyleProvider = ListDividerStyle.bansosList,
                emptyStyleProvider = ListEmptyStyle.bansosList,
                layoutManager = LinearLayoutManager(this),
            )
        }
    }
}
