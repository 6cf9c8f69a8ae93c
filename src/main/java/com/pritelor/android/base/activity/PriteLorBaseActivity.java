/*
 * Base activity that sets up window styling, view binding, event-bus registration and HTTP
 * plumbing for its subclasses, then hands control to init. onCreate chooses full-screen or
 * status-bar styling before inflating the layout from getLayoutResId, binds the optional views,
 * hides the content placeholder and finally calls init. Every POST made through this class carries
 * httpTag, so finish can cancel outstanding requests. Failures come back through onErrorResponse,
 * which turns the exception into a message or a subclass hook. Tagged event-bus subscribers react
 * to login, logout and user-error events, and subclasses customise behaviour by overriding the
 * boolean and empty hook methods.
 */
package com.pritelor.android.base.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.AppUtil;
import com.pritelor.android.R;
import com.pritelor.android.activity.FindPasswordActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.http.RequestHelper;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.DialogUtil;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.LoadingDialog;
import com.pritelor.common.activity.BaseActivity;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.http.exception.OtherException;
import com.pritelor.common.http.exception.ParseDataException;
import com.pritelor.common.http.exception.ServerException;
import com.pritelor.common.http.exception.UnauthorizedException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.common.util.statusbar.StatusBarUtils;
import com.pritelor.common.widget.snacky.SnackTools;
import com.pritelor.common.widget.snacky.SnackUtils;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public abstract class PriteLorBaseActivity extends BaseActivity implements HttpResponse.ErrorListener{

    /**
     * Created lazily by the showProgressDialog overloads and reused afterwards, so each activity
     * has at most one loading dialog.
     */
    protected LoadingDialog progressDialog;
    /**
     * Per-instance request tag taken from elapsedRealtime in onCreate; it is handed to every
     * RequestHelper.post and cancelled in finish.
     */
    private String httpTag;
    public AppUtil appUtil;
    public SharedPreferences sp;
    /**
     * Built on the first snackShow call and reused afterwards; later calls only replace its text,
     * and added callbacks stay attached until they are removed.
     */
    private Snackbar snackbar;

    /**
     * Optional placeholder area; initContentView hides it, and showContentView or hideContentView
     * toggle it.
     */
    @Nullable
    @BindView(R.id.content_layout)
    View contentLayout;
    @Nullable
    @BindView(R.id.actionbar_title)
    TextView actionbarTitle;
    @Nullable @BindView(R.id.content_image)
    protected ImageView contentImage;
    @Nullable
    @BindView(R.id.content_msg)
    protected TextView contentMsg;

    /**
     * Most recent background thread started by updateUserContactInfo, kept so the next call can
     * interrupt it.
     */
    private Thread updateThread;
    /**
     * Set by snackShowFinish and returned from isAutoFinish.
     */
    protected boolean isFinishCallBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System UI flags are applied before setContentView so the first layout pass already sees
        // the chosen window mode.
        if (isFullActivity()) {
            fullScreen();
        } else {
            initStatus();
        }
        // The layout must be in place before ButterKnife.bind, otherwise every optional view would
        // bind as null.
        setContentView(getLayoutResId());
        appUtil = AppUtil.getInstance();
        sp = ContextUtil.getDefaultSp(this);
        httpTag = String.valueOf(SystemClock.elapsedRealtime());
        // Paired with unregister in onDestroy; without that call the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // Below API 21 the platform overscroll glow and edge drawables are looked up by name and
        // tinted with colorPrimary using SRC_ATOP, which keeps their shape but replaces their
        // colour.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            final int glowDrawableId = this.getResources().getIdentifier(
                    "overscroll_glow", "drawable", "android");
            final Drawable androidGlow = ContextCompat.getDrawable(this, glowDrawableId);
            assert androidGlow != null;
            androidGlow.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

            final int edgeDrawableId = this.getResources().getIdentifier(
                    "overscroll_edge", "drawable", "android");
            final Drawable androidEdge = ContextCompat.getDrawable(this, edgeDrawableId);
            assert androidEdge != null;
            androidEdge.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        }
        // Runs after binding because it needs contentLayout; init runs last so subclasses see
        // bound views, appUtil, sp and httpTag.
        initContentView();
        init(savedInstanceState);
    }

    /**
     * Below API 16 only the navigation bar is hidden. From 16 the layout flags let content draw
     * behind the bars and the status bar is also hidden. From KitKat the immersive flag makes the
     * bars reappear only on an edge swipe instead of on any touch.
     */
    private void fullScreen() {
        // 隐藏导航栏
        int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * 设置状态栏
     */
    private void initStatus() {
        StatusBarUtils.Builder builder = new StatusBarUtils.Builder(this);
        if (!isBlackTheme()) {
            //默认状态栏字体颜色为灰色
            builder.statusBarDarkFont(true, 0.2f);
        }
        View mStatusBarTintView = null;
        // When the status bar is not translucent, a view the height of the status bar is added at
        // the top of the decor view's first child. It is coloured with colorPrimaryDark() and
        // handed to the builder as the status-bar background.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTranslucentStatus()) {
            //这样的作用是，内容布局会显示在状态栏的下方
            mStatusBarTintView = new View(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, DisplayUtil.getStatusHeight(this));
            layoutParams.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(layoutParams);
            mStatusBarTintView.setVisibility(View.VISIBLE);
            ViewGroup mContentView = (ViewGroup) getWindow().getDecorView();
            mContentView = (ViewGroup) mContentView.getChildAt(0);
            mContentView.addView(mStatusBarTintView);
            builder.setStatusBarColor(ContextCompat.getColor(this, colorPrimaryDark()));
            builder.setStatusBarView(mStatusBarTintView);
        }
        // The translucent setting is passed in both branches, so init sees the same mode that
        // decided whether the tint view was added.
        builder.isTranslucentStatus(isTranslucentStatus()).builder().init();
    }

    /**
     * 是否是沉浸式，如果需要设置为沉浸式，请重写并返回true即可
     */
    public boolean isTranslucentStatus() {
        return false;
    }

    /**
     * 是否是全屏Activity，如果需要设置为全屏模式，请重写并返回true即可
     */
    protected boolean isFullActivity() {
        return false;
    }

    /**
     * 是否显示黑色标题，如果需要显示为黑色标题，请重写并返回true即可
     */
    protected boolean isBlackTheme() {
        return false;
    }

    /**
     * 设置状态栏的颜色，默认为主题色
     */
    @ColorRes
    protected int colorPrimaryDark() {
        return R.color.colorPrimaryDark;
    }

    /**
     * Empty hook, called last in onCreate with the saved state, or null on a fresh start.
     */
    protected void init(Bundle savedInstanceState) {

    }

    protected abstract @LayoutRes
    int getLayoutResId();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts the placeholder hidden and clears its click listener; subclasses that override this
     * lose that reset unless they call super.
     */
    protected void initContentView() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
            contentLayout.setOnClickListener(null);
        }
    }

    protected void showContentView() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideContentView() {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    public void setActionbarTitle(@Nullable CharSequence titleStr) {
        if (actionbarTitle != null && titleStr != null) {
            actionbarTitle.setText(titleStr);
        }
    }

    @Nullable
    public TextView getActionbarTitle() {
        return actionbarTitle;
    }

    /**
     * Does nothing once the activity is no longer alive. The dialog is cancelable, and it is shown
     * only when it is not already visible, so repeated calls do not stack dialogs.
     */
    public void showProgressDialog() {
        if (isAlive()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.setCancelable(true);
            if (!progressIsShow()) {
                progressDialog.show();
            }
        }
    }

    /**
     * If the dialog is already showing, only its message changes; otherwise it is shown with msg.
     */
    public void showProgressDialog(String msg) {
        if (isAlive()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.setCancelable(true);
            if (progressIsShow()) {
                progressDialog.setMsg(msg);
            } else {
                progressDialog.show(msg);
            }
        }
    }

    /**
     * The cancelable flag is applied even when the dialog is already visible, so this call can
     * change the behaviour of a dialog that is on screen.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (isAlive()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.setCancelable(cancelable);
            if (progressIsShow()) {
                progressDialog.setMsg(msg);
            } else {
                progressDialog.show(msg);
            }
        }
    }

    public void hideProgressDialog() {
        ContextUtil.safeDismissDialog(progressDialog, this);
    }

    public boolean progressIsShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Uses this activity as the error listener, so failures arrive in onErrorResponse.
     */
    public void Post(String url, Map<String, Object> params, HttpResponse.Listener listener) {
        Post(url, params, listener, this);
    }

    public void Post(String url, Map<String, Object> params, HttpResponse.Listener listener, HttpResponse.ErrorListener errorListener) {
        // The returned map may be new when params was null, so the result is used rather than the
        // argument.
        params = appendParams(params);
        RequestHelper.post(this, url, params, listener, errorListener, httpTag);
    }

    /**
     * A null map becomes an empty HashMap, and platform is set to 2 only when the caller did not
     * supply it. The caller's map is changed in place. For example, {id=5} becomes {id=5,
     * platform=2}, while {platform=1} is left as it is.
     */
    private Map<String, Object> appendParams(Map<String, Object> reqParams) {
        if (reqParams == null) {
            reqParams = new HashMap<>();
        }
        if (!reqParams.containsKey("platform")) {
            reqParams.put("platform", 2);
        }
        return reqParams;
    }

    /**
     * The first call fixes the snackbar's colours and warning style; later calls only swap the
     * text. The translucent-status flag is passed so SnackUtils can position it for that window
     * mode.
     */
    public void snackShow(CharSequence msg) {
        if (snackbar == null) {
            snackbar = SnackTools.builder()
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setTextColor(ContextCompat.getColor(this, R.color.black))
                    .setIconColor(ContextCompat.getColor(this, R.color.black))
                    .setActivity(this)
                    .setText(msg)
                    .warning();
        } else {
            snackbar.setText(msg);
        }
        SnackUtils.show(isTranslucentStatus(), this, snackbar);
    }

    /**
     * The callback is added to the shared snackbar and stays registered across later shows until
     * removeCallBack is called.
     */
    public void snackShow(CharSequence msg, @NonNull BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        if (snackbar == null) {
            snackbar = SnackTools.builder()
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setTextColor(ContextCompat.getColor(this, R.color.black))
                    .setIconColor(ContextCompat.getColor(this, R.color.black))
                    .setActivity(this)
                    .setText(msg)
                    .warning();
        } else {
            snackbar.setText(msg);
        }
        snackbar.addCallback(callback);
        SnackUtils.show(isTranslucentStatus(), this, snackbar);
    }

    /**
     * The flag is set before showing so that isAutoFinish already reports true while the snackbar
     * is visible.
     */
    public void snackShowFinish(CharSequence msg) {
        isFinishCallBack = true;
        snackShow(msg, FinishCallBack);
    }

    @Override
    protected boolean isAutoFinish() {
        return isFinishCallBack;
    }

    /**
     * On dismissal it runs the onSnackFinish hook, then detaches itself so a later reuse of the
     * shared snackbar does not finish the activity again, then finishes.
     */
    private Snackbar.Callback FinishCallBack = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            onSnackFinish();
            removeCallBack(FinishCallBack);
            finish();
        }
    };

    protected void onSnackFinish() {

    }

    protected void removeCallBack(@NonNull BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        if (snackbar != null) {
            snackbar.removeCallback(callback);
        }
    }

    protected void toast(CharSequence msg) {
        ToastUtil.show(this, msg);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public String getHttpTag() {
        return httpTag;
    }

    public boolean isAlive() {
        return ContextUtil.isAlive(this);
    }

    /**
     * Cancels every request tagged with httpTag and clears the Picasso image cache before the
     * platform finish.
     */
    @Override
    public void finish() {
        HttpUtils.cancelTag(httpTag);
        PicassoImageUtil.clearImageCache(this);
        super.finish();
    }

    /**
     * Unregisters from the bus before super.onDestroy, and dismisses the loading dialog so it does
     * not outlive its window.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Ignored once the activity is no longer alive; otherwise the error is shown first and then
     * the loading dialog is closed.
     */
    @Override
    public void onErrorResponse(Exception error) {
        if (isAlive()) {
            snackShowErrorResponse(error);
            if (progressIsShow()) {
                hideProgressDialog();
            }
        }
    }

    /**
     * NoConnectionException, ConnectException and SocketTimeoutException count as network errors;
     * every other exception takes the server path. Each path calls its hook only when the matching
     * isShow method returns true, otherwise a snackbar shows getErrorMsg.
     */
    protected void snackShowErrorResponse(Exception error) {
        if (isAlive()) {
            if (error instanceof NoConnectionException || error instanceof ConnectException
                    || error instanceof SocketTimeoutException) {
                if (isShowNetworkError()) {
                    showNetworkError();
                } else {
                    snackShow(getErrorMsg(error));
                }
            } else {
                if (isShowServerError()) {
                    showServerError();
                } else {
                    snackShow(getErrorMsg(error));
                }
            }
        }
    }

    /**
     * Same classification as snackShowErrorResponse, but the fallback message is shown as a toast.
     */
    protected void toastErrorResponse(Exception error) {
        if (isAlive()) {
            if (error instanceof NoConnectionException || error instanceof ConnectException
                    || error instanceof SocketTimeoutException) {
                if (isShowNetworkError()) {
                    showNetworkError();
                } else {
                    toast(getErrorMsg(error));
                }
            } else {
                if (isShowServerError()) {
                    showServerError();
                } else {
                    toast(getErrorMsg(error));
                }
            }
        }
    }

    /**
     * The first matching instanceof wins, in the order written. For OtherException only code 998
     * maps to request_often_error, so code 500 gives request_other_error, as does any unlisted
     * exception type.
     */
    public String getErrorMsg(Exception error) {
        return error instanceof NoConnectionException ? getString(R.string.request_no_net_error) :
                error instanceof ConnectException ? getString(R.string.request_network_error) :
                        error instanceof SocketTimeoutException ? getString(R.string.request_timeout_error) :
                                error instanceof UnauthorizedException ? getString(R.string.request_authfailure_error) :
                                        error instanceof ServerException ? getString(R.string.request_server_error) :
                                                error instanceof ParseDataException ? getString(R.string.request_parse_error) :
                                                        error instanceof OtherException ?
                                                                (((OtherException) error).getCode() == 998 ? getString(R.string.request_often_error) : getString(R.string.request_other_error)) :
                                                                getString(R.string.request_other_error);
    }

    /**
     * Subclasses return true here to take over network errors in showNetworkError.
     */
    protected boolean isShowNetworkError() {
        return false;
    }

    protected boolean isShowServerError() {
        return false;
    }

    protected void showNetworkError() {

    }

    protected void showServerError() {

    }

    /**
     * Returns true below Android M or when the permission is already granted. Otherwise it returns
     * false and either calls onNotShowRequestPermission when a rationale should be shown, or
     * requests the permission with requestCode.
     */
    public boolean baseCheckPermission(@NonNull String permission, final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {

                // should we show an explanation ?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission)) {
                    onNotShowRequestPermission(requestCode);
                } else {
                    // no explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{permission},
                            requestCode);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public void onNotShowRequestPermission(final int requestCode) {
    }

    /**
     * Event-bus handlers matched by tag; the login and logout defaults do nothing.
     */
    @SuppressWarnings("unused")
    @Subscriber(tag = "Event_Login")
    protected void onLoginSuccess(boolean isLogin) {
    }

    @SuppressWarnings("unused")
    @Subscriber(tag = "Event_Logout")
    protected void onLogOutSuccess(boolean isLogout) {

    }

    /**
     * Login and password-recovery screens ignore the event. Only the activity that appUtil reports
     * as current shows the dialog, and the others finish only when userErrorFinish returns true.
     */
    @SuppressWarnings("unused")
    @Subscriber(tag = "Event_UserError")
    protected void onUserError(boolean error) {
        if (this instanceof LoginActivity || this instanceof
                FindPasswordActivity) return;
        if (this == appUtil.getCurrentActivity()) {
            showUserInfoError();
        } else {
            if (userErrorFinish()) {
                finish();
            }
        }
    }

    protected boolean userErrorFinish() {
        return false;
    }

    /**
     * Built once in showUserInfoError and reused on later events.
     */
    private Dialog userInfoErrorDialog;

    private void showUserInfoError() {
        if (userInfoErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("账号已退出");
            builder.setMessage("该账号已在其它设备上登录");
            // Confirming dismisses the dialog, opens the login screen, then finishes this activity
            // if userErrorFinish allows it.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ContextUtil.safeDismissDialog(userInfoErrorDialog, PriteLorBaseActivity.this);
                    AppPageDispatch.startLogin(PriteLorBaseActivity.this);
                    if (userErrorFinish()) {
                        finish();
                    }
                }
            });
            // Covers every way the dialog can be dismissed, for example with the back key, so the
            // same finish rule applies.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (userErrorFinish()) {
                        finish();
                    }
                }
            });
            userInfoErrorDialog = builder.create();
        }
        ContextUtil.safeShowDialog(userInfoErrorDialog, this);
    }

    /**
     * Counts as logged in only when stored user info exists and its id is positive.
     */
    public boolean isLoggedIn() {
        UserBean bean = getUserInfo();
        return bean != null && bean.getId() > 0;
    }

    /**
     * Returns -1 when no user is logged in.
     */
    public int getUserInfoId() {
        return isLoggedIn() ? getUserInfo().getId() : -1;
    }

    public UserBean getUserInfo() {
        return UserInfoUtil.Instance.getUserInfo(this, false);
    }

    /**
     * Interrupts the previous update thread, if any, then starts a new thread that writes the
     * given user's contact row.
     */
    protected void updateUserContactInfo(UserBean userBean) {
        if (updateThread != null) {
            updateThread.interrupt();
        }
        updateThread = new Thread(new UpdateUser(userBean));
        updateThread.start();
    }

    /**
     * Inserts or updates the DialogueContact row whose userId equals the user's IM id.
     */
    private class UpdateUser implements Runnable {

        private UserBean userBean;

        public UpdateUser(UserBean userBean) {
            this.userBean = userBean;
        }

        @Override
        public void run() {
            // Skips the write when the activity is no longer alive or no user was given.
            if (isAlive() && userBean != null) {
                // Locks on the DialogueContact class so two UpdateUser threads cannot both find no
                // row and both insert one.
                synchronized (DialogueContact.class) {
                DialogueContact contact = SQLite.select().from(DialogueContact.class)
                        .where(DialogueContact_Table.userId.eq(userBean.getImId())).querySingle();
                // A new row gets contact type 2 and the user's id, picture and nickname; an
                // existing row has only its picture and nickname refreshed.
                if (contact == null) {
                    DialogueContact newContact = new DialogueContact();
                    newContact.setUserId(userBean.getImId());
                    newContact.setContactType(2);
                    newContact.setId(userBean.getId());
                    newContact.setPicId(userBean.getHeadImg());
                    newContact.setNickName(userBean.getNickName());
                    newContact.insert();
                } else {
                    contact.setPicId(userBean.getHeadImg());
                    contact.setNickName(userBean.getNickName());
                    contact.update();
                }
                }
            }
        }
    }

    /**
     * Returns null when logged out. Otherwise it builds an in-memory contact with the same fields
     * that UpdateUser writes, and starts the background save for that user.
     */
    protected DialogueContact getLoginUserContact() {
        if (!isLoggedIn()) return null;
        UserBean bean = getUserInfo();
        DialogueContact contact = new DialogueContact();
        contact.setUserId(bean.getImId());
        contact.setContactType(2);
        contact.setId(bean.getId());
        contact.setPicId(bean.getHeadImg());
        contact.setNickName(bean.getNickName());
        updateUserContactInfo(bean);
        return contact;
    }

    private Dialog getDataErrorDialog;

    /**
     * An empty message falls back to "请求失败", and "，是否重试？" is appended. The dialog cannot be
     * cancelled by the back key or an outside touch, so the user must choose one of the two
     * buttons.
     */
    protected void showGetDataErrorDialog(CharSequence msg) {
        getDataErrorDialog = DialogUtil.createPermissionDialog(this, (TextUtils.isEmpty(msg) ? "请求失败" : msg)+"，是否重试？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ContextUtil.safeDismissDialog(getDataErrorDialog, PriteLorBaseActivity.this);
                // The first listener leads to onGetDataNegative.
                onGetDataNegative();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ContextUtil.safeDismissDialog(getDataErrorDialog, PriteLorBaseActivity.this);
                // The second listener leads to onGetDataPositive.
                onGetDataPositive();
            }
        });
        getDataErrorDialog.setCancelable(false);
        getDataErrorDialog.setCanceledOnTouchOutside(false);
        ContextUtil.safeShowDialog(getDataErrorDialog, this);
    }

    /**
     * Empty by default; subclasses override it to retry the request.
     */
    protected void onGetDataPositive() {

    }

    /**
     * By default, declining the retry closes the activity.
     */
    protected void onGetDataNegative() {
        finish();
    }
}
