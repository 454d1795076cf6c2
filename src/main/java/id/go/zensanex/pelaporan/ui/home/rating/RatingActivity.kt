/*
 * Shows a person's details passed in the launching intent and lets the user send an eligibility
 * response, acting as the view for RatingPresenter. onCreate fills the labels from intent extras,
 * attaches itself to the presenter and wires the click listeners. The presenter calls back through
 * showLoading, hideLoading, onAlasanLoaded and onRatingResponse. Reasons loaded by the presenter
 * open SearchResultActivity under request code 106, and the picked id and name return through
 * onActivityResult. presenter.view is cleared again in onDestroy.
 */
package id.go.zensanex.pelaporan.ui.home.rating

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.pedant.SweetAlert.SweetAlertDialog

import presenter.RatingView
import presenter.RatingClickListener
import presenter.RatingPresenter


import permission.PermissionHelper

import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity

import java.util.ArrayList

import id.go.zensanex.pelaporan.databinding.ActivityRatingBinding

import response.ActionResponse
import response.AlasanResponse

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.koin.android.ext.android.inject
import util.UiUtils

class RatingActivity : AppCompatActivity(), RatingView {
    /**
     * Taken from the "mid" extra, and stays "0" when that extra is absent.
     */
    var mid: String = "0"
    var searchData = ""
    var newStateProvinsi: String = ""
    /**
     * Id of the chosen reason; it stays "0" until a pick with request code 106 returns, or when
     * the returned id is null.
     */
    var alasanId = "0"
    val presenter: RatingPresenter by inject()
    /**
     * Assigned only in showLoading or onActivityResult, so calling hideLoading before either
     * throws UninitializedPropertyAccessException.
     */
    lateinit var pDialog: SweetAlertDialog
    lateinit var pT: String
    var binding: ActivityRatingBinding? = null
    /**
     * Only "1" selects the eligible look in isTanggapan; any other value, including the "2" set in
     * onCreate, selects the not-eligible look.
     */
    var tolakanSts = "0"


    override fun showMessage(msg: String?) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(msg), resources, false)
    }

    override fun onRatingResponse(response: ActionResponse) {
        // A true status shows a finish dialog with true passed as its flag, while a false status
        // shows a plain titled dialog with false.
        if (response.status) {
            UiUtils.showFinishDialog(this, "${response.message}", resources, true)
        } else {
            UiUtils.showDialog(this, "Status Tanggapan Kelayakan", UiUtils.formatMessage("${response.message}"),
                resources, false)
        }
    }

    override fun hideLoading() {
        pDialog.dismissWithAnimation()
    }

    override fun showLoading() {
        pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        pDialog.progressHelper.barColor = Color.parseColor("#ffc928")
        pDialog.setCanceledOnTouchOutside(false)
        pDialog.setCancelable(false)
        pDialog.setTitleText("Loading...")
        pDialog.show()
    }

    override fun showAlasanError(msg: String?) {
        UiUtils.showDialog(this, "Pilih Alasan", UiUtils.formatMessage(msg), resources, false)
    }

    override fun onAlasanLoaded(response: AlasanResponse) {
        if(response.data != null) {
            val load: MutableList<ParamDataItem> = mutableListOf()
            // Each reason becomes an item holding only an id string and a name; a null element
            // still yields the id text "null", because a string template renders null that way.
            response.data?.forEach {
                load.add(ParamDataItem(null, null, null, null, null, null,
                    "${it?.id}", it?.name, null, null, null, null))
            }
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", ArrayList(load))
            // The same 106 is sent as the "search_data" extra and used as the request code, and
            // onActivityResult checks for 106 before storing the pick.
            intent.putExtra("search_data", 106)
            startActivityForResult(intent, 106)
        } else {
            UiUtils.showDialog(this, "Pilih Alasan", UiUtils.formatMessage("Silahkan coba kembali"), resources, false)
        }
    }

    fun isTanggapan() {
        if (tolakanSts == "1") {
            binding?.dislike!!.setImageResource(R.drawable.ic_baseline_thumb_down_alt_24)
            binding?.tvRatingStatus!!.text = getString(R.string.layak)
            binding?.tvRatingStatus!!.setTextColor(ContextCompat.getColor(this@RatingActivity, R.color.blue_500))
        } else {
            binding?.dislike!!.setImageResource(R.drawable.ic_baseline_thumb_down_24)
            binding?.tvRatingStatus!!.text = getString(R.string.tidak_layak)
            binding?.tvRatingStatus!!.setTextColor(ContextCompat.getColor(this@RatingActivity, R.color.red_500))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRatingBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        val bundle = intent?.extras
        val nama = bundle?.getString("name") ?: ""
        val umur = bundle?.getString("age") ?: ""
        // For example, name "abc" and age "30" give "ABC (30 Tahun)"; with both extras missing the
        // text is " ( Tahun)".
        binding?.tvRatingNamaVal!!.text = "${nama.uppercase()} (${umur} Tahun)"
        val prov = bundle?.getString("provinsi") ?: ""
        binding?.tvRatingProvinsiVal!!.text = prov
        val kab = bundle?.getString("kabupaten") ?: ""
        binding?.tvRatingKabVal!!.text = kab
        val kec = bundle?.getString("kecamatan") ?: ""
        binding?.tvRatingKecVal!!.text = kec
        val kel = bundle?.getString("kelurahan") ?: ""
        binding?.tvRatingKelVal!!.text = kel
        mid = bundle?.getString("mid") ?: "0"

        // The title and back button are looked up in the whole window tree, so the layout must
        // contain txtTitle and btnBack or these calls throw.
        val actionBar = window.decorView.rootView
        actionBar.findViewById<TextView>(R.id.txtTitle).text = "Tanggapan Kelayakan"
        actionBar.findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        PermissionHelper(this).request(arrayListOf("camera", "Write External Storage","Read External Storage"))
        presenter.view = this
        // Forced to "2" before isTanggapan, so the screen always opens in the not-eligible state
        // with the reason row shown.
        tolakanSts = "2"
        isTanggapan()
        binding?.llIdAlasan!!.visibility = View.VISIBLE
        binding?.dislike!!.setOnClickListener(RatingClickListener(this, 0))
        binding?.btnKirimRating!!.setOnClickListener(RatingClickListener(this, 1))
        binding?.ivFoto1!!.setOnClickListener(RatingClickListener(this, 2))
        binding?.ivFoto2!!.setOnClickListener(RatingClickListener(this, 3))
        binding?.etIdAlasan!!.setOnClickListener(RatingClickListener(this, 4))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter no longer refers to this destroyed activity.
        presenter.view = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored whatever the request code was.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK a blocking progress dialog replaces pDialog, a background thread
                // sleeps two seconds, and then RatingResultCallback runs on the UI thread with the
                // request code.
                pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                pDialog.progressHelper.barColor = Color.parseColor("#1976D2")
                pDialog.setCanceledOnTouchOutside(false)
                pDialog.setCancelable(false)
                pDialog.setTitleText("Compressing....")
                pDialog.show()
                doAsync {
                    Thread.sleep(2000)
                    uiThread(
                        RatingResultCallback(
                            this@RatingActivity,
                            requestCode
                        )
                    )
                }
            } else {
                // Any other result code carries the reason picked in SearchResultActivity
                val itemId = data?.getStringExtra("ITEM_1")
                val itemName = data?.getStringExtra("ITEM_2")
                // Results with other custom codes are read but only a request code of 106 updates
                // the reason id and field; a null name leaves the field empty.
                if (requestCode == 106) {
                    alasanId = itemId ?: "0"
                    binding?.etIdAlasan!!.setText(itemName)
                }
            }
        }
    }

}
