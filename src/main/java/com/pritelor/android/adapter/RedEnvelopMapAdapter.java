/*
 * Fills the rows of a list of red-envelope activities, showing each activity's image, its name and
 * a status worked out from the server state and the current time. getView uses getState to pick
 * one of three looks: a live countdown to the start, an in-progress row, or a recoloured ended
 * row. Countdowns are MapCountDownUtil timers, kept both per activity id in countDownArray and per
 * row view in its holder, so a recycled view does not keep a stale timer. destroy cancels the
 * stored timers, and taps on the claim view go to the listener set by setStartListener.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.RedEnvelopMapBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.MapCountDownUtil;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.Calendar;
import java.util.List;

public class RedEnvelopMapAdapter extends BaseAdapter<RedEnvelopMapBean.ListBean> {

    /**
     * Handed to every countdown timer; any onChanged call on it redraws the whole list, so each
     * row's state is worked out again.
     */
    private DataSetObserver dataSetObserver= new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Receives the row's bean when its claim view is tapped; while it is null, taps do nothing.
     */
    private EventObjectListener startListener;

    //设置点击事件监听
    public void setStartListener(EventObjectListener startListener) {
        this.startListener = startListener;
    }

    //调用构造参数，初始化传入的内容对象
    public RedEnvelopMapAdapter(Context context, List<RedEnvelopMapBean.ListBean> dataList) {
        super(context, dataList);
    }

    /**
     * Holds the running countdown for each activity id; getView cancels the old entry before
     * startCountDown puts a new timer under the same id.
     */
    private SparseArray<MapCountDownUtil> countDownArray = new SparseArray<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_redenvelop_map_list, parent);
            viewHolder = new MapViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MapViewHolder) convertView.getTag();
        }

        RedEnvelopMapBean.ListBean dataBean = getItem(position);
        if (dataBean != null) {
            // The image is requested at 60 dp square, with a default drawable shown while it
            // loads.
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getActImg()), R.drawable.ic_loading_image_default_b, DisplayUtil.dp2px(60), DisplayUtil
                    .dp2px(60), viewHolder.image);
            viewHolder.title.setText(dataBean.getName());

            // Stops any earlier countdown for this activity, and the one this row view last ran,
            // before its state is checked again.
            // Only the timer started below for a not-started row can then update this row.
            if (countDownArray.get(dataBean.getRpActId()) != null) {
                countDownArray.get(dataBean.getRpActId()).cancel();
            }
            if (viewHolder.countDownUtil != null) {
                viewHolder.countDownUtil.cancel();
            }

            int state = getState(dataBean);
            int bgColor = R.color.transparent;
            int textColor = R.color.white;
            // The same LayoutParams object is edited for each state and then set back below,
            // because a reused row may still carry the centring rule from an ended activity.
            RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) viewHolder.title.getLayoutParams();

            switch (state) {
                case 1:
                    // Passing 0 removes any vertical centring that an earlier ended row added, so
                    // the title returns to its non-centred position.
                    titleLP.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    viewHolder.noStartLayout.setVisibility(View.VISIBLE);
                    viewHolder.startLayout.setVisibility(View.GONE);
                    startCountDown(viewHolder, dataBean);
                    break;
                case 2:
                    titleLP.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    viewHolder.noStartLayout.setVisibility(View.GONE);
                    viewHolder.startLayout.setVisibility(View.VISIBLE);
                    viewHolder.time.setText("进行中");
                    break;
                case 3:
                    // Only ended rows get the coloured background, the title colour and a
                    // vertically centred title; the other states keep a transparent background and
                    // white text.
                    bgColor = R.color.color_redenvelop_map_bg;
                    textColor = R.color.color_redenvelop_map_title;
                    titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
                    viewHolder.noStartLayout.setVisibility(View.GONE);
                    viewHolder.startLayout.setVisibility(View.GONE);
                    viewHolder.time.setText("活动已结束");
                    break;
            }

            viewHolder.itemBg.setBackgroundResource(bgColor);
            viewHolder.title.setTextColor(ContextCompat.getColor(mContext, textColor));
            viewHolder.time.setTextColor(ContextCompat.getColor(mContext, textColor));
            viewHolder.title.setLayoutParams(titleLP);

            // A new listener on every bind ties the click to the bean now shown, not to whatever
            // the reused view showed before.
            viewHolder.getRedEnvelop.setOnClickListener(new StartListener(dataBean));
        }

        return convertView;
    }

    /**
     * 获取activity的状态
     *
     * @param dataBean 数据
     * @return 状态， 1-未开始 2-进行中 3-已结束
     */
    private int getState(RedEnvelopMapBean.ListBean dataBean) {
        // Starts at 3, so any server state other than 2, including 3 and unknown values, is
        // treated as ended.
        int state = 3;

        switch (dataBean.getState()) {
            case 2:
                //获取现在时间
                Calendar now = DateFormatUtil.Instance.getNow((PriteLorBaseActivity) mContext);
                //获取开始时间
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(dataBean.getRpActStart().getTime());
                //获取结束时间
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(dataBean.getRpActEnd().getTime());

                // Ties go to the earlier case: at exactly the end time the row still counts as in
                // progress, and at exactly the start time it counts as not started. Example: with
                // start 10:00 and end 12:00, now 11:00 gives 2 and now 09:30 gives 1.
                if (now.after(end)) {
                    state = 3;
                } else if (now.after(start)) {
                    state = 2;
                } else {
                    state = 1;
                }
                break;
            case 3:
                state = 3;
                break;
        }

        return state;
    }

    /**
     * 未开始倒计时
     *
     * @param viewHolder
     * @param dataBean
     */
    private void startCountDown(MapViewHolder viewHolder, RedEnvelopMapBean.ListBean dataBean) {
        //开启倒计时
        long time = dataBean.getRpActStart().getTime() - DateFormatUtil.Instance.currentTimeMillis();
        // The milliseconds left until the start drive a timer that ticks every 1000 ms and writes
        // into the row's time, hour, minute and second views; for example, a start 90 000 ms away
        // gives a 90-second countdown.
        MapCountDownUtil countDownUtil = new MapCountDownUtil(viewHolder.time, viewHolder.hour, viewHolder.minute, viewHolder.second, dataSetObserver, time, 1000);
        // The timer is stored both under the activity id and in the holder, so the next bind of
        // this activity or of this view can cancel it.
        countDownArray.put(dataBean.getRpActId(), countDownUtil);
        viewHolder.countDownUtil = countDownUtil;
        countDownUtil.start();
    }

    class MapViewHolder {

        View rootView;
        /**
         * Holds the timer last started for this row view, or null; view binding does not set it.
         */
        MapCountDownUtil countDownUtil;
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

        public MapViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    private class StartListener implements View.OnClickListener {

        private RedEnvelopMapBean.ListBean dataBean;

        public StartListener(RedEnvelopMapBean.ListBean dataBean) {
            this.dataBean = dataBean;
        }

        @Override
        public void onClick(View v) {
            // Both the bean and the outer listener are checked, so taps made before
            // setStartListener is called are ignored.
            if (dataBean != null && startListener != null) {
                startListener.onFinish(dataBean);
            }
        }
    }

    /**
     * Cancels every timer still held in countDownArray and then empties it, so those countdowns
     * stop updating their views.
     */
    public void destroy() {
        if (countDownArray != null) {
            int length = countDownArray.size();
            for (int i = 0; i < length; i++) {
                MapCountDownUtil countDownUtil = countDownArray.valueAt(i);
                if (countDownUtil != null) {
                    countDownUtil.cancel();
                }
            }
            countDownArray.clear();
        }
    }
}
