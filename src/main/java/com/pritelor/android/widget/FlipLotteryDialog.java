/*
 * Shows a dialog of six prize cards in a grid that the user flips for a sign-in or share reward,
 * or, in show mode, displays an already drawn result face up. onCreate inflates the layout, binds
 * the views and calls setInfo, which picks the title texts and builds a LotteryAdapter. In show
 * mode the adapter gets the sorted prize list; otherwise it starts empty with a tap listener. A
 * tap stores clickPosition and passes the position to the Builder's listener. The caller then
 * supplies the won prize and list through flipSuccess or shareFlipSuccess, which rebind the grid
 * and flip the tapped card once the last cell is bound.
 */
package com.pritelor.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.android.R;
import com.pritelor.android.model.SignBean;
import com.pritelor.android.model.SignPrize;
import com.pritelor.android.util.PrizeComparator;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unused", "WeakerAccess"})
public class FlipLotteryDialog extends Dialog {


    public static final int Sign_Type = 1; //这里是正常的签到抽奖
    public static final int Show_Sign_Type = 2; //这里是显示抽奖的结果
    public static final int Share_Type = 3;
    // Holds the context, mode, sign data, share title and tap listener; setInfo and ItemClick read
    // it directly for the dialog's whole life.
    private final Builder builder;

    @BindView(R.id.flip_title)
    TextView title;
    @BindView(R.id.flip_lottery)
    TextView lottery;
    @BindView(R.id.flip_subtitle)
    TextView subTitle;
    @BindView(R.id.flip_recyclerView)
    RecyclerView recyclerView;

    private LotteryAdapter adapter;

    // Stays -1 until ItemClick accepts a tap; flipSuccess and shareFlipSuccess use it to pick the
    // card to turn and the slot for the won prize.
    private int clickPosition = -1;

    public FlipLotteryDialog(int themeResId, Builder builder) {
        super(builder.context, themeResId);
        this.builder = builder;

    }

    public FlipLotteryDialog(Builder builder) {
        this(R.style.loading_dialog, builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        assert getWindow() != null;
        // The layout is inflated against the content frame so its root layout params resolve, but
        // it is not attached, because setContentView adds it.
        ViewGroup rootGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_flip_lottery, rootGroup, false);
        setContentView(view);
        // Must follow setContentView, because the binding looks the views up under the window's
        // decor view.
        ButterKnife.bind(this);
        setInfo();
    }

    @OnClick({R.id.flip_close})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.flip_close:
                if (isShowing())
                    dismiss();
                break;
        }
    }

    private void setInfo() {
        String titleStr;
        // Share mode takes its subtitle from shareTitle alone. Every other type, including an
        // unset type of 0, dereferences signBean, so signBean must be set for those.
        if (builder.type == Share_Type) {
            titleStr = "已获得抽奖机会";
            subTitle.setText(builder.shareTitle);
        } else {
            titleStr = String.format(Locale.getDefault(), "已签到 +%1$d积分", builder.signBean.getSignDetail().getSignScore());
            subTitle.setText(builder.signBean.getSignActName());
        }

        title.setText(titleStr);

        // Show mode sorts the sign's prize list in place and marks the won prize. Otherwise the
        // grid starts with no prizes and only taps are wired, so cards carry no prize text until a
        // list arrives.
        if (builder.type == Show_Sign_Type) {
            lottery.setText(getFlipInfo(builder.signBean.getPrize()));
            List<SignPrize.PrizeBean> list = builder.signBean.getSign().getPrizeList();
            Collections.sort(list, new PrizeComparator());
            adapter = new LotteryAdapter(builder.context, builder.signBean.getPrize(), list);
            adapter.setShow(true);
        } else {
            adapter = new LotteryAdapter(builder.context, null, new ArrayList<SignPrize.PrizeBean>());
            adapter.setLotteryItemClickListener(new ItemClick());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    // Type 0 gives a fixed thank-you line, and types 1 and 2 print the whole amount with a unit.
    // Type 3 treats the amount as hundredths, so 150 becomes 1.5 before formatting. A null prize
    // or any other type gives an empty string.
    private String getFlipInfo(SignPrize.PrizeBean prizeBean) {
        String info;
        if (prizeBean == null) {
            info = "";
        } else {
            switch (prizeBean.getPrizeType()) {
                case 0:
                    info = "已翻牌 谢谢参与";
                    break;
                case 1:
                    info = String.format(Locale.getDefault(), "已翻牌 +%1$d积分", prizeBean.getPrizeAmount());
                    break;
                case 2:
                    info = String.format(Locale.getDefault(), "已翻牌 +%1$d本地币", prizeBean.getPrizeAmount());
                    break;
                case 3:
                    double value = (double) prizeBean.getPrizeAmount() / 100.0;
                    info = String.format(Locale.getDefault(), "已翻牌 +%1$s元红包", StringUtil.getDecimalString(value));
                    break;
                default:
                    info = "";
                    break;
            }
        }
        return info;
    }


    // While this is set, ItemClick ignores taps; flipLock and flipUnLock are its only writers.
    private boolean isLock = false;


    public void flipLock() {
        isLock = true;
    }

    public void flipUnLock() {
        isLock = false;
    }

    // The flip is deferred to the adapter's listener, which fires when the last cell binds.
    // setData empties the card rotators, and they are rebuilt only during binding. The list is
    // sorted in place, and nothing happens to the grid before onCreate has built the adapter.
    public void flipSuccess(SignPrize.PrizeBean prizeBean, List<SignPrize.PrizeBean> list) {
        lottery.setText(getFlipInfo(prizeBean));

        if (adapter != null) {
            adapter.setSelectPrize(prizeBean);
            Collections.sort(list, new PrizeComparator());
            adapter.setData(list, new EventObjectListener() {
                @Override
                public <T> void onFinish(T t) {
                    adapter.flip(clickPosition);
                }
            });
        }
    }

    public void shareFlipSuccess(SignPrize.PrizeBean prizeBean, List<SignPrize.PrizeBean> list) {
        lottery.setText(getFlipInfo(prizeBean));
        if (adapter != null) {

            if (list != null) {
                // Moves the won prize into the tapped slot while keeping the size. A prize with a
                // matching id is taken out of its slot; if none matches, the first entry is
                // dropped and prizeBean is used. Example: six prizes, a matching id at index 4 and
                // clickPosition 1 give a removal at 4 and an insert at 1, so entries 1 to 3 shift
                // right. The caller's list is changed in place and, unlike in flipSuccess, not
                // sorted. prizeBean must be non-null whenever list is non-null.
                SignPrize.PrizeBean prize = null;
                for (int i = 0, size = list.size(); i < size; i++) {
                    if (prizeBean.getPrizeId() == list.get(i).getPrizeId()) {
                        prize = list.remove(i);
                        break;
                    }
                }
                if (prize == null) {
                    list.remove(0);
                    prize = prizeBean;
                }
                list.add(clickPosition, prize);
            }

            adapter.setSelectPrize(prizeBean);
            adapter.setData(list, new EventObjectListener() {
                @Override
                public <T> void onFinish(T t) {
                    adapter.flip(clickPosition);
                }
            });
        }
    }


    // build applies the loading_dialog theme. type defaults to 0, which matches none of the three
    // constants, so ItemClick ignores every tap.
    public static class Builder {
        private Context context;
        private SignBean signBean;
        private int type;
        private String shareTitle;

        private EventObjectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSignBean(SignBean signBean) {
            this.signBean = signBean;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder setListener(EventObjectListener listener) {
            this.listener = listener;
            return this;
        }

        public FlipLotteryDialog build() {
            return new FlipLotteryDialog(this);
        }
    }

    // Records the position before notifying, so a flipSuccess or shareFlipSuccess call made from
    // inside the listener already sees it. The listener receives the position as its onFinish
    // argument.
    private class ItemClick implements LotteryAdapter.LotteryItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (!isLock && (builder.type == Sign_Type || builder.type == Share_Type)) {
                clickPosition = position;
                if (builder.listener != null) builder.listener.onFinish(position);
            }
        }
    }

    // Always shows six cards and fills as many as the list covers. In flip modes each bound card
    // gets a tap handler and a rotator stored by position. In show mode cards show their backs and
    // get neither.
    public static class LotteryAdapter extends RecyclerView.Adapter<LotteryAdapter.FLipViewHolder> {


        private Context mContext;
        private List<SignPrize.PrizeBean> mList;
        private LotteryItemClickListener lotteryItemClickListener;
        /**
         * Set when the first flip starts; from then on FlipItemClick ignores every tap, and
         * nothing in the adapter resets it.
         */
        private boolean flipFinish = false;
        private boolean isShow = false;
        private SignPrize.PrizeBean selectPrize = null;
        /**
         * Stays set after it fires, so any later rebind of the last cell calls it again.
         */
        private EventObjectListener listener;

        /**
         * Keyed by adapter position. setData empties it and binding refills it; flip and
         * FlipEndListener read it.
         */
        private SparseArray<Rotatable> rotatableList;

        public LotteryAdapter(Context context, SignPrize.PrizeBean selectPrize, List<SignPrize.PrizeBean> list) {
            this.mContext = context;
            this.selectPrize = selectPrize;
            rotatableList = new SparseArray<>(6);
            setData(list, null);
        }

        public void setLotteryItemClickListener(LotteryItemClickListener listener) {
            this.lotteryItemClickListener = listener;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public void setSelectPrize(SignPrize.PrizeBean prizeBean) {
            this.selectPrize = prizeBean;
        }

        /**
         * Copies the entries into an adapter-owned list, so later changes to the caller's list do
         * not show, and a null list leaves it empty. Rotators are dropped because every cell
         * rebinds after notifyDataSetChanged.
         */
        public void setData(List<SignPrize.PrizeBean> list, EventObjectListener listener) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            if (list != null)
                mList.addAll(list);
            rotatableList.clear();
            this.listener = listener;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Fixed at six whatever the list size; onBindViewHolder leaves the text and image
            // unset for positions past the list.
            return 6;
        }


        /**
         * Turns the chosen card -180 degrees on the Y axis over 1000 ms, and FlipEndListener then
         * starts the others. Requires that this position has bound in flip mode, since only that
         * stores its rotator.
         */
        public void flip(int position) {
            if (!isShow) {
                flipFinish = true;
                rotatableList.get(position).rotate(Rotatable.ROTATE_Y, -180, 1000, new FlipEndListener(position));
            }
        }

        /**
         * When the chosen card's turn ends, it loops over the stored entries by index. For each
         * index whose key differs from the flipped position, it calls get(i) and starts a -180
         * degree, 1000 ms turn with no listener.
         */
        private class FlipEndListener extends AnimatorListenerAdapter {
            private int position;

            public FlipEndListener(int position) {
                this.position = position;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                int size = rotatableList.size();
                for (int i = 0; i < size; i++) {
                    if (position != rotatableList.keyAt(i)) {
                        rotatableList.get(i).rotate(Rotatable.ROTATE_Y, -180, 1000);
                    }
                }

            }
        }

        @Override
        public void onBindViewHolder(FLipViewHolder holder, int position) {

            if (mList != null && mList.size() > 0 && position < mList.size()) {
                SignPrize.PrizeBean prizeBean = mList.get(position);
                if (prizeBean != null) {
                    // Matches by prize id, so every entry sharing the selected id gets the check
                    // mark.
                    if (selectPrize != null && prizeBean.getPrizeId() == selectPrize.getPrizeId()) {
                        holder.check.setVisibility(View.VISIBLE);
                    } else {
                        holder.check.setVisibility(View.GONE);
                    }


                    switch (prizeBean.getPrizeType()) {
                        case 0:
                            holder.text.setText("谢谢参与");
                            holder.image.setImageResource(R.drawable.ic_lottery_thanks);
                            break;
                        case 1:
                            holder.text.setText(String.format(Locale.getDefault(), "+%1$d积分", prizeBean.getPrizeAmount()));
                            holder.image.setImageResource(R.drawable.ic_lottery_jifeng);
                            break;
                        case 2:
                            holder.text.setText(String.format(Locale.getDefault(), "+%1$d本地币", prizeBean.getPrizeAmount()));
                            holder.image.setImageResource(R.drawable.ic_lottery_bendibi);
                            break;
                        case 3:
                            double value = (double) prizeBean.getPrizeAmount() / 100.0;
                            holder.text.setText(String.format(Locale.getDefault(), "+%1$s元", StringUtil.getDecimalString(value)));
                            holder.image.setImageResource(R.drawable.ic_lottery_rp);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Show mode shows an unrotated back with no click handler. Flip mode hides the back
            // and pre-turns it 180 degrees, so the container's later -180 turn leaves it at a net
            // zero turn.
            if (isShow) {
                holder.rootView.setOnClickListener(null);
                holder.back.setRotationY(0);
                holder.back.setVisibility(View.VISIBLE);
                holder.front.setVisibility(View.GONE);
            } else {
                holder.rootView.setOnClickListener(new FlipItemClick(position));

                holder.back.setRotationY(180);
                holder.back.setVisibility(View.GONE);
                holder.front.setVisibility(View.VISIBLE);

                // A new rotator replaces any earlier one for this position, so a recycled cell is
                // driven through its current root view. Touch rotation is off, so only flip turns
                // it.
                Rotatable rotatable = new Rotatable.Builder(holder.rootView)
                        .sides(R.id.lottery_front, R.id.lottery_back)
                        .direction(Rotatable.ROTATE_Y)
                        .rotationCount(1)
                        .build();
                rotatable.setTouchEnable(false);
                rotatableList.put(position, rotatable);
            }

            // Binding the last cell is taken as the point where the rotators exist, which is when
            // flipSuccess wants its flip. The listeners in this class ignore the argument.
            if (position == getItemCount() - 1 && listener != null) {
                listener.onFinish(true);
            }
        }

        @Override
        public FLipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FLipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycleritem_lottery, parent, false));
        }


        public interface LotteryItemClickListener {
            void onItemClick(View view, int position);
        }


        /**
         * Lets a tap through only before any flip has begun, outside show mode, and with a
         * listener set.
         */
        public class FlipItemClick implements View.OnClickListener {
            private int position;

            public FlipItemClick(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                if (!flipFinish && !isShow && lotteryItemClickListener != null) {
                    lotteryItemClickListener.onItemClick(v, position);
                }
            }
        }

        public class FLipViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.lottery_front)
            View front;
            @BindView(R.id.lottery_back)
            View back;
            @BindView(R.id.lottery_rootView)
            RelativeLayout rootView;
            @BindView(R.id.prize_check)
            View check;
            @BindView(R.id.prize_image)
            ImageView image;
            @BindView(R.id.prize_text)
            TextView text;

            public FLipViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Scaling the camera distance by screen density keeps the same Y-axis perspective
                // on every density.
                float metScale = Resources.getSystem().getDisplayMetrics().density;
                rootView.setCameraDistance(10000 * metScale);
            }
        }

    }


    // Adds 1 dp gaps on the right except in the last column, and at the bottom except in the last
    // row. getSpanCount casts to GridLayoutManager, so the grid must use one.
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        private int getSpanCount(RecyclerView parent) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }

        private boolean isLastColumn(int pos, int spanCount) {
            // Example: spanCount 3 puts positions 2 and 5 in the last column.
            return (pos + 1) % spanCount == 0;
        }

        /**
         * Example: spanCount 4 and childCount 6 give last 4, so positions 4 and 5 count as the
         * last row. When childCount is a multiple of spanCount, last equals childCount minus
         * spanCount, so the final full row counts.
         */
        private boolean isLastRow(int pos, int spanCount, int childCount) {
            //noinspection UnnecessaryLocalVariable
            int last = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            return pos >= last;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // With six cells and three spans, cell 4 gets a 1 dp right gap and no bottom gap,
            // while cell 2 gets a 1 dp bottom gap and no right gap.
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            int spanCount = getSpanCount(parent);
            int childCount = parent.getAdapter().getItemCount();
            int bottom = 0;
            int right = 0;
            if (!isLastRow(itemPosition, spanCount, childCount)) {
                bottom = DisplayUtil.dp2px(1.0F);
            }
            if (!isLastColumn(itemPosition, spanCount)) {
                right = DisplayUtil.dp2px(1.0F);
            }
            outRect.set(0, 0, right, bottom);
        }
    }

}
