/*
 * Image view that uses a blurred, downscaled copy of the bitmap it shows as its background. Each
 * of the three image setters calls applyBlurBackground after the superclass stores the drawable.
 * If the view has no measured size yet, the blur waits for the next global layout pass, and a flag
 * keeps at most one such listener pending. Detaching from the window drops both background and
 * image, and the scale type is pinned to FIT_CENTER.
 */
package com.lorrafen.lanvitec.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorrafen.utils.BlurUtils;

/**
 * <p>ImageView with Background blured image from current setted drawable</p>
 */
public class BluredBgImageView extends AppCompatImageView {

    private boolean layoutListenerPending;

    public BluredBgImageView(Context context) {
        super(context);
    }

    public BluredBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BluredBgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Bitmap createBlurredBitmap(Bitmap scale) {
        // Target size is an eighth of the measured view, truncated to int. A 400x240 view gives a
        // 50x30 bitmap, which is then blurred with radius 25.
        Bitmap scaleDown = Bitmap.createScaledBitmap(scale, (int) (getMeasuredWidth() / 8.0f), (int) (getMeasuredHeight() / 8.0f), true);
        Bitmap blurred = BlurUtils.blur(scaleDown, 25, false);
        // The scaled copy is freed once the blurred bitmap exists, unless scaling returned the source itself.
        if (scaleDown != scale) {
            scaleDown.recycle();
        }
        return blurred;
    }

    private void clearBackground() {
        setBackground(null);
        setImageDrawable(null);
    }

    private void applyBlurBackground(Drawable drawable) {
        // Null drawables and missing or recycled bitmaps stop here, so clearing the image leaves
        // any earlier blurred background unchanged.
        if (isEmptyDrawable(drawable)) {
            return;
        }

        if (hasMeasuredSize()) {
            // Only bitmap drawables are blurred; other drawable types leave the background as it
            // was.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                BitmapDrawable blurredDrawable = new BitmapDrawable(getResources(), createBlurredBitmap(bitmap));
                setBackground(blurredDrawable);
            }
        } else if (!layoutListenerPending) {
            layoutListenerPending = true;
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            layoutListenerPending = false;
                            applyBlurBackground(getDrawable());
                        }
                    });
        }
    }

    private boolean hasMeasuredSize() {
        return getMeasuredWidth() != 0 && getMeasuredHeight() != 0;
    }

    private boolean isEmptyDrawable(Drawable drawable) {
        if (drawable == null)
            return true;

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = (((BitmapDrawable) drawable).getBitmap());
            return bitmap == null || bitmap.isRecycled();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearBackground();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyBlurBackground(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyBlurBackground(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyBlurBackground(getDrawable());
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // The requested scale type is ignored, and FIT_CENTER is applied every time.
        super.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
