/*
 * Base fragment that wraps layout inflation, view binding, EventBus registration and HTTP plumbing
 * around its subclasses, which supply the layout id and override empty hooks. onCreateView
 * registers on EventBus and binds views. onActivityCreated then picks the request tag and calls
 * init, and onDestroyView undoes the binding, the tag and the registration. Requests go through
 * Post; failures land in onErrorResponse, are mapped to strings by getErrorMsg, and are shown as a
 * snackbar or handed to subclass hooks. It also reads the stored user and copies that user into
 * the DialogueContact table on a background thread.
 */
package com.pritelor.android.base.fragment;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritelor.android.AppUtil;
import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.RequestHelper;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.model.UserBean;
import com.pritelor.android.util.UserInfoUtil;
import com.pritelor.android.widget.LoadingDialog;
import com.pritelor.common.fragment.BaseFragment;
import com.pritelor.common.http.HttpUtils;
import com.pritelor.common.http.exception.NoConnectionException;
import com.pritelor.common.http.exception.OtherException;
import com.pritelor.common.http.exception.ParseDataException;
import com.pritelor.common.http.exception.ServerException;
import com.pritelor.common.http.exception.UnauthorizedException;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.ToastUtil;
import com.pritelor.common.widget.snacky.SnackTools;
import com.pritelor.common.widget.snacky.SnackUtils;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.pritelor.dialoguelibrary.bean.DialogueContact_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own default HttpResponse.ErrorListener, so a Post call without an error listener
 * routes failures to onErrorResponse.
 */
public abstract class PriteLorBaseFragment extends BaseFragment implements HttpResponse.ErrorListener {

  /**
   * Null until the first showProgressDialog call creates it; later calls reuse the same dialog.
   */
  protected LoadingDialog progressDialog;
  /**
   * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment in
   * memory. Messages that arrive after the fragment is collected or no longer alive are dropped.
   */
  public static class CommonHandler extends Handler{
    private WeakReference<PriteLorBaseFragment> fragment;

    public CommonHandler(PriteLorBaseFragment fragment) {
      this.fragment = new WeakReference<>(fragment);
    }

    @Override public void handleMessage(Message msg) {
      if (fragment != null
          && fragment.get() != null
          && fragment.get().isAlive()
          && msg != null) {
        // Subclasses receive these messages by overriding onCommonHandleMsg.
        fragment.get().onCommonHandleMsg(msg);
      }
    }
  }

  protected CommonHandler commonHandler;
  protected SharedPreferences sp;
  public AppUtil appUtil;

  private Snackbar snackbar;
  private Unbinder unbinder;
  protected View fragmentView;
  /**
   * Set in onActivityCreated and null before it, so a request sent earlier carries a null tag.
   */
  protected String httpTag;
  /**
   * All three are optional: a layout without these ids leaves them null, and the content-view
   * helpers check for null before use.
   */
  @Nullable @BindView(R.id.content_layout) View contentLayout;

  @Nullable @BindView(R.id.content_image) protected ImageView contentImage;
  @Nullable @BindView(R.id.content_msg) protected TextView contentMsg;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Registered here and unregistered in onDestroyView, so the @Subscriber hooks only receive
    // events while the view exists.
    EventBus.getDefault().register(this);
    appUtil = AppUtil.getInstance();
    fragmentView = inflater.inflate(getLayoutResId(), container, false);
    // Kept so that onDestroyView can clear the bound fields through the generated binding.
    unbinder = ButterKnife.bind(this, fragmentView);
    return fragmentView;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Inside a PriteLorBaseActivity, requests share the activity's tag. Otherwise the fragment takes
    // its own tag from the uptime clock and cancels it itself in onDestroyView.
    sp = ContextUtil.getDefaultSp(getActivity());
    if (getActivity() instanceof PriteLorBaseActivity) {
      httpTag = ((PriteLorBaseActivity)getActivity()).getHttpTag();
    } else {
      httpTag = String.valueOf(SystemClock.elapsedRealtime());
    }
    // Runs after sp and httpTag are set, so requests made from initContentView or init already
    // have a tag.
    initContentView();
    init(savedInstanceState);
  }



  /**
   * Hook for subclass setup. It is called last in onActivityCreated, after the views are bound and
   * the content view is hidden.
   */
  protected void init(Bundle savedInstanceState) {
  }

  @LayoutRes protected abstract int getLayoutResId();

  /**
   * Starts the content view hidden and drops any click listener left on it; showContentView makes
   * it visible again.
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

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound views, so the @BindView fields are null from here on.
    unbinder.unbind();
    // Only a tag the fragment made itself is cancelled here. A PriteLorBaseActivity host owns the
    // shared tag.
    if (!(getActivity() instanceof PriteLorBaseActivity)) {
      HttpUtils.cancelTag(httpTag);
    }
    EventBus.getDefault().unregister(this);
  }

  public void showProgressDialog() {
    if (ContextUtil.isAlive(this)) {
      // The first call creates the dialog and later calls reuse it. This overload makes it
      // cancelable and leaves an already showing dialog as it is.
      if (progressDialog == null) {
        progressDialog = new LoadingDialog(getActivity());
      }
      progressDialog.setCancelable(true);
      if (!progressIsShow()) {
        progressDialog.show();
      }
    }
  }

  public void showProgressDialog(String msg){
    if (ContextUtil.isAlive(this)){
      if (progressDialog == null){
        progressDialog = new LoadingDialog(getActivity());
      }
      progressDialog.setCancelable(true);
      // When the dialog is already showing, only its text is replaced instead of calling show
      // again.
      if (progressIsShow()){
        progressDialog.setMsg(msg);
      }else {
        progressDialog.show(msg);
      }
    }
  }

  public void showProgressDialog(String msg,boolean cancelable){
    if (isAlive()){
      if (progressDialog == null){
        progressDialog = new LoadingDialog(getActivity());
      }
      // Unlike the other overloads, the caller decides whether the user can cancel the dialog.
      progressDialog.setCancelable(cancelable);
      if (progressIsShow()){
        progressDialog.setMsg(msg);
      }else {
        progressDialog.show(msg);
      }
    }
  }

  public void hideProgressDialog(){
    ContextUtil.safeDismissDialog(progressDialog,getActivity());
  }

  public boolean progressIsShow(){
    return progressDialog != null && progressDialog.isShowing();
  }

   /**
    * Passes this fragment as the error listener, so failures reach onErrorResponse.
    */
   public void Post(String url,Map<String,Object> params,HttpResponse.Listener listener){
      Post(url,params,listener,this);
  }

  public void Post(String url,Map<String,Object> params,HttpResponse.Listener listener,HttpResponse.ErrorListener errorListener){

    // A PriteLorBaseActivity host sends the request itself under its own tag. appendParams runs only
    // on the other branch.
    if (getActivity() instanceof PriteLorBaseActivity){
      ((PriteLorBaseActivity) getActivity()).Post(url, params, listener, errorListener);
    }else {
      params = appendParams(params);
      RequestHelper.post(getActivity(),url,params,listener,errorListener,httpTag);
    }
  }

  /**
   * Adds the platform field without overriding a value the caller set, and turns a null map into a
   * new HashMap. Example: {page=1} becomes {page=1, platform=2}, while {platform=5} stays
   * unchanged. A non-null map is modified in place.
   */
  private Map<String,Object> appendParams(Map<String,Object> reqParams){
    if (reqParams == null) {
      reqParams = new HashMap<String, Object>();
    }
    if (!reqParams.containsKey("platform")) {
      reqParams.put("platform", 2);
    }
    return reqParams;
  }

  /**
   * Shows the error first and then closes the progress dialog. Nothing happens once the fragment
   * is no longer alive.
   */
  @Override public void onErrorResponse(Exception error) {
    if (ContextUtil.isAlive(this)){
      snackShowErrorResponse(error);
      if (progressIsShow()){
        hideProgressDialog();
      }
    }
  }


  /**
   * Both hooks return false here, so errors default to a text message. A subclass that returns
   * true gets showNetworkError or showServerError instead, and no message is shown.
   */
  protected boolean isShowNetworkError(){
    return false;
  }

  protected boolean isShowServerError(){
    return false;
  }

  protected void showNetworkError(){

  }

  protected void showServerError(){

  }

  protected void snackShowErrorResponse(Exception error){
    if (ContextUtil.isAlive(this)){
      // NoConnectionException, ConnectException and SocketTimeoutException count as network
      // errors. Every other exception, including UnauthorizedException and ParseDataException,
      // takes the server branch.
      if (error instanceof NoConnectionException
          || error instanceof ConnectException
          || error instanceof SocketTimeoutException){
        if (isShowNetworkError()){
          showNetworkError();
        }else {
          snackShow(getErrorMsg(error));
        }
      }else {
        if (isShowServerError()){
          showServerError();
        }else {
          snackShow(getErrorMsg(error));
        }
      }
    }
  }

  protected void snackShow(CharSequence msg){
    // Built once with the first message and the activity's colours; later calls only replace the
    // text on the same snackbar.
    if (snackbar == null) {
      snackbar = SnackTools.builder()
          .setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary))
          .setTextColor(ContextCompat.getColor(getActivity(),R.color.black))
          .setIconColor(ContextCompat.getColor(getActivity(),R.color.black))
          .setActivity(getActivity())
          .setText(msg)
          .warning();
    } else {
      snackbar.setText(msg);
    }
    // The translucent-status flag is read only from a PriteLorBaseActivity host; any other host
    // passes false.
    SnackUtils.show(getActivity() instanceof PriteLorBaseActivity
        && ((PriteLorBaseActivity)getActivity()).isTranslucentStatus(), getActivity(), snackbar);
  }

  protected void toast(CharSequence msg){
    ToastUtil.show(getActivity(),msg);
  }

  /**
   * Uses the same classification as snackShowErrorResponse, but the fallback message is shown as a
   * toast.
   */
  protected void toastErrorResponse(Exception error){
    if (ContextUtil.isAlive(this)){
      if (error instanceof NoConnectionException
          || error instanceof ConnectException
          || error instanceof SocketTimeoutException){
        if (isShowNetworkError()){
          showNetworkError();
        }else {
          toast(getErrorMsg(error));
        }
      }else {
        if (isShowServerError()){
          showServerError();
        }else {
          toast(getErrorMsg(error));
        }
      }
    }
  }


  public String getErrorMsg(Exception error) {
    // The checks run in order and the first matching type wins; every path replaces the empty
    // start value. Example: a SocketTimeoutException yields request_timeout_error, and an
    // exception of none of the listed types yields request_other_error.
    String errorMsg = "";
    //无网连接
    if (error instanceof NoConnectionException) {
      errorMsg = getString(R.string.request_no_net_error);
    }else  if (error instanceof ConnectException){
      errorMsg = getString(R.string.request_network_error);
    }else
    //连接超时
    if (error instanceof SocketTimeoutException) {
      errorMsg =  getString(R.string.request_timeout_error);
    }else
    //Token验证失败
    if (error instanceof UnauthorizedException) {
      errorMsg =  getString(R.string.request_authfailure_error);
    }else
    //服务器未知错误
    if (error instanceof ServerException) {
      errorMsg =  getString(R.string.request_server_error);
    }else
    //解析异常
    if (error instanceof ParseDataException) {
      errorMsg =  getString(R.string.request_parse_error);
    }
    else
    //其他一般异常
    if (error instanceof OtherException) {
      OtherException exception = (OtherException) error;
      // An OtherException with code 998 maps to request_often_error; any other code falls back to
      // request_other_error.
      if (exception.getCode() == 998){
        errorMsg = getString(R.string.request_often_error);
      }else {
        errorMsg =  getString(R.string.request_other_error);
      }
    }else {
      errorMsg = getString(R.string.request_other_error);
    }
    return errorMsg;
  }


  /**
   * 基本权限检查
   *
   * @param permission 校验的权限
   * @param requestCode 请求码
   */
  public boolean  baseCheckPermission(@NonNull String permission, int requestCode) {
    // Returns true only when the permission is already held or the device runs below API 23.
    // Otherwise it returns false and does one of two things. If the system says a rationale should
    // be shown, it calls onNotShowRequestPermission. If not, it asks for the permission through
    // the fragment, and the result comes back with the same requestCode.
    boolean hasPermission = false;
    if (Build.VERSION.SDK_INT >= 23) {
      if (ContextCompat.checkSelfPermission(getActivity(), permission)
          != PackageManager.PERMISSION_GRANTED) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
          onNotShowRequestPermission(requestCode);
        } else {
          requestPermissions(new String[] { permission }, requestCode);
        }
      } else {
        hasPermission = true;
      }
    } else {
      hasPermission = true;
    }
    return hasPermission;
  }

  /**
   * Empty hook that receives the requestCode from baseCheckPermission.
   */
  public void onNotShowRequestPermission(int requestCode){

  }

  /**
   * EventBus delivers these three by tag after the register call in onCreateView. They do nothing
   * here and exist for subclasses to override.
   */
  @Subscriber(tag = "Event_Login")
  protected void onLoginSuccess(boolean isLogin){

  }

  @Subscriber(tag = "Event_Logout")
  protected void onLogOutSuccess(boolean isLogout){

  }

  @Subscriber(tag = "Event_UserError")
  protected void onUserError(boolean error){

  }

  /**
   * A stored user counts as logged in only when its id is positive; a missing user or an id of 0
   * means logged out.
   */
  public boolean isLoggedIn(){
    UserBean bean = getUserInfo();
    return bean != null && bean.getId() > 0;
  }

  public int getUserInfoId(){
    // Returns -1 when not logged in, and reads the stored user a second time to get the id.
    return isLoggedIn() ? getUserInfo().getId() : -1;
  }

  public UserBean getUserInfo() {
    return UserInfoUtil.Instance.getUserInfo(getActivity(), false);
  }

  private Thread updateThread;

  protected void updateUserContactInfo(UserBean userBean){
    // Interrupts the previous worker before starting a new one. UpdateUser.run never checks the
    // interrupt flag, so overlapping runs are kept apart by the lock on DialogueContact.class.
    if (updateThread != null){
      updateThread.interrupt();
    }
    updateThread = new Thread(new UpdateUser(userBean));
    updateThread.start();
  }

  /**
   * Returns null when logged out. Otherwise it builds an in-memory contact for the stored user
   * and, as a side effect, starts a background sync of that user into the contact table.
   */
  protected DialogueContact getLoginUserContact(){
    DialogueContact contact = null;
    if (isLoggedIn()){
      UserBean bean = UserInfoUtil.Instance.getUserInfo(getActivity(),false);
      contact = new DialogueContact();
      contact.setUserId(bean.getImId());
      contact.setContactType(2);
      contact.setId(bean.getId());
      contact.setPicId(bean.getHeadImg());
      contact.setNickName(bean.getNickName());
      updateUserContactInfo(bean);
    }
    return contact;
  }


  /**
   * A non-static inner class, so it can call the fragment's isAlive while running on its own
   * thread.
   */
  private class UpdateUser implements Runnable{
    private UserBean userBean;

    public UpdateUser(UserBean userBean) {
      this.userBean = userBean;
    }

    @Override public void run() {
      // Liveness is checked once at the start; a null user skips the database entirely.
      if (isAlive() && userBean != null){
        // Among code that locks on DialogueContact.class, this keeps two workers from both finding
        // no row and inserting the same userId twice.
        synchronized (DialogueContact.class) {
        // Rows are matched by the user's IM id, not by the numeric user id.
        DialogueContact oldContact = SQLite.select()
            .from(DialogueContact.class)
            .where(DialogueContact_Table.userId.eq(userBean.getImId()))
            .querySingle();
        if (oldContact == null){
          DialogueContact contact = new DialogueContact();
          contact.setUserId(userBean.getImId());
          contact.setContactType(2);
          contact.setId(userBean.getId());
          contact.setPicId(userBean.getHeadImg());
          contact.setNickName(userBean.getNickName());
          contact.insert();
        }else {
          // An existing row only gets its picture and nickname refreshed; its id and contact type
          // stay as stored.
          oldContact.setPicId(userBean.getHeadImg());
          oldContact.setNickName(userBean.getNickName());
          oldContact.update();
        }
        }
      }
    }

  }

  /**
   * Receives messages from CommonHandler only while the fragment is alive; the default does
   * nothing.
   */
  protected void onCommonHandleMsg(Message msg){

  }

  public void onPageStart() {

  }

  public void onPageEnd(){

  }


  /**
   * Delegates to ContextUtil.isAlive, the same check that the dialog and error methods call
   * directly.
   */
  public boolean isAlive() {
    return ContextUtil.isAlive(this);
  }
}
