/*
 * Decrypts Base64 text that carries a 16-byte IV ahead of AES-CBC ciphertext with PKCS5 padding,
 * and returns the plaintext decoded as UTF-8.
 */
package crypto

import android.util.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal object AesDecryptor {

    fun decrypt(base64text: String, base64AESKey: String): String {
        val key = SecretKeySpec(Base64.decode(base64AESKey, Base64.DEFAULT), "AES")

        val bytes = Base64.decode(base64text, Base64.DEFAULT)
        // Input that decodes to fewer than 16 bytes makes copyOfRange throw. A wrong key or
        // corrupted data makes doFinal throw rather than return text.
        val iv = bytes.copyOfRange(0, 16)
        val text = bytes.copyOfRange(16, bytes.size)

        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val ivParamsSpec = IvParameterSpec(iv)

        cipher.init(Cipher.DECRYPT_MODE, key,
            ivParamsSpec)

        val decrypted = cipher.doFinal(text)

        val result = String(decrypted, StandardCharsets.UTF_8)
        return result
    }
}
