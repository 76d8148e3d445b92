/* Stand-in for AndBase's AbFragment (the library is served by no registry): a framework
 * android.app.Fragment base class whose showContentView() subclasses override to show their content
 * once data has arrived. The base class itself holds no content view, so it has nothing to show. */
package com.ab.fragment;

import android.app.Fragment;

public class AbFragment extends Fragment {

    public AbFragment() {
    }

    /** 显示内容视图: subclasses that own a content view make it visible here. */
    public void showContentView() {
    }
}
