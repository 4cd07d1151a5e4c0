/*
 * Wraps FragmentManager transactions that put a fragment into a container view or take one out,
 * each built and committed in a single call. Every method does nothing when the manager or the
 * fragment is null. None of them waits for the commit, so the change is applied later on the main
 * thread.
 */
package com.ralrirex.mobile.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * Replaces whatever sits in container frameId and records the step on the back stack, so Back
     * restores the fragment that was there before.
     */
    public static void addFragmentStackToActivity(FragmentManager fragmentManager,
                                                  Fragment fragment, int frameId) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(frameId, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Adds without a back-stack entry, so a fragment already in frameId stays under the new one
     * and Back does not undo the add.
     */
    public static void addFragmentToActivity (FragmentManager fragmentManager,
                                              Fragment fragment, int frameId) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(frameId, fragment);
            transaction.commit();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager,
                                      Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Unlike the three-argument overload, this one adds rather than replaces. The listener stays
     * registered on the manager after the call returns, and nothing here removes it.
     */
    public static void addFragmentStackToActivity(FragmentManager manager,
                                                  Fragment fragment, int id, FragmentManager.OnBackStackChangedListener backStackChangedListener) {
        if (manager != null && fragment != null) {
            manager.addOnBackStackChangedListener(backStackChangedListener);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(id, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }
}
