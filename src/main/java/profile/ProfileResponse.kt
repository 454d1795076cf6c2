package profile

/** The profile of a user: its programme statuses (first entry) and whether its family is on Dukcapil. */
data class ProfileResponse(
    val success: Boolean = false,
    val message: String? = null,
    val keluarga: String? = null,
    val data: List<ProfileData?>? = null
)

data class ProfileData(
    val statusBpnt: String? = null,
    val periodeBpnt: String? = null,
    val statusPkh: String? = null,
    val periodePkh: String? = null,
    val keteranganPkh: String? = null,
    val statusPbi: String? = null,
    val periodePbi: String? = null,
    val keteranganPbi: String? = null,
    val merticalBantuan: String? = null,
    val sanggah: String? = null
)
