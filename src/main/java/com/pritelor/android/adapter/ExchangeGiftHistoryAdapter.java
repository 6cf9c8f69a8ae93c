/*
 * Groups gift-exchange history records by calendar month for an expandable list. setData replaces
 * the data and appendData adds to it; both pass records to modifyData, which files each one under
 * the millisecond start of its month. Two parallel structures are kept in step: monthList holds
 * the month keys in first-seen order and gives group positions, and sparseArray maps each key to
 * that month's records. Group views show a relative month label, and child views show the amount,
 * gift details and day of each record.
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
import com.pritelor.android.model.ExchangeGiftHistoryBean;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ExchangeGiftHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * month format like "M月".
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("M月", Locale.getDefault());
    /**
     * month format like "yyyy年M月"
     * */
    private SimpleDateFormat otherFormat = new SimpleDateFormat("yyyy年M月" , Locale.getDefault());
    /**
     * item time format. like "M-d"
     * */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("M-d" , Locale.getDefault());

    /**
     * Maps a month-start key in milliseconds to that month's records, kept in the order they
     * arrived; every key here also appears exactly once in monthList.
     */
    private LongSparseArray<List<ExchangeGiftHistoryBean.GiftHistoryBean>> sparseArray = new LongSparseArray<>();

    /**
     * Group order comes from the order in which months first appear in the input; it is not
     * sorted.
     */
    private List<Long> monthList = new ArrayList<>();


    /**
     * Used for inflation and, in getGroup, cast to PriteLorBaseActivity.
     */
    private Context mContext;

    public ExchangeGiftHistoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Drops all groups before regrouping, so calling it with null leaves an empty list.
     */
    public void setData(List<ExchangeGiftHistoryBean.GiftHistoryBean> dataList) {
        sparseArray.clear();
        monthList.clear();
        if (dataList != null){
            modifyData(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Months already present keep their group and receive the new records at the end; new months
     * become new groups after the existing ones.
     */
    public void appendData(List<ExchangeGiftHistoryBean.GiftHistoryBean> data) {
        if (data != null) {
            modifyData(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        monthList.clear();
        sparseArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Records with no order time are skipped, so every stored record has a non-null order time,
     * which getChildView relies on.
     */
    private void modifyData(List<ExchangeGiftHistoryBean.GiftHistoryBean> data) {
        int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            ExchangeGiftHistoryBean.GiftHistoryBean dataBean = data.get(i);
            if (dataBean.getOrderTime() == null){
                continue;
            }

            // Truncates the order time to midnight on the first day of its month in the default
            // time zone. For example, a record on the 15th at 14:30 and one on the 2nd at 08:00 of
            // the same month produce the same key, so both go into one group.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(dataBean.getOrderTime().getTime());
            mCalendar.set(Calendar.DAY_OF_MONTH , 1);
            mCalendar.set(Calendar.HOUR_OF_DAY , 0);
            mCalendar.set(Calendar.MINUTE , 0);
            mCalendar.set(Calendar.SECOND , 0);
            mCalendar.set(Calendar.MILLISECOND , 0);
            // A key not seen before creates a new list and appends the key to monthList, which
            // keeps the two structures in step.
            if (sparseArray.get(mCalendar.getTimeInMillis(), null) == null) {
                List<ExchangeGiftHistoryBean.GiftHistoryBean> list = new ArrayList<>();
                list.add(dataBean);
                monthList.add(mCalendar.getTimeInMillis());
                sparseArray.put(mCalendar.getTimeInMillis(), list);
            } else {
                sparseArray.get(mCalendar.getTimeInMillis()).add(dataBean);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return monthList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes groupPosition is within monthList; the key is always present in sparseArray
        // because both are filled together.
        return sparseArray.get(monthList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        // mContext must be a PriteLorBaseActivity, otherwise this cast throws.
        Calendar mCalendar = DateFormatUtil.Instance.getNow((PriteLorBaseActivity) mContext);
        // Truncates "now" to the start of the month in the same way as modifyData, so the current
        // month's key can be compared directly with a group key.
        mCalendar.set(Calendar.DAY_OF_MONTH , 1);
        mCalendar.set(Calendar.HOUR_OF_DAY , 0);
        mCalendar.set(Calendar.MINUTE , 0);
        mCalendar.set(Calendar.SECOND , 0);
        mCalendar.set(Calendar.MILLISECOND , 0);
        String month = "本月";
        // The Long from monthList is unboxed, so this is a numeric comparison. An equal value
        // keeps the "本月" label.
        if (monthList.get(groupPosition) != mCalendar.getTimeInMillis()) {
            Calendar dataCalendar = Calendar.getInstance();
            dataCalendar.setTimeInMillis(monthList.get(groupPosition));
            // For another month of the current year only the month is shown, for example "3月". A
            // month from a different year also gets the year, in the "yyyy年M月" form.
            if (mCalendar.get(Calendar.YEAR) == dataCalendar.get(Calendar.YEAR)){
                // this year
                month = yearFormat.format(dataCalendar.getTime());
            }else{
                month = otherFormat.format(dataCalendar.getTime());
            }
        }
        return month;
    }

    @Override
    public ExchangeGiftHistoryBean.GiftHistoryBean getChild(int groupPosition, int childPosition) {
        return sparseArray.get(monthList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The month-start key doubles as the group id.
        return monthList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the record's order id.
        return sparseArray.get(monthList.get(groupPosition)).get(childPosition).getOrderId();
    }

    @Override
    public boolean hasStableIds() {
        // Reports that ids may change between data sets, so the list does not reuse them to keep
        // expansion or selection state.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated only when no recycled view is given. The holder stored as the
        // view's tag is reused later, so id lookups happen once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_exchangegift_history_group,
                    parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The label is computed again on every bind because it depends on the current time.
        String title = getGroup(groupPosition);
        if (!TextUtils.isEmpty(title)) {
            groupViewHolder.name.setText(title);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_exchangegift_history_child ,
                    parent , false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        ExchangeGiftHistoryBean.GiftHistoryBean dataBean = getChild(groupPosition , childPosition);
        if (dataBean != null){
            // The pay type picks the unit shown after a minus sign and the formatted value: 1
            // gives 元红包, 2 gives 积分, and 3 gives 本地币.
            switch (dataBean.getPayType()){
                case 1:// red bag
                    childViewHolder.title.setText(String.format(Locale.getDefault(), "-%1$s元红包",
                            StringUtil.getDecimalString(dataBean.getValue())));
                    break;
                case 2:// score
                    childViewHolder.title.setText(String.format(Locale.getDefault() , "-%1$s积分",
                            StringUtil.getDecimalString(dataBean.getValue())));
                    break;
                case 3:// local coin
                    childViewHolder.title.setText(String.format(Locale.getDefault() , "-%1$s本地币",
                            StringUtil.getDecimalString(dataBean.getValue())));
                    break;
            }
            // Shows the gift name and the number of working days until arrival; %2$d requires
            // getNeedTakeDay to return an integer type.
            childViewHolder.detail.setText(String.format(Locale.getDefault(), "%1$s，%2$d个工作日到账",
                    dataBean.getGiftName(), dataBean.getNeedTakeDay()));

            // The order time is non-null here because modifyData dropped records without one.
            // "M-d" turns the 5th of March into "3-5".
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(dataBean.getOrderTime().getTime());
            childViewHolder.time.setText(monthFormat.format(mCalendar.getTime()));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's title view and is stored in the row's tag for reuse.
     */
    class GroupViewHolder {
        @BindView(R.id.group_name)
        TextView name;

        public GroupViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class ChildViewHolder {
        /**
         * Keeps the inflated root of the child row alongside its bound fields.
         */
        View rootView;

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
