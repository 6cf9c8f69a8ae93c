package com.pritelor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.NewsListComparator;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.NewsDataBean;
import com.pritelor.dialoguelibrary.util.DateUtil;
import com.pritelor.dialoguelibrary.util.ExpressionParser;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the conversation list, one entry per contact user id, kept in NewsListComparator
 * order.
 */
public class NewsDataAdapter extends BaseAdapter<NewsDataBean> {

    /**
     * This is the font height of 13sp text, used to size smiley spans to the message line.
     */
    private float msgTextHeight;//消息高度
    private ListView adapterView;
    private EventObjectListener deleteListener;
    private NewsListComparator newsListComparator = new NewsListComparator();

    public NewsDataAdapter(Context context, List<NewsDataBean> list, ListView adapterView) {
        super(context, list);
        msgTextHeight = DisplayUtil.getFontHeight(DisplayUtil.sp2px(13));
        this.adapterView = adapterView;
    }

    public void setDeleteListener(EventObjectListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Replaces the first entry with the same contact user id, then re-sorts. The new bean and
     * every listed entry need a non-null contact, because getContact() is dereferenced without a
     * check.
     */
    public void addData(NewsDataBean newsDataBean) {
        if (mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (TextUtils.equals(mList.get(i).getContact().getUserId(), newsDataBean.getContact().getUserId())) {

                    mList.remove(i);

                    break;
                }
            }
        }
        mList.add(0, newsDataBean);
        // The new item is inserted at index 0 before sorting. Collections.sort is stable, so on a
        // comparator tie the new item stays ahead of the older ones.
        Collections.sort(mList, newsListComparator);
    }

    /**
     * Matches on both contact id and user id and updates only the first match. Contact type 3
     * updates only the official resource id; other types update picture and shop name. Id and nick
     * name are updated for every type.
     */
    public void refreshContact(DialogueContact contact) {
        if (contact != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getContact().getId() == contact.getId()) {
                    DialogueContact dialogueContact = mList.get(i).getContact();
                    if (dialogueContact != null) {
                        if (TextUtils.equals(dialogueContact.getUserId(), contact.getUserId())) {
                            if (contact.getContactType() == 3) {
                                dialogueContact.setOfficialResId(contact.getOfficialResId());
                            } else {
                                dialogueContact.setPicId(contact.getPicId());
                                dialogueContact.setShopName(contact.getShopName());
                            }
                            dialogueContact.setId(contact.getId());
                            dialogueContact.setNickName(contact.getNickName());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the unread count of the first entry whose contact user id matches, and returns that
     * entry. Returns null when nothing matches, the list is empty or bean is null.
     */
    public NewsDataBean setBeanNoUnRead(DialogueContact bean) {
        if (bean != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DialogueContact dialogueContact = mList.get(i).getContact();
                if (dialogueContact != null && TextUtils.equals(dialogueContact.getUserId(), bean.getUserId())) {

                    mList.get(i).setUnread(0);
                    return mList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first entry whose contact user id matches. Entries with a null contact are
     * skipped.
     */
    public void deleteContact(DialogueContact bean) {
        if (bean != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                DialogueContact dialogueContact = mList.get(i).getContact();
                if (dialogueContact != null && TextUtils.equals(dialogueContact.getUserId(), bean.getUserId())) {

                    mList.remove(i);

                    break;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflate(R.layout.listitem_news, parent);
            holder = new NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        NewsDataBean bean = getItem(position);
        if (bean != null) {
            // A null contact gets an empty name and the default avatar. Contact type 3 loads a
            // local official resource; other types load the remote picture at 60dp, with the
            // default avatar as placeholder.
            if (bean.getContact() != null) {
                DialogueContact contact = bean.getContact();
                if (contact.getContactType() == 3) {
                    PicassoImageUtil.loadImage(mContext, contact.getOfficialResId(), holder.image);
                } else {
                    PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(contact.getPicId()),
                            R.drawable.ic_default_avatar,
                            DisplayUtil.dp2px(60), DisplayUtil.dp2px(60), holder.image);
                }
                holder.name.setText(contact.getShopName() + "-" + contact.getNickName());
            } else {
                holder.name.setText("");
                PicassoImageUtil.loadImage(mContext, R.drawable.ic_default_avatar, holder.image);
            }
            holder.content.setText(ExpressionParser.Instance.addSmileySpansByHeight(mContext,
                    msgTextHeight, bean.getContent()));
            // A timestamp of zero or less hides the date.
            if (bean.getTimestamp() <= 0) {
                holder.date.setVisibility(View.GONE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(DateUtil.Instance.getNewsListTime(mContext, DateFormatUtil.Instance.currentTimeMillis(),
                        bean.getTimestamp()));
            }
            if (bean.getUnread() <= 0) {
                holder.unread.setVisibility(View.GONE);
            } else {
                String unText = "";
                // Counts above 99 are capped in the text: 150 shows "99+", 42 shows "42".
                if (bean.getUnread() > 99) {
                    unText += "99+";
                } else {
                    unText += String.valueOf(bean.getUnread());
                }
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(unText);
            }
            // Listeners are created on each bind, so a recycled row acts on its current item.
            holder.delete.setOnClickListener(new DeleteListener(bean));
            if (adapterView != null) {
                // The position is shifted by the header count because ListView item positions
                // include header views. For example, with one header, row 0 reports position 1.
                holder.contentLayout.setOnClickListener(new ItemClick(holder.rootView,
                        position + adapterView.getHeaderViewsCount(), getItemId(position)));
            }
        }
        return convertView;
    }

    /**
     * rootView is kept so the content click can pass the whole row as the clicked view.
     */
    class NewsViewHolder {
        @BindView(R.id.item_news_contentLayout)
        View contentLayout;//内容布局
        @BindView(R.id.item_news_image)
        ImageView image;//头像
        @BindView(R.id.item_news_name)
        TextView name;//昵称
        @BindView(R.id.item_news_content)
        TextView content;//内容
        @BindView(R.id.item_news_date)
        TextView date;//日期
        @BindView(R.id.item_news_unread)
        TextView unread;//未读条数
        @BindView(R.id.item_news_delete)
        TextView delete;//删除
        View rootView;

        public NewsViewHolder(View view) {
            rootView = view;
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Passes the row's bean to the delete listener. If no listener is set at click time, the click
     * does nothing.
     */
    private class DeleteListener implements View.OnClickListener {

        private NewsDataBean dataBean;

        public DeleteListener(NewsDataBean bean) {
            dataBean = bean;
        }

        @Override
        public void onClick(View v) {
            if (dataBean != null && deleteListener != null) {
                deleteListener.onFinish(dataBean);
            }
        }
    }

    /**
     * Replays a tap on the content layout as a ListView item click, so the list's item click
     * listener receives it.
     */
    private class ItemClick implements View.OnClickListener {
        private View currentView;
        private int currentPosition;
        private long currentId;

        public ItemClick(View view, int position, long id) {
            currentView = view;
            currentPosition = position;
            currentId = id;
        }

        @Override
        public void onClick(View v) {
            adapterView.performItemClick(currentView, currentPosition, currentId);
        }
    }

}
