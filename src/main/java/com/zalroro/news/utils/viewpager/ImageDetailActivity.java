/*
 * Shows pictures full screen in a swipeable pager. The intent extra "DataList" holds the picture
 * addresses and "ShowIndex" picks the first one shown. initData reads both extras and returns true
 * only when the list is non-null and non-empty. initView then connects a ViewPager to the inner
 * adapter, which inflates one page per address. It also sets up a text indicator that shows the
 * one-based position over the count and updates it on every page change.
 */
package com.zalroro.news.utils.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;

import java.util.List;

/**
 * 全屏查看图片：extra "DataList" 为图片地址(网址或本地路径)列表，从 "ShowIndex" 那张开始左右翻看。
 */
public class ImageDetailActivity extends BaseActivity {

    private List<String> dataList;
    private int showIndex;

    @Override
    protected void setContentView() {
        // Hides the status bar so the picture gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.util_image_detail_pager);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean initData() {
        dataList = (List<String>) getIntent().getSerializableExtra("DataList");
        // When the extra is missing, the pager starts at the first picture.
        showIndex = getIntent().getIntExtra("ShowIndex", 0);
        return dataList != null && dataList.size() > 0;
    }

    @Override
    protected void initView() {
        final TextView indicator = (TextView) findViewById(R.id.tv_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + dataList.size());
            }
        });
        pager.setCurrentItem(showIndex);
        // The indicator is set by hand because setCurrentItem does not call onPageSelected when
        // the item is already current, as with index 0. It reads getCurrentItem rather than
        // showIndex because ViewPager clamps the index, so 3 pictures with index 0 read "1/3" and
        // with index 5 read "3/3".
        indicator.setText((pager.getCurrentItem() + 1) + "/" + dataList.size());
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so an identity check
            // matches a view to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = View.inflate(ImageDetailActivity.this, R.layout.util_image_detail_fragment, null);
            ImageView image = (ImageView) page.findViewById(R.id.image);
            String path = dataList.get(position);
            // GridAdapter puts a local path when the picture has one, otherwise its URL; an item
            // with neither stays empty.
            if (path != null) {
                ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, image);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages dropped by the pager do not
            // stay attached to it.
            container.removeView((View) object);
        }
    }
}
