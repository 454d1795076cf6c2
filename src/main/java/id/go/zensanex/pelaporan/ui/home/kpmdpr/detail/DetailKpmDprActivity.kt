/*
 * Shows the list of beneficiaries for one village and lets the user open a rating screen for each
 * unrated person. onCreate reads the "kelurahan" extra into dbName and sets up the search field.
 * onResume hands the activity to the presenter and calls load, and the presenter reports back
 * through the view overrides here: showLoading, hideLoading, showError and showData. showData
 * drops null entries, fills the region header, clears the search text and binds the rows through
 * showItems. Each row's click handler asks for location access, opens RatingActivity, or says a
 * rating already exists. onDestroy takes the view back from the presenter.
 */
package id.go.zensanex.pelaporan.ui.home.kpmdpr.detail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import config.AppConfig
import dialog.LoadingDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.ActivityDetailKpmDprBinding
import id.go.zensanex.pelaporan.ui.home.rating.RatingActivity
import kpmdetail.DetailKpmDprPresenter
import kpmdetail.DetailKpmDprView
import kpmdetail.DialogClickListener
import kpmdetail.SearchTextWatcher
import model.KpmDprDetailResponse
import model.KpmDprItem
import recycler.ListBinder
import util.UiUtils

class DetailKpmDprActivity : AppCompatActivity(), DetailKpmDprView {

    /**
     * Resolved from Koin through PresenterProvider on first access, which is the first onResume.
     * NONE skips locking, because only lifecycle callbacks on the main thread touch it.
     */
    private val presenter: DetailKpmDprPresenter by lazy(
        LazyThreadSafetyMode.NONE,
        PresenterProvider(this, null, null)
    )
    lateinit var searchInput: EditText
    lateinit var binding: ActivityDetailKpmDprBinding
    /**
     * Assigned only when showData receives at least one non-null item, so reading it before a
     * successful load throws UninitializedPropertyAccessException.
     */
    lateinit var responseItems: List<KpmDprItem>

    fun showItems(items: ArrayList<KpmDprItem>) {
        // A null rating marks a person not yet rated. Only those rows lead to the permission check
        // or the rating screen.
        ListBinder.setUp(
            binding.rvHomeListDpr,
            items,
            DetailKpmDprItemInflater,
            DetailKpmDprItemBinder,
            { root, item ->
                if (item.rating == null) {
                    // Without fine location permission, no rating screen opens. A warning dialog
                    // appears instead, and its confirm and cancel buttons hand this activity and
                    // the codes 0 and 1 to DialogClickListener.
                    if (ContextCompat.checkSelfPermission(root.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        val dialog = LoadingDialog(this@DetailKpmDprActivity, SweetAlertDialog.WARNING_TYPE)
                        dialog.setTitleText("Perhatian")
                        dialog.setContentText("Akses Lokasi Diperlukan!")
                        dialog.setCancelText("Tidak")
                        dialog.confirmText = "Berikan"
                        dialog.confirmButton?.text = "Berikan"
                        dialog.showCancelButton(true)
                        dialog.setConfirmButtonColor(
                            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
                        )
                        dialog.setCancelButtonColor(
                            ResourcesCompat.getColor(resources, R.color.red_500, null)
                        )
                        dialog.confirmClickListener = DialogClickListener(this@DetailKpmDprActivity, 0)
                        dialog.cancelClickListener = DialogClickListener(this@DetailKpmDprActivity, 1)
                        dialog.showDialog(false, false)
                    } else {
                        // The region values are read back from the header TextViews that showData
                        // filled, so they travel as CharSequence extras. The key "addres" is used
                        // as it stands, with a fixed "-" value.
                        val i = Intent(root.context, RatingActivity::class.java)
                        i.putExtra("name", item.name)
                        i.putExtra("addres", "-")
                        i.putExtra("age", item.age)
                        i.putExtra("provinsi", binding.tvProvinsiValDpr.text)
                        i.putExtra("kabupaten", binding.tvKabupatenValDpr.text)
                        i.putExtra("kecamatan", binding.tvKecamatanValDpr.text)
                        i.putExtra("kelurahan", binding.tvDesaValDpr.text)
                        i.putExtra("mid", item.mid)
                        startActivity(i)
                    }
                } else {
                    // An already rated row only gets an informational dialog, so a person is never
                    // sent to RatingActivity twice from this screen.
                    root.context?.let {
                        UiUtils.showDialog(
                            it,
                            "",
                            "Rating sudah diberikan",
                            root.resources,
                            false
                        )
                    }
                }
            }
        )
    }

    lateinit var loadingDialog: LoadingDialog
    val items = ArrayList<KpmDprItem>()
    /**
     * Stays empty when the launching intent has no "kelurahan" extra, and load is then called with
     * "".
     */
    var dbName: String = ""

    /**
     * Each call builds a new dialog and replaces the field. hideLoading and showError dismiss
     * whatever the field holds, so they need showLoading to have run first, or the lateinit access
     * throws.
     */
    override fun showLoading() {
        loadingDialog = LoadingDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        val progressHelper = loadingDialog.progressHelper
        progressHelper.barColor = Color.parseColor("#1976D2")
        progressHelper.updateBarColor()
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setContentText("Loading...")
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismissDialog(false)
    }

    override fun showError(error: String) {
        loadingDialog.dismissDialog(false)
        // The match ignores case, so an error such as "SQLException: ..." shows the generic "Query
        // Problems" text. Any other message goes through UiUtils.formatMessage.
        if (error.contains("sql", true)) {
            UiUtils.showDialog(this, "", "Query Problems", resources, false)
        } else UiUtils.showDialog(this, "", UiUtils.formatMessage(error), resources, false)
    }

    override fun showData(data: KpmDprDetailResponse) {
        val temp = ArrayList<KpmDprItem>()
        // A null items list and an all-null list both leave temp empty and fall through to the
        // "Data Kosong" dialog. In that case the earlier list and header visibility stay as they
        // were.
        data.items?.forEach { if (it != null) temp.add(it) }
        if (temp.size != 0) {
            binding.rvHomeListDpr.visibility = View.VISIBLE
            binding.ivNotFound.visibility = View.GONE
            binding.tvNotFound.visibility = View.GONE
            responseItems = temp
            binding.clKpmProvinceDpr.visibility = View.VISIBLE
            binding.tvProvinsiValDpr.text = data.province
            binding.tvKabupatenValDpr.text = data.regency
            binding.tvKecamatanValDpr.text = data.district
            binding.tvDesaValDpr.text = data.village
            // Clears any earlier query before the fresh rows are bound. setText also triggers the
            // SearchTextWatcher registered in onCreate.
            searchInput.setText("")
            showItems(temp)
        } else {
            UiUtils.showDialog(this, "", "Data Kosong", resources, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailKpmDprBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The title and back button are looked up from the window's decor view, not from the
        // generated binding.
        val title: TextView =
            window.decorView.rootView.findViewById(R.id.txtTitle)
        title.text = "Daftar Penerima Manfaat"

        val back: ImageView =
            window.decorView.rootView.findViewById(R.id.btnBack)
        back.setOnClickListener {
            onBackPressed()
        }
        dbName = intent?.extras?.getString("kelurahan") ?: ""
        searchInput = binding.etSearchKpmDpr
        // Typed queries become uppercase, which matches the uppercased names the row binder
        // displays.
        searchInput.filters = arrayOf(InputFilter.AllCaps())
        searchInput.filters = arrayOf(InputFilter.AllCaps())
        searchInput.addTextChangedListener(SearchTextWatcher(this))
        // When the menu is closed, the notice is shown, but onResume still loads the data.
        if (AppConfig.isResponseMenuOpen()) {
            // On a first creation the dialog has not been made yet, so the guard avoids the
            // lateinit exception.
            if (::loadingDialog.isInitialized) {
                loadingDialog.dismissDialog(false)
            }
        } else {
            UiUtils.showDialog(this, "Mohon Maaf", "Menu Tanggapan Kelayakan sedang ditutup", resources, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter's reference to this activity once it is destroyed.
        presenter.view = null
    }

    override fun onResume() {
        super.onResume()
        // Reattaching and reloading on every resume refreshes the list whenever the screen returns
        // to the foreground, including after RatingActivity finishes.
        presenter.view = this
        presenter.load(dbName)
    }
}
