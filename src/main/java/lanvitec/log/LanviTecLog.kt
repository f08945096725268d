package lanvitec.log

import app.logging.TaggedLogger

/**
 * Custom logger for modules with separate tag.
 */
internal object LanviTecLog : TaggedLogger("LanviTecModule", "com.lorrafen.lanvitec")
