package filepicker

/** What FilePicker reports while it turns a picked Uri into a local file path. */
interface FilePickerCallbacks {
    fun onUriReturned()
    fun onPickStarted()
    fun onProgressUpdate(bytesRead: Int)
    fun onPickComplete(path: String?, isDirectory: Boolean, isChooseSubfolder: Boolean, isSuccess: Boolean, message: String?)
}
