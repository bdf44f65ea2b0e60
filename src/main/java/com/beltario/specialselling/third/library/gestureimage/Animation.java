package com.beltario.specialselling.third.library.gestureimage;

/**
 * Called once per frame by the view's animation loop. Return false to end the animation; the fling
 * reads deltaTime as milliseconds.
 */
public interface Animation {

    /**
     * update animation progress and change states of imageview
     * @return a value true if animation is continuable
     */
    boolean update(GestureImageView view, long deltaTime);
}
