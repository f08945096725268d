package standin

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app from the manifest's launcher, as a user does, following each screen it opens until [main] is up; returns it. */
fun <T : Activity> startFromLauncher(main: Class<T>): T {
    val app = RuntimeEnvironment.getApplication()
    var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    while (true) {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        if (main.isInstance(activity)) return main.cast(activity)
        intent = waitForNextActivity(activity) ?: error("${activity.javaClass.simpleName} opened no screen")
    }
}

/**
 * Runs the main looper (and lets background work land) until the activity starts another one, or 30 s pass.
 * A consent page the splash shows (terms, then ads in the EU) is accepted, as a user would.
 */
fun waitForNextActivity(activity: Activity): Intent? {
    val accepted = mutableSetOf<Fragment>()
    repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(20)
        val page = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }
        if (page != null && accepted.add(page)) {
            page.view?.findViewById<View>(com.lorrafen.consent2.R.id.secondary_button)?.performClick() ?: accepted.remove(page)
        }
        val next = shadowOf(activity).nextStartedActivity
        if (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) allow(activity, next) else if (next != null) return next
    }
    return null
}

/**
 * The user closes the blank ad an ad SDK stand-in opened on its own screen over [under], as on a device: [under] pauses
 * and stops under the ad's screen, the ad's close button ends it, and [under] comes back. False while the next screen
 * started is not an ad's.
 */
fun closeAdScreen(under: ActivityController<out Activity>): Boolean {
    val next = shadowOf(under.get()).peekNextStartedActivity()?.component ?: return false
    if (!BlankAdActivity::class.java.isAssignableFrom(Class.forName(next.className))) return false
    val intent = shadowOf(under.get()).nextStartedActivity
    under.pause()
    @Suppress("UNCHECKED_CAST")
    val ad = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    under.stop()
    val close = ArrayList<View>().also { ad.get().window.decorView.findViewsWithText(it, BlankFullScreenAd.CLOSE, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
    close.single().performClick()
    ad.pause()
    under.restart().resume()
    ad.stop().destroy()
    return true
}

/** The user allows what the screen asks for (notifications, from Android 13). */
private fun allow(activity: Activity, request: Intent) {
    val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
    val results = IntArray(names.size) { PackageManager.PERMISSION_GRANTED }
    shadowOf(activity.application).grantPermissions(*names)
    val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
        .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", names)
        .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", results)
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer)
}

/** The texts a view shows (visible ones only), in order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first WebView in [view], or null. */
fun webViewIn(view: View): WebView? = view as? WebView
    ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }
