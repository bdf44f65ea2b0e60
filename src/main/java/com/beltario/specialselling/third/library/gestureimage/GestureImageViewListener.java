/*
 * Callbacks that report an image view's position, scale and touch coordinates.
 */
package com.beltario.specialselling.third.library.gestureimage;

/**
 * GestureImageView类监听者
 */
public interface GestureImageViewListener {

    void onPosition(float x, float y);

    void onScale(float scale);

    void onTouch(float x, float y);

}
