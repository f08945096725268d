package ads.banner.cycle

/**
 * Common type of the callbacks a banner load cycle reports to (BannerCallback, DalvaVelCallback).
 */
interface BannerListener
