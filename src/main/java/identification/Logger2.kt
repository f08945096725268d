package identification

import app.logging.TaggedLogger

/** Logger of the identification module (ad ids, installation id, Adjust id). */
internal object Logger2 {
    val logger: TaggedLogger = IdentificationModule

    private object IdentificationModule : TaggedLogger("IdentificationModule", "com.lorrafen.identification")
}
