package response

/**
 * The server's answer to an action such as sending a rating.
 */
class ActionResponse(
    val status: Boolean = false,
    val message: Any? = null
)
