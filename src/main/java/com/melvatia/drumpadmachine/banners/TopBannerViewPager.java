/*
 * A ViewPager that changes page every six seconds once it gets an adapter with more than one page.
 * A Timer task chooses the next page off the UI thread and posts setCurrentItem back to the view.
 * A touch, or detaching from the window, cancels the timer, and only a later setAdapter call
 * starts it again. A page-change listener marks user drags, and ticks during a drag are skipped.
 */
package com.melvatia.drumpadmachine.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import scrolling.BannerScroller;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class TopBannerViewPager extends ViewPager {
    final int intervalMs = 6000;
    private boolean userScrolling = false;
    Timer timer = null;
    int direction = -1;
    boolean rotateItems = false;

    public TopBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // replaces the pager's private scroller through reflection
    private void initScroller() {
        // BannerScroller receives the pager's own interpolator, read from the static field
        // sInterpolator, and is then written into mScroller.
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            BannerScroller scroller = new BannerScroller(getContext(), (Interpolator) interpolatorField.get(this));
            mScrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException exc) {
            // the default scroller stays in place
        }
    }

    private void startAutoScroll() {
        stopAutoScroll();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick does nothing when there is no adapter, during a drag, or when there is
                // one page or fewer.
                if (getAdapter() == null) return;
                if (userScrolling ||
                        getAdapter().getCount() <= 1) {
                    return;
                }

                int page = getCurrentItem();
                // Example with three pages and rotateItems off: pages go 0,1,2,1,0,1. The
                // direction turns to 1 at the first page and to -1 at the last. With rotateItems
                // on, it stays 1 at the last page, so the index reaches 3 and wraps to 0.
                if (page == 0) {
                    direction = 1;
                } else if (page == getAdapter().getCount() - 1) {
                    direction = rotateItems ? 1 : -1;
                }
                page += direction;
                if (page < 0) page = 0;
                else if (page >= getAdapter().getCount()) {
                    page = !rotateItems ? getAdapter().getCount() - 1 : 0;
                }

                final int pageRef = page;
                 TopBannerViewPager.this.post(() -> setPage(pageRef));
            }

            private void setPage(int current) {
                // Going to page 0 while rotating is done without animation; every other move
                // scrolls smoothly.
                TopBannerViewPager.this.setCurrentItem(current, !rotateItems || current != 0);
            }
        }, intervalMs, intervalMs);
    }

    private void stopAutoScroll() {
        if (timer != null) {
            // A cancelled Timer can't be reused, so startAutoScroll creates a new one each time.
            timer.purge();
            timer.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        stopAutoScroll();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter must be non-null because its count is read first. The count also keeps every
        // page loaded offscreen.
        setOffscreenPageLimit(adapter.getCount());
        super.setAdapter(adapter);
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                //do nothing
            }

            @Override
            public void onPageSelected(int i) {
                //do nothing
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                } else if (i == SCROLL_STATE_IDLE) {
                    userScrolling = false;
                }
            }
        });
        if (adapter.getCount() > 1) {
            startAutoScroll();
        }
    }

    public void setRotateItem(boolean rotate) {
        rotateItems = rotate;
    }
}
