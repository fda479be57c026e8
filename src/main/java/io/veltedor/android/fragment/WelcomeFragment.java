/*
 * Inflates the welcome layout into its container without attaching it and returns it; the fragment
 * keeps no state and sets no listeners.
 */
package io.veltedor.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.veltedor.android.R;

public class WelcomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_welcome, container, false);
        return rootView;
    }
}
