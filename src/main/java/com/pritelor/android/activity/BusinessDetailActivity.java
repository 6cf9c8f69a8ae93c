/*
 * Shows one business's detail page: it reads the business id from the launching intent, sets up a
 * static map preview, and requests the category list, the linked article list and the shop detail
 * over HTTP. Results go into BusinessDetailAdapter and drive the map marker, the share action and
 * the consultant dialog. One scroll listener runs changeStatus, scrollMapLayout and selectTab in
 * that order. Together they fade the action bar, move the tab strip between the list header and a
 * pinned frame, slide the map layout with the bottom section, and keep the selected tab in step
 * with the scroll position. The TextureMapView lifecycle is forwarded from the activity callbacks.
 */
package com.pritelor.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.adapter.BusinessDetailAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.BusinessActivityBean;
import com.pritelor.android.model.BusinessConsultantBean;
import com.pritelor.android.model.BusinessDetailBean;
import com.pritelor.android.model.BusinessTypeBean;
import com.pritelor.android.model.ShopDataBean;
import com.pritelor.android.util.CategoryUtil;
import com.pritelor.android.util.ShareUtil;
import com.pritelor.android.util.UrlUtil;
import com.pritelor.android.widget.BusinessKfDialog;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.BackgroundCompat;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.util.FileHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.simple.eventbus.Subscriber;

public class BusinessDetailActivity extends PriteLorBaseActivity
{
    /**
     * Asks the base class for a translucent status bar. On API 19 and up, initData then sizes
     * actionbarTopView to the status bar height so the bar content is not drawn under it.
     */
    @Override
    public boolean isTranslucentStatus()
    {
        return true;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_businessdetail;
    }

    @BindView(R.id.detail_mapView)
    TextureMapView mapView;
    @BindView(R.id.business_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mapLayout)
    RelativeLayout mapLayout;
    @BindView(R.id.actionbar_back_image)
    ImageView actionbarBackImage;
    @BindView(R.id.actionbar_back)
    TextView actionbarBack;
    @BindView(R.id.actionbar_right)
    AppCompatImageView actionbarShare;
    @BindView(R.id.tabLayout_rootView)
    FrameLayout tabLayoutRootView;
    @BindView(R.id.actionbar_topView)
    View actionbarTopView;
    @BindView(R.id.actionbar_layout)
    View actionbarLayout;
    @BindView(R.id.detail_kfLayout)
    View kfLayout;
    /**
     * Height of the map area in dp; scrollMapLayout converts it with dp2px and uses it as the
     * layout's resting translation and as the offset when following the bottom section.
     */
    private static final int mapHeight = 175;
    /**
     * Set from outside this class; onDialogueFinish acts only while it is true and resets it, so
     * one finish event starts at most one dialogue per request.
     */
    public boolean isGoDialogue = false;

    private AMap aMap;
    private BusinessDetailAdapter businessDetailAdapter;
    private BusinessDetailBean businessDetailBean;
    private int businessId;
    /**
     * alphaHeight is the header scroll distance over which the bar goes from transparent to
     * opaque, and the point where the tab strip gets pinned; partHeight is the pinned area's
     * height (bar plus a 44dp tab strip) and serves as the threshold for section tops.
     */
    private float alphaHeight, partHeight;
    /**
     * Usable screen height in px; below API 19 the status bar height is subtracted in initData,
     * because there the content does not extend under it.
     */
    private int displayHeight;
    /**
     * Category ids in the order CategoryUtil returns them. The position of the business's category
     * in this list picks the marker tint and the phone icon. It stays null until getCategory's
     * callback runs, and then index 0 is used.
     */
    private List<Integer> categoryIdList;
    /**
     * Indexed modulo its length in getPhoneKfResId, so any category position maps to one of these
     * five icons.
     */
    private int[] phoneKfIds = {R.drawable.ic_business_tel1, R.drawable.ic_business_tel2,
                                R.drawable.ic_business_tel3, R.drawable.ic_business_tel4,
                                R.drawable.ic_business_tel5};
    private Drawable backWhite;
    private Drawable backBlack;
    private Drawable shareBlack;
    private Drawable shareWhite;
    /**
     * Counts failed link-list requests for retrying; only onGetDataPositive resets it, so other
     * callers of getLinkArticle share the same budget.
     */
    private int errorTime = 0;
    /**
     * Last parsed link list; the title of its first entry becomes the share text when one exists.
     */
    private BusinessActivityBean activityBean;
    /**
     * Read from the launching intent; when true, showBusinessInfo opens the consultant dialog as
     * soon as it has built one.
     */
    private boolean isOpenKf = false;
    /**
     * -1 means the list's bottom padding has not been computed for the current data; getDetail
     * resets it so scrollMapLayout measures again after new data arrives.
     */
    private int bottomPadding = -1;
    /**
     * Sets the adapter layout: with a "more" section the last item is a MoreViewHolder and the one
     * before it a BottomViewHolder; without it the last item is the BottomViewHolder. The scroll
     * code picks its positions from this flag.
     */
    private boolean hasMore = true;

    @Override
    protected void init(Bundle savedInstanceState)
    {
        // -1 is the default when the extra is missing; any negative id ends the activity right
        // away, and the return skips map and list setup.
        businessId = getIntent().getIntExtra("Id_Params", -1);
        if (businessId <= -1)
        {
            toast("参数错误");
            finish();
            return;
        }
        isOpenKf = getIntent().getBooleanExtra("Boolean_Params", false);
        if (mapView != null)
        {
            // The map view must get onCreate with the saved state before getMap is used; the other
            // lifecycle calls are forwarded further down.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            // All gestures and zoom controls are off, so the map is a fixed preview; directions go
            // through the adapter's navigation button instead.
            aMap.getUiSettings().setZoomGesturesEnabled(false);
            aMap.getUiSettings().setScrollGesturesEnabled(false);
            aMap.getUiSettings().setTiltGesturesEnabled(false);
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        setActionbarTitle("服务商");
        // Setting even a null click listener makes the view clickable, so touches on the bar are
        // consumed rather than passed to the list or map beneath.
        actionbarLayout.setOnClickListener(null);
        // Hidden until showBusinessInfo finds at least one consultant or phone entry.
        kfLayout.setVisibility(View.GONE);
        // Must run before the adapter and scroll listener exist, because it computes alphaHeight,
        // partHeight and the icon drawables that alphaLayout uses.
        initData();
        businessDetailAdapter = new BusinessDetailAdapter(this);
        businessDetailAdapter.setNavigationClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onNavigationClick();
            }
        });
        recyclerView.setAdapter(businessDetailAdapter);
        // Fires on any scroll in this view tree, not only the list's, and each call re-derives bar
        // alpha, tab placement, map offset and tab selection from the current holder positions.
        recyclerView.getViewTreeObserver().addOnScrollChangedListener(new DetailScrollChanged());
        // Near-instant item animations, so content changes from setDetailBean or setActivityBean
        // are applied at once rather than animated over time.
        recyclerView.getItemAnimator().setAddDuration(10L);
        recyclerView.getItemAnimator().setChangeDuration(10L);
        recyclerView.getItemAnimator().setMoveDuration(10L);
        recyclerView.getItemAnimator().setRemoveDuration(10L);
        // Asynchronous; if the detail arrives first, the marker and phone icon are built with
        // category index 0.
        getCategory();
        // These base-class views form the content view that getDetail shows when the server
        // reports failure.
        if (contentImage != null)
        {
            contentImage.setImageResource(R.drawable.ic_data_error);
        }
        if (contentMsg != null)
        {
            contentMsg.setText(R.string.data_error);
        }
        // Posting defers both requests until the list has been attached and laid out, and the link
        // list is requested before the detail.
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                getLinkArticle();
                getDetail();
            }
        });
    }

    private void initData()
    {
        // Back icon: the tinted white copy is used over the transparent bar, the untinted drawable
        // over the opaque bar. The share icon below uses the opposite scheme: untinted for white,
        // tinted for black.
        backWhite = DisplayUtil.tintDrawable(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_back), ContextCompat.getColor(this, R.color.white));
        backBlack = ContextCompat.getDrawable(this, R.drawable.ic_actionbar_back);
        shareWhite = AppCompatResources.getDrawable(this, R.drawable.ic_businessdetail_share);
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_businessdetail_share);
        // If the share drawable cannot be loaded, shareBlack stays null and the opaque bar shows
        // no share icon.
        if (drawable != null)
        {
            shareBlack = DisplayUtil.tintDrawable(drawable, ContextCompat.getColor(this, R.color.black));
        }
        actionbarBackImage.setImageDrawable(backWhite);
        displayHeight = DisplayUtil.getScreenHeight();
        float pHeight = getResources().getDimension(R.dimen.app_actionbar_height);
        // On API 19 and up the bar sits under a translucent status bar, so the status height is
        // added to the pinned height. Below 19 it is removed from the screen height instead.
        if (Build.VERSION.SDK_INT >= 19)
        {
            ViewGroup.LayoutParams lp = actionbarTopView.getLayoutParams();
            lp.height = DisplayUtil.getStatusHeight(this);
            actionbarTopView.setLayoutParams(lp);
            pHeight = pHeight + DisplayUtil.getStatusHeight(this);
        } else
        {
            displayHeight -= DisplayUtil.getStatusHeight(this);
        }
        // Example: at density 3 with pHeight 216px, alphaHeight = 618 − 216 = 402px of header
        // scroll to full opacity, and partHeight = 132 + 216 = 348px.
        alphaHeight = DisplayUtil.dp2px(206) - pHeight;
        partHeight = DisplayUtil.dp2px(44) + pHeight;
        // Two separate ColorDrawable instances, so each background's alpha can be set on its own.
        Drawable layoutDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary));
        Drawable topViewDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary));
        BackgroundCompat.setBackground(actionbarLayout, layoutDrawable);
        BackgroundCompat.setBackground(actionbarTopView, topViewDrawable);
        // Starts fully transparent with white text and icons, matching an unscrolled header.
        alphaLayout(0);
    }

    /**
     * Does the first two steps of the scroll listener without selectTab, so the tab just chosen is
     * not overridden from the scroll position.
     */
    public void onTabClick()
    {
        changeStatus();
        scrollMapLayout();
    }

    private void changeStatus()
    {
        // Position 0 is the header holder. It is null once the header has scrolled out of the
        // laid-out range, and then the else branch treats the page as fully scrolled.
        BusinessDetailAdapter.TopViewHolder topViewHolder = (BusinessDetailAdapter.TopViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        if (topViewHolder != null)
        {
            View topView = topViewHolder.rootView;
            if (topView != null)
            {
                // The header's top is zero or negative while scrolling down, so its absolute value
                // is the scroll distance past the top.
                int topY = Math.abs(topView.getTop());
                alphaLayout(topY);
                View tabLayout = topViewHolder.tabLayout;
                if (tabLayout != null)
                {
                    // Past alphaHeight the tab strip moves from the header into the pinned frame;
                    // below it, it moves back. The child-count checks stop a view from being added
                    // twice or removed from the wrong parent.
                    if (topY >= alphaHeight)
                    {
                        if (tabLayoutRootView.getChildCount() == 0)
                        {
                            topViewHolder.tabRootView.removeView(tabLayout);
                            tabLayoutRootView.addView(tabLayout);
                        }
                    } else
                    {
                        if (tabLayoutRootView.getChildCount() != 0)
                        {
                            tabLayoutRootView.removeView(tabLayout);
                            topViewHolder.tabRootView.addView(tabLayout);
                        }
                    }
                }
            }
        } else
        {
            // With the header gone, alphaHeight + 1 forces the opaque state, and the tab strip is
            // moved from whatever parent holds it into the pinned frame.
            alphaLayout((int) (alphaHeight) + 1);
            if (businessDetailAdapter.getTabLayout() != null && tabLayoutRootView.getChildCount() == 0)
            {
                ((ViewGroup) businessDetailAdapter.getTabLayout().getParent()).removeView(businessDetailAdapter.getTabLayout());
                tabLayoutRootView.addView(businessDetailAdapter.getTabLayout());
            }
        }
    }

    public void alphaLayout(int topY)
    {
        // Three ranges: zero or less is fully transparent with white text and icons; alphaHeight
        // or more is opaque with dark text and icons; anything between scales the alpha linearly.
        if (topY <= 0)
        {
            if (actionbarLayout != null)
            {
                actionbarLayout.getBackground().setAlpha(0);
            }
            if (actionbarTopView != null)
            {
                actionbarTopView.getBackground().setAlpha(0);
            }
            if (getActionbarTitle() != null)
            {
                getActionbarTitle().setAlpha(0.0f);
                getActionbarTitle().setTextColor(ContextCompat.getColor(this, R.color.white));
            }
            actionbarBack.setTextColor(ContextCompat.getColor(this, R.color.white));
            actionbarBackImage.setImageDrawable(backWhite);
            actionbarShare.setImageDrawable(shareWhite);
        } else
        {
            if (topY >= alphaHeight)
            {
                if (actionbarLayout != null)
                {
                    actionbarLayout.getBackground().setAlpha(255);
                }
                if (actionbarTopView != null)
                {
                    actionbarTopView.getBackground().setAlpha(255);
                }
                if (getActionbarTitle() != null)
                {
                    getActionbarTitle().setAlpha(1.0f);
                    getActionbarTitle().setTextColor(ContextCompat.getColor(this, R.color.black_text));
                }
                actionbarBack.setTextColor(ContextCompat.getColor(this, R.color.black_text));
                actionbarBackImage.setImageDrawable(backBlack);
                actionbarShare.setImageDrawable(shareBlack);
            } else
            {
                // Example: topY 201 with alphaHeight 402 gives (0.5 × 255) = 127 for both
                // backgrounds and a title alpha of about 0.5; text and icons stay white throughout
                // this range.
                int actionbarBg = (int) ((topY / alphaHeight) * 255f);
                if (actionbarLayout != null)
                {
                    actionbarLayout.getBackground().setAlpha(actionbarBg > 255 ? 255 : actionbarBg);
                }
                if (actionbarTopView != null)
                {
                    actionbarTopView.getBackground().setAlpha(actionbarBg > 255 ? 255 : actionbarBg);
                }
                if (getActionbarTitle() != null)
                {
                    getActionbarTitle().setAlpha(actionbarBg > 255 ? 1.0f : Math.abs(actionbarBg) / 255.0f);
                    getActionbarTitle().setTextColor(ContextCompat.getColor(this, actionbarBg > 255 ? R.color.black_text : R.color.white));
                }
                actionbarBack.setTextColor(ContextCompat.getColor(this, actionbarBg > 255 ? R.color.black_text : R.color.white));
                actionbarBackImage.setImageDrawable(actionbarBg > 255 ? backBlack : backWhite);
                actionbarShare.setImageDrawable(actionbarBg > 255 ? shareBlack : shareWhite);
            }
        }
    }

    private void scrollMapLayout()
    {
        if (businessDetailAdapter != null)
        {
            // Computed at most once per detail load. If the needed holder is not laid out yet,
            // init stays false, bottomPadding stays -1, and the next scroll tries again.
            if (bottomPadding == -1)
            {
                TabLayout tabLayout = null;
                int position = 0;
                if (businessDetailAdapter.getTabLayout() != null)
                {
                    tabLayout = businessDetailAdapter.getTabLayout();
                    position = tabLayout.getSelectedTabPosition();
                }
                boolean init = false;
                if (hasMore)
                {
                    BusinessDetailAdapter.MoreViewHolder more = (BusinessDetailAdapter.MoreViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 1);
                    if (more != null && more.bottomMore != null)
                    {
                        // The padding lets the last section scroll up to just below the pinned
                        // area. Example: 1920 screen − 600 item − 348 partHeight = 972px of
                        // padding.
                        bottomPadding = displayHeight - (more.bottomMore.getBottom() - more.bottomMore.getTop()) - (int) partHeight;
                        init = true;
                    }
                } else
                {
                    BusinessDetailAdapter.BottomViewHolder bottom = (BusinessDetailAdapter.BottomViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 1);
                    if (bottom != null && bottom.rootView != null && bottom.bottomInfo != null)
                    {
                        // Without a "more" item, only the part of the bottom item from
                        // bottomInfo's top down to the item's end has to fit below the pinned
                        // area.
                        bottomPadding = displayHeight - (bottom.rootView.getBottom() - bottom.rootView.getTop() - bottom.bottomInfo.getTop()) - (int) partHeight;
                        init = true;
                    }
                }
                if (init)
                {
                    // A result of exactly -1 is replaced by 0 so it is not taken as "not
                    // computed". Results of zero or less are not applied as padding.
                    if (bottomPadding == -1)
                    {
                        bottomPadding = 0;
                    }
                    if (bottomPadding > 0)
                    {
                        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), bottomPadding);
                        // Adding padding can shift the scroll. While a user-flagged selection is
                        // active, the same tab is selected again with tab_tag_reselected set, and
                        // selectTab skips its work while that flag is true.
                        if (tabLayout != null && tabLayout.getTag(R.id.tab_tag_user) != null && (Boolean) tabLayout.getTag(R.id.tab_tag_user))
                        {
                            TabLayout.Tab tab = tabLayout.getTabAt(position);
                            assert tab != null;
                            tabLayout.setTag(R.id.tab_tag_reselected, true);
                            tab.select();
                            tabLayout.setTag(R.id.tab_tag_reselected, false);
                        }
                    }
                }
            }
            BusinessDetailAdapter.BottomViewHolder holder;
            if (hasMore)
            {
                // With a "more" item last, the bottom section is the item just before it.
                holder = (BusinessDetailAdapter.BottomViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 2);
            } else
            {
                holder = (BusinessDetailAdapter.BottomViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 1);
            }
            if (holder != null && holder.rootView != null && holder.bottomEmpty != null)
            {
                // Keeps the map layout aligned with bottomEmpty on screen, offset by the map
                // height. Example: 525px map (175dp at density 3) + 1000 holder top + 800 inner
                // top − 1920 = 405px translation.
                int y = DisplayUtil.dp2px(mapHeight) + holder.rootView.getTop() + holder.bottomEmpty.getTop() - displayHeight;
                mapLayout.setTranslationY(y);
                return;
            }
        }
        // When the bottom holder is not laid out, the layout is pushed down by the full map
        // height.
        mapLayout.setTranslationY(DisplayUtil.dp2px(mapHeight));
    }

    private void selectTab()
    {
        if (businessDetailAdapter != null && businessDetailAdapter.getTabLayout() != null)
        {
            TabLayout tabLayout = businessDetailAdapter.getTabLayout();
            // Does nothing while either tag is set, so selections made from code (here or in
            // scrollMapLayout) do not start another scroll-driven selection.
            if ((tabLayout.getTag(R.id.tab_tag_user) == null || !(Boolean) tabLayout.getTag(R.id.tab_tag_user)) && (tabLayout.getTag(R.id.tab_tag_reselected) == null || !(Boolean) tabLayout.getTag(R.id.tab_tag_reselected)))
            {
                int tabPosition = 0;
                if (hasMore)
                {
                    BusinessDetailAdapter.MoreViewHolder more = (BusinessDetailAdapter.MoreViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 1);
                    // Tab 2 when the "more" section's top has reached the pinned area; otherwise
                    // tab 1 when the info section's top has; otherwise tab 0.
                    if (more != null && (more.rootView.getTop() + more.bottomMore.getTop() <= partHeight))
                    {
                        tabPosition = 2;//更多
                    } else
                    {
                        BusinessDetailAdapter.BottomViewHolder holder = (BusinessDetailAdapter.BottomViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 2);
                        if (holder != null)
                        {
                            if ((holder.rootView.getTop() + holder.bottomInfo.getTop() <= partHeight))
                            {
                                tabPosition = 1;//介绍
                            }
                        }
                    }
                } else
                {
                    BusinessDetailAdapter.BottomViewHolder holder = (BusinessDetailAdapter.BottomViewHolder) recyclerView.findViewHolderForAdapterPosition(businessDetailAdapter.getItemCount() - 1);
                    if (holder != null)
                    {
                        if ((holder.rootView.getTop() + holder.bottomInfo.getTop() <= partHeight))
                        {
                            tabPosition = 1;//介绍
                        }
                    }
                }
                // With no activities of either kind, tab 0 is never chosen from the scroll
                // position, and the info tab is used instead.
                if (businessDetailAdapter.getRedActivityCount() + businessDetailAdapter.getActivityCount() == 0)
                {
                    if (tabPosition == 0)
                    {
                        tabPosition = 1;//介绍
                    }
                }
                // Without a "more" section, the info tab stands in for tab 2.
                if (!hasMore)
                {
                    if (tabPosition == 2)
                    {
                        tabPosition = 1;//介绍
                    }
                }
                // The tag stays true only during select(), so tab listeners can tell a
                // scroll-driven selection from a user tap; it is cleared afterwards.
                tabLayout.setTag(R.id.tab_tag_user, true);
                if (tabLayout.getSelectedTabPosition() != tabPosition)
                {
                    TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                    if (tab != null)
                    {
                        tab.select();
                    }
                }
                tabLayout.setTag(R.id.tab_tag_user, false);
            }
        }
    }

    /**
     * Does nothing until the detail has loaded. The share text is the first linked article's title
     * if there is one, otherwise the formatted shop address.
     */
    public void onRightClick(View view)
    {
        if (businessDetailBean != null)
        {
            String content;
            if (activityBean != null && activityBean.getLinkList() != null && activityBean.getLinkList().size() > 0)
            {
                ShopDataBean dataBean = activityBean.getLinkList().get(0);
                content = dataBean.getTitle();
            } else
            {
                content = String.format(Locale.getDefault(), "店铺地址：%1$s", businessDetailBean.getAddress());
            }
            ShareUtil.Instance.share(this, businessDetailBean.getShopName(),
                    UrlUtil.Instance.buildShopShareUrl(String.valueOf(businessId)),
                    content,
                    FileHttpUtil.getImgUrl(businessDetailBean.getShopImg()));
        }
    }

    private void getCategory()
    {
        CategoryUtil.Instance.getCategory(this, getHttpTag(), new EventObjectListener()
        {
            @Override
            public <T> void onFinish(T object)
            {
                // A null result leaves any earlier list in place. Ids keep the server order, which
                // the tint and icon lookups depend on.
                if (object != null)
                {
                    List<BusinessTypeBean> typeList = (List<BusinessTypeBean>) object;
                    categoryIdList = new ArrayList<>();
                    for (int i = 0; i < typeList.size(); i++)
                    {
                        categoryIdList.add(typeList.get(i).getId());
                    }
                }
            }
        });
    }

    private void getLinkArticle()
    {
        // shopId is the only parameter; a successful response replaces activityBean and is handed
        // to the adapter.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("shopId", businessId);
        Post(UrlHelper.GetLinkListByShopId, params, new HttpResponse.Listener()
        {
            @Override
            public void onResponse(ResponseBean response)
            {
                if (response.isSuccess())
                {
                    activityBean = response.parseInfoToObject(BusinessActivityBean.class);
                    if (businessDetailAdapter != null)
                    {
                        businessDetailAdapter.setActivityBean(activityBean);
                    }
                }
            }
        }, new HttpResponse.ErrorListener()
        {
            @Override
            public void onErrorResponse(Exception error)
            {
                // Failures are counted in a shared field. Example: the fourth failure raises
                // errorTime to 4 and ends the retries, so a fresh budget gives at most four
                // attempts.
                errorTime++;
                if (errorTime <= 3)
                {
                    getLinkArticle();
                }
            }
        });
    }

    @OnClick({R.id.actionbar_right, R.id.detail_kfLayout})
    public void OnClick(View view)
    {
        // Share, or open the consultant dialog. The consultant button is shown only after
        // showBusinessInfo has built kfDialog.
        switch (view.getId())
        {
            case R.id.actionbar_right:
                onRightClick(view);
                break;
            case R.id.detail_kfLayout:
                ContextUtil.safeShowDialog(kfDialog, this);
                break;
        }
    }

    private void onNavigationClick()
    {
        // The business's coordinates and name are needed, so nothing happens before the detail has
        // loaded.
        if (businessDetailBean == null)
        {
            snackShow("无法获取当前商户信息");
        } else
        {
            try
            {
                // Builds a navigation URI with the shop name and coordinates, aimed at one map app
                // package. startActivity throws if no activity matches, which leads to the catch.
                String dataStr = "androidamap://navi?sourceApplication=" +
                        getPackageName() +
                        "&poiname=" + businessDetailBean.getShopName() +
                        "&lat=" + businessDetailBean.getLat() +
                        "&lon=" + businessDetailBean.getLng() +
                        "&dev=0&style=0";
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(dataStr));
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setPackage("com.autonavi.minimap");
                startActivity(intent);
            } catch (Exception e)
            {
                snackShow("请使用高德地图V4.1.3及以上版本");
                // The fallback opens a web map query for the same coordinates and name with a
                // plain VIEW intent; if that also fails, the error is only logged.
                try
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    String aMapUrl = "http://m.amap.com/?q=" + businessDetailBean.getLat() + "," + businessDetailBean.getLng() +
                            "&name=" + businessDetailBean.getShopName();
                    intent.setData(Uri.parse(aMapUrl));
                    startActivity(intent);
                } catch (Exception ee)
                {
                    LogUtil.e("" + ee.getMessage());
                }
            }
        }
    }

    public void getDetail()
    {
        // The content view may be showing an earlier server error, so it is hidden before the
        // progress dialog appears.
        hideContentView();
        showProgressDialog("加载中……");
        Map<String, Object> params = new WeakHashMap<>();
        params.put("shopId", businessId);
        // userId is added only while logged in, so the reply can depend on the current user.
        if (isLoggedIn())
        {
            params.put("userId", getUserInfoId());
        }
        Post(UrlHelper.GetShopDetail, params, new HttpResponse.Listener()
        {
            @Override
            public void onResponse(ResponseBean response)
            {
                hideProgressDialog();
                if (response.isSuccess())
                {
                    businessDetailBean = response.parseInfoToObject(BusinessDetailBean.class);
                    if (businessDetailAdapter != null)
                    {
                        // New data can change the last items' heights, so the padding is measured
                        // again. hasMore is true when the shop text is not empty or the album has
                        // at least one image.
                        bottomPadding = -1;
                        hasMore = (!TextUtils.isEmpty(businessDetailBean.getShopContent()) ||
                                (businessDetailBean.getAlbumImgList() != null && businessDetailBean.getAlbumImgList().size() > 0));
                        businessDetailAdapter.setDetailBean(businessDetailBean, hasMore);
                    }
                    showBusinessInfo();
                    actionbarShare.setVisibility(View.VISIBLE);
                } else
                {
                    // A server-reported failure shows the message plus the error content view set
                    // in init; a network error goes to the retry dialog instead.
                    snackShow(response.getMsg());
                    showContentView();
                }
            }
        }, new HttpResponse.ErrorListener()
        {
            @Override
            public void onErrorResponse(Exception error)
            {
                hideProgressDialog();
                showGetDataErrorDialog(getErrorMsg(error));
            }
        });
    }

    @Override
    protected void onGetDataPositive()
    {
        // Retry from the error dialog: reloads the detail, and resets the link-list retry budget
        // before requesting the links again.
        getDetail();
        errorTime = 0;
        getLinkArticle();
    }

    private void showBusinessInfo()
    {
        setMapMarker();
        LatLng latLng = new LatLng(businessDetailBean.getLat(), businessDetailBean.getLng());
        // Centres the static map on the shop at a fixed zoom of 16.1.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.1f));
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // Returning true consumes marker taps, so the map takes no default action on a
                // tap.
                return true;
            }
        });
        List<BusinessConsultantBean> list = new ArrayList<>();
        // Mode 0 lists the shop phone (if set) plus staff with work status 1, or status 3 only
        // when active is "1"; other statuses are skipped. Mode 1 lists only the shop phone. Any
        // other mode gives an empty list and hides the button.
        switch (businessDetailBean.getKfOnlyPhone())
        {
            case 0:
                if (!TextUtils.isEmpty(businessDetailBean.getKfPhone()))
                {
                    list.add(BusinessConsultantBean.createByBusiness(businessDetailBean, getPhoneKfResId()));
                }
                if (businessDetailBean.getKfList() != null && businessDetailBean.getKfList().size() > 0)
                {
                    for (int i = 0; i < businessDetailBean.getKfList().size(); i++)
                    {
                        BusinessDetailBean bean = businessDetailBean.getKfList().get(i);
                        if (bean.getWorkStatus() != null)
                        {
                            switch (bean.getWorkStatus())
                            {
                                case 3:
                                    if (TextUtils.equals("1", bean.getIsActive()))
                                    {
                                        list.add(BusinessConsultantBean.createByList(bean));
                                    }
                                    break;
                                case 1:
                                    list.add(BusinessConsultantBean.createByList(bean));
                                    break;
                            }
                        }
                    }
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(businessDetailBean.getKfPhone()))
                {
                    list.add(BusinessConsultantBean.createByBusiness(businessDetailBean, getPhoneKfResId()));
                }
                break;
        }
        if (list.size() > 0)
        {
            kfLayout.setVisibility(View.VISIBLE);
            kfDialog = new BusinessKfDialog.Builder(this)
                    .setDetailBean(businessDetailBean)
                    .setConsultantList(list)
                    .build();
            // Built again on every successful load, so the dialog always reflects the latest
            // contact list.
            if (isOpenKf)
                ContextUtil.safeShowDialog(kfDialog, this);
        } else
        {
            kfLayout.setVisibility(View.GONE);
        }
    }

    private Marker setMapMarker()
    {
        if (aMap == null)
        {
            return null;
        }
        // Clears earlier markers so a reload does not leave duplicates on the map.
        aMap.clear();
        LatLng latLng = new LatLng(businessDetailBean.getLat(), businessDetailBean.getLng());
        String title = businessDetailBean.getShopName();
        View markerView = LayoutInflater.from(this).inflate(R.layout.layout_businessdetail_marker_view, mapView, false);
        ImageView imageView = (ImageView) markerView.findViewById(R.id.marker_topimageview);
        // The view must be measured before fromView can turn it into a bitmap for the marker icon.
        markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (categoryIdList != null && categoryIdList.size() > 0)
        {
            int index = 0;
            for (int i = 0; i < categoryIdList.size(); i++)
            {
                // Takes the first list position whose id matches either the category or the parent
                // type id.
                if ((businessDetailBean.getCategory() != null && businessDetailBean.getCategory().intValue() == categoryIdList.get(i).intValue()) || (businessDetailBean.getParentTypeId() != null && businessDetailBean.getParentTypeId().intValue() == categoryIdList.get(i).intValue()))
                {
                    index = i;
                    break;
                }
            }
            // Index 0, for the first category or for no match, keeps the icon's own colour; other
            // positions pick a colour modulo the colour table length.
            if (index != 0)
            {
                Drawable wrappedDrawable = DrawableCompat.wrap(imageView.getDrawable());
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(this, CategoryUtil.Instance.colorIds[index % CategoryUtil.Instance.colorIds.length]));
                imageView.setImageDrawable(wrappedDrawable);
            }
        }
        Marker marker;
        try
        {
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(markerView);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(bd);
            markerOption.title(title);
            marker = aMap.addMarker(markerOption);
            marker.setObject(title);
            marker.setVisible(true);
            // Animates toward the marker's own position, and any failure while building the marker
            // is logged with null returned.
            TranslateAnimation animation = new TranslateAnimation(latLng);
            marker.setAnimation(animation);
            marker.startAnimation();
        } catch (Exception ex)
        {
            marker = null;
            LogUtil.d("Ex:" + ex.getMessage());
        }
        return marker;
    }

    @DrawableRes
    private int getPhoneKfResId()
    {
        // With no category list or no match, the first icon is used. Example: a match at position
        // 7 gives 7 % 5 = 2, the third icon.
        int index = 0;
        if (categoryIdList != null && categoryIdList.size() > 0)
        {
            for (int i = 0; i < categoryIdList.size(); i++)
            {
                if ((businessDetailBean.getCategory() != null && businessDetailBean.getCategory().intValue() == categoryIdList.get(i).intValue()) || (businessDetailBean.getParentTypeId() != null && businessDetailBean.getParentTypeId().intValue() == categoryIdList.get(i).intValue()))
                {
                    index = i;
                    break;
                }
            }
        }
        return phoneKfIds[index % phoneKfIds.length];
    }

    /**
     * Event-bus handler. It acts only after a dialogue was requested here, then opens the dialogue
     * for goDialogueContact and closes the consultant dialog.
     */
    @Subscriber(tag = "Event_On_Dialogue_Finish")
    private void onDialogueFinish(boolean isTrue)
    {
        if (isGoDialogue)
        {
            isGoDialogue = false;
            hideProgressDialog();
            AppPageDispatch.startDialogue(this, goDialogueContact);
            ContextUtil.safeDismissDialog(kfDialog, this);
        }
    }

    @Subscriber(tag = "Event_Send_Comment")
    private void onSendComment(int id)
    {
        // Reloads the links only when the commented topic is shown in this adapter; it does not
        // reset errorTime.
        if (businessDetailAdapter != null && businessDetailAdapter.hasTopicId(id))
        {
            getLinkArticle();
        }
    }

    /**
     * Read by onDialogueFinish when it starts the dialogue; it is public, so code outside this
     * class can set it.
     */
    public DialogueContact goDialogueContact;

    private BusinessKfDialog kfDialog;

    private class DetailScrollChanged implements ViewTreeObserver.OnScrollChangedListener
    {
        @Override
        public void onScrollChanged()
        {
            // The order matters: changeStatus places the tab strip, scrollMapLayout may add
            // padding and select a tab again, and selectTab then checks the tags those steps
            // leave.
            changeStatus();
            scrollMapLayout();
            selectTab();
        }
    }

    @Override
    protected void onResume()
    {
        // TextureMapView needs each of these lifecycle calls forwarded to keep its rendering and
        // resources in step with the activity.
        super.onResume();
        if (mapView != null)
        {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mapView != null)
        {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mapView != null)
        {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mapView != null)
        {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onUserError(boolean error)
    {
        // Loads the detail again; getDetail decides at that moment whether to send userId.
        getDetail();
    }

    @Override
    public void onNotShowRequestPermission(int requestCode)
    {
        // Permission results go to ShareUtil so a share waiting for permission can continue or be
        // dropped.
        ShareUtil.Instance.onNSRPermission(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        ShareUtil.Instance.onRPResult(requestCode, permissions, grantResults);
    }
}
