/*
 * Receives each movement step of a fling and its end.
 */
package com.beltario.specialselling.third.library.gestureimage;

/**
 * Fling 动画类监听者
 */
public interface FlingAnimationListener {

    void onMove(float deltaX, float deltaY);

    void onComplete();

}
