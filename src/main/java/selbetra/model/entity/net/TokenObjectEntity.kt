/*
 * Holds token strings, expiry text and masked card number.
 */
package selbetra.model.entity.net

data class TokenObjectEntity(
    val token: List<String>,
    val toBeExpiredAt: String,
    val maskedCardNo: String
)
