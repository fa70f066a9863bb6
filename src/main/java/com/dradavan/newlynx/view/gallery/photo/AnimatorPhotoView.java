/*
 * Shows its drawable through an image matrix that updateMatrix builds from three parts. The base
 * matrix centres the image, turns it by mDegree and scales it to fit or fill the padded area. The
 * zoom matrix holds pinch, double-tap and pan changes. A last shift keeps the image centred or
 * covering the view. updateMatrix runs again on layout, drawable change, rotation and each
 * gesture. animateFrom and animateTo move the view's own scale and translation, not the matrix,
 * using values from transformTo. A from-animation asked for before layout is kept in mPendingFrom
 * until setFrame.
 */
package com.dradavan.newlynx.view.gallery.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits (or, with scaleType centerCrop, fills) its image turned by a multiple
 * of 90 degrees, zooms in from and back to another view's place on screen, and after enable()
 * zooms by pinch or double tap and pans while zoomed.
 */
public class AnimatorPhotoView extends ImageView {
    /**
     * Length of both the zoom-in and zoom-out animations, in ms.
     */
    private static final int ANIMATE_DURATION = 300;
    /**
     * Pinch zoom stays within 1x to 3x. A double tap on an unzoomed image goes to 2x.
     */
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Something whose image is shown turned by getRotate() degrees.
     */
    public interface Rotatable {
        int getRotate();

        void setRotate(int degree);
    }

    public interface DegreeChangeListener {
        void onDegreeChange(int degree);
    }

    /**
     * Only CENTER_CROP is kept from XML; any other scale type becomes FIT_CENTER. The view itself
     * always draws with MATRIX.
     */
    private final ScaleType mBaseScaleType;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Kept in 0..359 by the modulo in setRotatable and lynxRotate.
     */
    private int mDegree;
    private DegreeChangeListener mDegreeChangeListener;
    private boolean mGestures;
    /**
     * A from-animation asked for before the first layout, run and cleared in setFrame.
     */
    private ImageInfo mPendingFrom;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public AnimatorPhotoView(Context context) {
        this(context, null);
    }

    public AnimatorPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatorPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseScaleType = getScaleType() == ScaleType.CENTER_CROP ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER;
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The double tap toggles zoom. If zoomed, it scales by 1/zoom back to 1x: at 2.5x
                // the step is 0.4. Otherwise it zooms to 2x around the tap.
                float zoom = zoom() > 1f ? 1f / zoom() : DOUBLE_TAP_ZOOM;
                mZoomMatrix.postScale(zoom, zoom, e.getX(), e.getY());
                updateMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x, scrolls are consumed but move nothing.
                if (zoom() > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    updateMatrix();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the target to 1..3 and applies the ratio from the current zoom. At 2.8x
                // with factor 1.2, the target 3.36 clamps to 3, so the step is 3/2.8 ≈ 1.07.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom() * detector.getScaleFactor())) / zoom();
                mZoomMatrix.postScale(zoom, zoom, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
        // Returns early while there is no drawable or size; setFrame and the setters try again
        // later.
        updateMatrix();
    }

    public void enable() {
        mGestures = true;
    }

    public void setRotatable(Rotatable rotatable) {
        // Handles negative angles: -90 gives ((-90 % 360) + 360) % 360 = 270. The zoom is not
        // reset here.
        mDegree = rotatable == null ? 0 : ((rotatable.getRotate() % 360) + 360) % 360;
        updateMatrix();
    }

    public void setDegreeChangeListener(DegreeChangeListener listener) {
        mDegreeChangeListener = listener;
    }

    /**
     * Turns the image a quarter clockwise, back to its unzoomed size, and reports the new degree.
     */
    public void lynxRotate() {
        // 270 wraps to 0. The zoom is cleared so the turned image starts unzoomed.
        mDegree = (mDegree + 90) % 360;
        mZoomMatrix.reset();
        updateMatrix();
        if (mDegreeChangeListener != null) {
            mDegreeChangeListener.onDegreeChange(mDegree);
        }
    }

    /**
     * Screen rectangle of the whole view, padding included, used as the target of another view's
     * animateFrom or animateTo.
     */
    public ImageInfo getInfo() {
        ImageInfo info = new ImageInfo();
        int[] location = new int[2];
        getLocationOnScreen(location);
        info.mRect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        return info;
    }

    /**
     * Grows the image from where info's view is to its own place; waits for the first layout.
     */
    public void animateFrom(ImageInfo info) {
        if (info == null) {
            return;
        }
        // A width of 0 means there is no layout yet, so setFrame calls back here once there is.
        if (getWidth() == 0) {
            mPendingFrom = info;
            return;
        }
        // Jumps straight to the other view's pose, then animates back to scale 1 and no offset.
        float[] transform = transformTo(info);
        setScaleX(transform[0]);
        setScaleY(transform[0]);
        setTranslationX(transform[1]);
        setTranslationY(transform[2]);
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(ANIMATE_DURATION).start();
    }

    /**
     * Shrinks the image onto info's view, then runs onEnd; without info it runs onEnd at once.
     */
    public void animateTo(ImageInfo info, Runnable onEnd) {
        // With no target or no layout there is nothing to animate, but onEnd still runs so the
        // caller can finish closing.
        if (info == null || getWidth() == 0) {
            onEnd.run();
            return;
        }
        float[] transform = transformTo(info);
        animate().scaleX(transform[0]).scaleY(transform[0]).translationX(transform[1]).translationY(transform[2])
                .setDuration(ANIMATE_DURATION).withEndAction(onEnd).start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this before this class's final fields are set, so
        // mZoomMatrix can still be null here. A new image starts unzoomed.
        if (mZoomMatrix != null) {
            mZoomMatrix.reset();
            updateMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // A new frame changes the content area, so the fit scale is worked out again on every
        // layout.
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        if (mPendingFrom != null && getWidth() > 0) {
            ImageInfo info = mPendingFrom;
            mPendingFrom = null;
            animateFrom(info);
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mGestures) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // while zoomed, drags pan the image instead of turning the page
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom() > 1f);
        }
        return true;
    }

    /**
     * The x scale is the zoom because the zoom matrix only ever gets uniform scales and
     * translations.
     */
    private float zoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * The image's rectangle inside the padding, as drawn now; the whole content area without one.
     */
    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, contentWidth(), contentHeight());
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the intrinsic bounds through the current draw matrix to padded-content
            // coordinates.
            mDrawMatrix.mapRect(rect);
        }
        return rect;
    }

    private void updateMatrix() {
        // Still null while ImageView's constructor runs, before this class's fields are set.
        if (mBaseMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        float width = contentWidth();
        float height = contentHeight();
        if (drawable == null || width <= 0 || height <= 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        boolean turned = mDegree % 180 != 0;
        // At 90 or 270 degrees the image's sides swap. A 4000x3000 image turned 90 in a 1080x1920
        // area gives sx = 1080/3000 = 0.36 and sy = 1920/4000 = 0.48. Fit picks 0.36; crop picks
        // 0.48.
        float sx = width / (turned ? dh : dw);
        float sy = height / (turned ? dw : dh);
        float scale = mBaseScaleType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        mBaseMatrix.reset();
        // The order matters: centre the image on the origin, turn it about its centre, scale it,
        // then move it to the area's centre.
        mBaseMatrix.postTranslate(-dw / 2, -dh / 2);
        mBaseMatrix.postRotate(mDegree);
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate(width / 2, height / 2);
        mDrawMatrix.set(mBaseMatrix);
        // The zoom comes after the base, so it works in view coordinates, the same ones the
        // gesture focus points use.
        mDrawMatrix.postConcat(mZoomMatrix);
        // keep a zoomed image over the whole view, or centred where it is smaller
        RectF rect = imageRect();
        // A side no wider than the area is centred. A wider side moves only enough to close a gap
        // at an edge. With width 1000 and a rect spanning 100..1600: max(1000-1600, min(0, -100))
        // = -100, so the left edge lands at 0.
        float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
                : Math.max(width - rect.right, Math.min(0, -rect.left));
        float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
                : Math.max(height - rect.bottom, Math.min(0, -rect.top));
        // The shift is folded into the zoom matrix so it carries over to the next gesture.
        mZoomMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Scale and translation of this view that put its image, as drawn now, inside info's view.
     */
    private float[] transformTo(ImageInfo info) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF image = imageRect();
        image.offset(location[0] + getPaddingLeft(), location[1] + getPaddingTop());
        // The smaller ratio keeps the whole image inside the target. A 1000x750 image into a
        // 200x200 target gives min(0.2, 0.267) = 0.2.
        float scale = Math.min(info.mRect.width() / image.width(), info.mRect.height() / image.height());
        // View scaling pivots on the view's centre by default. The translation is therefore target
        // centre minus pivot minus scale times (image centre minus pivot), which puts the scaled
        // image's centre on the target's centre.
        float centerX = location[0] + getWidth() / 2f;
        float centerY = location[1] + getHeight() / 2f;
        return new float[]{scale,
                info.mRect.centerX() - centerX - scale * (image.centerX() - centerX),
                info.mRect.centerY() - centerY - scale * (image.centerY() - centerY)};
    }
}
