/*
 * Inflates the subclass's getLayout() into a root view kept for findViewById, then calls initView
 * and addEvent in that order, so both can look up views of the new layout.
 */
package com.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * A DialogFragment whose view is inflated from getLayout(); initView() and addEvent() run each time
 * that view is built.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private View rootView;

    public abstract int getLayout();

    public abstract void initView();

    public abstract void addEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        initView();
        addEvent();
        return rootView;
    }

    /**
     * Searches only this fragment's inflated root; before onCreateView has run, rootView is still
     * null.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
