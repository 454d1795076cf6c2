package response

/**
 * The reasons a rating can be given with.
 */
class AlasanResponse(
    val status: Boolean = false,
    val message: String? = null,
    val data: List<AlasanItem?>? = null
)

class AlasanItem(
    val id: String? = null,
    val name: String? = null
)
