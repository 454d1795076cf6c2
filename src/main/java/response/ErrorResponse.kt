package response

/** A message the server sends back on its own, outside a list or a status. */
data class ErrorResponse(val message: String? = null)
