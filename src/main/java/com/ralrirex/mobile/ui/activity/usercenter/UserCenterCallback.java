/*
 * Lets a page ask its host to show a fragment over the tab view; UserCenterActivity implements it.
 */
package com.ralrirex.mobile.ui.activity.usercenter;

import androidx.fragment.app.Fragment;

public interface UserCenterCallback {
    void showFragment(Fragment fragment);
}
