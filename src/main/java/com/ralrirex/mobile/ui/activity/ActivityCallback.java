/*
 * Single-method callback interface taking no arguments and returning nothing.
 */
package com.ralrirex.mobile.ui.activity;

public interface ActivityCallback {
    void onCallback();
}
