/*
 * Chooses backend URLs for the running app. An exact package-name lookup yields an app key. That
 * key, together with the build's debuggable flag and a force-prod meta-data flag, picks the config
 * host that getInitUrl uses. The cross-promo and personalization URLs pick a test or production
 * constant from the debuggable flag alone and ignore the force-prod flag.
 */
package com.lorrafen.web.utils

import android.content.Context
import androidx.annotation.Keep
import app.ext.getMetaBoolean
import app.ext.isDebuggable

internal object HostUtils {

    /**
     * Test hosts are used only when the build is debuggable and the force-prod meta-data is not
     * true. The flag is read with false as its default, so leaving it out keeps debuggable builds
     * on test hosts.
     */
    private fun resolveHost(context: Context): String {
        val appKey: String? = resolveAppKey(context)
        val forceProd = context.getMetaBoolean(FORCE_PROD_CONFIG_HOST, false)

        // Unknown packages fall back to the shared config hosts. For a known package such as
        // com.lorrafen.sudoku.android with key sudoku, a debuggable build gives "api-sudoku-test-"
        // followed by SUFFIX. A release or force-prod build gives "api-sudoku-" followed by
        // SUFFIX.
        return if (appKey == null) {
            if (context.isDebuggable && !forceProd) CONFIG_TEST_HOST else CONFIG_HOST
        } else {
            if (context.isDebuggable && !forceProd) {
                "api-$appKey-$TEST_SUFFIX-$SUFFIX"
            } else {
                "api-$appKey-$SUFFIX"
            }
        }
    }

    /**
     * Matching is on the whole package name. So com.lorrafen.nonogram and
     * com.lorrafen.nonogram.color map to different keys, and any suffixed variant returns null.
     * Keys with hyphens, such as sudoku-killer, appear unchanged inside the host name.
     */
    private fun resolveAppKey(context: Context): String? {
        return when (context.packageName) {
            "com.melvatia.drumpadmachine" -> "dpm"
            "com.lorrafen.art.puzzle" -> "artpuzzle"
            "com.lorrafen.backgammon.board.games" -> "backgammon"
            "com.lorrafen.block.number.puzzle" -> "blocknumberpuzzle"
            "com.lorrafen.block.puzzle" -> "blockugram"
            "com.lorrafen.block.puzzle.games" -> "blockudoku"
            "com.lorrafen.brain.test.easy.game" -> "braingame"
            "com.lorrafen.chamy" -> "chamy"
            "com.lorrafen.color.lines" -> "bubbledoku"
            "com.lorrafen.cross.logic.puzzle" -> "crosslogicpuzzle"
            "com.lorrafen.cube.sort.puzzle" -> "sortsum"
            "com.lorrafen.dice.board.game" -> "diceboardgame"
            "com.lorrafen.dominoes.game" -> "dominoesgame"
            "com.lorrafen.find.the.difference" -> "differences"
            "com.lorrafen.gametemplate" -> "utpl"
            "com.lorrafen.jigsaw.puzzles" -> "puzzles"
            "com.lorrafen.killer.sudoku.free" -> "sudoku-killer"
            "com.lorrafen.link.numbers.game" -> "linkdoku"
            "com.lorrafen.logic.number.game" -> "logicnumbergame"
            "com.lorrafen.make.music" -> "groovepad"
            "com.lorrafen.nonogram" -> "nonogram"
            "com.lorrafen.nonogram.color" -> "nonogram-multicolor"
            "com.lorrafen.number.grid.puzzle" -> "aquapuzzle"
            "com.lorrafen.number.link.puzzle" -> "pathpuzzle"
            "com.lorrafen.number.puzzle.game" -> "seeds"
            "com.lorrafen.pixel.art.build" -> "pixelartbuild"
            "com.lorrafen.poly.art" -> "polyart"
            "com.lorrafen.slide.puzzle" -> "slidepuzzle"
            "com.lorrafen.solitaire.klondike.free" -> "solitaire"
            "com.lorrafen.sort.puzzle" -> "sortpuzzle"
            "com.lorrafen.spades" -> "spades"
            "com.lorrafen.spider.solitaire" -> "spidersolitaire"
            "com.lorrafen.sudoku.android" -> "sudoku"
            "com.lorrafen.test" -> "sample"
            "com.lorrafen.binary.puzzle" -> "binarydots"
            "com.lorrafen.word.search" -> "wordsearch"
            "com.europosit.pixelcoloring" -> "colorbox"
            else -> null
        }
    }

    /**
     * Puts the resolved host and the init path under https, so the result depends on the package
     * name, the debuggable flag and the force-prod meta-data.
     */
    fun getInitUrl(context: Context): String = "https://${resolveHost(context)}$INIT_PATTERN"

    fun getLanviTecUrl(context: Context): String =
        if (context.isDebuggable) CROSS_PROMO_URL_TEST
        else CROSS_PROMO_URL

    @Keep
    fun getInterstitialMlUrl(context: Context): String =
        if (context.isDebuggable) INTERSTITIAL_ML_URL_TEST
        else INTERSTITIAL_ML_URL

    private const val CROSS_PROMO_URL = "https://cross-promo-provider.gamevendor.example/api/v2/config"
    private const val CROSS_PROMO_URL_TEST = "https://cross-promo-provider-test.gamevendor.example/api/v2/config"

    private const val INTERSTITIAL_ML_URL = "https://cfg.gamevendor.example/api/v1/personalization"
    private const val INTERSTITIAL_ML_URL_TEST = "https://cfg-test.gamevendor.example/api/v1/personalization"

    private const val SUFFIX = "android.gamevendor.example"
    private const val TEST_SUFFIX = "test"

    private const val CONFIG_HOST = "config-api.gamevendor.example"
    private const val CONFIG_TEST_HOST = "config-api-test.gamevendor.example"

    private const val FORCE_PROD_CONFIG_HOST = "com.lorrafen.ForceProdAdsConfigServer"

    private const val INIT_PATTERN = "/api/v1/init"
}
