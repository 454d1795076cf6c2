package profile

/** The members of a user's family card. */
data class FamilyResponse(
    val status: Boolean = false,
    val message: String? = null,
    val data: List<FamilyMember?>? = null
)

/** A family member; sanggah is set once the member has been reported as not family. */
data class FamilyMember(
    val name: String? = null,
    val nik: String? = null,
    val dukcapilStatus: String? = null,
    val sanggah: String? = null
)
