/*
 * Keeps the signed-in user and their balance in memory and saves each as encoded JSON under its
 * own key in one private SharedPreferences file. The save methods turn the bean into JSON with
 * fastjson, encode it with EncryptUtils' Base64 helper and write it with a blocking commit. They
 * update the in-memory copy only when that commit succeeds. The getters return the in-memory copy
 * unless it is null or the caller forces a re-read; then they decode the stored string and parse
 * it again. Since the enum is a singleton, every caller shares both copies, and deleteUserInfo
 * clears both keys and both copies.
 */
package com.pritelor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pritelor.android.model.BalanceInfoBean;
import com.pritelor.android.model.UserBean;
import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.util.EncryptUtils;

public enum UserInfoUtil {

    Instance;

    private static final String userSpName="user_info.xml";
    private static final String userKeyName="user";
    private static final String userBalanceKeyName="user_balance";

    private UserBean mUserBean = null;
    private BalanceInfoBean balanceInfoBean=null;

    /**
     * Every read and write goes through this one file, so user and balance data live side by side
     * and one delete can remove both.
     */
    private SharedPreferences getUserInfoSp(@NonNull Context context){
        return context.getSharedPreferences(userSpName,Context.MODE_PRIVATE);
    }

    public boolean saveUserInfo(@NonNull Context context, @NonNull UserBean userBean){
        boolean saveSuccess=false;
        try {
            String userJson= JSON.toJSONString(userBean);
            // getBytes("UTF-8") declares a checked encoding exception; it and any serialization
            // error fall to the catch, and the method returns false.
            saveSuccess=getUserInfoSp(context).edit().putString(userKeyName,EncryptUtils.Base64EncodeToString(userJson.getBytes("UTF-8"))).commit();
            if(saveSuccess){
                // Caching only after a successful commit keeps memory from holding a user that was
                // never written to disk.
                mUserBean=userBean;
            }
        }catch (Exception ex){
            LogUtil.e("saveUserInfo error:"+ex.getMessage());
        }
        return saveSuccess;
    }

    public boolean deleteUserInfo(@NonNull Context context) {
        // Both keys are removed in one commit. The memory copies below are cleared even if the
        // commit returns false.
        boolean deleteSuccess=getUserInfoSp(context).edit().remove(userKeyName).remove(userBalanceKeyName).commit();
        mUserBean=null;
        balanceInfoBean=null;
        return deleteSuccess;
    }

    public UserBean getUserInfo(@NonNull Context context, boolean isReadSp) {
        // A forced re-read replaces the cache with whatever the parser returns. If parsing throws,
        // the previous value stays.
        if(mUserBean==null || isReadSp){
            try {
                String userInfo=getUserInfoStr(context);
                mUserBean=JSON.parseObject(userInfo,UserBean.class);
            }catch (Exception ex){
                LogUtil.e("parse to UserBean error:"+ex.getMessage());
            }
        }
        return mUserBean;
    }

    private String getUserInfoStr(@NonNull Context context) {
        // A missing key reads as "", and so does a stored value that fails to decode. Callers
        // never get raw encoded text.
        String userInfo = getUserInfoSp(context).getString(userKeyName, "");
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = "";
        }else{
            try {
                userInfo= EncryptUtils.Base64DecodeToString(userInfo);
            }catch (Exception ex){
                LogUtil.e("用户数据异常:"+ex.getMessage());
                userInfo="";
            }
        }
        return userInfo;
    }

    public BalanceInfoBean getUserBalanceInfo(@NonNull Context context, boolean isReadSp){
        // Same caching rule as getUserInfo: read from disk only when nothing is cached or the
        // caller asks for it.
        if(balanceInfoBean==null || isReadSp){
            try {
                String userInfo=getUserBalanceStr(context);
                balanceInfoBean=JSON.parseObject(userInfo,BalanceInfoBean.class);
            }catch (Exception ex){
                LogUtil.e("parse to UserBean error:"+ex.getMessage());
            }
        }
        return balanceInfoBean;
    }

    private String getUserBalanceStr(@NonNull Context context) {
        // Same decode path as getUserInfoStr, but for the balance key.
        String userInfo = getUserInfoSp(context).getString(userBalanceKeyName, "");
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = "";
        }else{
            try {
                userInfo= EncryptUtils.Base64DecodeToString(userInfo);
            }catch (Exception ex){
                LogUtil.e("用户余额数据异常:"+ex.getMessage());
                userInfo="";
            }
        }
        return userInfo;
    }

    public boolean saveUserBalanceInfo(@NonNull Context context, @NonNull BalanceInfoBean infoBean) {
        boolean saveSuccess=false;
        try {
            String userJson= JSON.toJSONString(infoBean);
            saveSuccess=getUserInfoSp(context).edit().putString(userBalanceKeyName,EncryptUtils.Base64EncodeToString(userJson.getBytes("UTF-8"))).commit();
            if(saveSuccess){
                balanceInfoBean=infoBean;
            }
        }catch (Exception ex){
            LogUtil.e("saveUserInfo error:"+ex.getMessage());
        }
        return saveSuccess;
    }
}
