package usulan

import android.content.Context
import android.os.Environment
import api.ApiClient
import java.io.File
import model.CsvItem
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import session.AuthSession

/** Uploads of CSV usulan: list, template and invalid-file downloads, upload. */
class UsulanCsvPresenter {
    var view: UsulanCsvView? = null
    private val api get() = ApiClient.create(UsulanCsvApi::class.java)

    private fun fail(code: Int, message: String) {
        view?.hideLoading()
        view?.showErrorMessage(message)
    }

    fun fetchList(offset: String, limit: String, token: String) {
        view?.showLoading()
        api.list(token, offset, limit).send(::fail) {
            view?.hideLoading()
            if (it.status) view?.onListLoaded(it) else view?.showErrorMessage(it.message)
        }
    }

    /** Downloads the template of [type] into the Download folder and tells where it went. */
    fun getPathFormat(type: String, token: String) = save(api.format(token, type), "format_$type.csv")

    /** Downloads the rows of [item] the server refused, into the Download folder. */
    fun download(ctx: Context, item: CsvItem) =
        save(api.invalid(AuthSession.getToken(), item.name ?: ""), item.invalidFile ?: "invalid.csv")

    private fun save(call: Call<ResponseBody>, fileName: String) {
        view?.showLoading()
        call.send(::fail) { body ->
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            dir.mkdirs()
            val file = File(dir, File(fileName).name)
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            view?.hideLoading()
            view?.showMessage("File tersimpan di ${file.absolutePath}")
        }
    }

    /** Sends the picked CSV file as the multipart part "file". */
    fun upload(path: String, token: String) {
        val file = File(path)
        if (!file.isFile) {
            view?.showErrorMessage("Pilih file csv terlebih dahulu")
            return
        }
        view?.showLoading()
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.get("text/csv"), file))
        api.upload(token, part).send(::fail) {
            view?.hideLoading()
            if (it.status) view?.onUploadSuccess(it) else view?.showErrorMessage(it.message)
        }
    }
}
