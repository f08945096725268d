package com.lorrafen.ads

/** True if is not banner */
internal val AdType.isNotBanner: Boolean
    get() = this != AdType.BANNER
