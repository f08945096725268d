/*
 * Decides whether a view is a text field that likely holds personal or secret data. The public
 * isSensitive rejects any view that is not a TextView, then tries six private checks in turn and
 * stops at the first match. Most checks look only at the field's inputType bits, while the card
 * and email checks also read the current text through TextReader. Each method answers false when
 * CrashReporter.isHandled reports it, and turns any thrown error into a report plus false, so a
 * failing check never marks a field sensitive.
 */
package app.inputcheck

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.TextView
import belvera.CrashReporter

/**
 * Validates that [TextView] is input field that contains sensitive data.
 */
object SensitiveFieldDetector {
    /**
     * Applies the Luhn checksum to the field's text after all whitespace is stripped, so "4111
     * 1111 1111 1111" is tested as 16 digits.
     */
    private fun isCreditCardNumber(view: TextView): Boolean {
        if (CrashReporter.isHandled(this)) {
            return false
        }
        return try {
            val input = TextReader.getText(view).replace("\\s".toRegex(), "") // remove spaces

            if (input.length < 12 || input.length > 19) {
                // length out of bounds
                return false
            }

            // Reversing the credit card number
            var sum = 0
            var doubleDigit = false
            for (i in input.indices.reversed()) {
                // Any non-digit character, such as a dash, fails the whole text rather than being
                // skipped.
                if (!input[i].isDigit()) {
                    return false
                }
                var digit: Int = input[i].digitToInt()
                if (doubleDigit) {
                    digit *= 2
                    if (digit > 9) {
                        // A doubled digit is at most 18, and digit % 10 + 1 equals digit minus 9
                        // for 10 to 18; for example, 7 doubles to 14 and becomes 5.
                        digit = digit % 10 + 1
                    }
                }
                sum += digit
                // Digits alternate from the right: the last digit is added as is, the one before
                // it doubled, and so on, and the total must be a multiple of 10.
                doubleDigit = !doubleDigit
            }
            sum % 10 == 0
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
            false
        }
    }

    private fun isEmailAddress(view: TextView): Boolean {
        if (CrashReporter.isHandled(this)) {
            return false
        }
        return try {
            // Masking keeps only class and variation, so extra flags such as multi-line do not
            // stop the match.
            if ((view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
                return true
            }
            val text = TextReader.getText(view)
            // Otherwise falls back to matching the whole current text against the platform email
            // pattern, and empty text never counts as an email.
            !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
            false
        }
    }

    private fun isPasswordField(view: TextView): Boolean {
        if (CrashReporter.isHandled(this)) {
            return false
        }
        return try {
            if ((view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                return true
            }
            // A field can also be masked by its transformation method even when its inputType does
            // not say password.
            view.transformationMethod is PasswordTransformationMethod
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
            false
        }
    }

    private fun isPersonNameField(view: TextView): Boolean {
        if (CrashReporter.isHandled(this)) {
            return false
        }
        return try {
            (view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
            false
        }
    }

    private fun isPhoneField(view: TextView): Boolean {
        if (CrashReporter.isHandled(this)) {
            return false
        }
        return try {
            // Compares the full inputType, so a phone field carrying any variation or flag bits
            // does not match here.
            view.inputType == InputType.TYPE_CLASS_PHONE
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
            false
        }
    }

    private fun isPostalAddressField(view: TextView): Boolean {
        if (CrashReporter.isHandled(this)) {
            return false
        }
        return try {
            (view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
            false
        }
    }

    /**
     * Checks that [TextView] is sensitive text input field that contain
     * - email address
     * - password
     * - credit card number
     * - personal name
     * - phone number
     * - postal address
     */
    @JvmStatic
    fun isSensitive(view: View): Boolean {
        if (CrashReporter.isHandled(SensitiveFieldDetector::class.java)) {
            return false
        }
        return try {
            // Short-circuit order: once one check returns true, the later ones, including the
            // text-reading card and email checks, do not run.
            if (view !is TextView) {
                // Not a TextView control
                false
            } else isPasswordField(view) ||
                    isCreditCardNumber(view) ||
                    isPersonNameField(view) ||
                    isPostalAddressField(view) ||
                    isPhoneField(view) ||
                    isEmailAddress(view)
        } catch (e: Throwable) {
            CrashReporter.reportError(e, SensitiveFieldDetector::class.java)
            false
        }
    }
}
