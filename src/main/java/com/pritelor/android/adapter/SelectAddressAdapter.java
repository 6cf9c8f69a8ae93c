/*
 * Feeds a ListView of addresses in one of two modes chosen by setSearchType. In search mode the
 * rows are exactly the search results. Otherwise row 0 is the current location and rows 1 onward
 * are nearby addresses, so the list always has at least one row. getCount and getItem both follow
 * the mode flag, and getView reuses holders stored in the row's tag. A tap on a row hands its bean
 * to the registered AddressOnClickListener; taps on a row with no bean are ignored.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.SelectAddressBean;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * May be null while no location is set; row 0 then shows placeholder text.
     */
    private SelectAddressBean locationBean;

    private List<SelectAddressBean> nearByList;

    private boolean isSearchType = false;

    private List<SelectAddressBean> searchList;

    private AddressOnClickListener addressOnClickListener;

    public SelectAddressAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setLocationBean(SelectAddressBean locationBean) {
        this.locationBean = locationBean;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills one reused list, so the adapter never keeps the caller's list and a null
     * argument empties it.
     */
    public void refreshNearByList(List<SelectAddressBean> data) {
        if (nearByList == null) {
            nearByList = new ArrayList<>();
        }
        nearByList.clear();
        if (data != null)
            nearByList.addAll(data);

        notifyDataSetChanged();

    }


    public void setAddressOnClickListener(AddressOnClickListener addressOnClickListener) {
        this.addressOnClickListener = addressOnClickListener;
    }

    /**
     * Does not notify, so the ListView redraws with the new mode only after a refresh or clear
     * call.
     */
    public void setSearchType(boolean isSearch) {
        this.isSearchType = isSearch;
    }

    public void refreshSearchList(List<SelectAddressBean> data) {
        if (searchList == null) {
            searchList = new ArrayList<>();
        }
        searchList.clear();
        if (data != null)
            searchList.addAll(data);

        notifyDataSetChanged();
    }

    public void clearSearchData() {
        if (searchList == null) {
            searchList = new ArrayList<>();
        }
        searchList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        // In search mode a list never filled gives 0 rows, which also keeps getItem from reading a
        // null searchList.
        if (isSearchType) {
            if (searchList != null)
                return searchList.size();
            else
                return 0;
        } else {
            int size = 0;
            if (nearByList != null)
                size = nearByList.size();
            // One extra row is always kept for the location: no nearby data gives 1, and three
            // nearby addresses give 4.
            return size + 1;
        }
    }

    @Override
    public SelectAddressBean getItem(int i) {
        if (isSearchType) {
            // Trusts that i is below getCount, which is what the ListView passes.
            return searchList.get(i);
        } else {
            if (i == 0) {
                return locationBean;
            } else if (i < getCount()) {
                return nearByList.get(i - 1);
            } else {
                return null;
            }
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new row gets its holder stored as a tag, and a recycled row gets it back from that
        // tag, so lookups happen once per row view.
        AddressViewHolder addressViewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_selectaddress, viewGroup, false);
            addressViewHolder = new AddressViewHolder(view);
            view.setTag(addressViewHolder);
        } else {
            addressViewHolder = (AddressViewHolder) view.getTag();
        }

        SelectAddressBean addressBean = getItem(position);

        if (isSearchType) {
            // Search rows have no section header or divider, and both are hidden explicitly
            // because a recycled row may still show them.
            addressViewHolder.typeLayout.setVisibility(View.GONE);
            addressViewHolder.line.setVisibility(View.GONE);
            addressViewHolder.name.setText(addressBean.getName());
            addressViewHolder.detail.setText(addressBean.getAddress());
        } else {
            if (position == 0) {
                addressViewHolder.typeLayout.setVisibility(View.VISIBLE);
                addressViewHolder.type.setText("\u5f53\u524d\u5730\u5740\uff1a");

                addressViewHolder.line.setVisibility(View.GONE);

                // Before a location exists the row shows placeholder text and an empty detail, and
                // its click listener gets a null bean.
                if (addressBean == null) {
                    addressViewHolder.name.setText("\u5b9a\u4f4d\u4e2d\u2026\u2026");
                    addressViewHolder.detail.setText("");
                } else {
                    addressViewHolder.name.setText(addressBean.getName());
                    addressViewHolder.detail.setText(addressBean.getAddress());
                }

            } else if (addressBean != null) {

                // Only the first nearby row shows the section header, so the label appears once
                // above the whole group.
                if (position == 1) {
                    addressViewHolder.typeLayout.setVisibility(View.VISIBLE);
                    addressViewHolder.type.setText("\u9644\u8fd1\u5730\u5740\uff1a");
                } else {
                    addressViewHolder.typeLayout.setVisibility(View.GONE);
                }

                addressViewHolder.name.setText(addressBean.getName());
                addressViewHolder.detail.setText(addressBean.getAddress());

                // The last nearby row hides its divider: with three nearby addresses, count is 4
                // and position 3 is the last.
                if (position == getCount() - 1) {
                    addressViewHolder.line.setVisibility(View.GONE);
                } else {
                    addressViewHolder.line.setVisibility(View.VISIBLE);
                }
            }
        }

        // A fresh listener is attached on every bind so a recycled row never keeps a previous
        // address.
        addressViewHolder.layout.setOnClickListener(new AddressOnclick(addressBean));


        return view;
    }

    class AddressViewHolder {

        @BindView(R.id.addresstypelayout)
        View typeLayout;

        @BindView(R.id.addresstype)
        TextView type;

        @BindView(R.id.addresslayout)
        LinearLayout layout;

        @BindView(R.id.addressname)
        TextView name;

        @BindView(R.id.addressdetail)
        TextView detail;

        @BindView(R.id.addressline)
        View line;

        public AddressViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }


    }

    private class AddressOnclick implements View.OnClickListener {

        private SelectAddressBean bean;

        public AddressOnclick(SelectAddressBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {

            // Nothing happens when the row has no bean or no listener is registered.
            if (bean != null && addressOnClickListener != null) {
                addressOnClickListener.OnClick(bean);
            }
        }
    }

    public interface AddressOnClickListener {
        void OnClick(SelectAddressBean addressBean);
    }

}
