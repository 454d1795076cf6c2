package bansos

import response.ErrorResponse

/**
 * The answer of the bansos search: the names of the searched region and the recipients found.
 * A failed search carries the server's message in message or responseMessage.
 */
data class BansosResponse(
    val status: Boolean = false,
    val message: String? = null,
    val responseMessage: ErrorResponse? = null,
    val provinsi: String? = null,
    val kabupaten: String? = null,
    val kecamatan: String? = null,
    val kelurahan: String? = null,
    val data: List<BansosRecipient?>? = null
)

/** One recipient with the programmes (BPNT, PKH, BST, PBI, BLT) it receives. */
data class BansosRecipient(
    val recipientName: String? = null,
    val nik: String? = null,
    val age: String? = null,
    val address: String? = null,
    val gender: String? = null,
    val birthDate: String? = null,
    val familyCardNumber: String? = null,
    val relationship: String? = null,
    val occupation: String? = null,
    val education: String? = null,
    val maritalStatus: String? = null,
    val motherName: String? = null,
    val rtRw: String? = null,
    val postalCode: String? = null,
    val dtksStatus: String? = null,
    val updatedAt: String? = null,
    val bpntStatus: String? = null,
    val bpntPeriod: String? = null,
    val bpntNote: String? = null,
    val pkhStatus: String? = null,
    val pkhPeriod: String? = null,
    val pkhNote: String? = null,
    val bstStatus: String? = null,
    val bstPeriod: String? = null,
    val bstNote: String? = null,
    val pbiStatus: String? = null,
    val pbiPeriod: String? = null,
    val pbiNote: String? = null,
    val bltStatus: String? = null,
    val bltPeriod: String? = null,
    val bltNote: String? = null
)
