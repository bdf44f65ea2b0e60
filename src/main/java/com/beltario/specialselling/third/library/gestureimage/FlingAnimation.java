package com.beltario.specialselling.third.library.gestureimage;

/**
 * 轻扫动画类
 */
public class FlingAnimation implements Animation {

    private float factor = 0.95F;

    private float velocityX;

    private float velocityY;

    private float threshold = 10;

    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long deltaTime) {
        // Velocities are in pixels per second and deltaTime in milliseconds. At 1000 px/s and 16
        // ms this frame moves 16 px.
        float deltaX = velocityX * (deltaTime / 1000.0F);
        float deltaY = velocityY * (deltaTime / 1000.0F);
        // Decay is applied once per frame, not per second, so the slowdown depends on frame rate.
        // At 0.95, ten frames leave about 60% of the speed.
        velocityX *= factor;
        velocityY *= factor;

        boolean moving = false;
        if (Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold) {
            moving = true;
        }

        // On the last frame the listener still gets the final onMove, and only then onComplete.
        if (listener != null) {
            listener.onMove(deltaX, deltaY);
            if (!moving) {
                listener.onComplete();
            }
        }
        return moving;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    /**
     * additional friction that slows down the animation.
     * this value should be in the interval ]0, 1]. Values < 1 will slow down
     * the movement (greater value slower decrease) and value 1 wont have any
     * effect.
     * @param factor
     */
    public void setFactor(float factor) {
        // Values above 1 would make the velocity grow each frame.
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
