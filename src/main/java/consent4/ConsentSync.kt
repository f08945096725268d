package consent4

/** The consent sync with the consent server; it runs on its own once built (see [SyncManager]). */
interface ConsentSync
