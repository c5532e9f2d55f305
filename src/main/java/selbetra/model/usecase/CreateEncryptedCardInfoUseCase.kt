/*
 * Encrypts card data: it reads an RSA public key from an app asset, serializes card number and
 * expiry to JSON, encrypts that with PKCS#1 padding and returns Base64 text.
 */
package selbetra.model.usecase

import android.content.Context
import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import selbetra.ui.util.GsonUtil

class CreateEncryptedCardInfoUseCase(
    private val context: Context,
    private val cardNumber: String,
    private val expire: String
) {
    fun call(): String {
        val pubKey = context
            .assets
            .open("gmo_token_pubkey.pub")
            .reader()
            .use {
                it.readText()
            }
        val json = GsonUtil()
            .toJson(
                HashMap<String, String>().apply {
                    this["cardNo"] = cardNumber
                    this["expire"] = expire
                    this["tokenNumber"] = "1"
                }
            )
        // The asset text must be Base64 of a DER-encoded X.509 public key, as X509EncodedKeySpec
        // expects.
        val publicKey = Base64.decode(pubKey.toByteArray(), Base64.DEFAULT)
        val keyFactory = KeyFactory.getInstance("RSA")
        val public = keyFactory.generatePublic(X509EncodedKeySpec(publicKey))
        // PKCS#1 v1.5 padding limits the JSON to the key's byte length minus 11, so a longer
        // payload makes doFinal throw.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, public)
        return Base64.encodeToString(cipher.doFinal(json.toByteArray()), Base64.DEFAULT)
    }
}
