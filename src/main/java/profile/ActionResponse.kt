package profile

/** The server's answer to a request the user sent (sanggah, family member report). */
data class ActionResponse(val success: Boolean = false, val message: String? = null)
