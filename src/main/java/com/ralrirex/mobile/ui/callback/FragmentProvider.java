/*
 * Supplies a count of fragments and the fragment for each position.
 */
package com.ralrirex.mobile.ui.callback;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    int getCount();

    Fragment getFragment(int pos);
}
