/*
 * Holds the string constants the app shares across screens, grouped by use: Intent extra keys in
 * PARAM_KEY, EventBus tags in EVENT_TAG, SharedPreferences keys in SP_KEY, and external storage
 * paths in DIR. The three key groups are plain compile-time strings. A sender and a receiver only
 * meet when both name the same constant. Every value in those groups repeats its own constant
 * name, so keys stay unique as long as the names do. DIR works differently: its paths are built
 * from the external storage directory when DIR is first loaded, and they stay fixed for the life
 * of the process.
 */
package com.pritelor.android;

import android.os.Environment;

import java.io.File;

/**
 * key集合
 */

public final class Keys {

    /**
     * 页面之间传递参数的值和对应的KEY
     */
    public final class PARAM_KEY {
        /**
         * An extra stored under one of these keys must be read back with the type it was put with.
         * CheckPhoneNumberActivity, for example, reads CheckPhoneNumber_Type with getIntExtra and
         * a default of -1, so a missing or wrongly typed extra reaches that screen as -1.
         */
        public static final String Main_TabIndex = "Main_TabIndex";

        public static final String Type_Params = "Type_Params";

        public static final String Boolean_Params = "Boolean_Params";

        public static final String Index_Params = "Index_Params";

        public static final String Max_Params = "Max_Params";

        public static final String Url_Params = "Url_Params";

        public static final String Data_Params = "Data_Params";

        public static final String EditName_Params = "EditName_Params";

        /**
         * These keys name the extra, not its value. Two screens exchange data only if the sender
         * and the receiver pick the same constant and agree on the value's type.
         */
        public static final String ImageInfoList_Params = "ImageInfoList_Params";

        //是否显示红包提示
        public static final String Show_RedEnvelop_Tips = "Show_RedEnvelop_Tips";

        //评论打开方式参数。类型为CommentType
        public static final String Comment_Open_Params = "Comment_Open_Params";

        //内容列表数据参数。类型为DeserveListBean
        public static final String DeserveList_Data = "DeserveList_Data";

        //内容详情数据参数。类型为DeserveBean
        public static final String DeserveDetail_Data = "DeserveDetail_Data";

        //发送短信验证码参数。类型为String
        public static final String Phone_Params = "Phone_Params";

        //检查短信验证码参数。类型为String
        public static final String CheckVerifyCode_Params = "CheckVerifyCode_Params";

        //手机号检测页面类型。类型为int
        public static final String CheckPhoneNumber_Type = "CheckPhoneNumber_Type";

        //扫码抢红包
        public static final String ScanCodeSnatch_Params = "ScanCodeSnatch_Params";

        //扫码抢红包直接返回标识
        public static final String DirectResult_Params = "DirectResult_Params";

        //本地特色
        public static final String LocalSpecial_Params = "LocalSpecial_Params";

        //放松一下列表数据
        public static final String RelaxedList_Data = "RelaxedList_Data";

        //放松一下详情
        public static final String RelaxedDetail_Data = "RelaxedDetail_Data";

        //对话
        public static final String Dialogue_Msg = "Dialogue_Msg";
        public static final String Dialogue_User = "Dialogue_User";
        //对话是否已转让
        public static final String Dialogue_Disclose = "Dialogue_Disclose";
    }

    /**
     * EventBus使用的TAG
     */
    public final class EVENT_TAG {

        public static final String Event_Update_UnreadCount = "Event_Update_UnreadCount";

        /**
         * Logout, password change and phone change are separate tags, so a subscriber to one is
         * not called for posts on the others.
         */
        public static final String Event_Logout = "Event_Logout";
        public static final String Event_Modify_Password = "Event_Modify_Password";
        public static final String Event_Modify_Phone = "Event_Modify_Phone";

        // 注册成功
        public static final String Event_RegisterSuccess = "Event_RegisterSuccess";
        // 找回密码成功
        public static final String Event_Find_Password = "Event_Find_Password";

        public static final String Event_Update_UserInfo = "Event_Update_UserInfo";

        public static final String Event_Refresh_FreeTestList = "Event_Refresh_FreeTestList";

        public static final String Event_Update_Address = "Event_Update_Address";

        // 优惠券列表刷新
        public static final String Event_Refresh_TicketList = "Event_Refresh_TicketList";

        // 更新个人中心我的优惠券
        public static final String Event_Update_MyAllCount = "Event_Update_MyAllCount";

        // 更新个人中心待评价
        public static final String Event_Update_MyTabNum = "Event_Update_MyTabNum";

        // 发表评论
        public static final String Event_Send_Comment = "Event_Send_Comment";
        /**
         * Event_Update_Comment is its own tag, apart from Event_Send_Comment above it. A
         * subscriber to one does not receive posts made on the other.
         */
        public static final String Event_Update_Comment = "Event_Update_Comment";

        // 更新余额
        public static final String Event_Update_BalanceInfo = "Event_Update_BalanceInfo";

        // 红包入口地图
        public static final String Event_RedEnvelopMap = "Event_RedEnvelopMap";

        // 红包获取攻略入口
        public static final String Event_RedEnvelopStrategy = "Event_RedEnvelopStrategy";

        // 扫码抢红包
        public static final String Event_RedEnvelopSnatch = "Event_RedEnvelopSnatch";

        // 我的粉赞
        public static final String Event_RedEnvelopMy = "Event_RedEnvelopMy";

        // 红包统计
        public static final String Event_RedEnvelop_CountUpdate = "Event_RedEnvelop_CountUpdate";

        //打开地址选择页面
        public static final String Event_Select_Location = "Event_Select_Location";

        // 回复评论成功
        public static final String Event_Update_ReplayBean = "Event_Update_ReplayBean";

        // 更新经纬度
        public static final String Event_Update_LatLng = "Event_Update_LatLng";

        // 更新我的收藏、足迹、关注列表数据
        public static final String Event_Update_MyCollectList = "Event_Update_MyCollectList";
        /**
         * Event_Update_MyOftenList shares the heading above with Event_Update_MyCollectList but is
         * a distinct tag that must be subscribed to separately.
         */
        public static final String Event_Update_MyOftenList = "Event_Update_MyOftenList";


        //接收到系统欢迎消息
        public static final String Event_Receive_Welcome_Message= "Event_Receive_Welcome_Message";
        //接收到对话消息
        public static final String Event_Receive_Dialogue_Message = "Event_Receive_Dialogue_Message";
        //发起一方关闭对话(即当前用户被对方关闭对话)
        public static final String Event_Chat_ServerClose = "Event_Chat_ServerClose";
        //用户结束对话
        public static final String Event_On_Dialogue_Finish = "Event_On_Dialogue_Finish";
        //通知对方我结束对话
        public static final String Event_Notice_Dialogue_Finish = "Event_Notice_Dialogue_Finish";
        //发送对话信息
        public static final String Event_Send_Dialogue_Message = "Event_Send_Dialogue_Message";
        //发送信息成功
        public static final String Event_Send_Message_Success = "Event_Send_Message_Success";
        //发送信息失败
        public static final String Event_Send_Message_Fail = "Event_Send_Message_Fail";
        //对话列表重置未读数
        public static final String Event_DialogueList_UnreadReset = "Event_DialogueList_UnreadReset";
        //获取对话联系人信息
        public static final String Event_Get_Dialogue_ContactInfo = "Event_Get_Dialogue_ContactInfo";
        //用户登陆信息失效
        public static final String Event_UserError = "Event_UserError";
        //用户登录
        public static final String Event_Login = "Event_Login";
    }

    /**
     * SharedPreferences中使用的KEY
     */
    public final class SP_KEY {
        /**
         * Each key names one SharedPreferences entry. If a key is reused for a value of another
         * type, the typed getter for the old type fails on what is stored, so a key keeps one
         * value type for good.
         */
        public static final String GuideVersionCode = "GuideVersionCode";

        //上次定位成功的经纬度
        public static final String Last_Location = "Last_Location";

        //首页内容列表数据
        public static final String HomePage_ListData = "HomePage_ListData";

        //内容详情页面广告数据
        public static final String DeservePage_AdData = "DeservePage_AdData";

        //内容详情页面内容列表数据
        public static final String DeservePage_ListData = "DeservePage_ListData";

        //放松一下页面列表数据
        public static final String RelaxedPage_ListData = "RelaxedPage_ListData";

        //放松一下页面特色大牌数据
        public static final String RelaxedPage_SpecialData = "RelaxedPage_SpecialData";

        //上次请求发送验证码的保存
        public static final String LastSendCodePhone = "LastSendCodePhone";
        public static final String LastSendCodeTime = "LastSendCodeTime";

        //JPush是否已设置别名
        public static final String JPush_HasSet_Alias = "JPush_HasSet_Alias";

        //保存启动页的图片信息
        public static final String Welcome_Image = "Welcome_Image";

        //启动页图片是否下载完成
        public static final String Welcome_Image_Cache_Complete = "Welcome_Image_Cache_Complete";

        //最后通过定位获取的可允许的城市列表
        public static final String LastAllowCityList = "LastAllowCityList";
    }

    /**
     * 文件夹名称集合
     */
    public static final class DIR {
        /**
         * This path is computed once, when DIR is first loaded, from the external storage
         * directory at that moment. It is not refreshed later. It is private so callers use the
         * derived folders below.
         */
        private static final String Company_Dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haoMing";

        /**
         * App_Dir sits inside Company_Dir. It is the parent of every public path in DIR, apart
         * from the bare names Image_DirName and Voice_DirName.
         */
        private static final String App_Dir = Company_Dir + File.separator + "benDiYue";

        /**
         * This is a bare folder name, not a path. Root_Image_Dir is also built from it, so
         * renaming it moves the capture and crop folders too.
         */
        public static final String Image_DirName = "image";

        /**
         * Voice_DirName is also a bare name; no path in DIR is built from it.
         */
        public static final String Voice_DirName = "voice";

        public static final String Dialogue_Dir = App_Dir + File.separator + "dialogue";

        /**
         * This is the private parent of the capture and crop folders, giving for example
         * App_Dir/image/pic_capture.
         */
        private static final String Root_Image_Dir = App_Dir + File.separator + Image_DirName;

        public static final String Pic_Capture_Dir = Root_Image_Dir + File.separator + "pic_capture";

        public static final String Pic_Crop_Dir = Root_Image_Dir + File.separator + "pic_crop";

        //保存图片
        public static final String Pic_Save_Dir = App_Dir + File.separator + "pictureSave";

        //分享图片
        public static final String Pic_Share_Dir = App_Dir + File.separator + "pictureShare";

        //分享图片-logo
        public static final String Pic_Share_Logo = Pic_Share_Dir + File.separator + "logo.jpg";

        //分享图片-优惠券
        public static final String Pic_Share_Ticket = Pic_Share_Dir + File.separator + "ticket.jpg";

        //分享图片-免单
        public static final String Pic_Share_FreeTest = Pic_Share_Dir + File.separator + "freetest.jpg";
    }

}
