package app.translation

import translators.Translator

/**
 * Wrapper class for a list of translators.
 */
class TranslatorList(
    val translators: List<Translator>
)
