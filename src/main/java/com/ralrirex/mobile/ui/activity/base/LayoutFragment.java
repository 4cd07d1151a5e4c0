/*
 * Base fragment for subclasses that supply a layout id and a setup hook. onCreateView inflates the
 * layout into rootView. Once the host activity exists, initData runs; any exception it throws is
 * printed and swallowed so the host does not crash.
 */
package com.ralrirex.mobile.ui.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LayoutFragment extends Fragment {

    public View rootView;

    abstract protected int getLayoutId();
    abstract protected void initData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes from XML are
        // not applied.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        return rootView;
    }
}
