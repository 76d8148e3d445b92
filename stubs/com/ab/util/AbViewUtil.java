/* Stand-in for AndBase's AbViewUtil (the library is served by no registry): scales a layout drawn in
 * px for the design size AbAppConfig.UI_WIDTH x UI_HEIGHT to the screen. */
package com.ab.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ab.global.AbAppConfig;
import com.ab.view.pullview.AbListViewFooter;
import com.ab.view.pullview.AbListViewHeader;

public class AbViewUtil {

    /**
     * Scales the view tree under contentView (the root included): fixed widths and heights, margins,
     * paddings and text sizes, all by one factor, the smaller of screen width / UI_WIDTH and screen
     * height / UI_HEIGHT, so the whole design fits on the screen. The rows of lists (AdapterViews) are
     * left alone (their adapters scale each row as they inflate it), and so are the bars of
     * AbPullToRefreshView, which are sized in dp.
     */
    public static void scaleContentView(ViewGroup contentView) {
        DisplayMetrics dm = contentView.getContext().getResources().getDisplayMetrics();
        float scale = Math.min((float) dm.widthPixels / AbAppConfig.UI_WIDTH,
                (float) dm.heightPixels / AbAppConfig.UI_HEIGHT);
        scaleView(contentView, scale);
    }

    private static void scaleView(View view, float scale) {
        if (view instanceof AbListViewHeader || view instanceof AbListViewFooter) {
            // The pull-to-refresh bars are built in code, sized in dp, not in design px.
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        view.setPadding(scaleValue(view.getPaddingLeft(), scale), scaleValue(view.getPaddingTop(), scale),
                scaleValue(view.getPaddingRight(), scale), scaleValue(view.getPaddingBottom(), scale));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they are.
            if (params.width > 0) {
                params.width = scaleValue(params.width, scale);
            }
            if (params.height > 0) {
                params.height = scaleValue(params.height, scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = scaleValue(margins.leftMargin, scale);
                margins.topMargin = scaleValue(margins.topMargin, scale);
                margins.rightMargin = scaleValue(margins.rightMargin, scale);
                margins.bottomMargin = scaleValue(margins.bottomMargin, scale);
            }
            view.setLayoutParams(params);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale);
            }
        }
    }

    /** Rounded; a value that was not 0 stays at least 1 px (or -1 px) so thin lines do not vanish. */
    private static int scaleValue(int value, float scale) {
        if (value == 0) {
            return 0;
        }
        int scaled = Math.round(value * scale);
        if (scaled == 0) {
            return value > 0 ? 1 : -1;
        }
        return scaled;
    }
}
