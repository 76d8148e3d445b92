/*
 * Binds a list of MineBean posts to item_mine rows. Each row shows the avatar, a name, the text
 * with an expand toggle, the time, an optional image grid run by GridAdapter, the review status
 * and a like/comment bar. Each getView call inflates a fresh row, and that row's click listeners
 * capture its bean and position. An optional CollectEditInterface, given through the
 * three-argument constructor, decides whether the delete button shows and whether like taps do
 * anything, and it receives the remove, praise and cancelPraise calls. The isCircle flag, set only
 * through notifyData, hides the status text and the delete button, and a static helper sizes a
 * GridView's height from its rows.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.CollectEditDetailActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.NoScrollGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的adapter
 */
public class MineAdapter extends BaseAdapter {
    /**
     * Null when the adapter is built with the two-argument constructor; getView tests it to show
     * or hide the delete button and to decide whether like taps are handled.
     */
    private CollectEditInterface collectEditInterface;
    private List<MineBean> lists;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts false and changes only through the two-argument notifyData; the one-argument overload
     * leaves the last value in place.
     */
    private boolean isCircle;

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next redraw.
     */
    public MineAdapter(List<MineBean> lists, Context context, CollectEditInterface collectEditInterface) {
        this.collectEditInterface = collectEditInterface;
        this.lists = lists;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public MineAdapter(List<MineBean> lists, Context context) {
        this.lists = lists;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter, then tells observers the old data is invalid.
     */
    public void notifyData(List<MineBean> lists) {
        this.lists = new ArrayList<>();
        this.lists.addAll(lists);
        notifyDataSetInvalidated();
    }

    /**
     * Does the same copy as the one-argument form and also stores the flag read at the end of
     * getView, before the invalidation, so the redraw already uses it.
     */
    public void notifyData(List<MineBean> lists, boolean isCircle) {
        this.lists = new ArrayList<>();
        this.lists.addAll(lists);
        this.isCircle = isCircle;
        notifyDataSetInvalidated();
    }


    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public MineBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no bound state
        // carries over between positions; the holder built here is never stored as a tag.
        convertView = inflater.inflate(R.layout.item_mine, null);
        AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
        final ViewHolder holder = new ViewHolder();
        holder.image = (CircularImage) convertView.findViewById(R.id.ivAvatar);
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
        holder.tvDes1 = (TextView) convertView.findViewById(R.id.tvDes1);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        holder.btnAll = (TextView) convertView.findViewById(R.id.btnAll);
        holder.tvStatue = (TextView) convertView.findViewById(R.id.tvStatue);
        holder.reason = (TextView) convertView.findViewById(R.id.reason);

        holder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
        holder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.mGridView);

        holder.cp_layout = (LinearLayout) convertView.findViewById(R.id.cp_layout);
        holder.cp_comment = (LinearLayout) convertView.findViewById(R.id.cp_comment);
        holder.cp_praise = (LinearLayout) convertView.findViewById(R.id.cp_praise);
        holder.likeNum = (TextView) convertView.findViewById(R.id.like_count);
        holder.commentNum = (TextView) convertView.findViewById(R.id.comment_count);
        holder.publishLike = (ImageView) convertView.findViewById(R.id.publish_like);
        final MineBean mineBean = getItem(position);

        // A null or empty image list hides the grid; otherwise a new GridAdapter is attached for
        // this bean's images.
        if (mineBean.getImgLs() != null && mineBean.getImgLs().size() != 0) {
            holder.mGridView.setVisibility(View.VISIBLE);
            GridAdapter gridAdapter = new GridAdapter(mineBean.getImgLs(), mContext);
            holder.mGridView.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }

        // An empty URL skips the avatar call and leaves the image view as inflated; any other
        // value, null included, is passed on.
        if (!"".equals(mineBean.getHead_img_url())) {
            UserBll.setOtherAvatar(holder.image, mineBean.getHead_img_url());
        }
        holder.tvDes.setText(mineBean.getContent());
        // tvDes and tvDes1 get the same text; the expand toggle below only swaps which one is
        // visible.
        holder.tvDes1.setText(mineBean.getContent());
        holder.tvTime.setText(mineBean.getTime());
        holder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
        holder.commentNum.setText("评论(" + mineBean.getComment_count() + ")");
        // Only the exact string "1" picks the pressed icon and the 已赞 label; any other value, null
        // included, shows the normal icon and 点赞.
        if ("1".equals(mineBean.getIs_like())) {
            holder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
            holder.likeNum.setText("已赞(" + mineBean.getLike_count() + ")");
        } else {
            holder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
            holder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
        }
        //如果用户名为空，显示""
        if ("".equals(mineBean.getUser_name())) {
            holder.tvName.setText("");
        } else {//用户名手机号或真实姓名，当用户的名称为手机号时，隐藏中间4位，显示：138****1234
            // Any 11-character name is masked: for 13812345678, substring(0, 3) gives "138" and
            // substring(7) gives "5678", so the result is 138****5678.
            if (mineBean.getUser_name().length() == 11) {
                String immediately = mineBean.getUser_name().substring(0, 3) + "****" + mineBean.getUser_name().substring(7, mineBean.getUser_name().length());
                holder.tvName.setText(immediately);
            } else {
                holder.tvName.setText(mineBean.getUser_name());
            }

        }
        // The status text is shown as-is and also drives the two checks below: 审核不通过 reveals the
        // reason line, 审核通过 reveals the like/comment bar, and any other status hides both.
        holder.tvStatue.setText(mineBean.getStatues());

        if ("审核不通过".equals(mineBean.getStatues())) {
            holder.reason.setVisibility(View.VISIBLE);
            // With an empty reason the line stays visible but blank.
            if (!"".equals(mineBean.getReason())) {
                holder.reason.setText("审核意见：" + mineBean.getReason());
            } else {
                holder.reason.setText("");
            }

        } else {
            holder.reason.setVisibility(View.GONE);
        }
        if ("审核通过".equals(mineBean.getStatues())) {
            holder.cp_layout.setVisibility(View.VISIBLE);
        } else {
            holder.cp_layout.setVisibility(View.GONE);
        }
        // Delete is offered only when a callback exists; the click passes the row's position and
        // bean to remove, and the adapter does not change its own list.
        if (collectEditInterface != null) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectEditInterface.remove(position, mineBean);
                }
            });
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }
        //控制动态展开收起
        if (mineBean.getContent().length() > 120) {
            holder.btnAll.setVisibility(View.VISIBLE);
        } else {
            holder.btnAll.setVisibility(View.GONE);
        }
        // The button shows only when the content is longer than 120 characters. Its listener keeps
        // no flag and uses tvDes's current visibility as the state: when tvDes is visible, a tap
        // shows tvDes1 and relabels the button 收起, and the next tap reverses both.
        holder.btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tvDes.getVisibility() == View.VISIBLE) {
                    holder.tvDes.setVisibility(View.GONE);
                    holder.tvDes1.setVisibility(View.VISIBLE);
                    holder.btnAll.setText("收起");
                } else {
                    holder.tvDes.setVisibility(View.VISIBLE);
                    holder.tvDes1.setVisibility(View.GONE);
                    holder.btnAll.setText("查看全文");
                }
            }
        });
        holder.cp_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到评论页面
                Intent intent = new Intent(mContext, CollectEditDetailActivity.class);
                // putExtra has no overload for plain objects, so MineBean must be Serializable or
                // Parcelable for this call to compile; the bean travels under the key "mineBean".
                intent.putExtra("mineBean", mineBean);
                mContext.startActivity(intent);
            }
        });
        //点赞功能
        holder.cp_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check fails the tap does nothing, before any state or
                // callback is touched.
                if (!UserBll.checkPermission(mContext)) {
                    return;
                }
                // The bean itself is changed, so the new like state and count survive rebinds of
                // this row. Only "1" is treated as liked here and toggles to "0", lowering the count by
                // one; any other value becomes a like.
                if (collectEditInterface != null) {
                    if (!"1".equals(mineBean.getIs_like())) {
                        mineBean.setIs_like("1");
                        mineBean.setLike_count(mineBean.getLike_count() + 1);
                        holder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                        // The callback runs after the bean is updated, so it receives the new
                        // is_like value and count.
                        collectEditInterface.praise(position, mineBean);
                        holder.likeNum.setText("已赞(" + mineBean.getLike_count() + ")");
                    } else {
                        mineBean.setIs_like("0");
                        mineBean.setLike_count(mineBean.getLike_count() - 1);
                        holder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                        collectEditInterface.cancelPraise(position, mineBean);
                        holder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
                    }
                }
            }
        });
        // Runs last so that, for circle rows, it hides the delete button chosen from
        // collectEditInterface above.
        if (isCircle) {
            holder.tvStatue.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
        } else {
            holder.tvStatue.setVisibility(View.VISIBLE);
            // Applies the same rule as the earlier check, so non-circle rows show delete exactly
            // when a callback exists.
            holder.btnDelete.setVisibility(collectEditInterface != null ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }


    /**
     * Holds one row's views for the listeners in getView; it is created per call and not attached
     * to the row.
     */
    class ViewHolder {
        CircularImage image;
        TextView tvName;
        TextView tvDes;
        TextView tvDes1;
        TextView btnAll;
        TextView tvTime;
        TextView tvStatue;
        ImageView btnDelete;
        NoScrollGridView mGridView;
        LinearLayout cp_layout;
        LinearLayout cp_comment;
        LinearLayout cp_praise;
        ImageView publishLike;
        TextView likeNum;
        TextView commentNum;
        TextView reason;

    }


    /**
     * Sets gridView's layout height to the summed heights of its rows plus the spacing between
     * them; with no adapter it returns without change, and it needs layout params already set.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int rows;//行数
        int columns = 0;//每行列数
        int horizontalBorderHeight = 0;//子项间距
        Class<?> clazz = GridView.class;
        // The column count and horizontal spacing are read reflectively from fields declared on
        // GridView itself; if the lookup throws, both keep their starting
        // value of 0.
        try {
            //利用反射，取得每行显示的列数
            Field column = clazz.getDeclaredField("mRequestedNumColumns");
            column.setAccessible(true);
            // Both private fields are unboxed from Integer, and the lookup only succeeds while
            // GridView declares fields with these names.
            columns = (Integer) column.get(gridView);
            //利用反射，取得子项间距
            Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
            horizontalSpacing.setAccessible(true);
            horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断数据总数除以每行列数是否包含小数点，如果有小数点则行数=商+1；否则行数=商
        if (listAdapter.getCount() % columns > 0) {
            // Rounds up: 7 items in 3 columns give 7 % 3 = 1, so rows = 7 / 3 + 1 = 3, while 6
            // items give exactly 6 / 3 = 2.
            rows = listAdapter.getCount() / columns + 1;
        } else {
            rows = listAdapter.getCount() / columns;
        }
        //计算子项View 的宽高
        int totalHeight = 0;
        // One child view per row is built from adapter positions 0 to rows - 1, and its height is
        // taken as that row's height.
        for (int i = 0; i < rows; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each view reports the height it
            // wants with no parent limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //最后加上分隔线高度*（行数-1)
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing is added once between each pair of rows: 3 rows of 100 px with spacing 10 give
        // 300 + 10 * 2 = 320.
        params.height = totalHeight + horizontalBorderHeight * (rows - 1);
        gridView.setLayoutParams(params);
    }
}
