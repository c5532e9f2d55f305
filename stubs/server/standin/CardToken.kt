// Part of the API stand-in, for the card-token server (not to be had here): decrypts the card data the app
// encrypts with the public key in its assets, using the private half kept only in stubs/keys, and answers a token.
package standin

import com.google.gson.JsonParser
import java.io.File
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

class CardToken(keyFile: File) {
    private val privateKey = KeyFactory.getInstance("RSA")
        .generatePrivate(PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(keyFile.readText())))

    /** Cards by the token issued for them. */
    val cards = mutableMapOf<String, Card>()

    class Card(val number: String, val expire: String)

    /** Answers a form post (Encrypted, ShopID, KeyHash) with the token JSON, or an error in the same shape. */
    fun answer(form: String): Map<String, Any?> {
        val fields = form.split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val card = try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            val json = JsonParser.parseString(String(cipher.doFinal(Base64.getMimeDecoder().decode(fields["Encrypted"].orEmpty()))))
                .asJsonObject
            Card(json.get("cardNo").asString, json.get("expire").asString)
        } catch (e: Exception) {
            return mapOf("resultCode" to listOf("E11010099"), "tokenObject" to null)
        }
        val token = ApiServer.newToken()
        synchronized(cards) { cards[token] = card }
        return mapOf(
            "resultCode" to listOf("000"),
            "tokenObject" to mapOf(
                "token" to listOf(token),
                "toBeExpiredAt" to "2099-12-31-23-59-59",
                "maskedCardNo" to "*".repeat(card.number.length - 4) + card.number.takeLast(4)
            )
        )
    }
}
