/*
 * Lists the records of one uploaded CSV, selected by the name passed in the intent, and lets the
 * user narrow them by name. Each record is shown with its matching status, and a button appears
 * for records that still need matching. onCreate reads the extras and wires up the search box, and
 * onResume attaches this activity to the injected presenter and fetches again. The presenter then
 * calls showLoading, showItems or showError, and hideLoading. showItems keeps the full list in
 * items, and filter rebuilds filteredItems from that list before rebinding the recycler.
 */
package id.go.zensanex.pelaporan.ui.usulancsv

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.R
import presenter.DetailCsvPresenter
import presenter.DetailCsvView
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.databinding.DetailCsvBinding
import id.go.zensanex.pelaporan.databinding.ItemDetailCsvBinding
import org.koin.android.ext.android.inject
import recycler.PadankanClickListener
import recycler.setupRecycler
import model.UsulanCsvItem
import model.UsulanCsvResponse
import util.UiUtils
import java.util.Locale

class DetailCsvActivity : AppCompatActivity(), DetailCsvView {
    lateinit var binding: DetailCsvBinding
    lateinit var loadingDialog: LoadingDialog

    /**
     * Stays null until the first showItems, so filter does nothing before data arrives.
     */
    var items : List<UsulanCsvItem>? = null
    val presenter: DetailCsvPresenter by inject()

    var csvName = ""
    var processFlag = "0"

    override fun showItems(response: UsulanCsvResponse) {
        // Null data or a null item list becomes an empty list, and null entries are dropped, so
        // [a, null, b] becomes [a, b].
        items = response.data?.items?.filterNotNull() ?: emptyList()

        if(items!!.isEmpty()){
            binding.llDetailNotFound.visibility = View.VISIBLE
            binding.rvDetailList.visibility = View.GONE
        } else {
            binding.llDetailNotFound.visibility = View.GONE
            binding.rvDetailList.visibility = View.VISIBLE
            // Copied because bindItems takes an ArrayList.
            bindItems(ArrayList(items!!))
        }
    }

    override fun showError(message: String) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(message), resources, true)
    }

    override fun hideLoading() {
        // Must follow showLoading, which is where the lateinit dialog is first assigned.
        loadingDialog.setShowing(false)
    }

    override fun showLoading() {
        // Every call builds a new dialog and replaces the reference, so only the latest one is
        // reachable for hiding or dismissing.
        loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.builder.setColor(Color.parseColor("#ffc928")).build()
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setMessage("Loading...")
        loadingDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DetailCsvBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Missing extras fall back to empty strings rather than null.
        csvName = intent?.extras?.getString("name") ?: ""
        processFlag = intent?.extras?.getString("flag_proses") ?: ""

        val view = window.decorView.rootView

        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        txtTitle.text = "Detail data csv"

        val btnBack = view.findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener { finish() }

        // Assigned before the listener is added, because afterTextChanged reads it.
        searchInput = binding.etSearchCsv
        // Typed text is uppercased, and filter lowercases both the query and the names, so
        // matching ignores case.
        searchInput.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            // Every edit filters the full items list again rather than the previous result.
            override fun afterTextChanged(editable: Editable) {
                val search = searchInput.text.toString()
                filter(search)
            }
        })
    }

    override fun onDestroy() {
        // The guard is needed because the dialog exists only if showLoading has run at least once.
        if (::loadingDialog.isInitialized) loadingDialog.dismiss()
        super.onDestroy()
        presenter.view = null
    }

    override fun onResume() {
        super.onResume()

        // Clearing the box triggers afterTextChanged, so filter("") rebinds every item with a
        // non-null name from the previous fetch before the new fetch is requested.
        binding.etSearchCsv.setText("")

        presenter.view = this
        // Fetches on every resume, so the list refreshes after returning from another screen.
        presenter.onlyFetch(csvName)
    }

    /**
     * Adapts the generated inflate call to the function type that setupRecycler expects.
     */
    object ItemDetailCsvInflater : (LayoutInflater, ViewGroup, Boolean) -> ItemDetailCsvBinding {
        override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ItemDetailCsvBinding {
            return ItemDetailCsvBinding.inflate(inflater, parent, attachToParent)
        }
    }
    object NoOpItemBinder : (View, UsulanCsvItem) -> Unit { override fun invoke(view: View, item: UsulanCsvItem) {} }
    /**
     * Reused across searches. It is cleared on each call and handed to the recycler directly.
     */
    val filteredItems = ArrayList<UsulanCsvItem>()
    lateinit var searchInput: EditText

    fun filter(text: String) {
        val query = text.lowercase(Locale.getDefault())
        filteredItems.clear()

        items?.let { items ->
            for (item in items) {
                // Items with a null name never match, even for an empty query. A name "ABCD"
                // matches the query "bc" because both sides are compared in lowercase.
                if (item.name?.lowercase(Locale.getDefault())?.contains(query) == true) {
                    filteredItems.add(item)
                }
            }
            // The not-found layout is left untouched here, so a search with no hits shows an empty
            // list.
            bindItems(filteredItems)
        }
    }

    fun bindItems(items: ArrayList<UsulanCsvItem>) {
        binding.rvDetailList.setupRecycler(items,
            inflate = ItemDetailCsvInflater,
            configView = { view, itemBinding, item ->
                itemBinding?.tvItemDaftarNamaVal?.text = item.name
                itemBinding?.tvItemDaftarNikVal?.text = item.nik
                itemBinding?.tvItemDaftarNokVal?.text = item.noKk
                itemBinding?.tvItemDaftarProgressVal?.text = item.progress

                itemBinding?.tvProvinsiVal?.text = "${item.province}, ${item.regency}, ${item.district}, ${item.village}"

                itemBinding?.tvAlamatsVal?.text = item.address
                itemBinding?.tvStaKawinVal?.text = item.maritalStatus
                itemBinding?.tvJenisKelaminVal?.text = item.gender
                itemBinding?.tvProgramBansosVal?.text = item.program

                if (item.statusCode == "0"){
                    // A statusCode of "0" is checked first and wins over matchFlag.
                    itemBinding?.tvStaPadanVal?.setTextColor(ContextCompat.getColor(view.context, R.color.grey_text))
                    itemBinding?.tvStaPadanVal?.text = "Sedang dalam pengecekan"
                    itemBinding?.btnPadankan?.visibility = View.GONE
                } else if(item.matchFlag == "1") {
                    itemBinding?.tvStaPadanVal?.setTextColor(ContextCompat.getColor(view.context, R.color.green_500))
                    itemBinding?.tvStaPadanVal?.text = "Sudah Padan"
                    itemBinding?.btnPadankan?.visibility = View.GONE

                } else{
                    // Reached when the status is not "0" and matchFlag is not "1", meaning the
                    // record is unmatched.
                    itemBinding?.tvStaPadanVal?.setTextColor(ContextCompat.getColor(view.context, R.color.red_500))

                    // Code "8" gets a region-error message, and every other code gets the generic
                    // unmatched text.
                    if (item.statusCode == "8"){
                        itemBinding?.tvStaPadanVal?.text = "Terdapat kesalahan wilayah, silahkan lakukan pemadanan"
                    } else{
                        itemBinding?.tvStaPadanVal?.text = "Belum Padan"
                    }

                    // The button shows for codes 1–5, 7 and 8. Code "6", or any other code, gives
                    // red "Belum Padan" text with the button hidden.
                    when (item.statusCode) {
                        "1" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        "2" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        "3" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        "4" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        "5" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        "7" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        "8" ->
                            itemBinding?.btnPadankan?.visibility = View.VISIBLE
                        else ->
                            itemBinding?.btnPadankan?.visibility = View.GONE
                    }

                    // Every branch sets the button's visibility explicitly, so a recycled row
                    // never keeps a stale state. The listener is attached even when the button is
                    // hidden.
                    itemBinding?.btnPadankan?.setOnClickListener(PadankanClickListener(this@DetailCsvActivity, view, item))
                }
            },
            NoOpItemBinder
        )
    }
}
