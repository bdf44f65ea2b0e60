/*
 * Callback that receives coordinates as a move animation progresses.
 */
package com.beltario.specialselling.third.library.gestureimage;

/**
 * 移动动画类监听者
 */
public interface MoveAnimationListener {

    void onMove(float x, float y);

}
