package analytics.migration

/** The ETS settings store, once its preferences are migrated. */
interface EventsSettings
