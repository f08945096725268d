package ads.settings2

/**
 * Read side of the ads settings handed to the ad dependencies; AdSettings2 is the full store.
 */
interface SettingsReader
