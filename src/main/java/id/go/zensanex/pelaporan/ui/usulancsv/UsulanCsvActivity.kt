/*
 * Shows the user's uploaded CSV submissions as a list and lets them download a template, pick a
 * CSV file and upload it through UsulanCsvPresenter. The presenter is attached as view in onResume
 * and cleared in onDestroy, and it reports back through the UsulanCsvView callbacks: loading,
 * messages, onListLoaded and onUploadSuccess. A pick flows from the upload dialog's button to
 * onActivityResult, which turns the returned Uri into a file path or hands it to FilePicker to
 * copy. The result then reaches onPickComplete, which checks size and extension and stores the
 * accepted path in selectedFilePath for the send button.
 */
package id.go.zensanex.pelaporan.ui.usulancsv

import recycler.ListBinder
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import filepicker.FilePicker
import filepicker.FilePickerCallbacks
import filepicker.FileUtils
import filepicker.StoragePaths
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.databinding.ActivityUsulanCsvBinding
import id.go.zensanex.pelaporan.databinding.DialogUploadCsvBinding
import id.go.zensanex.pelaporan.databinding.ItemCsvListBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import model.CsvItem
import model.CsvListResponse
import model.UploadCsvResponse
import org.koin.android.ext.android.inject
import session.AuthSession
import usulan.UsulanCsvPresenter
import usulan.UsulanCsvView
import util.UiUtils

class UsulanCsvActivity : AppCompatActivity(), UsulanCsvView, FilePickerCallbacks {
    /**
     * The bindings and dialogs below are lateinit, so each must be assigned before first use; for
     * example, hideLoading needs an earlier showLoading.
     */
    private lateinit var binding: ActivityUsulanCsvBinding
    private lateinit var loadingDialog: SweetAlertDialog
    private lateinit var dialog: Dialog
    /**
     * Rebound on every press of the upload button, so onPickComplete always writes the file name
     * into the dialog that was created last.
     */
    private lateinit var fileNameBinding: DialogUploadCsvBinding
    private lateinit var fileResolver: FilePicker
    private val presenter: UsulanCsvPresenter by inject()
    /**
     * Set only by onPickComplete once a CSV passes the checks; it is not reset when a new dialog
     * opens, so the send button uploads the last accepted path, or an empty string if none was
     * ever accepted.
     */
    private var selectedFilePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUsulanCsvBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val decorView = window.decorView
        val rootView = decorView.rootView
        // The title and back views are looked up from the window's root view rather than through
        // the activity binding.
        val titleView = rootView.findViewById<TextView>(R.id.txtTitle)
        titleView.text = "Menu Usulan .csv"
        val btnBack = rootView.findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener(View.OnClickListener { view -> finish() })
        // This activity is passed as each of the three FilePicker arguments.
        fileResolver = FilePicker(this, this, this)
        binding.btnUnduhtemplate.setOnClickListener(View.OnClickListener { view ->
            presenter.getPathFormat(
                "usulan-csv",
                AuthSession.getToken()
            )
        })
        // useFileDescriptor is switched on before each dialog, which enables the /proc
        // file-descriptor branch that onActivityResult tries for document ids starting with "msf".
        binding.btnUpload.setOnClickListener(View.OnClickListener { view ->
            fileResolver.useFileDescriptor = true
            // The upload dialog: one button opens the document picker (99), the other sends the
            // file onPickComplete accepted.
            fileNameBinding = DialogUploadCsvBinding.inflate(layoutInflater)
            dialog = Dialog(this)
            dialog.setContentView(fileNameBinding.root)
            fileNameBinding.btnPilihFile.setOnClickListener {
                // Any MIME type can be chosen here; the CSV-only and size rules are applied
                // afterwards in onPickComplete.
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 99)
            }
            fileNameBinding.btnKirim.setOnClickListener {
                presenter.upload(selectedFilePath, AuthSession.getToken())
            }
            dialog.show()
        })
    }

    /**
     * The view is attached and the list is refetched on every resume, so the list also refreshes
     * after returning from DetailCsvActivity.
     */
    override fun onResume() {
        super.onResume()
        presenter.view = this
        presenter.fetchList("0", "1000", AuthSession.getToken())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.view = null
    }

    /**
     * Each call builds a new non-cancellable progress dialog and replaces the reference that
     * hideLoading dismisses.
     */
    override fun showLoading() {
        loadingDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
        loadingDialog.progressHelper.barColor = Color.parseColor("#ffc928")
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        loadingDialog.setTitleText("Loading...")
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismissWithAnimation()
    }

    override fun showErrorMessage(path: String?) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(path), resources, false)
    }

    /**
     * Identical to showErrorMessage except for the last flag passed to UiUtils.showDialog.
     */
    override fun showMessage(path: String?) {
        UiUtils.showDialog(this, "", UiUtils.formatMessage(path), resources, true)
    }

    /**
     * Copies only the non-null items into records; a null data or items field leaves records
     * empty, which shows the not-found panel instead of the list.
     */
    override fun onListLoaded(responseUnggahCsv: CsvListResponse) {
        val records = ArrayList<CsvItem>()
        val csvData = responseUnggahCsv.data
        if (csvData != null) {
            val items = csvData.items
            if (items != null) {
                for (dataUnggah in items) {
                    if (dataUnggah != null) {
                        records.add(dataUnggah)
                    }
                }
            }
        }
        if (records.isEmpty()) {
            binding.tvJumlahUnggahVal.text = "0"
            binding.llUsulanNotFound.visibility = View.VISIBLE
            binding.rvCsvList.visibility = View.GONE
        } else {
            // The count comes from the response's total field, not from records.size, so it can
            // differ from the number of rows drawn.
            binding.tvJumlahUnggahVal.text = responseUnggahCsv.data?.total.toString()
            binding.llUsulanNotFound.visibility = View.GONE
            binding.rvCsvList.visibility = View.VISIBLE
            // ListBinder gets the rows, the item binding inflater, a per-row bind lambda and a row
            // click lambda that opens DetailCsvActivity.
            ListBinder.setUp(
                binding.rvCsvList,
                records,
                ItemCsvListBinding::inflate,
                { itemView: View, itemBinding: ItemCsvListBinding?, dataUnggah: CsvItem ->
                    itemBinding?.tvItemNamaFileVal?.text = dataUnggah.fileName
                    val tanggalView = itemBinding?.tvItemTanggalUnggahVal
                    if (tanggalView != null) {
                        val createdAt = dataUnggah.createdAt
                        // createdAt is read with the pattern yyyy-MM-dd HH:mm:ss.SSS and shown as
                        // dd-MMM-yyyy HH:mm with the Indonesian locale; a null or empty value
                        // shows "-", and a null parse result leaves the text null.
                        tanggalView.text = if (createdAt != null && createdAt.isNotEmpty()) {
                            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                            val outputFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale("in", "ID"))
                            val date: Date? = inputFormat.parse(createdAt)
                            if (date != null) outputFormat.format(date) else null
                        } else {
                            "-"
                        }
                    }
                    // An empty or null progress and a null status both fall back to "-".
                    itemBinding?.tvItemDaftarProgressVal?.text =
                        if (dataUnggah.progress.isNullOrEmpty()) "-" else dataUnggah.progress
                    itemBinding?.tvItemDaftarStatus?.text = dataUnggah.status ?: "-"
                    val invalidFile = dataUnggah.invalidFile
                    // the download group is hidden when there is no invalid file, null or empty
                    if (invalidFile.isNullOrEmpty()) {
                        itemBinding?.llViewGroupDownload?.visibility = View.GONE
                        itemBinding?.tvItemDaftarStatusInvalidVal?.visibility = View.GONE
                        itemBinding?.tvItemDaftarStatusInvalid?.visibility = View.GONE
                    } else {
                        itemBinding?.tvItemDaftarStatusInvalidVal?.visibility = View.VISIBLE
                        itemBinding?.tvItemDaftarStatusInvalid?.visibility = View.VISIBLE
                        itemBinding?.llViewGroupDownload?.visibility = View.VISIBLE
                        itemBinding?.tvItemDaftarStatusInvalidVal?.text =
                            if (dataUnggah.invalidStatus.isNullOrEmpty()) "-" else dataUnggah.invalidStatus
                        // The click handler is set only on rows that have an invalid file, so rows
                        // without one have their download group hidden and get no download action.
                        itemBinding?.llViewGroupDownload?.setOnClickListener {
                            presenter.download(this, dataUnggah)
                        }
                    }
                },
                { itemView: View, dataUnggah: CsvItem ->
                    val intent = Intent(itemView.context, DetailCsvActivity::class.java)
                    // DetailCsvActivity receives the item's name and flagProses under the keys
                    // "name" and "flag_proses".
                    intent.putExtra("name", dataUnggah.name)
                    intent.putExtra("flag_proses", dataUnggah.flagProses)
                    startActivity(intent)
                }
            )
        }
    }

    /**
     * Receives the result of every pick path, whether it comes from onActivityResult directly or
     * through the picker's callbacks, and accepts a file only if isSuccess is true, the path is
     * non-null, the size is within the limit and the extension is exactly "csv".
     */
    override fun onPickComplete(
        path: String?,
        isDirectory: Boolean,
        isChooseSubfolder: Boolean,
        isSuccess: Boolean,
        message: String?
    ) {
        if (isSuccess) {
            if (path != null) {
                var fileSizeKb = 0.0
                if (!TextUtils.isEmpty(path)) {
                    val f = File(path)
                    if (f.exists()) {
                        // Integer division truncates before the conversion: 512000 bytes gives 500
                        // and passes, 513023 bytes also gives 500 and passes, and 513024 bytes
                        // gives 501 and is rejected.
                        fileSizeKb = (f.length() / 1024).toDouble()
                    }
                }
                // fileSizeKb stays 0.0 when the path is empty or the file does not exist, so such
                // picks always pass the size limit.
                if (fileSizeKb <= 500.0) {
                    // The comparison is case-sensitive and a name with no dot yields "", so
                    // "data.CSV" and "data" are both rejected while "data.csv" is accepted.
                    val selectedExtension = File(path).name.substringAfterLast('.', "")
                    if (selectedExtension == "csv") {
                        selectedFilePath = path
                        fileNameBinding.tvFileName.text = File(path).name
                    } else {
                        Toast.makeText(this, "File harus csv", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this, "File maksimal adalah 500Kb", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // On a failed pick the picker's message is shown; this is where the errorReason passed
            // by onActivityResult ends up.
            Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show()
        }
    }

    override fun onUploadSuccess(response: UploadCsvResponse) {
        // Closes the upload dialog, shows the server message, then refetches the list after 2000
        // ms through the root view's handler.
        dialog.dismiss()
        UiUtils.showFinishDialog(this, response.message.toString(), resources, false)
        binding.root.postDelayed({ presenter.fetchList("0", "1000", AuthSession.getToken()) }, 2000)
    }

    /**
     * These three picker hooks only write debug logs under the tag LOGSS and change no state.
     */
    override fun onUriReturned() {
        Log.d("LOGSS", "onActivityResult: Returned")
    }

    override fun onPickStarted() {
        Log.d("LOGSS", "onActivityResult: started")
    }

    override fun onProgressUpdate(bytesRead: Int) {
        Log.d("LOGSS", "onActivityResult: Progress")
    }

    /**
     * Turns the Uri returned by the picker into a readable file path and reports it through the
     * picker's callbacks; when no usable path is found, it falls back to fileResolver.copyFromUri,
     * setting one of the isCloudFile, isMsfFile or isUnknownProvider flags first. Cancelled picks,
     * a null Intent and other request codes do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 99) {
            val uri: Uri = data.data ?: return
            var docId: String? = null
            try {
                // docId stays null for Uris that are not document Uris, which keeps them out of
                // the "msf" branch below.
                docId = DocumentsContract.getDocumentId(uri)
            } catch (e: Exception) {
                // not a document URI
            }
            // Uris whose lowercase text contains one of three cloud provider authority fragments
            // are never resolved to a path; they are always copied with isCloudFile set.
            if (uri.toString().toLowerCase().contains("com.microsoft.skydrive.content")) {
                fileResolver.isCloudFile = true
                fileResolver.copyFromUri(uri)
            } else if (uri.toString().toLowerCase().contains("content://com.dropbox.")) {
                fileResolver.isCloudFile = true
                fileResolver.copyFromUri(uri)
            } else if (uri.toString().toLowerCase().contains("com.google.android.apps")) {
                fileResolver.isCloudFile = true
                fileResolver.copyFromUri(uri)
            } else if (docId != null && docId.startsWith("msf")) {
                val nameVirtualFile: String? = FileUtils.getFileName(fileResolver.context, uri)
                try {
                    // If a file with the same display name already exists in the Download folder
                    // of external storage, that path is reported directly as a successful pick.
                    val dir = File(Environment.getExternalStorageDirectory().toString() + "/Download/" + nameVirtualFile)
                    if (dir.exists()) {
                        fileResolver.callbacks.onPickComplete(
                            dir.absolutePath,
                            false,
                            false,
                            true,
                            ""
                        )
                    } else if (fileResolver.useFileDescriptor) {
                        try {
                            // The open descriptor is exposed as a /proc path: for example, pid
                            // 1234 and fd 57 give "/proc/1234/fd/57". That path is reported only
                            // if it exists and is both readable and writable; otherwise, and on
                            // any exception, the Uri is copied with isMsfFile set.
                            val mFileDescriptor: Int =
                                fileResolver.context.contentResolver
                                    .openFileDescriptor(uri, "r")!!.fd
                            val fdPath: String =
                                "/proc/" + Process.myPid() + "/fd/" + mFileDescriptor
                            val fdFile = File(fdPath)
                            if (fdFile.exists() && fdFile.canRead() && fdFile.canWrite()) {
                                fileResolver.callbacks.onPickComplete(
                                    fdFile.absolutePath,
                                    false,
                                    false,
                                    true,
                                    ""
                                )
                            } else {
                                fileResolver.isMsfFile = true
                                fileResolver.copyFromUri(uri)
                            }
                        } catch (e: Exception) {
                            fileResolver.isMsfFile = true
                            fileResolver.copyFromUri(uri)
                        }
                    } else {
                        fileResolver.isMsfFile = true
                        fileResolver.copyFromUri(uri)
                    }
                } catch (e: Exception) {
                    fileResolver.isMsfFile = true
                    fileResolver.copyFromUri(uri)
                }
            } else {
                // The generic branch fills path by Uri kind: external storage documents, downloads
                // documents in raw and plain form, media documents, other content Uris and file
                // Uris. Every other case leaves path null.
                val path: String?
                val context: Context = fileResolver.context
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    if ("com.android.externalstorage.documents" == uri.authority) {
                        val docId1: String = DocumentsContract.getDocumentId(uri)
                        // The document id is split at the colon, so "primary:Download/a.csv" gives
                        // type "primary" and split[1] "Download/a.csv", which maps to the external
                        // storage directory plus "/Download/a.csv". A bare "primary" id maps to
                        // the directory itself with a trailing slash.
                        val split: Array<String> =
                            docId1.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        val type: String = split[0]
                        path =
                            if ("primary".equals(type, ignoreCase = true)) {
                                if (split.size > 1) {
                                    Environment.getExternalStorageDirectory()
                                        .toString() + "/" + split[1]
                                } else {
                                    Environment.getExternalStorageDirectory().toString() + "/"
                                }
                            } else {
                                // For a non-primary volume such as "ABCD-1234:docs/a.csv", the
                                // relative path "storage/ABCD-1234/docs/a.csv" is tested first,
                                // and if it exists the absolute "/storage/ABCD-1234/docs/a.csv" is
                                // used.
                                val primaryStorageDirectory: File =
                                    File("storage/" + docId1.replace(":", "/"))
                                if (primaryStorageDirectory.exists()) {
                                    "/storage/" + docId1.replace(":", "/")
                                } else {
                                    // Otherwise candidate volume roots are collected: the emulated
                                    // target, with a numeric user folder appended when the
                                    // external storage path ends in digits (for example "/0"), or,
                                    // when there is no emulated target, the non-"emulated" volume
                                    // names taken from getExternalFilesDirs. Entries from the
                                    // secondary storage list are added in both cases.
                                    val storagePaths = HashSet<String>()
                                    val emulatedTarget = StoragePaths.emulatedStorageTarget
                                    if (!TextUtils.isEmpty(emulatedTarget)) {
                                        val absolutePath = Environment.getExternalStorageDirectory().absolutePath
                                        val folders = absolutePath.split(File.separator.toRegex())
                                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                                        var storageId = folders[folders.size - 1]
                                        if (TextUtils.isEmpty(storageId) || !TextUtils.isDigitsOnly(storageId)) {
                                            storageId = ""
                                        }
                                        storagePaths.add(
                                            if (!TextUtils.isEmpty(storageId)) {
                                                emulatedTarget + File.separator + storageId
                                            } else {
                                                emulatedTarget
                                            }
                                        )
                                    } else {
                                        val removableVolumes = HashSet<String>()
                                        for (file in context.getExternalFilesDirs(null)) {
                                            if (file != null) {
                                                val filePath = file.absolutePath
                                                val storagePart = filePath.substring(9, filePath.indexOf("Android/data"))
                                                val volumePart = storagePart.substring(storagePart.indexOf("/storage/") + 1)
                                                val volumeName = volumePart.substring(0, volumePart.indexOf("/"))
                                                if (volumeName != "emulated") {
                                                    removableVolumes.add(volumeName)
                                                }
                                            }
                                        }
                                        storagePaths.addAll(removableVolumes)
                                    }
                                    val secondaryStorage = StoragePaths.secondaryStorage
                                    storagePaths.addAll(
                                        if (!TextUtils.isEmpty(secondaryStorage) && secondaryStorage != null) {
                                            secondaryStorage.split(File.pathSeparator.toRegex())
                                                .dropLastWhile { it.isEmpty() }
                                        } else {
                                            emptyList()
                                        }
                                    )
                                    val externalStorageVolumes = storagePaths.toTypedArray()
                                    var fullSdPathFromDocumentId = ""
                                    // Each candidate is joined with split[1], and the loop stops
                                    // at the first one that exists; if none exists, the last one
                                    // tried is kept. HashSet iteration order is not defined, so
                                    // that last candidate can vary.
                                    for (storageName in externalStorageVolumes) {
                                        fullSdPathFromDocumentId = if (split[1].startsWith("/")) {
                                            storageName + split[1]
                                        } else {
                                            "$storageName/" + split[1]
                                        }
                                        if (File(fullSdPathFromDocumentId).exists()) break
                                    }
                                    // The chosen candidate is normalised: a candidate containing
                                    // the volume id becomes "storage/" plus the slash-joined id,
                                    // and one without a storage prefix gets "/storage" prepended.
                                    if (fullSdPathFromDocumentId.contains(type)) {
                                        "storage/" + docId1.replace(":", "/")
                                    } else if (!fullSdPathFromDocumentId.startsWith("/storage/") && !fullSdPathFromDocumentId.startsWith(
                                            "storage/"
                                        )
                                    ) {
                                        if (fullSdPathFromDocumentId.startsWith("/")) {
                                            "/storage$fullSdPathFromDocumentId"
                                        } else {
                                            "/storage/$fullSdPathFromDocumentId"
                                        }
                                    } else {
                                        fullSdPathFromDocumentId
                                    }
                                }
                            }
                    } else if (uri.toString()
                            .contains("com.android.providers.downloads.documents/document/raw")
                    ) {
                        val nameRaw: String? = FileUtils.getFileName(context, uri)
                        // After %2F, %20 and %3A are decoded, the Uri is split on "/". The segment
                        // before the file name is parts1, and parts2 to parts5 go further back.
                        // For ".../Download/a/b.csv", parts2 is "Download", so pathParts is "a/"
                        // and the path becomes external storage + "/Download/a/" + name. A file
                        // directly in Download gives an empty pathParts.
                        val partsPath = uri.toString().replace("%2F", "/")
                            .replace("%20", " ").replace("%3A", ":")
                            .split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        val parts1 = partsPath[partsPath.size - 2]
                        val parts2 = partsPath[partsPath.size - 3]
                        val parts3 = partsPath[partsPath.size - 4]
                        val parts4 = partsPath[partsPath.size - 5]
                        val parts5 = partsPath[partsPath.size - 6]
                        val pathParts = if (parts5 == "Download") {
                            parts4 + "/" + parts3 + "/" + parts2 + "/" + parts1 + "/"
                        } else if (parts4 == "Download") {
                            parts3 + "/" + parts2 + "/" + parts1 + "/"
                        } else if (parts3 == "Download") {
                            parts2 + "/" + parts1 + "/"
                        } else if (parts2 == "Download") {
                            "$parts1/"
                        } else {
                            ""
                        }
                        // With no display name, the numeric document id is resolved through the
                        // public downloads content Uri and its data column.
                        path = if (nameRaw != null) {
                            Environment.getExternalStorageDirectory()
                                .toString() + "/Download/" + pathParts + nameRaw
                        } else {
                            val id: String = DocumentsContract.getDocumentId(uri)
                            val contentUri: Uri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                java.lang.Long.valueOf(id)
                            )
                            FileUtils.getDataColumn(context, contentUri, null, null)
                        }
                    } else if ("com.android.providers.downloads.documents" == uri.authority) {
                        // A known display name is assumed to sit directly in the external Download
                        // folder; without one, the id is resolved below.
                        val name: String? = FileUtils.getFileName(context, uri)
                        if (name != null) {
                            path =
                                Environment.getExternalStorageDirectory().toString() + "/Download/" + name
                        } else {
                            var id = DocumentsContract.getDocumentId(uri)
                            var isRawFile = false
                            // A "raw:" id is used as a file path as it stands when that file
                            // exists. An encoded "raw%3A%2F" id is stripped of its prefix and,
                            // when the stripped path is not an existing file, treated as a
                            // download row id. Any other id is looked up as a row id directly.
                            if (id.startsWith("raw:")) {
                                id = id.replaceFirst("raw:".toRegex(), "")
                                val file = File(id)
                                isRawFile = file.exists()
                            }
                            if (!isRawFile) {
                                if (id.startsWith("raw%3A%2F")) {
                                    id = id.replaceFirst("raw%3A%2F".toRegex(), "")
                                    val file = File(id)
                                    if (!file.exists()) {
                                        val contentUri: Uri = ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"),
                                            java.lang.Long.valueOf(id)
                                        )
                                        id = FileUtils.getDataColumn(context, contentUri, null, null)
                                    }
                                } else {
                                    val contentUri: Uri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"),
                                        java.lang.Long.valueOf(id)
                                    )
                                    id = FileUtils.getDataColumn(context, contentUri, null, null)
                                }
                            }
                            path = id
                        }
                    } else if ("com.android.providers.media.documents" == uri.authority) {
                        // A media id such as "image:42" selects the image, video or audio
                        // collection and queries it with _id = 42; for any other type, contentUri
                        // stays null.
                        val docId2: String = DocumentsContract.getDocumentId(uri)
                        val split: Array<String> =
                            docId2.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        val type: String = split[0]
                        var contentUri: Uri? = null
                        when (type) {
                            "image" -> {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            }
                            "video" -> {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            }
                            "audio" -> {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            }
                        }
                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        path = FileUtils.getDataColumn(
                            context,
                            contentUri,
                            selection,
                            selectionArgs
                        )
                    } else {
                        path = null
                    }
                } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                    path =
                        if ("com.google.android.apps.photos.content" == uri.authority) {
                            uri.lastPathSegment
                        } else {
                            // The first query only records "dataReturnedNull" in
                            // FileUtils.errorReason when the data column is null; the second query
                            // supplies the value that is used.
                            if (FileUtils.getDataColumn(context, uri, null, null) == null) {
                                FileUtils.errorReason = "dataReturnedNull"
                            }
                            FileUtils.getDataColumn(context, uri, null, null)
                        }
                } else {
                    path = if ("file".equals(uri.scheme, ignoreCase = true)) {
                        uri.path
                    } else {
                        null
                    }
                }
                // ext is the text after the last dot, so "a.csv" gives "csv" and a path without a
                // dot gives the whole string. mime is the extension MimeTypeMap maps the
                // resolver's reported type to.
                val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
                val ext: String = path.toString()
                    .substring(path.toString().lastIndexOf(".") + 1)
                val mime: String? =
                    mimeTypeMap.getExtensionFromMimeType(fileResolver.context.contentResolver.getType(uri))
                if (!TextUtils.isEmpty(path)) {
                    // The path is trusted without a file check when ext is "jpeg", when it equals
                    // the MIME-derived extension, or when the Uri is not a content Uri; otherwise
                    // it is used only if the file exists, and copied with isUnknownProvider set if
                    // not.
                    if (ext == "jpeg" || ext == mime || uri.scheme != ContentResolver.SCHEME_CONTENT) {
                        fileResolver.callbacks.onPickComplete(
                            path,
                            false,
                            false,
                            true,
                            ""
                        )
                    } else {
                        try {
                            val isExist: Boolean = File(path).exists()
                            if (isExist) {
                                fileResolver.callbacks.onPickComplete(
                                    path,
                                    false,
                                    false,
                                    true,
                                    ""
                                )
                            } else {
                                fileResolver.isUnknownProvider = true
                                fileResolver.copyFromUri(uri)
                            }
                        } catch (e: Exception) {
                            fileResolver.isUnknownProvider = true
                            fileResolver.copyFromUri(uri)
                        }
                    }
                } else {
                    // An empty path gets one copy attempt for content Uris whose errorReason is
                    // "dataReturnedNull", contains the missing _data column text, or is "uri".
                    // retriedBefore stays set on the picker after that, so any later empty result
                    // goes straight to a failed onPickComplete carrying errorReason.
                    if (!fileResolver.retriedBefore) {
                        fileResolver.retriedBefore = true
                        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                            if (FileUtils.errorReason != null &&
                                FileUtils.errorReason == "dataReturnedNull"
                            ) {
                                fileResolver.isUnknownProvider = true
                                fileResolver.copyFromUri(uri)
                                return
                            }
                            if (FileUtils.errorReason != null &&
                                FileUtils.errorReason.contains("column '_data' does not exist")
                            ) {
                                fileResolver.isUnknownProvider = true
                                fileResolver.copyFromUri(uri)
                                return
                            }
                            if (FileUtils.errorReason != null &&
                                FileUtils.errorReason == "uri"
                            ) {
                                fileResolver.isUnknownProvider = true
                                fileResolver.copyFromUri(uri)
                                return
                            }
                        }
                    }
                    fileResolver.callbacks.onPickComplete(
                        path,
                        false,
                        false,
                        false,
                        FileUtils.errorReason
                    )
                }
            }
        }
    }

    companion object {
        val DEFAULT_VALUE: Int = 0
    }
}
