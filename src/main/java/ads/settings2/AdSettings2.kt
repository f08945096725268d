/*
 * Joins thirteen settings contracts into one internal interface, among them the A/B test,
 * MellaNoSettings, revenue, session, rewarded-state, refresh-rate and version ones. A single store
 * object can then stand for all of them.
 */
package ads.settings2

import abtest.waterfall.AbTestSettings
import app.action.LevelAttemptSettings
import mellano.MellaNoSettings
import banner.RefreshRateSource
import app.config3.SessionCounters
import app.interstitial.Settings
import app.revenue.NImpressionSettings
import app.revenue.RevenueSettings
import app.rewarded.RewardedStateStore
import app.session3.SessionSettings
import ads.settings.AdSettingsStore
import app.version.VersionSettings

internal interface AdSettings2 : SettingsReader, AbTestSettings, MellaNoSettings, RevenueSettings, NImpressionSettings, AdSettingsStore, LevelAttemptSettings, Settings, SessionSettings, RewardedStateStore, RefreshRateSource, VersionSettings, SessionCounters
