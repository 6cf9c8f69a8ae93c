/*
 * Shows achievement records in an expandable list, one group per calendar month with that month's
 * records as children. setData replaces the data and appendData adds to it; both pass records
 * through modifyData. modifyData truncates each record's time to the start of its month and uses
 * that instant as the key into sparseArray, while monthList holds the keys and gives each group
 * its position. Group, child and id lookups all go monthList first and then sparseArray, so the
 * two must change together. Group labels are computed against the current month from
 * DateFormatUtil.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.model.RedEnvelopAchievementBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 红包成就
 */
public class RedEnvelopAchievementAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Formats month only (e.g. "3月"); getGroup uses it for groups in the current year other than
     * the current month.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("M月", Locale.getDefault());
    /**
     * Year plus month, for groups from any other year.
     */
    private SimpleDateFormat otherFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());
    /**
     * Month and day, shown in each child row's month field; a record on the 5th of March shows
     * "3-5".
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("M-d", Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Maps each month-start instant (default time zone) to that month's records in arrival order;
     * every key here is also in monthList, and the clearing methods empty both.
     */
    private LongSparseArray<List<RedEnvelopAchievementBean.AchievementBean>> sparseArray = new LongSparseArray<>();
    /**
     * Group order is the order in which each month's first record arrived, not sorted by time.
     */
    private List<Long> monthList = new ArrayList<>();

    public RedEnvelopAchievementAdapter(Context context) {
        mContext = context;
    }

    /**
     * Drops all groups before regrouping; a null list leaves the adapter empty.
     */
    public void setData(List<RedEnvelopAchievementBean.AchievementBean> dataList) {
        sparseArray.clear();
        monthList.clear();
        if (dataList != null) {
            modifyData(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Merges into the current groups: a record from a month already present goes to the end of
     * that group, and only unseen months add groups, appended last.
     */
    public void appendData(List<RedEnvelopAchievementBean.AchievementBean> dataList) {
        if (dataList != null) {
            modifyData(dataList);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        monthList.clear();
        sparseArray.clear();
        notifyDataSetChanged();
    }

    private void modifyData(List<RedEnvelopAchievementBean.AchievementBean> dataList) {
        //分组
        int len = dataList.size();
        // Records with no optTime are skipped. E.g. records from month A, month A and then month B
        // give monthList [A, B], with two children under A in input order.
        for (int i = 0; i < len; i++) {
            RedEnvelopAchievementBean.AchievementBean bean = dataList.get(i);
            if (bean.getOptTime() != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.getOptTime().getTime());
                // Resetting day and time leaves only year and month, so every record of one month
                // yields the same millis key.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // A null from get means the month is new: its key is appended to monthList and a
                // fresh list is stored for it.
                if (sparseArray.get(calendar.getTimeInMillis(), null) == null) {
                    List<RedEnvelopAchievementBean.AchievementBean> _list = new ArrayList<>();
                    _list.add(bean);
                    monthList.add(calendar.getTimeInMillis());
                    sparseArray.put(calendar.getTimeInMillis(), _list);
                } else {
                    sparseArray.get(calendar.getTimeInMillis()).add(bean);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return monthList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sparseArray.get(monthList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        String name = "";
        // mContext must be a PriteLorBaseActivity, or this cast throws. now is truncated the same way
        // as the keys in modifyData, so the equality check matches the current month.
        Calendar now = DateFormatUtil.Instance.getNow((PriteLorBaseActivity) mContext);
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        // The current month is labelled "本月". Otherwise the year decides the format: March of this
        // year gives "3月", while March of another year gets the year prefix.
        if (monthList.get(groupPosition) == now.getTimeInMillis()) {
            name = "本月";
        } else {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(monthList.get(groupPosition));
            if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
                name = yearFormat.format(time.getTime());
            } else {
                name = otherFormat.format(time.getTime());
            }
        }
        return name;
    }

    @Override
    public RedEnvelopAchievementBean.AchievementBean getChild(int groupPosition, int childPosition) {
        return sparseArray.get(monthList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The month-start millis double as group ids and are distinct because each month is added
        // only once.
        return monthList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return sparseArray.get(monthList.get(groupPosition)).get(childPosition).getRpId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_exchangegift_history_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String groupName = getGroup(groupPosition);
        if (!TextUtils.isEmpty(groupName)) {
            holder.name.setText(groupName);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_redenvelop_achievement_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        RedEnvelopAchievementBean.AchievementBean dataBean = getChild(groupPosition, childPosition);
        if (dataBean != null) {
            String title;
            // With rpActType 100 and multipleType 1 and multiple 2, the title reads
            // "+<initial>元×下单翻2倍=<real>元", with the amounts from getDecimalString.
            switch (dataBean.getRpActType()) {
                case 100:
                    title = String.format(Locale.getDefault(), "+%1$s元", StringUtil.getDecimalString(dataBean.getInitialMoney()));
                    // Any other multipleType leaves just the initial amount in the title.
                    switch (dataBean.getMultipleType()) {
                        case 1:
                            title += String.format(Locale.getDefault(), "×下单翻%1$d倍=%2$s元", dataBean.getMultiple(), StringUtil.getDecimalString(dataBean.getRealMoney()));
                            break;
                        case 2:
                            title += String.format(Locale.getDefault(), "×满额翻%1$d倍=%2$s元", dataBean.getMultiple(), StringUtil.getDecimalString(dataBean.getRealMoney()));
                            break;
                    }
                    holder.title.setText(title);
                    holder.detail.setText(String.format(Locale.getDefault(), "来自“%1$s”店铺红包", dataBean.getShopName()));
                    break;
                case 101:
                    holder.title.setText(String.format(Locale.getDefault(), "+%1$s元红包", StringUtil.getDecimalString(dataBean.getRealMoney())));
                    holder.detail.setText(dataBean.getShopName());
                    break;
            }

            // The row's date ("M-d") and time ("HH:mm") both come from optTime in the default time
            // zone.
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(dataBean.getOptTime().getTime());
            holder.month.setText(monthFormat.format(time.getTime()));
            holder.time.setText(timeFormat.format(time.getTime()));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the header TextView; ButterKnife.bind fills name once, when the header view is first
     * inflated.
     */
    class GroupViewHolder {
        @BindView(R.id.group_name)
        TextView name;

        public GroupViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Holds the four TextViews of a child row, filled by ButterKnife.bind when the row view is
     * first inflated and then reused through the view tag.
     */
    class ChildViewHolder {
        View rootView;
        @BindView(R.id.child_month)
        TextView month;
        @BindView(R.id.child_time)
        TextView time;
        @BindView(R.id.child_title)
        TextView title;
        @BindView(R.id.child_detail)
        TextView detail;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }
}
