package filepicker

/** Storage roots the system names in its environment, for SD-card document ids. */
object StoragePaths {
    val emulatedStorageTarget: String get() = System.getenv("EMULATED_STORAGE_TARGET") ?: ""
    val secondaryStorage: String? get() = System.getenv("SECONDARY_STORAGE")
}
