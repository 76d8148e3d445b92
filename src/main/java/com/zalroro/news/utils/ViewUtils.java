/*
 * Android view sizing helpers: dip-to-pixel conversion by screen density, fixing a ListView's
 * height to its rows' total, loading a file path into an ImageView, and scaling text to screen
 * width. getRealSizeStr reads Constants.screenWidth and the App instance, so both must be set
 * first.
 */
package com.zalroro.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;

public class ViewUtils {

    /**
     * @描述：单位转成int
     */
    public static int dipToPxInt(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dip at density 2.75 is 27.5, plus
        // 0.5 gives 28.
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * @描述：float型
     */
    public static float dipToPxFloat(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dipValue * scale + 0.5F;
    }

    /**
     * 就是普通ListView转化的时候用的
     *
     * @param tempAdapter ListView的adapter
     * @param tempList    需要计算高度的ListView
     */
    public static ViewGroup.LayoutParams getListViewHeight(ListAdapter tempAdapter, ListView tempList) {
        ViewGroup.LayoutParams params = null;
        if (tempAdapter != null) {//listView的adapter
            int totalHeight = 0;
            for (int i = 0; i < tempAdapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
                // Each row is built without a recycled view and measured unconstrained, so its
                // natural height counts.
                View listItem = tempAdapter.getView(i, null, tempList);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            params = tempList.getLayoutParams();
            // Dividers sit only between rows: 4 rows of 50 px with 2 px dividers give 200 + 3 * 2
            // = 206; max keeps an empty adapter from subtracting one.
            params.height = totalHeight + (tempList.getDividerHeight() * Math.max(0, tempAdapter.getCount() - 1));
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 15, 0, 0);
        }
        return params;
    }

    public static Bitmap getBitmapFromFileUrl(String fileUrl) {
        Bitmap bitmap = BitmapFactory.decodeFile(fileUrl);
        return bitmap;
    }

    public static void setNativeImageView(ImageView imageView, String fileUrl) {
        if (fileUrl != null) {
            imageView.setImageBitmap(getBitmapFromFileUrl(fileUrl));
        }
    }
    //////////设置字体适配///////////
    public static void getRealSizeStr(TextView textView, int id) {
        // Scales against a width of 750: on a 1080-wide screen rate is 1.44, so a 20 px dimension
        // becomes 28.8 and the int cast makes it 28.
        float rate = (float) (Constants.screenWidth / 750.0);
        Context mContext = App.getInstance().getApplicationContext();
        float textDimens =
                (int) (mContext
                        .getResources()
                        .getDimension(id) * rate);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDimens);
    }

}
