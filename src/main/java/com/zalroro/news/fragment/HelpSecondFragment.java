/*
 * Supplies the second help page, inflated from help_page_second.
 */
package com.zalroro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalroro.news.R;

/**
 * 引导页第二页
 */
public class HelpSecondFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the container is unused and the layout root's layout_
        // attributes are dropped.
        return View.inflate(getActivity(), R.layout.help_page_second, null);
    }
}
