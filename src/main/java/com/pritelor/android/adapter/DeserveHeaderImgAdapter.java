/*
 * Drives a ViewPager of advertisement pages built from DeserveAdBean items. Link types 1, 2, 3, 5
 * and 6 give a plain image page, and type 4 gives a card with a start-time countdown. Each page is
 * tagged with its link id and marked in changeArray. getItemPosition keeps only marked pages, so
 * clearing the marks through dataSetObserver makes the pager rebuild every page. Countdowns are
 * cached per link id and must be stopped through destroy when the pager goes away.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.DeserveAdBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.MapCountDownUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 轮播图适配器
 */

public class DeserveHeaderImgAdapter extends PagerAdapter {
    /**
     * Dataset对象
     */
    protected List<DeserveAdBean> mList;
    /**
     * Context对象
     */
    protected Context mContext;
    /**
     * Read at click time by ItemClick, so it can be set after the pages exist.
     */
    private DeserveHeaderAdItemOnClickListener itemOnClickListener;

    // 倒计时缓存
    private SparseArray<MapCountDownUtil> countDownArray;
    // 改变缓存
    private SparseBooleanArray changeArray;
    /**
     * This observer is handed to each countdown. Either callback clears every mark and then
     * notifies, so all current pages come back as POSITION_NONE and are built again.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            changeArray.clear();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            changeArray.clear();
            notifyDataSetChanged();
        }
    };

    /**
     * 禁止使用默认构造方法创建对象，强制外部调用必须传入Context对象
     */
    public DeserveHeaderImgAdapter(Context context, List<DeserveAdBean> list) {
        mContext = context;
        // The caches are created before refreshData so that later calls to getItemPosition or
        // instantiateItem find them non-null.
        countDownArray = new SparseArray<>();
        changeArray = new SparseBooleanArray();
        refreshData(list);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the views themselves (see isViewFromObject), so removing the object removes
        // the page.
        container.removeView((View) object);
    }

    public DeserveAdBean getItem(int position) {
        // Throws for an index outside the list; callers pass pager positions within getCount.
        return mList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object != null) {
            View view = (View) object;
            int id = (int) view.getTag(R.id.map_tag_id);
            // Example: after the observer clears the marks, a page tagged with link id 7 finds no
            // entry and is destroyed and built again. A page whose id is still marked falls
            // through to the default, which keeps it in place.
            if (!changeArray.get(id, false)) {
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);
    }

    /**
     * 刷新数据
     *
     * @param list list
     */
    public void refreshData(List<DeserveAdBean> list) {
        // mList is created once and then reused, so a caller's list is copied and never kept.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView;
        DeserveAdBean item = getItem(position);
        if (item != null) {
            // Any other link type, or a null item, adds no view and returns null.
            switch (item.getLnkType()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6: {
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.pageritem_deserve_ad_imageview, container, false);
                    ImageView mImageView = (ImageView) contentView.findViewById(R.id.top_imageview);
                    // Local items load a resource id; remote items load a URL, sized to the screen
                    // width by 240 dp.
                    if (item.isLocal()) {
                        PicassoImageUtil.loadImage(mContext, item.getLocalResId(), mImageView);
                    } else {
                        PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(item.getImg()), mImageView,
                                DisplayUtil.getScreenWidth(), DisplayUtil.dp2px(240));
                    }
                    contentView.setOnClickListener(new ItemClick(position));
                    // The tag is what getItemPosition reads back, and the mark on the next line
                    // keeps this page from being rebuilt until the marks are cleared.
                    contentView.setTag(R.id.map_tag_id, item.getLnkId());
                    changeArray.put(item.getLnkId(), true);
                    container.addView(contentView);
                    return contentView;
                }
                case 4: {
                    contentView = LayoutInflater.from(mContext).inflate(R.layout.listitem_redenvelop_map_list, container, false);
                    MapViewHolder holder = new MapViewHolder(contentView);
                    PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(item.getImg()),
                            R.drawable.ic_loading_image_default_m, DisplayUtil.dp2px(60), DisplayUtil.dp2px(60), holder.image);
                    holder.title.setText(item.getTopicTitle());
                    // Rebuilding the page for a link id stops its old countdown first, so only the
                    // newest views get ticks.
                    if (countDownArray.get(item.getLnkId()) != null) {
                        countDownArray.get(item.getLnkId()).cancel();
                    }
                    // getState returns only 1, 2 or 3, so exactly one branch below runs.
                    int state = getState(item);
                    int bgRes = R.color.transparent;
                    int textColorRes = R.color.white;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
                    switch (state) {
                        case 1: {
                            // Passing 0 removes vertical centring, so the title can sit above the
                            // countdown or time row.
                            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                            holder.noStartLayout.setVisibility(View.VISIBLE);
                            holder.startLayout.setVisibility(View.GONE);
                            startCountDown(holder, item);
                            break;
                        }
                        case 2: {
                            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                            holder.noStartLayout.setVisibility(View.GONE);
                            holder.startLayout.setVisibility(View.VISIBLE);
                            holder.time.setText("进行中");
                            break;
                        }
                        case 3: {
                            bgRes = R.color.color_redenvelop_map_bg;
                            textColorRes = R.color.color_redenvelop_map_title;
                            // Only the ended state centres the title, together with its muted
                            // background and text colours.
                            lp.addRule(RelativeLayout.CENTER_VERTICAL);
                            holder.noStartLayout.setVisibility(View.GONE);
                            holder.startLayout.setVisibility(View.GONE);
                            holder.time.setText("活动已结束");
                            break;
                        }
                    }
                    holder.itemBg.setBackgroundResource(bgRes);
                    holder.title.setTextColor(ContextCompat.getColor(mContext, textColorRes));
                    holder.time.setTextColor(ContextCompat.getColor(mContext, textColorRes));
                    holder.title.setLayoutParams(lp);
                    // 领取红包
                    holder.getRedEnvelop.setOnClickListener(new ItemClick(position));
                    contentView.setTag(R.id.map_tag_id, item.getLnkId());
                    changeArray.put(item.getLnkId(), true);
                    container.addView(contentView);
                    return contentView;
                }
            }
        }
        return null;
    }

    /**
     * 当前所处的状态
     *
     * @return state 当前状态(1：未开始,2:进行中,3:已结束)
     */
    private int getState(DeserveAdBean item) {
        // Only server state 2 is checked against the clock; state 3 and any other value count as
        // ended.
        int state = 0;
        switch (item.getState()) {
            case 2: {
                // The context must be a PriteLorBaseActivity, or this cast throws ClassCastException.
                Calendar rightNow = DateFormatUtil.Instance.getNow((PriteLorBaseActivity) mContext);
                Calendar beginTime = Calendar.getInstance();
                // A null start or end leaves that bound at the device's current time, as set by
                // Calendar.getInstance().
                if (item.getRpActStart() != null) {
                    beginTime.setTimeInMillis(item.getRpActStart().getTime());
                }
                Calendar endTime = Calendar.getInstance();
                if (item.getRpActEnd() != null) {
                    endTime.setTimeInMillis(item.getRpActEnd().getTime());
                }
                // Calendar.after is strict. Example: begin 10:00, end 12:00. At 11:00 the state is
                // 2, at 9:00 it is 1, and at 12:00 exactly it is 2, since the end is not yet
                // passed.
                if (rightNow.after(endTime)) {
                    // 已过结束时间
                    state = 3;
                } else if (rightNow.after(beginTime)) {
                    // 已过开始时间
                    state = 2;
                } else {
                    state = 1;
                }
                break;
            }
            case 3: {
                state = 3;
                break;
            }
            default: {
                state = 3;
            }
        }
        return state;
    }

    /**
     * 开启倒计时
     *
     * @param holder      hodler
     * @param item        item
     */
    private void startCountDown(MapViewHolder holder, DeserveAdBean item) {
        // Without a start time no countdown is made or cached, and the countdown views keep their
        // layout values.
        if (item.getRpActStart() != null) {
            // Milliseconds until the start. Example: a start 90,000 ms ahead gives 90000, which
            // counts down in 1000 ms steps.
            long diff = item.getRpActStart().getTime() - DateFormatUtil.Instance.currentTimeMillis();
            MapCountDownUtil countDownCounter = new MapCountDownUtil(holder.time, holder.hour, holder.minute, holder.second, dataSetObserver, diff, 1000);
            // 添加到缓存
            countDownArray.put(item.getLnkId(), countDownCounter);
            countDownCounter.start();
        }
    }

    /**
     * Stops every cached countdown and empties the cache; pages and data stay as they are.
     */
    public void destroy() {
        if (countDownArray != null) {
            int size = countDownArray.size();
            for (int iCount = 0; iCount < size; iCount++) {
                MapCountDownUtil countDownCounter = countDownArray.valueAt(iCount);
                if (countDownCounter != null) {
                    countDownCounter.cancel();
                }
            }
            countDownArray.clear();
        }
    }

    /**
     * 清空对象中所有数据
     */
    public void clearData() {
        // Same result as refreshData(null).
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * The type parameter lets one callback carry any item type; this adapter always sends a
     * DeserveAdBean.
     */
    public interface DeserveHeaderAdItemOnClickListener {
        <T> void headerAdItemOnClick(View view, int position, T t);
    }

    public void setItemOnClickListener(DeserveHeaderAdItemOnClickListener listener) {
        this.itemOnClickListener = listener;
    }

    private class ItemClick implements View.OnClickListener {

        /**
         * Captured when the page is built; onClick looks up the item at this index at click time.
         */
        private int position;

        public ItemClick(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            if (itemOnClickListener != null) {
                itemOnClickListener.<DeserveAdBean>headerAdItemOnClick(v, position, getItem(position));
            }
        }
    }

    /***
     * 缓存VIEW
     */
    class MapViewHolder {
        View rootView;
        @BindView(R.id.item_bg)
        View itemBg;
        @BindView(R.id.item_image)
        ImageView image;
        @BindView(R.id.item_title)
        TextView title;
        @BindView(R.id.item_time)
        TextView time;
        @BindView(R.id.item_nostartlayout)
        View noStartLayout;
        @BindView(R.id.item_hour)
        TextView hour;
        @BindView(R.id.item_minute)
        TextView minute;
        @BindView(R.id.item_second)
        TextView second;
        @BindView(R.id.item_startlayout)
        View startLayout;
        @BindView(R.id.item_getredenvelop)
        View getRedEnvelop;

        /**
         * ButterKnife.bind fills the annotated fields from view, so each of those ids must exist
         * in the card layout.
         */
        public MapViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
