package logging

import app.logging.TaggedLogger

/** Logger of the push-token (FCM) module. */
internal object LoggingModule : TaggedLogger("FcmModule", "com.lorrafen.fcm")
