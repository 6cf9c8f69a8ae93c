/*
 * Holds endpoint addresses as string constants, each built by joining a path onto one of three
 * prefixes rooted in Base_Domain. Nothing here runs beyond that concatenation; callers hand these
 * strings to RequestHelper, whose behaviour depends on the prefix a URL carries. Addresses
 * beginning with Api_Domain get the signed parameter header in post, and their responses can raise
 * the user-error event. Those under Qr_Domain get neither. Because RequestHelper compares two of
 * these constants by exact string equality, callers must pass them unaltered, with nothing
 * appended.
 */
package com.pritelor.android.http;

/**
 * 所有Url地址管理
 */
public class UrlHelper {
    /**
     * Root of every address below: each constant is this value plus a prefix, a path, or both, so
     * changing it moves all endpoints at once. It must end in a slash, because each prefix is
     * appended without a leading one.
     */
    private static final String Base_Domain = "https://service.example/";
    /**
     * Ends in its own slash, like the other prefixes, so a path can be appended directly.
     */
    private static final String File_Domain = Base_Domain + "file/";
    /**
     * URLs built on this prefix fall outside Api_Domain. RequestHelper.post therefore adds no
     * BdyAuthCode header for them, and the response callback never checks their codes for the
     * user-error event.
     */
    private static final String Qr_Domain = Base_Domain + "qr/";

    // 接口地址
    public static final String Api_Domain = Base_Domain + "api/";

    // 获取系统时间
    public static final String GetSysTime = Api_Domain + "getSysTime.action";

    // 获取可开通城市
    public static final String GetAllowCity = Api_Domain + "getAllowCity.action";
    // 获取二维码
    public static final String QrCode = Qr_Domain + "qrcode.action";
    /**
     * Like the other API paths this ends in .action; the response log in RequestHelper prints only
     * the part from the last slash, here "/bdTicketInfo.action".
     */
    public static final String BdTicketInfo = Api_Domain + "bdTicketInfo.action";
    public static final String AppHomePageList = Api_Domain + "appHomePageList.action";

    public static final String BdTicketListByUser = Api_Domain + "bdTicketListByUser.action";

    public static final String DoCommentForTopic = Api_Domain + "doCommentForTopic.action";

    public static final String DoPraisedForTopic = Api_Domain + "doPraisedForTopic.action";

    public static final String CancelPraisedForTopic = Api_Domain + "cancelPraisedForTopic.action";

    //orderBdTicketActByAliPay.action
    public static final String OrderBdTicketActByAliPay = Api_Domain + "orderBdTicketActByAliPay.action";
    public static final String CheckCashOrderPayStatus = Api_Domain + "checkCashOrderPayStatus.action";

    /**
     * Spacing around the plus differs from neighbouring lines, but the string is formed the same
     * way: Api_Domain followed by the path.
     */
    public static final String GetQsyTopicByClassify =Api_Domain+"getQsyTopicByClassify.action";
    public static final String GetQsyTopicByLabel =Api_Domain+"getQsyTopicByLabel.action";
    public static final String GetQsyTopicDetail =Api_Domain+"getQsyTopicDetail.action";

    public static final String MyBdTicketList =Api_Domain+"myBdTicketList.action";

    public static final String GetTopicClassifyInfo=Api_Domain+"getTopicClassifyInfo.action";

    //获取优惠券支付返回时间
    public static final String GetBdTicketPayOutTime=Api_Domain+"getBdTicketPayOutTime.action";

    public static final String GetBdTicketOrderActInfo = Api_Domain+"getBdTicketOrderActInfo.action";

    //删除收藏夹
    public static final String DeleteMyFavoriteNew = Api_Domain + "deleteMyFavoriteNew.action";
    /**
     * A separate address from DeleteMyFavoriteNew above; the two differ only in the path, and
     * nothing in this class relates them.
     */
    public static final String DeleteMyFavorite = Api_Domain + "deleteMyFavorite.action";
    public static final String GetCommentAndImgByTopicId = Api_Domain + "getCommentAndImgByTopicId.action";

    public static final String GetLoadImg = Api_Domain + "getLoadImg.action";

    //获取分类信息
    public static final String GetCategoryLabels = Api_Domain + "getCategoryLabels.action";

    //获取排行榜
    public static final String GetRankingList = Api_Domain + "getRankingList.action";
    public static final String GetMainAllCountNew = Api_Domain + "getMainAllCountNew.action";
    public static final String FindNearShopByKeyword = Api_Domain + "findNearShopByKeyword.action";
    public static final String GetAdImgs = Api_Domain + "getAdImgs.action";
    //评论点赞
    public static final String LaudComment = Api_Domain + "laudComment.action";
    public static final String UnLaudComment = Api_Domain + "unLaudComment.action";
    public static final String FindNearShopByCategory = Api_Domain + "findNearShopByCategory.action";
    public static final String FreeTryListByUser = Api_Domain + "freeTryListByUser.action";
    //我的试用活动
    public static final String MyFreeTryList = Api_Domain + "myFreeTryList.action";
    //店铺详情
    public static final String GetShopDetail = Api_Domain + "getShopDetail.action";
    public static final String GetTopicDetailById = Api_Domain + "getTopicDetailById.action";

    // 获取卖家欢迎词
    public static final String GetBussWelcome = Api_Domain + "getBussWelcome.action";

    // 获取服务器版本号
    public static final String GetLastedVersion = Api_Domain + "getLastedVersion.action";

    public static final String FreeTryInfo = Api_Domain + "freeTryInfo.action";

    //参与免费券
    public static final String OrderBdTicketActFree = Api_Domain + "orderBdTicketActFree.action";

    // 用户登录
    public static final String UserLogin = Api_Domain + "userLogin.action";

    // 用户注销
    public static final String UserLogout = Api_Domain + "userLogout.action";
    //用户注册
    public static final String UserRegister = Api_Domain + "userReg.action";

    // 获取验证码
    public static final String SendCode = Api_Domain + "sendCode.action";
    public static final String CheckCode = Api_Domain + "checkCode.action";


    // 用户信息查询
    public static final String UserInfoSearch = Api_Domain + "userInfoSearch.action";
    // 用户信息修改
    public static final String UserInfoModify = Api_Domain + "userInfoModify.action";
    // 修改密码
    public static final String UpdatePassword = Api_Domain + "updatePwd.action";
    public static final String ForgotPassword = Api_Domain + "forgotPassword.action";
    public static final String UpdateAccount = Api_Domain + "updateAccount.action";


    // 获取用户账户余额信息
    public static final String GetUserBalanceInfo = Api_Domain + "getUserBalanceInfo.action";

    // 获取分类树
    public static final String GetTotalCategory = Api_Domain + "getTotalCategoryTree.action";

    // 签到
    public static final String Sign = Api_Domain + "sign.action";
    public static final String SignPrizeDraw = Api_Domain + "signPrizeDraw.action";

    // 可分享活动信息
    public static final String GetShareActInfo = Api_Domain + "getShareActInfo.action";

    public static final String GetRpActInfo = Api_Domain + "getRpActInfo.action";

    public static final String GetRpActList = Api_Domain + "getRpActList.action";

    // 根据id获取用户的昵称和头像
    public static final String GetNickAndHeadByID = Api_Domain + "getNickAndHeadByID.action";

    public static final String SaveShareHis = Api_Domain + "saveShareHis.action";

    public static final String GetLinkListByShopId = Api_Domain + "getLinkListByShopId.action";

    public static final String DrawSharePrizeIsAble = Api_Domain + "drawSharePrizeIsAble.action";

    public static final String DrawSharePrize = Api_Domain + "drawSharePrize.action";
    public static final String GetGiftInfo = Api_Domain + "getGiftInfo.action";
    public static final String GetGiftList = Api_Domain + "getGiftList.action";
    public static final String GetGiftOrderList = Api_Domain + "getGiftOrderList.action";
    public static final String ApplyBuyGift = Api_Domain + "applyBuyGift.action";
    public static final String GetFreeTrySignActInfo = Api_Domain + "getFreeTrySignActInfo.action";
    public static final String GetRpBatchListByActId = Api_Domain + "getRpBatchListByActId.action";

    /**
     * Also exempt from the user-error check by exact string equality, the same as
     * GetNickAndHeadByID.
     */
    public static final String GetNickAndHeadByImId = Api_Domain + "getNickAndHeadByImId.action";


    public static final String GetShopLinkListByShopId = Api_Domain + "getShopLinkListByShopId.action";

    public static final String GetRpSet = Api_Domain + "getRpSet.action";

    public static final String GetRpDetail = Api_Domain + "getRpDetail.action";

    public static final String GetRpHis = Api_Domain + "getRpHis.action";

    public static final String GetRpGatherList = Api_Domain + "getRpGatherList.action";
    public static final String GetRpListByActId = Api_Domain + "getRpListByActId.action";


    public static final String UserGetShopActRp = Api_Domain + "userGetShopActRp.action";
    public static final String UserGetShopRpActInfo = Api_Domain + "userGetShopRpActInfo.action";
    public static final String FindNearShopByCategoryCount = Api_Domain + "findNearShopByCategoryCount.action";

    public static final String GetAreaByParentId = Api_Domain + "getAreaByParentId.action";

    public static final String PushToAlice = Api_Domain+"pushToAlice.action";

    public static final String GetShopFavorite = Api_Domain+"getShopFavorite.action";

    public static final String DeleteShopFavorite = Api_Domain+"deleteShopFavorite.action";
    public static final String AddShopFavorite = Api_Domain+"addShopFavorite.action";


    public static final String AddToFavorite = Api_Domain+"addToFavorite.action";
    public static final String GetMyProcessedFavorite = Api_Domain+"getMyProcessedFavorite.action";
    public static final String AddToProcessedFavorite = Api_Domain+"addToProcessedFavorite.action";
    public static final String DeleteMyProcessedFavorite = Api_Domain+"deleteMyProcessedFavorite.action";

    public static final String GetMyFavoriteNew = Api_Domain+"getMyFavoriteNew.action";
    public static final String GetMyFavorite = Api_Domain+"getMyFavorite.action";
    public static final String GetAllFavoriteCount = Api_Domain+"getAllFavoriteCount.action";

    public static final String GetTopicByNearShop = Api_Domain+"getTopicByNearShop.action";
    public static final String GetTopicClassifyList=Api_Domain+"getTopicClassifyList.action"; 

    public static final String GetCustUserInfo = Api_Domain+"getCustUserInfo.action";
    public static final String MapRpLnkHasClick = Api_Domain+"mapRpLnkHasClick.action";

    /**
     * Despite its name matching the share pages below, this lives under Api_Domain, so posts to it
     * receive the auth header and its responses are checked for the user-error codes.
     */
    public static final String ShareUrl = Api_Domain+"share.action"; 
    /**
     * Under Qr_Domain, like QrCode, TicketSharePage and ShareShopInfo, so requests to it carry no
     * BdyAuthCode header from post.
     */
    public static final String FreeTestSharePage = Qr_Domain+"freeTrySharePage.action";
    public static final String SignFreeTryAct = Api_Domain+"signFreeTryAct.action";
     /**
      * Its path begins with an upper-case letter, unlike the others; the string is used exactly as
      * written.
      */
     public static final String TicketSharePage = Qr_Domain+"BdTicketSharePage.action";

     /**
      * Unlike the surrounding share pages this is an Api_Domain address, so it gets the header and
      * the response-code check.
      */
     public static final String TopicContent = Api_Domain+"topicContent.action";
    /**
     * The last Qr_Domain address; like the others under that prefix it never triggers
     * Event_UserError.
     */
    public static final String ShareShopInfo = Qr_Domain+"shareShopInfo.action";
}
