/*
 * A zoomable, draggable image view. Every touch goes to a ScaleGestureDetector, and goes to a
 * GestureDetector only while no pinch is in progress. Both detectors and the fling frames change
 * one shared Matrix and apply it with setImageMatrix, so pinch, drag and fling effects add up. A
 * new drawable or a size change resets the matrix to a centred fit, which discards any zoom or
 * pan.
 */
package com.beltario.specialselling.third.library.gestureimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: a pinch zooms, a drag moves the image, and a fling keeps it moving through a
 * FlingAnimation, one update per frame until the animation ends.
 */
public class GestureImageView extends ImageView {

    /**
     * The single transform for the image; gestures post changes onto it, and fitImage replaces it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The fling that is allowed to run; setting this to null or to another animation stops the old
     * frame loop at its next frame.
     */
    private FlingAnimation flingAnimation;
    /**
     * Uptime of the last fling frame, used to pass the elapsed milliseconds to update.
     */
    private long lastFrameTime;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the pinch focus, so the point under the fingers stays put. Factors
                // multiply: 1.2 followed by 1.1 gives 1.32.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch cancels a running fling, because each frame compares flingAnimation
                // against its own animation.
                flingAnimation = null;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityX, velocityY);
                return true;
            }
        });
    }

    private void moveBy(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private void startFling(float velocityX, float velocityY) {
        final FlingAnimation animation = new FlingAnimation();
        animation.setVelocityX(velocityX);
        animation.setVelocityY(velocityY);
        animation.setListener(new FlingAnimationListener() {
            @Override
            public void onMove(float deltaX, float deltaY) {
                moveBy(deltaX, deltaY);
            }

            @Override
            public void onComplete() {
            }
        });
        flingAnimation = animation;
        lastFrameTime = SystemClock.uptimeMillis();
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                // Stops silently once a touch or a newer fling has replaced this animation.
                if (flingAnimation != animation) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                // update receives the milliseconds since the previous frame, and its result
                // decides whether another frame is posted.
                boolean moving = animation.update(GestureImageView.this, now - lastFrameTime);
                lastFrameTime = now;
                if (moving) {
                    postOnAnimation(this);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drag and fling are ignored while a pinch is in progress, so a two-finger zoom doesn't
        // also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Centres the whole image in the view.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, so the fit waits for onSizeChanged; without a drawable
        // there is nothing to fit.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the image inside the view while keeping its aspect ratio. For example, a 400x200
        // image in a 1000x1000 view becomes 1000x500, centred with 250 px above and below.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }
}
