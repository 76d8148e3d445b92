/*
 * Shows draft items (AdvMine) as rows. Each row has a banner decoded from Base64 into a bitmap,
 * the title after a draft marker, the date, and a delete button that passes the position and item
 * to CollectEditInterface when an interface was given.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.utils.UploadImageUtil;
import com.zalroro.news.view.RoundCornerImageView;

import java.util.List;

/**
 * @Description: 稿件adapter
 */
public class ManuscriptAdapter extends BaseAdapter {
    /**
     * Stored as given, not copied; a null list gives zero rows.
     */
    private List<AdvMine> lists;
    private LayoutInflater inflater;
    private Context mContext;
    private CollectEditInterface collectEditInterface;

    public ManuscriptAdapter(List<AdvMine> lists, Context context, CollectEditInterface collectEditInterface) {
        this.collectEditInterface = collectEditInterface;
        this.lists = lists;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    public AdvMine getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on each call and convertView is not used, so every row
        // starts from the layout's defaults.
        View v = inflater.inflate(R.layout.manuscript_list_item, null);
        LinearLayout mRoot = (LinearLayout) v.findViewById( R.id.mRoot );
        AbViewUtil.scaleContentView(mRoot);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvName = (TextView) v.findViewById(R.id.tvName);
        viewHolder.tvTime = (TextView) v.findViewById(R.id.tvTime);
        viewHolder.bg_img = (RoundCornerImageView) v.findViewById(R.id.special_bg);
        viewHolder.imageLoad = (ImageView) v.findViewById(R.id.imageLoad);
        viewHolder.delete_img = (ImageView) v.findViewById(R.id.btn_delete_img);

        // Final so that the delete listener removes this row's item. The banner is decoded on
        // every bind, synchronously, on the calling thread.
        final AdvMine advMine = getItem(position);
        //img
        viewHolder.bg_img.setImageBitmap(base64ToBitmap(advMine.getBanner()));
        //标题
        viewHolder.tvName.setText("（草稿）" + advMine.getTitle());
        //提交时间
        viewHolder.tvTime.setText(advMine.getDate());
        //删除
        if(collectEditInterface != null){
            // Attached only when an interface was supplied; otherwise tapping the delete image
            // does nothing.
            viewHolder.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collectEditInterface.remove(position, advMine);
                }
            });
        }
        return v;
    }

    class ViewHolder {
        //高级用户部分
        RoundCornerImageView bg_img;
        ImageView imageLoad,delete_img;
        TextView tvName, tvTime;
    }

    /**
     * Decodes the Base64 text with UploadImageUtil and then turns the bytes into a Bitmap;
     * BitmapFactory returns null when the bytes are not a decodable image, and the ImageView then
     * shows no image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = UploadImageUtil.decode(base64Data);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
