/*
 * Shows a prefilled proposal form for one person, built from intent extras, and sends it through
 * UsulanPresenter to be matched against population records. Each picker tap sets isLoading and
 * asks the presenter for a list. The matching *Loaded callback wraps the items as ParamDataItem
 * and opens SearchResultActivity with a request code from 101 to 112. onActivityResult then stores
 * the chosen code in a field and writes the label into the form. The submit tap starts with
 * checkNik. submitUsulan marks each mismatching field, sets allMatch and sends the form through
 * submitVerified or submit, depending on processFlag. The activity is the presenter's view from
 * onCreate until onDestroy.
 */
package id.go.zensanex.pelaporan.ui.usulan

import util.UiUtils
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import id.go.zensanex.pelaporan.ui.SearchResultActivity
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import presentation.NikTextWatcher
import presentation.UsulanPresenter
import presentation.UsulanView
import id.go.zensanex.pelaporan.databinding.UsulanBaruCsvBinding
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.koin.android.ext.android.inject
import permission.PermissionHelper
import params.UsulanRequestParams
import model.DisabilitasResponse
import model.EmptyResponse
import model.HubkelResponse
import model.JobResponse
import model.KabupatenResponse
import model.KecamatanResponse
import model.KelurahanResponse
import model.NikResponse
import model.PekerjaanResponse
import model.PendidikanResponse
import model.ProvinceResponse
import model.StatusKawinResponse
import model.SubmitResponse
import model.UnsupportedResponse
import model.UploadResponse
import model.VerifyResponse
import java.util.ArrayList

/**
 * Menu Usulan
 */
class UsulanBaruCsvActivity : AppCompatActivity(),
    UsulanView,
    View.OnClickListener {

    /**
     * Shows the text under an empty title and does not block dismissal. showInfoMessage,
     * showMessage and most failure branches below use this same dialog shape.
     */
    override fun showErrorMessage(errorMsg: String) {
        UiUtils.showDialog(
            this,
            "",
            UiUtils.formatMessage(errorMsg),
            resources,
            false
        )
    }

    /**
     * Gives the same output as showErrorMessage. Only the callback name differs.
     */
    override fun showInfoMessage(infoMsg: String) {
        UiUtils.showDialog(
            this,
            "",
            UiUtils.formatMessage(infoMsg),
            resources,
            false
        )
    }

    /**
     * Clears isLoading before showing the dialog, so picker and submit taps work again. The dialog
     * carries a DTKS status title.
     */
    override fun onDtksError(msg: String) {
        isLoading = false
        UiUtils.showDialog(
            this,
            "Status kepesertaan di DTKS",
            UiUtils.formatMessage(msg),
            resources,
            false
        )
    }

    override fun onDtksResult(response: UploadResponse) {
        // allMatch here is the value left by the last submitUsulan call. When it is false, the
        // same draft-saved message shows whether status is true or false, but only when message
        // is non-null.
        if (response.status) {
            // When the last submitUsulan pass found every field matching, a non-null message
            // closes the flow through the finish dialog. A null message shows nothing at all.
            if (allMatch) {
                response.message?.let { UiUtils.showFinishDialog(this@UsulanBaruCsvActivity, it, this.resources, true) }
            } else {
                if (response.message != null) {
                    UiUtils.showDialog(
                        this,
                        "",
                        "Data belum padan dukcapil, Draft perubahan tersimpan.",
                        resources,
                        false
                    )
                }
            }
        } else {
            // When status is false and every field matched, the server's own message is shown. A
            // null message again shows nothing.
            if (allMatch) {
                response.message?.let {
                    UiUtils.showDialog(
                        this,
                        "",
                        UiUtils.formatMessage(it),
                        resources,
                        false
                    )
                }
            } else {
                if (response.message != null) {
                    UiUtils.showDialog(
                        this,
                        "",
                        "Data belum padan dukcapil, Draft perubahan tersimpan.",
                        resources,
                        false)
                }
            }
        }
    }

    /**
     * The NIK refresh button appears only here, and onNikChecked hides it again. nikValid becomes
     * true and isLoading is cleared before the dialog shows.
     */
    override fun onEligibilityError(msg: String) {
        binding.btnRefreshNik.visibility = View.VISIBLE
        nikValid = true
        isLoading = false
        UiUtils.showDialog(
            this,
            "Status Eligible",
            UiUtils.formatMessage(msg),
            resources,
            false
        )
    }

    override fun onVerificationResult(response: VerifyResponse) {
        // The per-field mismatch labels are refreshed only when status is false and the status list
        // has at least one item. A successful verification leaves them as they were.
        if (response.status) {
            // Calling message.toString() turns a null message into the text "null", both here and
            // in the failure dialog.
            UiUtils.showFinishDialog(this@UsulanBaruCsvActivity, response.message.toString(), this.resources, true)
        } else {
            UiUtils.showDialog(
                this,
                "Status Usulan",
                UiUtils.formatMessage(response.message.toString()),
                resources,
                false
            )
        }
        // Unlike submitUsulan, this pass leaves allMatch untouched. It also skips alamat, rt and
        // rw, so those labels keep whatever state the last submit gave them.
        if (!response.status && response.data != null) {
            response.data?.let {
                if (it.isNotEmpty()) {
                    // Every field here follows the same rule. A present status first shows the
                    // label, and an exact case-insensitive match then hides it. A null status
                    // leaves the label as it was. noKk must equal "sesuai".
                    it[0]?.noKk?.let { noKKStatus ->
                        binding.tvNoKKNotMatch.visibility = View.VISIBLE
                        if (noKKStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvNoKKNotMatch.visibility = View.GONE
                        }
                    }
                    // The name-like fields (nama, tempatLahir, namaIbu) must equal "Sesuai (100)".
                    // For example, "Sesuai (95)" keeps tvNamaNotMatch visible.
                    it[0]?.nama?.let { namaStatus ->
                        binding.tvNamaNotMatch.visibility = View.VISIBLE
                        if (namaStatus.equals("Sesuai (100)", ignoreCase = true)) {
                            binding.tvNamaNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.tempatLahir?.let { tempatLahirStatus ->
                        binding.tvTempatLahirNotMatch.visibility = View.VISIBLE
                        if (tempatLahirStatus.equals("Sesuai (100)", ignoreCase = true)) {
                            binding.tvTempatLahirNotMatch.visibility = View.GONE
                        }
                    }
                    // tglLahir and jenkel compare against "Sesuai", and the regional, marital and
                    // job fields against "sesuai". Since ignoreCase is true, both spellings behave
                    // alike.
                    it[0]?.tglLahir?.let { tglLahirStatus ->
                        binding.tvTglLahirNotMatch.visibility = View.VISIBLE
                        if (tglLahirStatus.equals("Sesuai", ignoreCase = true)) {
                            binding.tvTglLahirNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.jenkel?.let { jenkelStatus ->
                        binding.tvJenKelNotMatch.visibility = View.VISIBLE
                        if (jenkelStatus.equals("Sesuai", ignoreCase = true)) {
                            binding.tvJenKelNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.provinsi?.let { provStatus ->
                        binding.tvProvNotMatch.visibility = View.VISIBLE
                        if (provStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvProvNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.kabupaten?.let { kabStatus ->
                        binding.tvKabNotMatch.visibility = View.VISIBLE
                        if (kabStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvKabNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.kecamatan?.let { kecStatus ->
                        binding.tvKecNotMatch.visibility = View.VISIBLE
                        if (kecStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvKecNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.kelurahan?.let { kelStatus ->
                        binding.tvKelNotMatch.visibility = View.VISIBLE
                        if (kelStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvKelNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.namaIbu?.let { namaIbuStatus ->
                        binding.tvNamaIbuNotMatch.visibility = View.VISIBLE
                        if (namaIbuStatus.equals("Sesuai (100)", ignoreCase = true)) {
                            binding.tvNamaIbuNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.statusKawin?.let { statKawinStatus ->
                        binding.tvStatusKawinNotMatch.visibility = View.VISIBLE
                        if (statKawinStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvStatusKawinNotMatch.visibility = View.GONE
                        }
                    }
                    it[0]?.pekerjaan?.let { pekerjaanStatus ->
                        binding.tvStatusPekerjaanNotMatch.visibility = View.VISIBLE
                        if (pekerjaanStatus.equals("sesuai", ignoreCase = true)) {
                            binding.tvStatusPekerjaanNotMatch.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts a "0" / "Bukan Penyandang Disabilitas" entry ahead of the server items, then opens
     * picker 110. onActivityResult turns a "0" result into an empty disabilityCode.
     */
    override fun onDisabilitasLoaded(response: DisabilitasResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            listItems.add(ParamDataItem(null, null, null, null, null, null, "0", "Bukan Penyandang Disabilitas"))
            response.data?.let {
                for (i in it.indices) {
                    // Calling id.toString() on a null item or a null id yields the text "null" as
                    // that entry's code.
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id.toString(), it[i]?.name))
                }
            }

            // The same number goes into the "search_data" extra and into the request code.
            // onActivityResult routes the choice on that request code.
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 110)
            startActivityForResult(intent,110)
        } else {
            // On a failed status no picker opens, and a null message gives an empty dialog body.
            // This branch does not clear isLoading; hideLoading does.
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Hides the refresh button and clears isLoading. An invalid NIK stores the server message,
     * where a null message becomes "null", and shows it under the NIK field. A valid NIK hides
     * that label.
     */
    override fun onNikChecked(response: NikResponse) {
        binding.btnRefreshNik.visibility = View.GONE
        isLoading = false
        nikValid = if (!response.valid) {
            errorMessage = response.message.toString()
            binding.tvNIKNotMatch.visibility = View.VISIBLE
            binding.tvNIKNotMatch.text = errorMessage
            false
        } else {
            binding.tvNIKNotMatch.visibility = View.GONE
            true
        }
    }

    /**
     * An EmptyResponse changes nothing on screen.
     */
    override fun onEmptyResult(response: EmptyResponse) {

    }

    /**
     * The province list opens picker 101. Choosing a province there starts the chain through the
     * kabupaten, kecamatan and kelurahan lists in onActivityResult.
     */
    override fun onProvinceLoaded(response: ProvinceResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    // Province, kabupaten and kecamatan items put the id in the code slot and the
                    // name in the label slot.
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id, it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 101)
            startActivityForResult(intent,101)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Opens picker 102 with the same item layout as the provinces. onKabupatenListLoaded reaches
     * the same picker from a list that is already built.
     */
    override fun onKabupatenLoaded(response: KabupatenResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id, it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 102)
            startActivityForResult(intent,102)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Takes a finished list, so no status check is needed. An empty list shows "Data kosong"
     * instead of opening a picker.
     */
    override fun onKabupatenListLoaded(list: ArrayList<ParamDataItem>) {
        if(list.size > 0) {
            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", list)
            intent.putExtra("search_data", 102)
            startActivityForResult(intent,102)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage("Data kosong"),
                resources,
                false
            )
        }
    }

    /**
     * Opens picker 103. The district chosen there becomes districtCode, which the kelurahan
     * request needs.
     */
    override fun onKecamatanLoaded(response: KecamatanResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id, it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 103)
            startActivityForResult(intent,103)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Kelurahan items carry the id again in a ninth argument. The 104 branch of onActivityResult
     * reads "ITEM_3" into bansosCode next to the village code.
     */
    override fun onKelurahanLoaded(response: KelurahanResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id, it[i]?.name, it[i]?.id))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 104)
            startActivityForResult(intent,104)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * The marital status ids are turned into text for picker 107. The choice lands in
     * maritalStatus.
     */
    override fun onStatusKawinLoaded(response: StatusKawinResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id.toString(), it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 107)
            startActivityForResult(intent,107)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Opens picker 109. onActivityResult has no branch for 109, so a choice there changes no
     * field.
     */
    override fun onJobListLoaded(response: JobResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id.toString(), it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 109)
            startActivityForResult(intent,109)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Opens picker 108. The chosen id becomes jobCode, which is sent with the form.
     */
    override fun onPekerjaanLoaded(response: PekerjaanResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id.toString(), it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 108)
            startActivityForResult(intent,108)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Opens picker 111. The choice becomes educationCode.
     */
    override fun onPendidikanLoaded(response: PendidikanResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id.toString(), it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 111)
            startActivityForResult(intent,111)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * Opens picker 112. The choice becomes familyRelationCode.
     */
    override fun onHubkelLoaded(response: HubkelResponse) {
        if (response.status) {
            val listItems = ArrayList<ParamDataItem>()
            response.data?.let {
                for (i in it.indices) {
                    // The hubkel list uses the id as the code and the name as the label.
                    listItems.add(ParamDataItem(null, null, null, null, null, null, it[i]?.id.toString(), it[i]?.name))
                }
            }

            val intent = Intent(this, SearchResultActivity::class.java)
            intent.putParcelableArrayListExtra("parcel_data", listItems)
            intent.putExtra("search_data", 112)
            startActivityForResult(intent,112)
        } else {
            UiUtils.showDialog(
                this,
                "",
                UiUtils.formatMessage(response.message ?: ""),
                resources,
                false
            )
        }
    }

    /**
     * allMatch starts true and can only turn false. A field missing from the response neither
     * shows its label nor lowers allMatch. For example, nama "Sesuai (100)" with tglLahir "Tidak
     * sesuai" hides the name label, shows the date label and sets allMatch false.
     */
    override fun submitUsulan(response: SubmitResponse) {
        allMatch = true
        // A null or empty data list skips every check and ends in the generic error dialog.
        // allMatch then stays true.
        if (!response.data.isNullOrEmpty()) {
            response.data!![0]?.noKk?.let { noKKStatus ->
                binding.tvNoKKNotMatch.visibility = View.VISIBLE
                if (noKKStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvNoKKNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.nama?.let { namaStatus ->
                binding.tvNamaNotMatch.visibility = View.VISIBLE
                if (namaStatus.equals("Sesuai (100)", ignoreCase = true)) {
                    binding.tvNamaNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.tempatLahir?.let { tempatLahirStatus ->
                binding.tvTempatLahirNotMatch.visibility = View.VISIBLE
                if (tempatLahirStatus.equals("Sesuai (100)", ignoreCase = true)) {
                    binding.tvTempatLahirNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.tglLahir?.let { tglLahirStatus ->
                binding.tvTglLahirNotMatch.visibility = View.VISIBLE
                if (tglLahirStatus.equals("Sesuai", ignoreCase = true)) {
                    binding.tvTglLahirNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.jenkel?.let { jenkelStatus ->
                binding.tvJenKelNotMatch.visibility = View.VISIBLE
                if (jenkelStatus.equals("Sesuai", ignoreCase = true)) {
                    binding.tvJenKelNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.provinsi?.let { provStatus ->
                binding.tvProvNotMatch.visibility = View.VISIBLE
                if (provStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvProvNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.kabupaten?.let { kabStatus ->
                binding.tvKabNotMatch.visibility = View.VISIBLE
                if (kabStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvKabNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.kecamatan?.let { kecStatus ->
                binding.tvKecNotMatch.visibility = View.VISIBLE
                if (kecStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvKecNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.kelurahan?.let { kelStatus ->
                binding.tvKelNotMatch.visibility = View.VISIBLE
                if (kelStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvKelNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.namaIbu?.let { namaIbuStatus ->
                binding.tvNamaIbuNotMatch.visibility = View.VISIBLE
                if (namaIbuStatus.equals("Sesuai (100)", ignoreCase = true)) {
                    binding.tvNamaIbuNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.statusKawin?.let { statKawinStatus ->
                binding.tvStatusKawinNotMatch.visibility = View.VISIBLE
                if (statKawinStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvStatusKawinNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            response.data!![0]?.pekerjaan?.let { pekerjaanStatus ->
                binding.tvStatusPekerjaanNotMatch.visibility = View.VISIBLE
                if (pekerjaanStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvStatusPekerjaanNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            // Only alamat is judged by UiUtils.isSuccess instead of a fixed text comparison.
            response.data!![0]?.alamat?.let { alamatStatus ->
                binding.tvAlamatNotMatch.visibility = View.VISIBLE
                if (UiUtils.isSuccess(alamatStatus)) {
                    binding.tvAlamatNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }
            // rt and rw are checked here but not in onVerificationResult.
            response.data!![0]?.rt?.let { rtStatus ->
                binding.tvRTNotMatch.visibility = View.VISIBLE
                if (rtStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvRTNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }

            response.data!![0]?.rw?.let { rwStatus ->
                binding.tvRWNotMatch.visibility = View.VISIBLE
                if (rwStatus.equals("sesuai", ignoreCase = true)) {
                    binding.tvRWNotMatch.visibility = View.GONE
                } else {
                    allMatch = false
                }
            }

            // The field checks above run even when status is false, so the mismatch labels update
            // before the failure dialog shows.
            if (response.status) {
                // The form values are read when this response arrives, not when the submit button
                // was tapped.
                val noKK = binding.etNoKK.text.toString()
                val nik = binding.etNik.text.toString()
                val nama = binding.etNamaLengkap.text.toString()
                val tempatLahir = binding.etTempatLahir.text.toString()
                val tglLahir = binding.etTanggalLahir.text.toString()
                val alamat = binding.etAlamat.text.toString()
                val rt = binding.etRT.text.toString()
                val rw = binding.etRW.text.toString()
                val namaIbu = binding.etNamaIbu.text.toString()

                // flag_proses "8" is only submitted when every field matches
                if(processFlag == "8") {
                    if (allMatch) {
                        // This path identifies the record by dataId, while the other uses
                        // semestaId. The branch runs only when allMatch is true, so the last
                        // argument is always "1" here. The dd-MM-yyyy date goes through
                        // UiUtils.toApiDate, with "-" when that returns null. gender "Laki-Laki"
                        // maps to "1" and any other value to "2".
                        presenter.submitVerified(
                            dataId, UsulanRequestParams.userId(),
                            processFlag,
                            nik,
                            noKK,
                            nama,
                            tempatLahir,
                            UiUtils.toApiDate(tglLahir) ?: "-",
                            namaIbu,
                            if (gender == "Laki-Laki") "1" else "2",
                            jobCode,
                            familyRelationCode,
                            educationCode,
                            rt,
                            rw,
                            alamat,
                            bansosCode,
                            disabilityCode,
                            maritalStatus,
                            if (allMatch) "1" else "2"
                        )
                    } else {
                        // With flag "8" and any mismatch, nothing is sent. The user sees the
                        // mismatch labels plus this prompt.
                        UiUtils.showDialog(
                            this,
                            "Status Usulan",
                            UiUtils.formatMessage("Terdapat data yang tidak sesuai, mohon periksa kembali data anda"),
                            resources,
                            false
                        )
                    }

                } else {

                    // Any other flag submits even with mismatches. The last argument carries "2"
                    // when a field failed and "1" when all matched.
                    presenter.submit(
                        semestaId,
                        UsulanRequestParams.userId(),
                        processFlag,
                        nik,
                        noKK,
                        nama,
                        tempatLahir,
                        UiUtils.toApiDate(tglLahir) ?: "-",
                        namaIbu,
                        if (gender == "Laki-Laki") "1" else "2",
                        jobCode,
                        familyRelationCode,
                        educationCode,
                        rt,
                        rw,
                        alamat,
                        bansosCode,
                        disabilityCode,
                        maritalStatus,
                        if (allMatch) "1" else "2"
                    )
                }
            } else {
                // The labels were already updated above. This dialog shows the server message, or
                // the retry text when the message is null.
                UiUtils.showDialog(
                    this,
                    "Status Usulan",
                    UiUtils.formatMessage(response.message ?: "Silahkan coba kembali"),
                    resources,
                    false
                )
            }
        } else {
            // Reached only when data was null or empty, so no label changes.
            UiUtils.showDialog(
                this,
                "Status Usulan",
                UiUtils.formatMessage("Terjadi kesalahan, silahkan coba kembali."),
                resources,
                false
            )
        }
    }

    /**
     * Shows the message through showErrorMessage, with empty text when it is null.
     */
    override fun onUnsupported(response: UnsupportedResponse) {
        showErrorMessage(response.message ?: "")
    }

    override fun hideLoading() {
        // loadingDialog is lateinit, so showLoading or the RESULT_OK branch of onActivityResult
        // must have assigned it first. Either one replaces the reference, and this call dismisses
        // the latest dialog.
        loadingDialog.dismissWithAnimation()
        // The presenter hides its loading dialog when each answer arrives, so the pickers and
        // submit respond again, and the submit button hidden by its tap shows again.
        isLoading = false
        binding.btnUsulan.visibility = View.VISIBLE
    }

    override fun showLoading() {
        // Each call builds a new dialog that touch and back cannot cancel, so only a dismiss call
        // closes it.
        loadingDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.progressHelper.barColor = Color.parseColor("#ffc928")
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setTitleText("Loading...")
        loadingDialog.show()
    }

    override fun showMessage(msg: String) {
        UiUtils.showDialog(
            this,
            "",
            UiUtils.formatMessage(msg),
            resources,
            false
        )
    }

    /**
     * Koin's inject() resolves the presenter lazily, on its first use.
     */
    private val presenter: UsulanPresenter by inject()

    private lateinit var loadingDialog: SweetAlertDialog
    /**
     * Inflated in onCreate. Every view access goes through it.
     */
    private lateinit var binding: UsulanBaruCsvBinding

    /**
     * Each picker and submit click sets this and ignores further taps while it is true.
     * hideLoading clears it when the answer arrives.
     */
    private var isLoading = false

    /**
     * Holds the result of the last submitUsulan field pass, and onDtksResult reads it. It stays
     * false until the first submit response.
     */
    private var allMatch = false
    /**
     * Set from the "semesta" extra, or "0" when missing. submit and loadPekerjaan receive it.
     */
    private var semestaId = ""
    private var gender = ""
    private var provinceArray: ArrayList<String?> = ArrayList()
    private var regencyArray: ArrayList<String?> = ArrayList()

    /**
     * Replaced from the extras in onCreate. Choosing a higher region resets the lower codes to
     * "0".
     */
    private var provinceCode = "0"
    private var regencyCode = "0"
    private var districtCode = "0"
    private var villageCode = "0"
    private var bansosCode = "0"
    /**
     * The value "8" sends an all-matching form through submitVerified. Any other value uses
     * submit.
     */
    private var processFlag = "0"
    /**
     * From the "id_data" extra. Used only on the submitVerified path.
     */
    private var dataId = "0"

    /**
     * These starting values are overwritten in onCreate, where a missing extra gives "0".
     * maritalStatus returns to "-1" only when a 107 result has no code.
     */
    private var maritalStatus = "-1"
    private var jobCode = "-1"
    private var disabilityCode = "0"
    private var familyRelationCode = "0"
    private var educationCode = "0"

    /**
     * Written by onNikChecked and onEligibilityError.
     */
    private var nikValid = true
    private var errorMessage = ""

    /**
     * True for 2000 ms after the first back press.
     */
    private var backPressedOnce = false

    companion object {
        /**
         * Stored as its text "0" when codes are reset or a region result is missing.
         */
        const val DEFAULT_CODE = 0
    }

    /**
     * A second press within 2000 ms calls ExitHelper.exitApp. The first press only shows a toast
     * and arms the flag. The header back button also comes through here.
     */
    override fun onBackPressed() {
        if (backPressedOnce) {
            ExitHelper.exitApp()
            return
        }

        this.backPressedOnce = true
        Toast.makeText(this, "Silakan klik sekali lagi untuk keluar", Toast.LENGTH_SHORT).show()
        // Posted to the main looper, so the reset runs on the same thread that reads the flag.
        Handler(Looper.getMainLooper()).postDelayed({ backPressedOnce = false }, 2000)
    }

    /**
     * Only the two radio buttons use this listener, and other ids are ignored. gender holds
     * display text, which submitUsulan later maps to "1" or "2".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rbLaki -> gender = "Laki-Laki"
            R.id.rbPerempuan -> gender = "Perempuan"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the header lookup, since txtTitle and btnBack are found in
        // the window's view tree.
        binding = UsulanBaruCsvBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        val headerView = window.decorView.rootView
        headerView.findViewById<TextView>(R.id.txtTitle).text = "Menu Usulan Mandiri"
        val btnBack = headerView.findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener {
            onBackPressed()
        }

        // Missing code extras become "0", and missing text extras become "-".
        intent.let {
            semestaId = (it?.extras?.getString("semesta") ?: "0")
            provinceCode = (it?.extras?.getString("provinsi") ?: "0")
            regencyCode = (it?.extras?.getString("kabupaten") ?: "0")
            districtCode = (it?.extras?.getString("kecamatan") ?: "0")
            villageCode = (it?.extras?.getString("kelurahan") ?: "0")
            bansosCode = (it?.extras?.getString("kelurahan") ?: "0")
            processFlag = (it?.extras?.getString("flag_proses") ?: "0")
            dataId = (it?.extras?.getString("id_data") ?: "0")

            maritalStatus = (it?.extras?.getString("kawin") ?: "0")
            jobCode = (it?.extras?.getString("pekerjaan") ?: "0")
            disabilityCode = (it?.extras?.getString("disabilitas") ?: "0")
            familyRelationCode = (it?.extras?.getString("hubkel") ?: "0")
            educationCode = (it?.extras?.getString("pendidikan") ?: "0")


            binding.etNoKK.setText(it?.extras?.getString("nok") ?: "-")
            binding.etNik.setText(it?.extras?.getString("nik") ?: "-")
            binding.etNamaLengkap.setText(it?.extras?.getString("nama") ?: "-")
            binding.etTempatLahir.setText(it?.extras?.getString("lahir") ?: "-")
            // A missing extra becomes "-", which is not empty, so it goes to the parse branch and
            // leaves the field empty. Only an extra that is present but empty is replaced with "-".
            var tglLahir: String? = it?.extras?.getString("tgl_Lahir") ?: "-"
            if(!tglLahir.isNullOrEmpty()) {
                // Reads year-month-day and shows day-month-year, the same dd-MM-yyyy pattern the
                // date picker writes. Parsing with a ParsePosition returns null on bad input
                // instead of throwing.
                val df: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val newFormat: DateFormat = SimpleDateFormat("dd-MM-yyyy", Locale("in", "ID"))
                val date: Date? = df.parse(tglLahir, ParsePosition(0))
                tglLahir = if (date != null) {
                    newFormat.format(date)
                } else {
                    null
                }
            } else {
                tglLahir = "-"
            }
            binding.etTanggalLahir.setText(tglLahir)
            // The code "1" checks rbLaki. Any other value, including the "0" default, checks
            // rbPerempuan. gender then becomes display text so submitUsulan can compare it with
            // "Laki-Laki".
            gender = it?.extras?.getString("jenkel") ?: "0"
            gender.let { kelamin ->
                when(kelamin) {
                    "1" -> {
                        binding.rbLaki.isChecked = true
                        binding.rbPerempuan.isChecked = false
                    }
                    else -> {
                        binding.rbPerempuan.isChecked = true
                        binding.rbLaki.isChecked = false
                    }
                }
                gender = when(kelamin) {
                    "1" -> "Laki-Laki"
                    else -> "Perempuan"
                }
            }
            binding.etProvinsi.setText(it?.extras?.getString("prov") ?: "-")
            binding.etKabupaten.setText(it?.extras?.getString("kab") ?: "-")
            binding.etKecamatan.setText(it?.extras?.getString("kec") ?: "-")
            binding.etKelurahan.setText(it?.extras?.getString("kel") ?: "-")
            binding.etAlamat.setText(it?.extras?.getString("alamat") ?: "-")
            binding.etRT.setText(it?.extras?.getString("rt") ?: "-")
            binding.etRW.setText(it?.extras?.getString("rw") ?: "-")
            binding.etStatusKawin.setText(it?.extras?.getString("txt_kawin") ?: "-")
            binding.etPekerjaan.setText(it?.extras?.getString("txt_pekerjaan") ?: "-")
            binding.etHubkel.setText(it?.extras?.getString("txt_hubkel") ?: "-")
            binding.etPendidikan.setText(it?.extras?.getString("txt_pendidikan") ?: "-")
            binding.etJenisBansos.setText(it?.extras?.getString("ibansos") ?: "-")
            // The bansos field is filled from the "ibansos" extra and cannot be edited here.
            binding.etJenisBansos.isEnabled = false
            binding.etNamaIbu.setText(it?.extras?.getString("txt_ibu") ?: "-")
            binding.etDisabilitas.setText(it?.extras?.getString("txt_disablitas") ?: "-")
        }
        // semestaId falls back to "0", so this warning shows only when the extra is present but
        // empty.
        if (semestaId.isEmpty()) {
            UiUtils.showDialog(
                this,
                "Perhatian",
                "ID tidak ditemukan, silakan ulangi kembali",
                resources,
                false
            )
        }

        // Passes readable names to PermissionHelper, which requests them.
        PermissionHelper(this).request(
            listOf(
                "camera",
                "Write External Storage",
                "Read External Storage"
            )
        )

        // Registered after the extras fill the form and before any tap can reach the presenter.
        // onDestroy sets it back to null.
        presenter.view = this

        // Assigning filters replaces any filters from the layout. AllCaps uppercases both typed
        // and pasted text.
        binding.etNamaLengkap.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etTempatLahir.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etAlamat.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etNamaIbu.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        binding.etNamaIbu.inputType = InputType.TYPE_CLASS_TEXT

        binding.rbLaki.setOnClickListener(this)
        binding.rbPerempuan.setOnClickListener(this)

        // The NIK field cannot be edited. The watcher is attached after the extras set its text,
        // so the prefill does not trigger it.
        binding.etNik.let {
            it.isEnabled = false;
            it.addTextChangedListener(
                NikTextWatcher(
                    this
                )
            )
        }

        // All mismatch labels start hidden. Only onNikChecked, onVerificationResult and
        // submitUsulan show them.
        binding.tvNoKKNotMatch.visibility = View.GONE
        binding.tvNIKNotMatch.visibility = View.GONE
        binding.tvNamaNotMatch.visibility = View.GONE
        binding.tvTempatLahirNotMatch.visibility = View.GONE
        binding.tvTglLahirNotMatch.visibility = View.GONE
        binding.tvJenKelNotMatch.visibility = View.GONE
        binding.tvProvNotMatch.visibility = View.GONE
        binding.tvKabNotMatch.visibility = View.GONE
        binding.tvKecNotMatch.visibility = View.GONE
        binding.tvKelNotMatch.visibility = View.GONE
        binding.tvStatusKawinNotMatch.visibility = View.GONE
        binding.tvStatusPekerjaanNotMatch.visibility = View.GONE
        binding.tvAlamatNotMatch.visibility = View.GONE
        binding.tvNamaIbuNotMatch.visibility = View.GONE
        binding.tvRTNotMatch.visibility = View.GONE
        binding.tvRWNotMatch.visibility = View.GONE

        binding.etTanggalLahir.setOnClickListener {
            // The calendar starts at today, so the picker opens there.
            val cal: Calendar = Calendar.getInstance()
            val dpd = DatePickerDialog(
                this@UsulanBaruCsvActivity, { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val myFormat = "dd-MM-yyyy"
                    // Writes dd-MM-yyyy, the same format as the prefill, so toApiDate always gets
                    // one format.
                    val sdf = SimpleDateFormat(myFormat, Locale.US)
                    binding.etTanggalLahir.text = Editable.Factory.getInstance().newEditable(sdf.format(cal.time))
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            // Dates after now cannot be picked.
            dpd.datePicker.maxDate = Date().time
            dpd.show()
        }

        // All picker taps share the isLoading guard, so a tap while a request is pending does
        // nothing. Provinces are requested with "type=1".
        binding.etProvinsi.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            presenter.loadProvinces("type=1")
        }

        binding.etKabupaten.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            // Uses the current provinceCode, which is "0" when neither the extras nor a choice
            // supplied one.
            presenter.loadKabupaten(provinceCode)
        }

        binding.etKecamatan.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            // Needs both higher codes, so a kabupaten chosen under another province sends the pair
            // as stored.
            presenter.loadKecamatan(provinceCode, regencyCode)
        }

        binding.etKelurahan.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            presenter.loadKelurahan(provinceCode, regencyCode, districtCode)
        }

        binding.btnUsulan.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            // The button is hidden so it cannot be tapped twice, and hideLoading shows it again.
            // The flow starts with a NIK check in "verifikasi" mode.
            binding.btnUsulan.visibility = View.GONE
            presenter.checkNik(binding.etNik.text.toString(), "verifikasi")
        }

        binding.etStatusKawin.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            presenter.loadStatusKawin()
        }

        binding.etPekerjaan.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            // The job list is requested with semestaId. The disability, hubkel and pendidikan
            // lists pass an empty string.
            presenter.loadPekerjaan(semestaId)
        }

        binding.etDisabilitas.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            presenter.loadDisabilitas("")
        }

        binding.etHubkel.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            presenter.loadHubkel("")
        }

        binding.etPendidikan.setOnClickListener {
            if(isLoading) {
                return@setOnClickListener
            }
            isLoading = true
            presenter.loadPendidikan("")
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the view reference set in onCreate.
        presenter.view = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK shows a "Compressing...." dialog for 2000 ms. doAsync waits off the UI thread,
        // and uiThread dismisses the dialog. This also replaces the loadingDialog reference.
        when (resultCode) {
            Activity.RESULT_CANCELED ->{

            }

            Activity.RESULT_OK -> {
                loadingDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                loadingDialog.progressHelper.barColor = Color.parseColor("#1976D2")
                loadingDialog.setCanceledOnTouchOutside(false)
                loadingDialog.setCancelable(false)
                loadingDialog.setTitleText("Compressing....")
                loadingDialog.show()

                doAsync {
                    Thread.sleep(2000)
                    uiThread {
                        loadingDialog.dismissWithAnimation()
                    }
                }
            }
        }


        // Only result codes other than RESULT_CANCELED and RESULT_OK go on to the picker handling
        // below.
        if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
            return
        }
        // "ITEM_1" carries the chosen code and "ITEM_2" its display text.
        val result = data?.getStringExtra("ITEM_1")
        val valueText = data?.getStringExtra("ITEM_2")
        data?.getStringExtra("ITEM_4")
        data?.getStringExtra("ITEM_5")

        when (requestCode) {
            // A new province resets the lower levels to prompt text and their codes, bansosCode
            // included, to "0". It then requests the kabupaten list for the chosen province, so
            // the next picker follows.
            101 -> {
                provinceCode = result ?: DEFAULT_CODE.toString()
                binding.etProvinsi.setText(valueText)

                binding.etKabupaten.setText("Pilih Kabupaten")
                binding.etKecamatan.setText("Pilih Kecamatan")
                binding.etKelurahan.setText("Pilih Kelurahan/Desa")

                regencyCode = DEFAULT_CODE.toString()
                districtCode = DEFAULT_CODE.toString()
                villageCode = DEFAULT_CODE.toString()
                bansosCode = DEFAULT_CODE.toString()

                presenter.loadKabupaten(provinceCode)
            }
            // A new kabupaten resets the kecamatan and kelurahan levels and bansosCode, then
            // requests the kecamatan list.
            102 -> {
                regencyCode = result ?: DEFAULT_CODE.toString()
                binding.etKabupaten.setText(valueText)

                binding.etKecamatan.setText("Pilih Kecamatan")
                binding.etKelurahan.setText("Pilih Kelurahan/Desa")

                districtCode = DEFAULT_CODE.toString()
                villageCode = DEFAULT_CODE.toString()
                bansosCode = DEFAULT_CODE.toString()

                presenter.loadKecamatan(provinceCode, regencyCode)
            }

            // A new kecamatan resets the kelurahan and bansosCode, then requests the kelurahan
            // list.
            103 -> {
                districtCode = result ?: DEFAULT_CODE.toString()
                binding.etKecamatan.setText(valueText)

                binding.etKelurahan.setText("Pilih Kelurahan/Desa")

                villageCode = DEFAULT_CODE.toString()
                bansosCode = DEFAULT_CODE.toString()

                presenter.loadKelurahan(provinceCode, regencyCode, districtCode)
            }

            // The village choice ends the chain with no new request. "ITEM_3" becomes bansosCode,
            // or "0" when it is missing.
            104 -> {
                val kode = data?.getStringExtra("ITEM_3")
                villageCode = result ?: DEFAULT_CODE.toString()
                binding.etKelurahan.setText(valueText)
                bansosCode = kode ?: DEFAULT_CODE.toString()
            }

            // Only the text changes here. bansosCode keeps its value.
            105 -> {
                binding.etJenisBansos.setText(valueText)
            }

            107 -> {
                binding.etStatusKawin.setText(valueText)
                // A missing code gives "-1" here, while the job, education and hubkel results fall
                // back to "0".
                maritalStatus = result ?: "-1"
            }

            108 -> {
                binding.etPekerjaan.setText(valueText)
                jobCode = result ?: "0"
            }

            110 -> {
                binding.etDisabilitas.setText(valueText)
                // Result "0" (the prepended none entry) or a missing code gives an empty
                // disabilityCode. Otherwise the chosen code is stored.
                disabilityCode = if(result == "0" || result == null) {
                    ""
                } else {
                    result
                }
            }


            111 -> {
                binding.etPendidikan.setText(valueText)
                // A missing code falls back to "0".
                educationCode = result ?: "0"
            }

            112 -> {
                binding.etHubkel.setText(valueText)
                // A missing code falls back to "0".
                familyRelationCode = result ?: "0"
            }
        }
    }

}
