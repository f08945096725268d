/*
 * Builds a full-screen ad layout: a gray frame holding a centered click-through button, a round
 * close button in the top-right corner kept clear of display cutouts, and a recycler of render
 * views sized from the ad config. An area click tracker, sized from the same dimension as the
 * close button, tells the recycler to hide and recycle its views whenever the tracked area
 * changes, and content children that report their size feed that tracker. As written, onCreate
 * finishes the activity right after base setup, and the other lifecycle callbacks only log.
 */
package com.lorrafen.ads.safety.easyad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.lorrafen.ads.R
import d7.AreaClickTracker
import d7.SizeAwareView
import jo.CompositeDisposable
import n7.AdConfig
import o7.Logger

internal class EasyAdActivity : AppCompatActivity() {

    /**
     * Takes its area size from R.dimen.c through fromDimen, the same dimension createCloseButton
     * uses for the button's size.
     */
    private val areaClickTracker = AreaClickTracker(this, AreaClickTracker.fromDimen(R.dimen.c))

    private var ad: EasyAd? = null
    /**
     * Read by onResume to decide whether to log.
     */
    private var isClicked = false

    private fun onClickThrough() {
        Logger.d("[EasyAdActivity] onClickThrough: ad is null")
    }

    fun getAd(): EasyAd? = null

    fun setAd(ad: EasyAd?) {}

    /**
     * FrameLayout draws later children on top, so the close button added second sits above the
     * centered click-through button.
     */
    private fun createView(config: AdConfig): View {
        val paint = Paint().also {
            it.color = Color.GRAY
            it.style = Paint.Style.FILL
        }

        return object : FrameLayout(this) {
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)

                // The gray fill covers the whole frame on every draw, beneath all the children.
                canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            }
        }.apply {
            // A ViewGroup skips onDraw until it has a background, so setting one, even a
            // transparent one, is what lets the gray fill above run.
            setBackgroundColor(Color.TRANSPARENT)
            // The listener calls onClickThrough, which only logs.
            addView(createClickThroughButton { onClickThrough() })
            addView(createCloseButton(config.closeButton))
            // Runs after both buttons are added, so their addView calls happen before the
            // hierarchy listener exists and do not trigger hideAndRecycle.
            setupBrokenRenderViews(this, config)
        }
    }

    private fun createClickThroughButton(clickThroughListener: View.OnClickListener): View {
        return Button(this).also {
            it.text = "->"
            it.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            it.setOnClickListener(clickThroughListener)
        }
    }

    private fun setupBrokenRenderViews(layout: FrameLayout, config: AdConfig) {
        // An adSize of 0 or less returns without any render views; 0.5 gives 0.1f for both width
        // and height; 1 or more gives null, which the code marks as full size.
        val size = config.adSize.let {
            if (it <= 0f) {
                return
            } else if (it < 1f) {
                0.1f
            } else {
                null // full size
            }
        }

        val recycler = Recycler(
            parent = layout,
            width = size,
            height = size,
            top = 0f,
            left = 0f + config.horizontalAlignment / 2f
        )

        layout.also {
            // Assigning the listener replaces any earlier one, so only this recycler hears changes
            // to the tracked area.
            areaClickTracker.trackedAreaChanged.listener = { recycler.hideAndRecycle() }
            // This becomes the layout's only hierarchy listener: any child removed marks the
            // recycler reusable, and any child added hides and recycles it.
            it.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {

                override fun onChildViewRemoved(parent: View, child: View) {
                    recycler.canReuse = true
                }

                override fun onChildViewAdded(parent: View, child: View) {
                    recycler.hideAndRecycle()
                }
            })
        }
    }

    private fun createCloseButton(closeButtonConfig: AdConfig.CloseButtonConfig): View {
        return Button(this).also {
            it.text = "X"
            it.gravity = Gravity.CENTER
            it.includeFontPadding = false

            // With a 48 px dimension, the inner padding is 6 px on each side and the outer margin
            // 36 px.
            val size = resources.getDimensionPixelSize(R.dimen.c)
            val radius = size / 8
            val paddings = size * 3 / 4

            it.background = ShapeDrawable(OvalShape()).apply {
                paint.color = closeButtonConfig.backgroundColor
            }

            it.setTextColor(closeButtonConfig.textColor)
            // Clearing the transformation method drops Button's default all-caps display, so the
            // text shows as set.
            it.transformationMethod = null
            it.setPadding(radius, radius, radius, radius)
            // getGravity(1, 0) resolves to RIGHT or TOP, placing the button in the top-right
            // corner.
            val frameLayoutParams = FrameLayout.LayoutParams(size, size, getGravity(1, 0))
            it.setOnClickListener { finish() }

            frameLayoutParams.setMargins(paddings, paddings, paddings, paddings)

            it.layoutParams = frameLayoutParams

            if (Build.VERSION.SDK_INT >= 23) {
                // keeps the close button clear of the display cutout
                ViewCompat.setOnApplyWindowInsetsListener(it) { _, windowInsets ->
                    val displayCutout = windowInsets.displayCutout
                    // Without a cutout, displayCutout is null and the base margins stay as they
                    // are.
                    if (displayCutout != null) {
                        val params = it.layoutParams as FrameLayout.LayoutParams
                        params.setMargins(
                            paddings + displayCutout.safeInsetLeft,
                            paddings + displayCutout.safeInsetTop,
                            paddings + displayCutout.safeInsetRight,
                            paddings + displayCutout.safeInsetBottom
                        )
                        // Assigning layoutParams again requests a layout, so the new margins take
                        // effect.
                        it.layoutParams = params
                    }
                    // Returning the insets unchanged passes them on to other views.
                    windowInsets
                }
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun getGravity(horizontalAlignment: Int, verticalAlignment: Int): Int {
        val left = if (horizontalAlignment == 1) Gravity.RIGHT else Gravity.LEFT
        val top = if (verticalAlignment == 1) Gravity.BOTTOM else Gravity.TOP
        return left or top
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation and theme are set before super.onCreate, so the window is created with them
        // in place.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        setTheme(R.style.b)
        super.onCreate(savedInstanceState)
        Logger.d("[EasyAdActivity] onCreate: ad is null")
        // The activity closes at once, right after the base setup.
        finish()
    }

    /**
     * Because super is not called, the back key never closes this activity.
     */
    override fun onBackPressed() {
        // no-op
    }

    override fun onResume() {
        super.onResume()

        if (isClicked) {
            Logger.d("[EasyAdActivity] onResume: ad is null")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Logger.d("[EasyAdActivity] onWindowFocusChanged: ad is null")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("[EasyAdActivity] onDestroy: ad is null")
    }

    @SuppressLint("ResourceType")
    private fun hideSystemUi(activity: Activity, @ColorRes color: Int = 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.insetsController?.apply {
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.systemBars())
            }
            if (color > 0) {
                activity.window.navigationBarColor = activity.getColor(color)
            }
        } else {
            val window = activity.window
            // Older releases use the immersive visibility flags and a translucent navigation bar
            // instead.
            val flags = (View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            window.decorView.systemUiVisibility = flags
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Only SizeAwareView children of the content root take part, and removing any one of them
     * clears every size subscription, not just that child's.
     */
    private fun inject() {
        findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(
            object : ViewGroup.OnHierarchyChangeListener {
                private val disposables = CompositeDisposable()

                override fun onChildViewRemoved(parent: View, child: View) {
                    if (child is SizeAwareView) {
                        disposables.clear()
                    }
                }

                override fun onChildViewAdded(parent: View, child: View) {
                    if (child is SizeAwareView) {
                        // The map step exists only for its side effect, so the bare subscribe() is
                        // what starts each child's size stream flowing into areaClickTracker.
                        disposables.add(child.sizeObservable
                            .map { change ->
                                areaClickTracker.onSizeChanged(change)
                            }
                            .subscribe())
                    }
                }

            })
    }
}
