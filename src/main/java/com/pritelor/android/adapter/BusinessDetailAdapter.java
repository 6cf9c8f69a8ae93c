/*
 * Builds the rows of a shop detail page in a RecyclerView from two beans: setDetailBean supplies
 * shop data and whether a More row exists, setActivityBean supplies red-packet and link lists.
 * getItemCount and getItemViewType derive the row layout from those list sizes plus the collapse
 * flag, and each holder's onBindView maps its adapter position back to a list index with the same
 * arithmetic. Holders publish views into adapter fields (mTabLayout, mBottomInfo) that TabSelected
 * reads to scroll to a section, after which a delayed runnable clears a tab-layout tag and
 * notifies the activity. The bottom toggle expands or collapses link rows through range
 * notifications.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.interfaces.OnRecyclerBindHolder;
import com.pritelor.android.model.BusinessActivityBean;
import com.pritelor.android.model.BusinessDetailBean;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.DetailImageBean;
import com.pritelor.android.model.ShopDataBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.DateFormatUtil;
import com.pritelor.android.util.TicketUtil;
import com.pritelor.android.widget.couponview.CouponView;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.common.util.StringUtil;
import com.pritelor.common.widget.RatioImageView;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * 商家详情适配器
 */

public class BusinessDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter for the business detail page. Row order is Top, the red-packet rows, then Center and
     * the link items (only when link items exist), then Bottom, and More last when hasMore.
     * mContext must be a BusinessDetailActivity, since it is cast to that and to
     * PriteLorBaseActivity.
     */
    private Context mContext;
    /**
     * Set by each TopViewHolder constructor and null until the first top row is created;
     * TabSelected, the delayed reset runnable and TopViewHolder.onBindView read it, and
     * getTabLayout returns it.
     */
    private TabLayout mTabLayout;
    /**
     * Set by the BottomViewHolder constructor; while it is still null, TabSelected estimates the
     * info tab's scroll offset instead of measuring bottomInfo.getTop().
     */
    private LinearLayout mBottomInfo;
    /**
     * Held only between onAttachedToRecyclerView and onDetachedFromRecyclerView; TabSelected skips
     * scrolling while it is null.
     */
    private RecyclerView recyclerView;

    /**
     * Null means no rows at all: getItemCount returns 0 until setDetailBean supplies a bean.
     */
    private BusinessDetailBean detailBean;
    /**
     * A null bean or null lists count as zero red-packet and link rows through getRedActivityCount
     * and getActivityCount.
     */
    private BusinessActivityBean activityBean;

    /**
     * When false, at most minShow link rows are counted; only the bottom toggle flips it.
     */
    private boolean isShowAll = false;//是否是展开状态，默认不展开
    /**
     * Set around the programmatic setChecked in BottomViewHolder.onBindView so OnChecked ignores
     * that change and posts no range notifications.
     */
    private boolean onBind = false;//正在更新

    /**
     * Receives clicks on the bottom row's navigation button; while null those clicks are ignored.
     */
    private View.OnClickListener navigationClick;

    /**
     * Tab order is fixed: index 0 is the activity section, 1 the info (Bottom) row and 2 the More
     * row, matching the positions handled in TabSelected and TopViewHolder.onBindView.
     */
    private String[] tabNames = {"活动", "信息", "更多"};
    /**
     * Adds a More row after Bottom, moving Bottom to second-to-last, and enables the More tab.
     */
    private boolean hasMore = true;//是否有 更多

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; the values
     * only need to be distinct.
     */
    private static final int Top = 0;
    private static final int RedActivity = 1;//红包活动
    private static final int Center = 2;
    private static final int Deserve = 3;//优品导购
    private static final int Relaxed = 4;//趣味闲逛
    private static final int TicketItem = 5;//优惠
    private static final int FreeTest = 6;//免费试用
    /**
     * Covers link entries whose type is not 1 to 4; its holder is an empty View with nothing to
     * bind.
     */
    private static final int ActivityItem = 7;
    private static final int Bottom = 8;
    private static final int More = 9;//显示 更多

    /**
     * Above this many link rows the bottom toggle appears and OnChecked inserts or removes the
     * rows past it.
     */
    private static final int minShow = 5;//没有展开的时候默认展示5行
    /**
     * addImage lays thumbnails out in rows of this many equal cells.
     */
    private static final int lineNum = 4;//图片的分栏数


    public BusinessDetailAdapter(Context context) {
        this.mContext = context;
        this.isShowAll = false;
        // Stable ids stay off, so rows are identified by position only.
        setHasStableIds(false);
    }

    /**
     * Replaces the shop bean and the More flag and rebinds every row; the first non-null bean is
     * what makes getItemCount non-zero.
     */
    public void setDetailBean(BusinessDetailBean detailBean, boolean more) {
        this.detailBean = detailBean;
        this.hasMore = more;
        notifyDataSetChanged();
    }

    /**
     * May arrive before or after the detail bean; its rows appear only once detailBean is also
     * set, since getItemCount returns 0 until then.
     */
    public void setActivityBean(BusinessActivityBean activityBean) {
        this.activityBean = activityBean;
        notifyDataSetChanged();
    }

    public void setNavigationClick(View.OnClickListener navigationClick) {
        this.navigationClick = navigationClick;
    }

    /**
     * Null until a top row's holder has been created.
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * 是否含有该topicId
     */
    public boolean hasTopicId(int topicId) {
        // Only link entries of type 1 or 2 are compared by id; types 3, 4 and any other never
        // match, and an empty or missing link list gives false.
        if (getActivityCount() > 0) {
            for (ShopDataBean dataBean : activityBean.getLinkList()) {
                switch (dataBean.getType()) {
                    case 1:
                    case 2:
                        if (topicId == dataBean.getId()) {
                            return true;
                        }
                        break;
                    case 3:
                    case 4:
                    default:
                        break;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must implement OnRecyclerBindHolder to be filled; the blank ActivityItem
        // holder fails the cast and only produces the log line, and any exception thrown inside
        // onBindView is caught and logged the same way.
        if (holder != null) {
            try {
                OnRecyclerBindHolder bindHolder = (OnRecyclerBindHolder) holder;
                bindHolder.onBindView(holder, position);
            } catch (Exception e) {
                LogUtil.e("holder not implements OnRecyclerBindHolder");
            }
        }
    }

    protected View inflater(@LayoutRes int res, ViewGroup parent) {
        // attachToRoot is false so RecyclerView adds the view itself while the parent still
        // supplies the layout params.
        return LayoutInflater.from(mContext).inflate(res, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType returns null; every value getItemViewType can produce has a case
        // here.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case Bottom:
                viewHolder = new BottomViewHolder(inflater(R.layout.recycleritem_business_bottom, parent));
                break;
            case Top:
                viewHolder = new TopViewHolder(inflater(R.layout.recycleritem_business_top, parent));
                break;
            case Center:
                viewHolder = new CenterViewHolder(inflater(R.layout.recycleritem_business_center, parent));
                break;
            case RedActivity:
                viewHolder = new RedActivityViewHolder(inflater(R.layout.recycleritem_business_redactivity, parent));
                break;
            case Deserve:
                viewHolder = new DeserveViewHolder(inflater(R.layout.listitem_deserve, parent));
                break;
            case Relaxed:
                viewHolder = new RelaxedViewHolder(inflater(R.layout.listitem_relaxed, parent));
                break;
            case TicketItem:
                viewHolder = new TicketViewHolder(inflater(R.layout.listitem_ticket, parent));
                break;
            case FreeTest:
                viewHolder = new FreeTestViewHolder(inflater(R.layout.listitem_freetest, parent));
                break;
            case More:
                viewHolder = new MoreViewHolder(inflater(R.layout.recycleritem_business_more, parent));
                break;
            case ActivityItem:
                // Link entries of unknown type get a bare View so the row exists but shows
                // nothing.
                viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {
                };
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (detailBean == null) {
            return 0;
        } else {
            // Example: 2 red packets, 7 links, collapsed, hasMore: 1 Center + 5 links + 3 (Top,
            // Bottom, More) + 2 red rows = 11; expanded it becomes 13.
            int count = 0;
            if (getActivityCount() > 0) {
                count++;
                // At or below minShow every link row is counted whatever isShowAll says.
                if (getActivityCount() > minShow) {
                    if (isShowAll) {
                        count += getActivityCount();
                    } else {
                        count += minShow;
                    }
                } else {
                    count += getActivityCount();
                }
            }
            //正常+1、商家信息+1、没有更多+0、有更多+1
            count += hasMore ? 3 : 2;
            count += getRedActivityCount();
            return count;
        }
    }

    public int getRedActivityCount() {
        if (activityBean != null && activityBean.getRpList() != null) {
            return activityBean.getRpList().size();
        }
        return 0;
    }

    public int getActivityCount() {
        if (activityBean != null && activityBean.getLinkList() != null) {
            return activityBean.getLinkList().size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Top and the trailing Bottom/More rows are decided first, so the branches below only see
        // positions between them.
        if (position == 0) {
            return Top;
        }

        if (hasMore) {
            if (position == getItemCount() - 1) {
                return More;
            }
            if (position == getItemCount() - 2) {
                return Bottom;
            }
        } else {
            if (position == getItemCount() - 1) {
                return Bottom;
            }
        }

        // With red packets, positions 1 to red are RedActivity rows; e.g. red = 2 makes positions
        // 1 and 2 red rows, 3 Center and 4 the first link.
        if (getRedActivityCount() > 0) {
            if (position <= getRedActivityCount()) {
                return RedActivity;
            }
            if (getActivityCount() > 0) {
                if (position == getRedActivityCount() + 1) {
                    return Center;
                }
                // Subtracts Top, the red rows and Center: position 4 with red = 2 gives index 0.
                // The holders' onBindView use the same formula, so both must change together.
                int current = position - getRedActivityCount() - 2;
                // The link's type picks the holder: 1 Deserve, 2 Relaxed, 3 FreeTest, 4
                // TicketItem, anything else the blank ActivityItem.
                switch (activityBean.getLinkList().get(current).getType()) {
                    case 1:
                        return Deserve;
                    case 2:
                        return Relaxed;
                    case 3:
                        return FreeTest;
                    case 4:
                        return TicketItem;
                    default:
                        return ActivityItem;
                }
            } else {
                if (!hasMore) {
                    return Bottom;
                }
            }
        } else {
            if (getActivityCount() > 0) {
                // Without red packets, Center sits at position 1.
                if (position == 1) {
                    return Center;
                }
                // Equals position - red - 2 with red = 0, the form the holders use.
                int current = position - 2;
                switch (activityBean.getLinkList().get(current).getType()) {
                    case 1:
                        return Deserve;
                    case 2:
                        return Relaxed;
                    case 3:
                        return FreeTest;
                    case 4:
                        return TicketItem;
                    default:
                        return ActivityItem;
                }
            } else {
                if (!hasMore) {
                    return Bottom;
                }
            }
        }

        return More;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for TabSelected, which needs its layout manager to scroll.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cleared on detach so TabSelected stops scrolling a list this adapter no longer drives.
        this.recyclerView = null;
    }

    /**
     * 顶部信息
     */
    public class TopViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        public View rootView;

        @BindView(R.id.business_photo)
        ImageView photo;
        @BindView(R.id.business_add)
        TextView add;
        @BindView(R.id.business_name)
        TextView name;
        @BindView(R.id.business_tabLayout_rootView)
        public FrameLayout tabRootView;
        @BindView(R.id.business_tabLayout)
        public TabLayout tabLayout;

        public TopViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);

            // Publishes this holder's TabLayout to the adapter; a top holder created later
            // replaces it.
            mTabLayout = tabLayout;
            // Tabs are rebuilt from tabNames each time a top holder is created; passing false
            // keeps addTab from selecting a tab itself.
            tabLayout.removeAllTabs();
            // 设置 tab 名
            for (String name : tabNames) {
                tabLayout.addTab(tabLayout.newTab().setText(name), false);
            }
            TabLayout.Tab tab;
            // Starts on the activity tab when any red-packet or link rows exist, otherwise on the
            // info tab; these counts are read at holder creation and not re-checked on rebind.
            if (getActivityCount() + getRedActivityCount() > 0) {
                tab = tabLayout.getTabAt(0);
            } else {
                tab = tabLayout.getTabAt(1);
            }
            assert tab != null;
            // Selected before TabSelected is attached, so this first selection scrolls nothing.
            tab.select();

            // Drops listeners from any earlier setup so only one TabSelected instance reacts.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabSelected());
        }

        @OnClick({R.id.business_add})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.business_add:
                    // Adding to favourites needs a signed-in user; otherwise the login page opens
                    // and nothing is posted.
                    if (((PriteLorBaseActivity) mContext).isLoggedIn()) {
                        add();
                    } else {
                        AppPageDispatch.startLogin(mContext);
                    }
                    break;
            }
        }

        private void add() {
            // Nothing happens before setDetailBean has supplied a shop.
            if (detailBean != null) {
                ((PriteLorBaseActivity) mContext).showProgressDialog("操作中……");
                // Request body: the user id, the shop id and a token from PhoneInfoUtil.getUuid.
                Map<String, Object> map = new WeakHashMap<>();
                map.put("userId", ((PriteLorBaseActivity) mContext).getUserInfoId());
                map.put("shopId", detailBean.getId());
                map.put("token", PhoneInfoUtil.getUuid(mContext));
                ((PriteLorBaseActivity) mContext).Post(UrlHelper.AddShopFavorite, map, new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean bean) {
                        // On success two EventBus events carrying true are posted under
                        // Event_Update_MyAllCount and Event_Update_MyOftenList, then the
                        // activity's getDetail reloads the page. This listener hides the progress
                        // dialog only on failure, after showing the server message.
                        if (bean.isSuccess()) {
                            ((PriteLorBaseActivity) mContext).snackShow("加入常约商成功");
                            EventBus.getDefault().post(true, "Event_Update_MyAllCount");
                            //刷新我的常约商信息
                            EventBus.getDefault().post(true, "Event_Update_MyOftenList");
                            //刷新自己
                            ((BusinessDetailActivity) mContext).getDetail();
                        } else {
                            ((PriteLorBaseActivity) mContext).snackShow(bean.getMsg());
                            ((PriteLorBaseActivity) mContext).hideProgressDialog();
                        }
                    }
                });
            }
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // Everything here needs detailBean; before it is set the row keeps whatever it showed
            // before.
            if (detailBean != null) {
                //图片
                PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(detailBean.getShopImg()),
                        R.drawable.ic_loading_image_default_m, DisplayUtil.getScreenWidth(),
                        DisplayUtil.dp2px(167), photo);
                //商家名
                name.setText(detailBean.getShopName());
                //加入常约商
                if (detailBean.getInShopFavorite() == 0) {
                    // inShopFavorite 0 means not yet added and leaves the button enabled; any
                    // other value disables it, so no second add can be sent from this row.
                    add.setEnabled(true);
                    add.setText("+常约商");
                    add.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                } else {
                    add.setEnabled(false);
                    add.setText("已加入");
                    add.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }
                //TabLayout
                TextView name;
                // Walks TabLayout's own view tree: child 0 is the strip holding one view per tab,
                // in order, each cast to LinearLayout. The local TextView name shadows the
                // holder's name field, which is already set above.
                LinearLayout tab_item_layout = (LinearLayout) mTabLayout.getChildAt(0);
                LinearLayout tab_item_box = (LinearLayout) tab_item_layout.getChildAt(0);
                //设置活动Tab是否可以点击
                if (tab_item_box != null) {
                    name = null;
                    // Takes the first TextView inside the tab view as its label; if none is found
                    // only the enabled state changes.
                    for (int i = 0; i < tab_item_box.getChildCount(); i++) {
                        if (tab_item_box.getChildAt(i) instanceof TextView) {
                            name = (TextView) tab_item_box.getChildAt(i);
                            break;
                        }
                    }
                    // The activity tab is tappable with a black label only when some red-packet or
                    // link row exists; otherwise it is disabled and gray.
                    if (getRedActivityCount() + getActivityCount() > 0) {
                        tab_item_box.setEnabled(true);
                        if (name != null) {
                            name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        }
                    } else {
                        tab_item_box.setEnabled(false);
                        if (name != null) {
                            name.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                        }
                    }
                }
                //设置更多是否可用
                LinearLayout tabMore_item_box = (LinearLayout) tab_item_layout.getChildAt(2);
                // Index 2 is the More tab; it is enabled only when hasMore.
                if (tabMore_item_box != null) {
                    name = null;
                    for (int i = 0; i < tabMore_item_box.getChildCount(); i++) {
                        if (tabMore_item_box.getChildAt(i) instanceof TextView) {
                            name = (TextView) tabMore_item_box.getChildAt(i);
                            break;
                        }
                    }
                    if (hasMore) {
                        tabMore_item_box.setEnabled(true);
                        if (name != null) {
                            name.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        }
                    } else {
                        tabMore_item_box.setEnabled(false);
                        if (name != null) {
                            name.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text));
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls the list to the section for a selected tab, placing the target row partHeight pixels
     * below the RecyclerView's top, then schedules the tabSelected runnable.
     */
    public class TabSelected implements TabLayout.OnTabSelectedListener {
        /**
         * Base offset: the action-bar height dimension plus 44dp, in pixels. Field initializers
         * run before the constructor body, so the constructor adds to an already set value.
         */
        float partHeight = mContext.getResources().getDimension(R.dimen.app_actionbar_height) + DisplayUtil.dp2px(44);

        //这里需要计算距离顶部的大小

        public TabSelected() {
            // From API 19 the status-bar height is added too; e.g. a 168 px bar + 132 px (44dp at
            // density 3) + a 72 px status bar = 372 px.
            if (Build.VERSION.SDK_INT >= 19) {
                partHeight += DisplayUtil.getStatusHeight(mContext);
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Proceeds when tab_tag_user is absent or false, or when tab_tag_reselected is true;
            // otherwise the selection changes the tab and scrolls nothing. Both tags, when set,
            // must be Boolean or the casts throw.
            if ((mTabLayout.getTag(R.id.tab_tag_user) == null || !(boolean)
                    mTabLayout.getTag(R.id.tab_tag_user)) || (mTabLayout.getTag(R.id.tab_tag_reselected) != null && (boolean) mTabLayout.getTag(R.id.tab_tag_reselected))) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Set true before scrolling; until the tabSelected runnable clears it,
                    // onTabSelected ignores further selections unless tab_tag_reselected is true.
                    mTabLayout.setTag(R.id.tab_tag_user, true);
                    switch (tab.getPosition()) {
                        case 0://红包活动 滑动到活动的第一个item
                            // Position 1 is the first red-packet row, else Center, else Bottom
                            // when there are no activity rows.
                            linearLayoutManager.scrollToPositionWithOffset(1, (int) partHeight);
                            break;
                        case 1://滑动到最后一个
                            // Targets the Bottom row, which is second to last when a More row
                            // follows.
                            int position = getItemCount() - (hasMore ? 2 : 1);
                            int top = 0;
                            // With the bottom holder known, the offset is reduced by bottomInfo's
                            // top inside the row so bottomInfo itself lands at partHeight, 0.5dp
                            // higher; e.g. partHeight 372 and getTop 90 give 282 minus the 0.5dp
                            // in pixels.
                            if (mBottomInfo != null) {
                                //调整位置时，使其稍微上移动0.5dp
                                top = (int) partHeight - mBottomInfo.getTop() - DisplayUtil.dp2px(0.5f);
                            } else {
                                // Without a measured bottomInfo: 10dp less when activity rows
                                // exist, and another 42.5dp less when link rows exceed minShow,
                                // the case in which the toggle row is shown.
                                top = (int) (partHeight - ((getActivityCount() + getRedActivityCount()) > 0 ? DisplayUtil.dp2px(10) : 0));
                                if (getActivityCount() > minShow) {
                                    top -= DisplayUtil.dp2px(42.5f);
                                }
                            }
                            linearLayoutManager.scrollToPositionWithOffset(position, top);
                            break;
                        case 2://更多 直接滑到底部，调整位置向上移动10dp
                            if (hasMore) {
                                // More is the last row whenever hasMore; its offset is 10dp less
                                // than partHeight.
                                position = getItemCount() - 1;
                                top = (int) partHeight - DisplayUtil.dp2px(10);
                                linearLayoutManager.scrollToPositionWithOffset(position, top);
                            } else {
                                // Returns before scrolling and before the runnable is posted;
                                // TopViewHolder.onBindView disables the More tab in this case.
                                return;
                            }
                            break;
                    }
                    //加入延迟
                    recyclerView.removeCallbacks(tabSelected);
                    // Together with the removeCallbacks just before, restarts the 20 ms timer, so
                    // quick successive selections run tabSelected once, after the last scroll.
                    recyclerView.postDelayed(tabSelected, 20);
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // A reselected tab scrolls again only when tab_tag_reselected is true.
            if (mTabLayout.getTag(R.id.tab_tag_reselected) != null && (boolean) mTabLayout.getTag(R.id.tab_tag_reselected)) {
                onTabSelected(tab);
            }
        }
    }

    /**
     * Runs 20 ms after a tab-driven scroll: clears tab_tag_user so later selections scroll again,
     * then tells the activity through onTabClick.
     */
    private Runnable tabSelected = new Runnable() {
        @Override
        public void run() {
            mTabLayout.setTag(R.id.tab_tag_user, false);
            ((BusinessDetailActivity) mContext).onTabClick();
        }
    };

    /**
     * 中间页面
     */
    public class CenterViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {
        public View rootView;
        @BindView(R.id.activityTop)
        View activityTop;

        public CenterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // activityTop shows only when red-packet rows sit above Center.
            if (getRedActivityCount() > 0) {
                activityTop.setVisibility(View.VISIBLE);
            } else {
                activityTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 底部信息
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        public View rootView;
        @BindView(R.id.bottomTop)
        View bottomTop;
        @BindView(R.id.bottomInfo)
        public LinearLayout bottomInfo;
        @BindView(R.id.business_address)
        TextView address;
        @BindView(R.id.business_time)
        TextView time;
        @BindView(R.id.business_bottom_empty)
        public RelativeLayout bottomEmpty;
        @BindView(R.id.toggleLayout)
        View toggleLayout;
        @BindView(R.id.business_toggle)
        ToggleButton toggle;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
            // Exposes bottomInfo to TabSelected, which uses its top to place the info section.
            mBottomInfo = bottomInfo;
        }

        @OnCheckedChanged({R.id.business_toggle})
        public void OnChecked(boolean isChecked) {
            // Ignores changes made by onBindView's own setChecked, which sets onBind around the
            // call.
            if (!onBind) {
                isShowAll = isChecked;
                // First position past the collapsed rows: Top, the red rows, Center, then minShow
                // links; e.g. red = 2 gives 2 + 2 + 5 = 9, and with 7 links the two rows at 9 and
                // 10 are inserted or removed.
                int start = getRedActivityCount() + 2 + minShow;//开始更新的节点
                if (isShowAll) {
                    // getActivityCount() - minShow is positive because the toggle is visible only
                    // above minShow links. isShowAll is already updated, so getItemCount() - 1
                    // names the new last row; it and the row just before the range are rebound
                    // too.
                    notifyItemRangeInserted(start, getActivityCount() - minShow);
                    notifyItemChanged(start - 1);
                    notifyItemChanged(getItemCount() - 1);
                } else {
                    notifyItemRangeRemoved(start, getActivityCount() - minShow);
                    notifyItemChanged(start - 1);
                    notifyItemChanged(getItemCount() - 1);
                }
            }
        }

        @OnClick({R.id.business_navigation})
        public void OnClick(View v) {
            // Forwards navigation taps to the listener from setNavigationClick.
            switch (v.getId()) {
                case R.id.business_navigation:
                    if (navigationClick != null) {
                        navigationClick.onClick(v);
                    }
                    break;
            }
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // Time text is the open time plus the comment in parentheses when the comment is
            // non-empty, e.g. 09:00-21:00 and "closed Mon" give "09:00-21:00(closed Mon)".
            // getOpenTime must not be null, since the StringBuilder constructor throws on null.
            if (detailBean != null) {
                address.setText(detailBean.getAddress());
                StringBuilder sb = new StringBuilder(detailBean.getOpenTime());
                if (!TextUtils.isEmpty(detailBean.getOpenTimeComent())) {
                    sb.append("(").append(detailBean.getOpenTimeComent()).append(")");
                }
                time.setText(sb.toString());
            }
            // The separator above the info is shown only when activity rows precede this row.
            if (getActivityCount() + getRedActivityCount() > 0) {
                bottomTop.setVisibility(View.VISIBLE);
            } else {
                bottomTop.setVisibility(View.GONE);
            }
            if (getActivityCount() > minShow) {
                toggleLayout.setVisibility(View.VISIBLE);
                // Syncs a recycled toggle with isShowAll without triggering OnChecked's
                // notifications.
                if (toggle.isChecked() != isShowAll) {
                    onBind = true;
                    toggle.setChecked(isShowAll);
                    onBind = false;
                }
            } else {
                toggleLayout.setVisibility(View.GONE);
            }
        }
    }

    //更多
    public class MoreViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {
        @BindView(R.id.bottomMore)
        public LinearLayout bottomMore;
        @BindView(R.id.business_image)
        LinearLayout imageLayout;
        @BindView(R.id.business_info)
        TextView shopInfo;

        public View rootView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // Rebuilds the thumbnail grid and sets the shop description on every bind.
            if (detailBean != null) {
                addImage();
                shopInfo.setText(detailBean.getShopContent());
            }
        }

        private void addImage() {
            // Without album images the grid is hidden and nothing is built.
            if (detailBean == null || detailBean.getAlbumImgList() == null || detailBean.getAlbumImgList().size() <= 0) {
                imageLayout.setVisibility(View.GONE);
                return;
            }
            int margin = DisplayUtil.dp2px(7.5f);
            // Decode size for each thumbnail; e.g. width 1080 and margin 22 give (1080 - 22*2*5) /
            // 4 = 215 px. The drawn cell width comes from weight 1 in each row.
            int size = (DisplayUtil.getScreenWidth() - margin * 2 * (lineNum + 1)) / lineNum;
            imageLayout.setVisibility(View.VISIBLE);
            // Clears thumbnails from an earlier bind so recycled rows do not accumulate views.
            imageLayout.removeAllViews();
            int count = detailBean.getAlbumImgList().size();
            // Row count rounds up: 6 images over 4 columns give 1 + 1 = 2 rows, i.e. 8 cells.
            int line = (count / lineNum) + (count % lineNum > 0 ? 1 : 0);
            int positionIndex;
            for (int i = 0; i < line; i++) {
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    // Rows after the first get a top margin of twice the margin, the same as the
                    // gap two adjacent cell margins make.
                    layout_params.topMargin = margin * 2;
                }
                layout.setLayoutParams(layout_params);
                for (int j = 0; j < lineNum; j++) {
                    positionIndex = i * lineNum + j;
                    RatioImageView ratioImageView = new RatioImageView(mContext);
                    ratioImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ratioImageView.setRatio(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    ratioImageView.setLayoutParams(params);
                    // Cells past the last image get a flat colour so every row keeps lineNum equal
                    // cells; with 6 images, cells 6 and 7 are placeholders.
                    if (positionIndex >= count) {
                        ratioImageView.setImageDrawable(new ColorDrawable(Color.parseColor("#ffEDEDED")));
                    } else {
                        DetailImageBean bean = detailBean.getAlbumImgList().get(positionIndex);

                        // Passes the bean's URL straight through, unlike the other rows, which go
                        // through FileHttpUtil.getImgUrl.
                        PicassoImageUtil.loadImage(mContext, bean.getImgUrl(), ratioImageView, size, size);
                    }
                    layout.addView(ratioImageView);
                }
                imageLayout.addView(layout);
            }
        }
    }

    /**
     * 红包活动
     */
    public class RedActivityViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        @BindView(R.id.activity_image)
        ImageView image;
        @BindView(R.id.activity_snatch)
        TextView snatch;
        @BindView(R.id.activity_name)
        TextView name;
        @BindView(R.id.activity_time)
        TextView time;
        @BindView(R.id.activity_line)
        View line;

        public RedActivityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // Red-packet rows start right after Top, so position 1 is list index 0.
            int current = position - 1;
            BusinessActivityBean.ShopRpBean bean = activityBean.getRpList().get(current);
            // The divider is hidden under the last red-packet row only.
            if (current == activityBean.getRpList().size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            if (bean != null) {
                name.setText(bean.getActName());
                // Shows "start - end", leaving a side empty when its date is null.
                time.setText(String.format(Locale.getDefault(), "%1$s - %2$s",
                        bean.getTimeStart() == null ? "" : DateFormatUtil.Instance.dateYearFormat.format(new Date(bean.getTimeStart().getTime())),
                        bean.getTimeEnd() == null ? "" : DateFormatUtil.Instance.dateYearFormat.format(new Date(bean.getTimeEnd().getTime()))));
                // A new listener on each bind ties the button to this row's current bean.
                snatch.setOnClickListener(new RedActivityClick(bean));
            }
        }
    }

    /**
     * Click handler bound to one red-packet bean; a null bean ignores taps.
     */
    private class RedActivityClick implements View.OnClickListener {

        private BusinessActivityBean.ShopRpBean bean;

        public RedActivityClick(BusinessActivityBean.ShopRpBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                // Snatching needs a signed-in user; otherwise the login page opens.
                if (!((PriteLorBaseActivity) mContext).isLoggedIn()) {
                    AppPageDispatch.startLogin(mContext);
                } else {
                    //actType 活动类型 1扫码抢红包 2口令抢红包
                    switch (bean.getActType()) {
                        // Any actType other than 1 or 2 matches no case and does nothing.
                        case 1:
                            AppPageDispatch.startScanCodeSnatch(mContext, bean.getActId());
                            break;
                        case 2://输入口令
                            AppPageDispatch.startSnatchRedEnvelop(mContext, bean.getActId());
                            break;
                    }
                }
            }
        }
    }

    //优品导购
    public class DeserveViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {
        @BindView(R.id.deserveItem_contentLayout)
        View contentLayout;
        @BindView(R.id.deserveItem_image)
        ImageView image;
        @BindView(R.id.deserveItem_sellout)
        ImageView sellOut;
        @BindView(R.id.deserveItem_title)
        TextView title;
        @BindView(R.id.item_shopLayout)
        RelativeLayout shopLayout;
        @BindView(R.id.deserveItem_imgLayout)
        View imgLayout;
        @BindView(R.id.deserveItem_tagLayout)
        View tagLayout;
        @BindView(R.id.deserveItem_tag)
        TextView tag;
        @BindView(R.id.deserveItem_price)
        TextView price;
        @BindView(R.id.deserveItem_unit)
        TextView unit;
        @BindView(R.id.deserveItem_bottom_line)
        View bottomLine;

        public DeserveViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Layout adjustments for this page, done once per holder: the divider and shop block
            // are hidden, the image area gets 15dp padding and a background, and the tag loses its
            // right margin.
            bottomLine.setVisibility(View.GONE);
            //调整位置
            shopLayout.setVisibility(View.GONE);
            int padding = DisplayUtil.dp2px(15);
            imgLayout.setPadding(padding, padding, padding, padding);
            imgLayout.setBackgroundResource(R.drawable.bg_deserve_item_info);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tag.getLayoutParams();
            lp.rightMargin = 0;
            tag.setLayoutParams(lp);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // Skips Top, the red rows and Center as in getItemViewType; activityBean is non-null
            // here because link rows exist only when its list is non-empty.
            int current = position - getRedActivityCount() - 2;
            ShopDataBean bean = activityBean.getLinkList().get(current);
            if (bean != null) {
                PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(bean.getConver()),
                        R.drawable.ic_loading_image_default_m,
                        DisplayUtil.dp2px(150),
                        DisplayUtil.dp2px(100),
                        image);
                // salesState 2 shows the sold-out overlay; every other value hides it.
                if (bean.getSalesState() == 2) {
                    sellOut.setVisibility(View.VISIBLE);
                } else {
                    sellOut.setVisibility(View.GONE);
                }

                title.setText(bean.getTitle());
                contentLayout.setOnClickListener(new ItemClick(bean));
                // A negative current price hides price, unit and tag; zero shows the free label
                // with the unit INVISIBLE so the layout does not shift; a positive price shows its
                // decimal string and the unit.
                if (bean.getCurrPrice() >= 0) {
                    price.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.VISIBLE);
                    // Tag text and colour follow the link type; types outside 1 to 3 hide the tag.
                    switch (bean.getType()) {
                        case 1:
                            tag.setText("好货");
                            tag.setBackgroundResource(R.drawable.bg_green_circle);
                            break;
                        case 2:
                        case 3:
                            tag.setText("好价");
                            tag.setBackgroundResource(R.drawable.bg_orange_circle);
                            break;
                        default:
                            tagLayout.setVisibility(View.GONE);
                            break;
                    }
                    if (bean.getCurrPrice() == 0) {
                        price.setText("免费");
                        unit.setVisibility(View.INVISIBLE);
                    } else {
                        price.setText(StringUtil.getDecimalString(bean.getCurrPrice()));
                        unit.setText(bean.getUnit());
                        unit.setVisibility(View.VISIBLE);
                    }
                } else {
                    price.setVisibility(View.GONE);
                    unit.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    //趣味闲逛
    public class RelaxedViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        @BindView(R.id.relaxed_bottom_contentLayout)
        View contentLayout;
        @BindView(R.id.relaxed_bottom_typename)
        TextView typeName;
        @BindView(R.id.relaxed_bottom_title)
        TextView title;
        @BindView(R.id.relaxed_bottom_image)
        ImageView image;
        @BindView(R.id.relaxed_bottom_date)
        TextView date;
        @BindView(R.id.relaxed_bottom_like)
        TextView like;
        @BindView(R.id.relaxed_bottom_comment)
        TextView comment;
        @BindView(R.id.relaxed_bottom_profile)
        TextView profile;
        @BindView(R.id.relaxed_bottom_bottom_line)
        View bottomLine;

        public RelaxedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The divider is hidden on every relaxed row of this page.
            bottomLine.setVisibility(View.GONE);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            // e.g. with no red packets, position 5 maps to link index 3.
            int current = position - getRedActivityCount() - 2;
            ShopDataBean dataBean = activityBean.getLinkList().get(current);
            if (dataBean != null) {
                PicassoImageUtil.loadImage(mContext, FileHttpUtil.getImgUrl(dataBean.getConver()),
                        image,
                        DisplayUtil.getScreenWidth(),
                        DisplayUtil.dp2px(185));
                // A null or empty label still renders as "##".
                typeName.setText(String.format(Locale.getDefault(),
                        "#%1$s#", TextUtils.isEmpty(dataBean.getLabel()) ? "" : dataBean.getLabel()));
                title.setText(dataBean.getTitle());
                profile.setText(dataBean.getProfile());
                // Without a publish time the date view is hidden.
                if (dataBean.getPublishTime() != null) {
                    date.setVisibility(View.VISIBLE);
                    date.setText(DateFormatUtil.Instance.getTimeClipYear(dataBean.getPublishTime().getTime()));
                } else {
                    date.setVisibility(View.GONE);
                }
                // Counts of zero or below show "0".
                like.setText(dataBean.getPraisedCount() > 0 ? String.valueOf(dataBean.getPraisedCount()) : "0");
                comment.setText(dataBean.getCommentCount() > 0 ? String.valueOf(dataBean.getCommentCount()) : "0");
                contentLayout.setOnClickListener(new ItemClick(dataBean));
            }
        }


    }

    //优惠券
    public class TicketViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        @BindView(R.id.ticketItem_contentLayout)
        View contentLayout;
        @BindView(R.id.item_shopLayout)
        View shopLayout;
        @BindView(R.id.ticketItem_title)
        TextView title;

        @BindView(R.id.ticketItem_topLayout)
        CouponView topLayout;
        @BindView(R.id.ticketItem_topPrice)
        TextView topPrice;
        @BindView(R.id.ticketItem_fullOrder)
        TextView fullOrder;
        @BindView(R.id.ticketItem_useDate)
        TextView useDate;

        @BindView(R.id.ticketItem_bottomLayout)
        CouponView bottomLayout;
        @BindView(R.id.ticketItem_bottomPrice)
        TextView bottomPrice;
        @BindView(R.id.ticketItem_left_circle)
        View leftCircle;
        @BindView(R.id.ticketItem_right_circle)
        View rightCircle;
        @BindView(R.id.ticketItem_choose)
        View choose;
        @BindView(R.id.ticketItem_line_space)
        View lineSpace;
        @BindView(R.id.ticketItem_bottom_line)
        View line;

        public TicketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The shop block and divider are hidden on every ticket row of this page.
            shopLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            int current = position - getRedActivityCount() - 2;
            ShopDataBean dataBean = activityBean.getLinkList().get(current);
            if (dataBean != null) {
                // Replaced on each bind so a recycled row opens its current entry.
                contentLayout.setOnClickListener(new ItemClick(dataBean));
                title.setText(dataBean.getTitle());
                //优惠券价格
                topPrice.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(dataBean.getTicketPrice())));
                //限额
                switch (dataBean.getUseLimitType()) {
                    // useLimitType 0 shows no limit and 1 the minimum spend, with an empty amount
                    // when it is null; other values leave fullOrder as the previous bind set it.
                    case 0:
                        fullOrder.setText("无消费限制");
                        break;
                    case 1:
                        fullOrder.setText(String.format(Locale.getDefault(), "满%1$s元使用",
                                dataBean.getUseLimitPrice() == null ? "" : StringUtil.getDecimalString(dataBean.getUseLimitPrice())));
                        break;
                }
                //使用日期
                useDate.setText(String.format(Locale.getDefault(), "使用日期：%1$s-%2$s",
                        dataBean.getUseTimeStart() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(dataBean.getUseTimeStart().getTime()),
                        dataBean.getUseTimeEnd() == null ? "" : DateFormatUtil.Instance.getChinaYearTime(dataBean.getUseTimeEnd().getTime())));

                //是否需要付款（底部的展开）
                boolean showPrompt = true;
                // signType 0 hides the payable bottom part; 1 shows it with the price; any other
                // value keeps the bottom part visible without setting bottomPrice.
                switch (dataBean.getSignType()) {
                    case 0:
                        showPrompt = false;
                        break;
                    case 1:
                        bottomPrice.setText(mContext.getString(R.string.rmb_price, dataBean.getPrice() == null ? "" : StringUtil.getDecimalString(dataBean.getPrice())));
                        break;
                }
                //折叠效果
                if (showPrompt) {
                    // Shows both side circles, the choose marker and the bottom coupon, calls
                    // setSemicircleBottom(true) with the split top and bottom backgrounds, and
                    // lets TicketUtil set the spacer's weight.
                    leftCircle.setVisibility(View.VISIBLE);
                    rightCircle.setVisibility(View.VISIBLE);
                    choose.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    topLayout.setSemicircleBottom(true);

                    topLayout.setBackgroundResource(R.drawable.bg_ticket_top_data);

                    bottomLayout.setBackgroundResource(R.drawable.bg_ticket_bottom_data);

                    TicketUtil.setLineSpaceWeight(lineSpace);
                } else {
                    // Hides the bottom part, uses the single-piece background and lets TicketUtil
                    // reset the spacer.
                    leftCircle.setVisibility(View.GONE);
                    rightCircle.setVisibility(View.GONE);
                    choose.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    topLayout.setSemicircleBottom(false);

                    topLayout.setBackgroundResource(R.drawable.bg_ticket_data);

                    TicketUtil.resetLineSpaceWeight(lineSpace);
                }
            }
        }
    }

    //免费试用
    public class FreeTestViewHolder extends RecyclerView.ViewHolder implements OnRecyclerBindHolder {

        @BindView(R.id.testItem_contentLayout)
        View contentLayout;
        @BindView(R.id.item_shopLayout)
        View shopLayout;
        @BindView(R.id.testItem_title)
        TextView title;
        @BindView(R.id.testItem_price)
        TextView price;
        @BindView(R.id.testItem_icon)
        AppCompatImageView icon;
        @BindView(R.id.testItem_bottom_line)
        View line;

        public FreeTestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            line.setVisibility(View.GONE);
            shopLayout.setVisibility(View.GONE);
        }

        @Override
        public void onBindView(RecyclerView.ViewHolder holder, int position) {
            int current = position - getRedActivityCount() - 2;
            ShopDataBean bean = activityBean.getLinkList().get(current);
            if (bean != null) {
                contentLayout.setOnClickListener(new ItemClick(bean));
                title.setText(bean.getTitle());
                // Price is formatted through the rmb_price string resource.
                price.setText(mContext.getString(R.string.rmb_price, StringUtil.getDecimalString(bean.getPrice())));

                // Null category ids are passed as 0 to CategoryUtil.getFreeTestRes.
                icon.setImageResource(CategoryUtil.Instance.getFreeTestRes(
                        bean.getShopCategory() == null ? 0 : bean.getShopCategory(),
                        bean.getShopParentCategory() == null ? 0 : bean.getShopParentCategory()));
            }
        }
    }

    /**
     * Opens the detail page for a link entry according to its type; the Deserve, Relaxed, Ticket
     * and FreeTest rows all use it.
     */
    private class ItemClick implements View.OnClickListener {

        private ShopDataBean dataBean;

        public ItemClick(ShopDataBean dataBean) {
            this.dataBean = dataBean;
        }

        @Override
        public void onClick(View v) {
            if (dataBean != null) {
                // Types outside 1 to 4 do nothing.
                switch (dataBean.getType()) {
                    case 1://好货导购
                        AppPageDispatch.startDeserveDetail(mContext, DeserveDataBean.createByShopData(dataBean));
                        break;
                    case 2://趣味闲逛
                        AppPageDispatch.startRelaxedDetail(mContext, dataBean.getId());
                        break;
                    case 3://免费试用
                        AppPageDispatch.startFreeTestDetail(mContext, dataBean.getId(), false);
                        break;
                    case 4://优惠券
                        AppPageDispatch.startTicketDetail(mContext, dataBean.getId(), false);
                        break;
                }
            }
        }
    }
}
