/*
 * Fills a grid of images being edited, where each cell shows a local file, a remote image, or an
 * "add" tile. The cell type comes from the ImageBean: isAdd marks the add tile, a non-null path
 * marks a local file, and otherwise the URL is loaded. Delete taps pass only the cell's position
 * to the OptionInterface, which handles any change to the list.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.util.AbImageUtil;
import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.utils.ImageLoadUtil;

import java.io.File;
import java.util.List;

/**
 * 图片编辑适配器
 */
public class CollectAndEditingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ImageBean> lists;
    private Context mContext;
    private OptionInterface optionInterface;

    public CollectAndEditingAdapter(OptionInterface optionInterface,
                                    List<ImageBean> lists, Context mContext) {
        this.optionInterface = optionInterface;
        this.lists = lists;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since there is no guard.
        return lists.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a view is inflated and scaled only once, and after that its holder
        // comes back from the tag. Every field below must therefore be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid, null);
            AbViewUtil.scaleContentView((ViewGroup) convertView);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageBean imageBean = getItem(position);
        // 添加图片
        if (imageBean.isAdd()) {
            // The add tile hides the delete button and shows a fixed icon instead of an image.
            viewHolder.btnDelete.setVisibility(View.GONE);
            viewHolder.image.setImageResource(R.mipmap.image_add);
        } else {
            viewHolder.btnDelete.setVisibility(View.VISIBLE);

            if (imageBean.getPath() != null) {
                // 本地图片按1000x1000缩放后显示
                Bitmap mBitmap = AbImageUtil.getScaleBitmap(new File(imageBean.getPath()), 1000, 1000);
                viewHolder.image.setImageBitmap(mBitmap);
            } else {
                ImageLoadUtil.loadImageDefault(viewHolder.image,imageBean.getUrl());
            }
        }
        // Set again on every bind because a recycled view keeps its old listener. Without this, a
        // tap would report the position the view was first used for.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionInterface.toDo(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        ImageView btnDelete;
    }

}
