/*
 * Four callbacks a screen implements; ShowWebImageActivity calls initTitleBar, initView, then
 * initData.
 */
package com.beltario.specialselling;

/**
 * The set-up steps every screen runs from onCreate.
 */
public interface ActivityInit {
    void initView();

    void initData();

    void addEvent();

    void initTitleBar();
}
