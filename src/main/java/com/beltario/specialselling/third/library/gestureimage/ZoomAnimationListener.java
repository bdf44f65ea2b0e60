/*
 * Callbacks for each zoom step, with its scale and center, and for completion.
 */
package com.beltario.specialselling.third.library.gestureimage;

/**
 * 缩放动画类监听者
 */
public interface ZoomAnimationListener {

    void onZoom(float scale, float centerX, float centerY);

    void onComplete();

}
