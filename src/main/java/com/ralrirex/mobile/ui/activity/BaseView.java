/*
 * Lets a view receive the presenter that drives it, typed by T.
 */
package com.ralrirex.mobile.ui.activity;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
