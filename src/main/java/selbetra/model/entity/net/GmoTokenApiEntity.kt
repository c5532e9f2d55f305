/*
 * Wraps a token result whose codes and token object may be null.
 */
package selbetra.model.entity.net

/**
 * isConnectingError is a var defaulting to false, so it can be set after construction.
 */
data class GmoTokenApiEntity(
    var isConnectingError: Boolean = false,
    val resultCode: List<String>?,
    val tokenObject: TokenObjectEntity?
) {

}
