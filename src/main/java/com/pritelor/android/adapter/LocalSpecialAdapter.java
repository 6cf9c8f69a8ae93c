/*
 * Fills local-special list rows of two kinds. The adapter returns its row layout through
 * getLayoutResId, and for each bind it builds a LocalViewHolder on the row view and calls
 * onGetView with the position. Answer items split their question title into a label and a text and
 * show a fixed drawable. Other items show their title and info with an image loaded from the
 * network.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.interfaces.OnViewHolderGet;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.common.adapter.BaseAdapter;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

public class LocalSpecialAdapter extends BaseAdapter<LocalSpecialBean> {

    public LocalSpecialAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listitem_local_special;
    }

    @Override
    protected void onBindView(View view, int position) {
        // A new holder is built for every bind, so the views are looked up again each time instead
        // of being cached in the row's tag.
        new LocalViewHolder(view).onGetView(position);
    }

    public class LocalViewHolder implements OnViewHolderGet {
        @BindView(R.id.local_label)
        TextView label;

        @BindView(R.id.local_title)
        TextView title;

        @BindView(R.id.local_image)
        ImageView image;

        public LocalViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }

        @Override
        public void onGetView(int position) {
            LocalSpecialBean dataBean = getItem(position);
            if (dataBean != null) {
                // Answer items take their label and text from the question title; other items use
                // title, info and a remote image.
                if (dataBean.isAnswer()) {
                    if (dataBean.getQuTitle().contains("|")) {
                        // The pipe is escaped because split takes a regex. With "A|B|C" the label
                        // is "A", and the substring after the first pipe gives the title "B|C".
                        // With "|B" the label is an empty string.
                        String[] str = dataBean.getQuTitle().split("\\|");
                        label.setText(str[0]);
                        title.setText(dataBean.getQuTitle().substring(dataBean.getQuTitle().indexOf("|") + 1));
                    } else {
                        // Without a pipe, a fixed label is shown and the whole question title
                        // becomes the text.
                        label.setText("#我还是不懂#");
                        title.setText(dataBean.getQuTitle());
                    }
                    image.setImageResource(R.drawable.ic_local_special_answer);
                } else {
                    label.setText(dataBean.getTitle());
                    title.setText(dataBean.getInfo());
                    // The remote image is resized to 80dp on each side, converted to pixels.
                    PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getImg()),
                            image, DisplayUtil.dp2px(80f), DisplayUtil.dp2px(80f));
                }

            }
        }
    }
}
