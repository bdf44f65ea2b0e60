/*
 * Callback interface that receives a single int view value.
 */
package com.beltario.specialselling.listener;

public interface OnViewChangeListener {
	void OnViewChange(int view);
}
