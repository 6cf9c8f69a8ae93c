/*
 * Feeds an expandable list of exchangeable gifts grouped by type. setData sorts incoming gifts
 * into rpList, jfList and bdbList by type 1, 2 and 3, and drops any other type. Only non-empty
 * lists become groups, so group positions are compacted. getGroup, getChildrenCount and getChild
 * each work out which list a position means from getGroupCount and from which lists are empty.
 * sparseArray maps type id to list, so where positions line up with ids the list is found by
 * arithmetic. Child rows show name, image and a price whose unit depends on type.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.GiftListBean;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ExchangeGiftAdapter extends BaseExpandableListAdapter {

    /**
     * Titles are indexed 0 to 2 in the order of type ids 1 to 3, so the title for id n sits at
     * index n-1.
     */
    public static final List<String> groupNames = Arrays.asList("红包专区", "积分专区", "本地币专区");
    /**
     * Type ids as returned by GiftBean.getType; they are also the keys of sparseArray.
     */
    private static final int rpId = 1,
            jfId = 2,
            bdbId = 3;
    private Context mContext;
    private SparseArray<List<GiftListBean.GiftBean>> sparseArray;
    private List<GiftListBean.GiftBean> rpList, jfList, bdbList;

    /**
     * The three lists are created once, then only cleared and refilled, so sparseArray keeps
     * pointing at the same list objects.
     */
    public ExchangeGiftAdapter(Context context) {
        this.mContext = context;
        rpList = new ArrayList<>();
        jfList = new ArrayList<>();
        bdbList = new ArrayList<>();
        sparseArray = new SparseArray<>();
        sparseArray.put(rpId, rpList);
        sparseArray.put(jfId, jfList);
        sparseArray.put(bdbId, bdbList);
    }

    public void setData(List<GiftListBean.GiftBean> list) {
        rpList.clear();
        jfList.clear();
        bdbList.clear();
        if (list != null) {

            int size = list.size();
            for (int i = 0; i < size; i++) {
                switch (list.get(i).getType()) {
                    case rpId:
                        rpList.add(list.get(i));
                        break;
                    case jfId:
                        jfList.add(list.get(i));
                        break;
                    case bdbId:
                        bdbList.add(list.get(i));
                        break;
                    default:
                        break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Counts the non-empty lists, giving 0 to 3 groups.
        int count = 0;
        if (rpList != null && rpList.size() > 0) {
            count++;
        }
        if (jfList != null && jfList.size() > 0) {
            count++;
        }
        if (bdbList != null && bdbList.size() > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One group: rpList is checked first, then jfList, else bdbList. Two groups with rpList
        // filled: position 0 is rpList and position 1 is whichever of jfList and bdbList is
        // filled. Two groups with rpList empty: both others are filled, so position p maps to id
        // p+2. Three groups: position p maps to id p+1.
        switch (getGroupCount()) {
            case 1:
                return (rpList != null && rpList.size() > 0) ? rpList.size()
                        : (jfList != null && jfList.size() > 0) ? jfList.size() : bdbList.size();
            case 2:
                if (rpList != null && rpList.size() > 0) {
                    switch (groupPosition) {
                        case 0:
                            return rpList.size();
                        case 1:
                            return (jfList != null && jfList.size() > 0) ? jfList.size() : bdbList.size();
                        default:
                            return sparseArray.get(groupPosition + 1).size();
                    }
                }
                return sparseArray.get(groupPosition + 2).size();
            case 3:
                return sparseArray.get(groupPosition + 1).size();
            default:
                return 0;
        }

    }

    @Override
    public String getGroup(int groupPosition) {
        // Uses the same mapping as getChildrenCount but returns a title index equal to id minus 1.
        // For example, with rpList empty and both others filled, position 0 gives index 1 and
        // position 1 gives index 2. With no groups it returns null.
        switch (getGroupCount()) {
            case 1:
                return (rpList != null && rpList.size() > 0) ? groupNames.get(0)
                        : (jfList != null && jfList.size() > 0) ? groupNames.get(1) : groupNames.get(2);
            case 2:
                if (rpList != null && rpList.size() > 0) {
                    switch (groupPosition) {
                        case 0:
                            return groupNames.get(0);
                        case 1:
                            return (jfList != null && jfList.size() > 0) ? groupNames.get(1) : groupNames.get(2);
                        default:
                            return groupNames.get(groupPosition);
                    }
                }
                return groupNames.get(groupPosition + 1);
            case 3:
                return groupNames.get(groupPosition);
            default:
                return null;
        }
    }

    @Override
    public GiftListBean.GiftBean getChild(int groupPosition, int childPosition) {
        // Repeats the same mapping, then indexes the chosen list with childPosition. These three
        // methods must change together, or titles, counts and rows will come from different lists.
        switch (getGroupCount()) {
            case 1:
                return (rpList != null && rpList.size() > 0) ? rpList.get(childPosition)
                        : (jfList != null && jfList.size() > 0) ? jfList.get(childPosition) : bdbList.get(childPosition);
            case 2:
                if (rpList != null && rpList.size() > 0) {
                    switch (groupPosition) {
                        case 0:
                            return rpList.get(childPosition);
                        case 1:
                            return (jfList != null && jfList.size() > 0) ? jfList.get(childPosition) : bdbList.get(childPosition);
                        default:
                            return sparseArray.get(groupPosition + 1).get(childPosition);
                    }
                }
                return sparseArray.get(groupPosition + 2).get(childPosition);
            case 3:
                return sparseArray.get(groupPosition + 1).get(childPosition);
            default:
                return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Reporting unstable ids tells the list not to rely on the position-based group ids or the
     * constant child id above.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_exchangegift_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        String groupName = getGroup(groupPosition);
        // getGroup returns null when there are no groups, so the text is set only for a non-empty
        // name.
        if (!TextUtils.isEmpty(groupName)) {
            groupViewHolder.name.setText(groupName);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_exchangegift_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        GiftListBean.GiftBean dataBean = getChild(groupPosition, childPosition);
        if (dataBean != null) {
            childViewHolder.title.setText(dataBean.getName());
            // Passes a placeholder drawable and a 150 by 100 dp target size, converted to pixels,
            // along with the recycled ImageView.
            PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getImg()), R.drawable.ic_loading_image_default_m, DisplayUtil.dp2px(150), DisplayUtil.dp2px(100), childViewHolder.image);
            // The price unit follows the type: type 1 uses the yuan_price string resource, while
            // types 2 and 3 append a fixed suffix to the formatted price. setData keeps only types
            // 1 to 3, so items from getChild never reach the default branch.
            switch (dataBean.getType()) {
                case rpId:
                    childViewHolder.price.setText(mContext.getString(R.string.yuan_price,
                            StringUtil.getDecimalString(dataBean.getPrice())));
                    break;
                case jfId:
                    childViewHolder.price.setText(String.format(Locale.getDefault(), "%1$s积分",
                            StringUtil.getDecimalString(dataBean.getPrice())));
                    break;
                case bdbId:
                    childViewHolder.price.setText(String.format(Locale.getDefault(), "%1$s本地币",
                            StringUtil.getDecimalString(dataBean.getPrice())));
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so child clicks on the list are delivered.
        return true;
    }

    class GroupViewHolder {
        @BindView(R.id.group_name)
        TextView name;

        public GroupViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class ChildViewHolder {
        @BindView(R.id.child_image)
        ImageView image;
        @BindView(R.id.child_title)
        TextView title;
        @BindView(R.id.child_price)
        TextView price;
        View rootView;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }

}
