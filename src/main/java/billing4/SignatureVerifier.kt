package billing4

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a purchase's signature with the app's RSA public key (Base64, X.509).
 */
internal object SignatureVerifier {

    /**
     * False for empty data or signature; throws when the key or signature is not valid Base64 or
     * the key is not an RSA key.
     */
    fun verify(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (signedData.isEmpty() || signature.isEmpty()) return false
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
        return Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(signedData.toByteArray())
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    }
}
