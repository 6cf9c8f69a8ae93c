/*
 * Gathers the app's page navigation into static methods. Each builds an explicit intent for one
 * target activity, attaches the arguments that page reads as extras under fixed string keys, and
 * starts it from the caller's context. Most methods go through buildIntent and then startActivity.
 * A few add launch flags, use startActivityForResult so the caller gets a reply, start a whole
 * back stack at once, or open the system dialer. The class keeps no state of its own, but several
 * target pages share the same extra keys, so a key string here must match what the receiving page
 * reads.
 */
package com.pritelor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pritelor.android.activity.AboutUsActivity;
import com.pritelor.android.activity.AgreementActivity;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.CheckPhoneNumberActivity;
import com.pritelor.android.activity.CheckVerifyCodeActivity;
import com.pritelor.android.activity.CommentListActivity;
import com.pritelor.android.activity.CommentSubmitActivity;
import com.pritelor.android.activity.DataListActivity;
import com.pritelor.android.activity.DeserveDetailActivity;
import com.pritelor.android.activity.DialogueActivity;
import com.pritelor.android.activity.DirectResultActivity;
import com.pritelor.android.activity.EditNameActivity;
import com.pritelor.android.activity.ErrorActivity;
import com.pritelor.android.activity.ExchangeGiftActivity;
import com.pritelor.android.activity.ExchangeGiftHistoryActivity;
import com.pritelor.android.activity.ExchangeGiftInfoActivity;
import com.pritelor.android.activity.FindPasswordActivity;
import com.pritelor.android.activity.FreeTestDetailActivity;
import com.pritelor.android.activity.GuidePageActivity;
import com.pritelor.android.activity.ImagePickerActivity;
import com.pritelor.android.activity.LocalSpecialActivity;
import com.pritelor.android.activity.LocalSpecialDetailActivity;
import com.pritelor.android.activity.LoginActivity;
import com.pritelor.android.activity.MainActivity;
import com.pritelor.android.activity.ModifyPasswordActivity;
import com.pritelor.android.activity.ModifyPhoneActivity;
import com.pritelor.android.activity.ModifyPhoneCheckCodeActivity;
import com.pritelor.android.activity.MyAppointmentBusinessListActivity;
import com.pritelor.android.activity.MyAppointmentListActivity;
import com.pritelor.android.activity.MyFreeTestListActivity;
import com.pritelor.android.activity.MyTicketListActivity;
import com.pritelor.android.activity.RedEnvelopAchievementActivity;
import com.pritelor.android.activity.RedEnvelopMapListActivity;
import com.pritelor.android.activity.RedEnvelopMyActivity;
import com.pritelor.android.activity.RedEnvelopRankingActivity;
import com.pritelor.android.activity.RedEnvelopSnatchActivity;
import com.pritelor.android.activity.RedEnvelopStrategyActivity;
import com.pritelor.android.activity.RegisterActivity;
import com.pritelor.android.activity.RelaxedDetailActivity;
import com.pritelor.android.activity.RelaxedListActivity;
import com.pritelor.android.activity.ScaleImageActivity;
import com.pritelor.android.activity.ScaleImageListActivity;
import com.pritelor.android.activity.ScanCodeActivity;
import com.pritelor.android.activity.ScanCodeSnatchActivity;
import com.pritelor.android.activity.SelectAddressActivity;
import com.pritelor.android.activity.SettingActivity;
import com.pritelor.android.activity.TicketDetailActivity;
import com.pritelor.android.activity.UserInfoActivity;
import com.pritelor.android.activity.WebViewActivity;
import com.pritelor.android.activity.WelcomeActivity;
import com.pritelor.android.model.ArticleParam;
import com.pritelor.android.model.CheckVerifyCodeParams;
import com.pritelor.android.model.CommentBean;
import com.pritelor.android.model.DeserveDataBean;
import com.pritelor.android.model.DirectResultBean;
import com.pritelor.android.model.DirectSearchParams;
import com.pritelor.android.model.EditNameParams;
import com.pritelor.android.model.ImageInfoBean;
import com.pritelor.android.model.LocalSpecialBean;
import com.pritelor.android.model.RelaxedDetailBean;
import com.pritelor.dialoguelibrary.bean.DialogueBean;
import com.pritelor.dialoguelibrary.bean.DialogueContact;

import java.util.ArrayList;
import java.util.List;

/**
 * <br> ClassName:   AppPageDispatch
 * <br> Description: 页面转跳
 */
public class AppPageDispatch {

    /**
     * Builds an explicit intent that names the target class, so the launch never goes through
     * intent resolution; every page method except startActionDial starts from this.
     */
    private static Intent buildIntent(Context context, Class<?> tClass) {
        return new Intent(context, tClass);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task: the pages above
     * it are finished, and that same instance receives the intent through onNewIntent instead of
     * being recreated.
     */
    public static void startMainPage(Context context) {
        Intent intent = buildIntent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same launch as the one-argument overload, plus the tab to show under Main_TabIndex; when
     * MainActivity already exists, the index reaches the existing instance through onNewIntent
     * rather than through a fresh start.
     */
    public static void startMainPage(Context context, int index) {
        Intent intent = buildIntent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("Main_TabIndex", index);
        context.startActivity(intent);
    }

    public static void startGuidePage(Context context) {
        Intent intent = buildIntent(context, GuidePageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The contact travels as an extra under Dialogue_User, so DialogueContact has to be Parcelable
     * or Serializable for this putExtra overload to apply.
     */
    public static void startDialogue(Context context, DialogueContact diaContact) {
        Intent intent = buildIntent(context, DialogueActivity.class);
        intent.putExtra("Dialogue_User", diaContact);
        context.startActivity(intent);
    }

    /**
     * Opens the conversation with one fixed contact built here, with its own icon, nickname,
     * contact type 3 and user id, and sets Dialogue_Disclose to true; it uses the same
     * Dialogue_User key as startDialogue, so the dialogue page reads the contact the same way for
     * both launches.
     */
    public static void startDialogueDisclose(Context context) {
        DialogueContact contact = new DialogueContact();
        contact.setOfficialResId(R.drawable.ic_client_official2);
        contact.setNickName("小约");
        contact.setContactType(3);
        contact.setUserId("52961702-afb9-11e6-a1ad-507b9dc7ff6c");
        Intent intent = buildIntent(context, DialogueActivity.class);
        intent.putExtra("Dialogue_User", contact);
        intent.putExtra("Dialogue_Disclose", true);
        context.startActivity(intent);
    }

    public static void startSetting(Context context) {
        Intent intent = buildIntent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Id_Params is the id key for many target pages in this class, so the receiving page, not the
     * key, decides what kind of id it is.
     */
    public static void startBusinessDetail(Context context, int buId) {
        Intent intent = buildIntent(context, BusinessDetailActivity.class);
        intent.putExtra("Id_Params", buId);
        context.startActivity(intent);
    }

    /**
     * Differs from startBusinessDetail only in adding Boolean_Params set to true;
     * BusinessDetailActivity decides what that flag changes.
     */
    public static void startBusinessDetailKf(Context context, int buId) {
        Intent intent = buildIntent(context, BusinessDetailActivity.class);
        intent.putExtra("Id_Params", buId);
        intent.putExtra("Boolean_Params", true);
        context.startActivity(intent);
    }

    /**
     * Opens the comment list by business id; the overload taking a LocalSpecialBean and the
     * reply-list methods start the same activity with other extras.
     */
    public static void startCommentList(Context context, int buId) {
        Intent intent = buildIntent(context, CommentListActivity.class);
        intent.putExtra("Id_Params", buId);
        context.startActivity(intent);
    }

    /**
     * Passes the whole bean under DeserveDetail_Data instead of an id.
     */
    public static void startDeserveDetail(Context context, DeserveDataBean deserveBean) {
        Intent intent = buildIntent(context, DeserveDetailActivity.class);
        intent.putExtra("DeserveDetail_Data", deserveBean);
        context.startActivity(intent);
    }

    /**
     * Starts the article detail by id alone; the three-argument overload starts the same page with
     * two beans and no id.
     */
    public static void startRelaxedDetail(Context context, int id) {
        Intent intent = buildIntent(context, RelaxedDetailActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    public static void startRelaxedList(Context context, ArticleParam articleParam) {
        Intent intent = buildIntent(context, RelaxedListActivity.class);
        intent.putExtra("RelaxedList_Data", articleParam);
        context.startActivity(intent);
    }

    /**
     * DataListActivity serves several lists, chosen by Type_Params; here it gets the Deserve type
     * plus the ArticleParam under DeserveList_Data, while startProductList sends the same type
     * without that extra.
     */
    public static void startDeserveList(Context context, ArticleParam articleParam) {
        Intent intent = buildIntent(context, DataListActivity.class);
        intent.putExtra("Type_Params", DataListActivity.Deserve);
        intent.putExtra("DeserveList_Data", articleParam);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity but starts the page normally, not for a result, so nothing comes back to
     * the caller's onActivityResult from this call.
     */
    public static void startSelectAddress(Activity activity) {
        Intent intent = buildIntent(activity, SelectAddressActivity.class);
        activity.startActivity(intent);
    }

    public static void startLogin(Context context) {
        Intent intent = buildIntent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * CheckPhoneNumberActivity serves both registration and password recovery;
     * CheckPhoneNumber_Type picks RegisterType here and ForgetType in startForgetCheckPhone.
     */
    public static void startRegisterCheckPhone(Context context) {
        Intent intent = buildIntent(context, CheckPhoneNumberActivity.class);
        intent.putExtra("CheckPhoneNumber_Type", CheckPhoneNumberActivity.RegisterType);
        context.startActivity(intent);
    }

    public static void startForgetCheckPhone(Context context) {
        Intent intent = buildIntent(context, CheckPhoneNumberActivity.class);
        intent.putExtra("CheckPhoneNumber_Type", CheckPhoneNumberActivity.ForgetType);
        context.startActivity(intent);
    }

    /**
     * The register path builds CheckVerifyCodeParams with 1 and the forget path with 2; both carry
     * the phone number under CheckVerifyCode_Params.
     */
    public static void startRegisterCheckCode(Context context, String phone) {
        Intent intent = buildIntent(context, CheckVerifyCodeActivity.class);
        CheckVerifyCodeParams params = new CheckVerifyCodeParams(1);
        params.setPhone(phone);
        intent.putExtra("CheckVerifyCode_Params", params);
        context.startActivity(intent);
    }

    public static void startForgetCheckCode(Context context, String phone) {
        Intent intent = buildIntent(context, CheckVerifyCodeActivity.class);
        CheckVerifyCodeParams params = new CheckVerifyCodeParams(2);
        params.setPhone(phone);
        intent.putExtra("CheckVerifyCode_Params", params);
        context.startActivity(intent);
    }

    /**
     * Phone_Params carries the phone number here, in startFindPasswordPage and in
     * startModifyPhoneCheckCode.
     */
    public static void startRegisterPage(Context context, String phone) {
        Intent intent = buildIntent(context, RegisterActivity.class);
        intent.putExtra("Phone_Params", phone);
        context.startActivity(intent);
    }

    public static void startFindPasswordPage(Context context, String phone) {
        Intent intent = buildIntent(context, FindPasswordActivity.class);
        intent.putExtra("Phone_Params", phone);
        context.startActivity(intent);
    }

    public static void startUserInfo(Context context) {
        Intent intent = buildIntent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result: the int parameter is passed as the request code, which the caller
     * matches in onActivityResult. EditNameParams built with Edit_NickName gets only the nickname
     * filled in.
     */
    public static void startEditNickName(Activity activity, String nickName, int resultCode) {
        Intent intent = buildIntent(activity, EditNameActivity.class);
        EditNameParams params = new EditNameParams("Edit_NickName");
        params.setNickName(nickName);
        intent.putExtra("EditName_Params", params);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Same target, key and result handling as startEditNickName; only the mode string
     * Edit_RealName and the field filled in differ.
     */
    public static void startEditRealName(Activity activity, String realName, int resultCode) {
        Intent intent = buildIntent(activity, EditNameActivity.class);
        EditNameParams params = new EditNameParams("Edit_RealName");
        params.setRealName(realName);
        intent.putExtra("EditName_Params", params);
        activity.startActivityForResult(intent, resultCode);
    }

    public static void startModifyPhone(Context context) {
        Intent intent = buildIntent(context, ModifyPhoneActivity.class);
        context.startActivity(intent);
    }

    public static void startModifyPhoneCheckCode(Context context, String phone) {
        Intent intent = buildIntent(context, ModifyPhoneCheckCodeActivity.class);
        intent.putExtra("Phone_Params", phone);
        context.startActivity(intent);
    }

    public static void startModifyPassword(Context context) {
        Intent intent = buildIntent(context, ModifyPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows one image from a chat message by passing the whole DialogueBean under Dialogue_Msg.
     */
    public static void startScaleImage(Context context, DialogueBean dialogueBean) {
        Intent intent = buildIntent(context, ScaleImageActivity.class);
        intent.putExtra("Dialogue_Msg", dialogueBean);
        context.startActivity(intent);
    }

    public static void startAboutUs(Context context) {
        Intent intent = buildIntent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void startAgreement(Context context) {
        Intent intent = buildIntent(context, AgreementActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the system dialer with the number filled in through a tel: URI, so "123" becomes
     * tel:123; ACTION_DIAL only shows the number and does not place the call. If no app handles
     * the intent, startActivity throws ActivityNotFoundException, which the throws clause passes
     * on to the caller.
     */
    public static void startActionDial(Context context, String phoneNumber) throws Exception {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * context must be an Activity, because after starting the page it is cast to one to apply the
     * slide-up open animation.
     */
    public static void startDirectResult(Context context
            , DirectSearchParams directSearchParams
            , List<DirectResultBean> dataList) {
        // The result list is handed over through a static field on DirectResultActivity, not an
        // intent extra, so it is set before the page starts and stays referenced by that field
        // after this call.
        DirectResultActivity.dataList = dataList;
        Intent intent = buildIntent(context, DirectResultActivity.class);
        intent.putExtra("DirectResult_Params", directSearchParams);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.updown_open_in, R.anim.activity_null);
    }

    public static void startMyRedEnvelop(Context context) {
        Intent intent = buildIntent(context, RedEnvelopMyActivity.class);
        context.startActivity(intent);
    }

    public static void startRedEnvelopRanking(Context context) {
        Intent intent = buildIntent(context, RedEnvelopRankingActivity.class);
        context.startActivity(intent);
    }

    public static void startExchangeGift(Context context) {
        Intent intent = buildIntent(context, ExchangeGiftActivity.class);
        context.startActivity(intent);
    }

    public static void startExchangeGiftInfo(Context context, int id) {
        Intent intent = buildIntent(context, ExchangeGiftInfoActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    public static void startExchangeGiftHistory(Context context) {
        Intent intent = buildIntent(context, ExchangeGiftHistoryActivity.class);
        context.startActivity(intent);
    }

    public static void startRedEnvelopStrategy(Context context) {
        Intent intent = buildIntent(context, RedEnvelopStrategyActivity.class);
        context.startActivity(intent);
    }

    public static void startSnatchRedEnvelop(Context context, int id) {
        Intent intent = buildIntent(context, RedEnvelopSnatchActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    public static void startAppointmentList(Context context) {
        Intent intent = buildIntent(context, MyAppointmentListActivity.class);
        context.startActivity(intent);
    }

    public static void startAppointmentBusinessList(Context context) {
        Intent intent = buildIntent(context, MyAppointmentBusinessListActivity.class);
        context.startActivity(intent);
    }

    public static void startRedEnvelopMap(Context context) {
        Intent intent = buildIntent(context, RedEnvelopMapListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the list in its Deserve type with no DeserveList_Data extra, unlike startDeserveList.
     */
    public static void startProductList(Context context) {
        Intent intent = buildIntent(context, DataListActivity.class);
        intent.putExtra("Type_Params", DataListActivity.Deserve);
        context.startActivity(intent);
    }

    /**
     * Same list activity as startProductList, switched to tickets by Type_Params;
     * startFreeTestList does the same with FreeTest.
     */
    public static void startTicketList(Context context) {
        Intent intent = buildIntent(context, DataListActivity.class);
        intent.putExtra("Type_Params", DataListActivity.Ticket);
        context.startActivity(intent);
    }

    /**
     * Boolean_Params carries toBusiness unchanged next to the id; startFreeTestDetail uses the
     * same pair of keys.
     */
    public static void startTicketDetail(Context context, int id, boolean toBusiness) {
        Intent intent = buildIntent(context, TicketDetailActivity.class);
        intent.putExtra("Id_Params", id);
        intent.putExtra("Boolean_Params", toBusiness);
        context.startActivity(intent);
    }

    public static void startFreeTestList(Context context) {
        Intent intent = buildIntent(context, DataListActivity.class);
        intent.putExtra("Type_Params", DataListActivity.FreeTest);
        context.startActivity(intent);
    }

    public static void startFreeTestDetail(Context context, int id, boolean toBusiness) {
        Intent intent = buildIntent(context, FreeTestDetailActivity.class);
        intent.putExtra("Id_Params", id);
        intent.putExtra("Boolean_Params", toBusiness);
        context.startActivity(intent);
    }

    public static void startMyTicket(Context context) {
        Intent intent = buildIntent(context, MyTicketListActivity.class);
        context.startActivity(intent);
    }

    public static void startMyFreeTestList(Context context) {
        Intent intent = buildIntent(context, MyFreeTestListActivity.class);
        context.startActivity(intent);
    }

    public static void startRedEnvelopAchievement(Context context) {
        Intent intent = buildIntent(context, RedEnvelopAchievementActivity.class);
        context.startActivity(intent);
    }

    /**
     * The URL is passed as given under Url_Params, with no parsing or checking here.
     */
    public static void startWebView(Context context, String url) {
        Intent intent = buildIntent(context, WebViewActivity.class);
        intent.putExtra("Url_Params", url);
        context.startActivity(intent);
    }

    public static void startScanCodeSnatch(Context context, int id) {
        Intent intent = buildIntent(context, ScanCodeSnatchActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    public static void startScanCode(Context context){
        Intent intent = buildIntent(context,ScanCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts two pages as one back stack: the business detail for shopId first, then the scan page
     * for id on top of it, so leaving the scan page returns to that business detail. Both ids can
     * use Id_Params because each sits on its own intent.
     */
    public static void startScanCodeByScheme(Context context, int shopId, int id) {
        Intent intent = buildIntent(context, BusinessDetailActivity.class);
        intent.putExtra("Id_Params", shopId);
        Intent scanIntent = buildIntent(context, ScanCodeSnatchActivity.class);
        scanIntent.putExtra("Id_Params", id);
        context.startActivities(new Intent[]{intent,scanIntent});
    }

    /**
     * index picks the starting image under Index_Params; putParcelableArrayListExtra requires
     * ImageInfoBean to be Parcelable.
     */
    public static void startScaleImageList(Context context, int index, ArrayList<ImageInfoBean> imgInfoList) {
        Intent intent = buildIntent(context, ScaleImageListActivity.class);
        intent.putExtra("Index_Params", index);
        intent.putParcelableArrayListExtra("ImageInfoList_Params", imgInfoList);
        context.startActivity(intent);
    }

    public static void startCommentSubmit(Context context, int shopId) {
        Intent intent = buildIntent(context, CommentSubmitActivity.class);
        intent.putExtra("Id_Params", shopId);
        context.startActivity(intent);
    }

    /**
     * Reuses the comment list in reply mode: Boolean_Params is true, the comment id goes under
     * Id_Params and the given comment under Data_Params. startCommentReplyListOpen is identical
     * except that it also sets Comment_Open_Params to true.
     */
    public static void startCommentReplyList(Context context, int commentId, CommentBean replyBean) {
        Intent intent = buildIntent(context, CommentListActivity.class);
        intent.putExtra("Id_Params", commentId);
        intent.putExtra("Boolean_Params", true);
        intent.putExtra("Data_Params", replyBean);
        context.startActivity(intent);
    }

    public static void startCommentReplyListOpen(Context context, int commentId, CommentBean replyBean) {
        Intent intent = buildIntent(context, CommentListActivity.class);
        intent.putExtra("Id_Params", commentId);
        intent.putExtra("Boolean_Params", true);
        intent.putExtra("Data_Params", replyBean);
        intent.putExtra("Comment_Open_Params", true);
        context.startActivity(intent);
    }

    /**
     * Starts the image picker for a result: Max_Params caps the count, Data_Params lists the
     * strings already chosen, and requestCode comes back in the caller's onActivityResult.
     */
    public static void startChooseImage(Activity activity, ArrayList<String> hasChoose, int maxCount, int requestCode) {
        Intent intent = buildIntent(activity, ImagePickerActivity.class);
        intent.putExtra("Max_Params", maxCount);
        intent.putStringArrayListExtra("Data_Params", hasChoose);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as the
     * Application, where startActivity would otherwise throw; CLEAR_TOP finishes any pages above
     * an existing ErrorActivity in that task.
     */
    public static void startError(Context context) {
        Intent intent = buildIntent(context, ErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    public static void startWelcome(Context context) {
        Intent intent = buildIntent(context, WelcomeActivity.class);
        context.startActivity(intent);

    }

    /**
     * Two overloads open the local special list, one from a full bean under Data_Params and one
     * from an id under Id_Params; startLocalSpecialDetail has the same pair, with
     * LocalSpecial_Params as the bean key.
     */
    public static void startLocalSpecialList(Context context, LocalSpecialBean localSpecialBean) {
        Intent intent = buildIntent(context, LocalSpecialActivity.class);
        intent.putExtra("Data_Params", localSpecialBean);
        context.startActivity(intent);
    }

    public static void startLocalSpecialList(Context context, int id) {
        Intent intent = buildIntent(context, LocalSpecialActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }

    /**
     * Passes both beans and no id: the detail under RelaxedDetail_Data and the local special under
     * LocalSpecial_Params.
     */
    public static void startRelaxedDetail(Context context, LocalSpecialBean localSpecialBean, RelaxedDetailBean detailBean) {
        Intent intent = buildIntent(context, RelaxedDetailActivity.class);
        intent.putExtra("RelaxedDetail_Data", detailBean);
        intent.putExtra("LocalSpecial_Params", localSpecialBean);
        context.startActivity(intent);
    }

    /**
     * Comment list for a local special, keyed by LocalSpecial_Params instead of a business id.
     */
    public static void startCommentList(Context context, LocalSpecialBean localSpecialBean) {
        Intent intent = buildIntent(context, CommentListActivity.class);
        intent.putExtra("LocalSpecial_Params", localSpecialBean);
        context.startActivity(intent);
    }

    public static void startLocalSpecialDetail(Context context, LocalSpecialBean localSpecialBean) {
        Intent intent = buildIntent(context, LocalSpecialDetailActivity.class);
        intent.putExtra("LocalSpecial_Params", localSpecialBean);
        context.startActivity(intent);
    }

    public static void startLocalSpecialDetail(Context context, int id) {
        Intent intent = buildIntent(context, LocalSpecialDetailActivity.class);
        intent.putExtra("Id_Params", id);
        context.startActivity(intent);
    }
}
