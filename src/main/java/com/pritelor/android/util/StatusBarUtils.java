/*
 * Switches the status bar's text and icons between dark and light across several system variants.
 * setStatusTextBlack probes the platform in a fixed order: a MIUI version property, then API level
 * 23 or above, then Flyme layout-parameter fields. It hands the window to the matching setter,
 * which works through reflection or the standard system UI visibility flags. Static booleans
 * record which path matched, and getSystemProperty reads properties by running the getprop
 * command.
 */
package com.pritelor.android.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pritelor.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 用来判断是否为flyme系统
     */
    private static boolean isFlyme = false;

    /**
     * 用来判断是否为MIUI系统
     */
    private static boolean isMiui = false;

    /**
     * 用来判断是否为6.0以上系统，即Android系统
     */
    private static boolean isAndroidM = false;

    /**
     * Set only when none of the three checks succeeds; later calls then skip probing and use the
     * cached booleans.
     */
    private static boolean isGetPhoneState = false;


    /**
     * Returns true when a setter was chosen, not when the change is confirmed, since the MIUI and
     * Android M setters report no failure. On MIUI, black true maps to type 2 (set dark text) and
     * false to type 3 (the clearing branch).
     */
    public static boolean setStatusTextBlack(Window window, boolean black) {
        boolean result = false;
        if(isGetPhoneState){
            if(isMiui){
                setMiuiStatusBarDark(window, black ? 2 : 3);
                result = true;
            }else if(isAndroidM){
                setAndroidMStatusBarDark(window, black);
                result = true;
            }else if(isFlyme){
                setFlymeStatusBarDark(window, black);
                result = true;
            }
            return result;
        }else{
            // MIUI is tested before the API level, so MIUI V6 to V8 devices on API 23 or above
            // take the MIUI path. Flyme comes last, and its setter doubles as the detection
            // because it returns false when the reflected fields are missing or the window is
            // null.
            if (isMiUi()){ // 小米
                isMiui = true;
                setMiuiStatusBarDark(window, black ? 2 : 3);
                result = true;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android
                isAndroidM = true;
                setAndroidMStatusBarDark(window, black);
                result = true;
            }else if(setFlymeStatusBarDark(window, black)){ // 魅族
                isFlyme = true;
                result = true;
            }else{
                // Reached only when every check failed, after which calls go through the cached
                // branch above.
                isGetPhoneState = true;
            }
            return result;
        }
    }

    @TargetApi(23)
    private static void setAndroidMStatusBarDark(Window window, boolean black) {
        View decorView = window.getDecorView();
        if (decorView != null) {
            // For example, with oldVis 0 and black true, vis becomes
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (0x2000), which asks for dark icons. The setter runs
            // only when the bits actually change.
            int oldVis = decorView.getSystemUiVisibility();
            int vis = oldVis;
            if (black) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (vis != oldVis) {
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


    /**
     * 判断是否Flyme系统
     *
     * @return 是否Flyme系统
     */
    private static boolean isFlyme() {
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置 Flyme 状态栏黑色字
     *
     * @return 是否设置成功
     */
    private static boolean setFlymeStatusBarDark(Window window, boolean black) {
        if (window == null) {
            return false;
        }

        try {
            // Reads the flag bit from a device-specific field of the layout parameters and sets or
            // clears it in the meizuFlags field of the same object. Any missing field throws,
            // which is logged and returns false.
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = lp.getClass()
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            darkFlag.setAccessible(true);
            int bit = darkFlag.getInt(lp);
            Field meizuFlags = lp.getClass()
                    .getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int value = meizuFlags.getInt(lp);
            if (black) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            LogUtil.d("setFlymeStatusBarDark success:"+value);
            return true;
        } catch (Exception e) {
            LogUtil.e("setFlymeStatusBarDark failed:"+e.getMessage());
            return false;
        }
    }

    /**
     * 使状态栏黑色字样的 Miui
     *
     * @param type 设置的状态栏类型, 0->透明, 1->透明且黑色字体, 2->黑色字体, 其他->清除黑色字体
     */
    private static void setMiuiStatusBarDark(Window window, int type) {
        int tranceFlag = 0;
        int darkModeFlag = 0;
        try {
            // Both flag constants come from a class looked up by name, and setExtraFlags is found
            // on the window's runtime class. If any lookup fails, the exception is logged and the
            // window is left as it was.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field tranceField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            tranceFlag = tranceField.getInt(layoutParams);
            Field darkModeField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = darkModeField.getInt(layoutParams);
            Class<? extends Window> clazz = window.getClass();
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (type == 0) {  //透明状态栏
                extraFlagField.invoke(window, tranceFlag, tranceFlag);
            } else if (type == 1) { //状态栏透明且黑色字体
                extraFlagField.invoke(window, tranceFlag | darkModeFlag, tranceFlag | darkModeFlag);
            } else if (type == 2) { //黑色字体
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else { //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            LogUtil.e("Exception while setMiuiStatusBarDark:"+e.getMessage());
        }
    }

    /**
     * 判断是否为小米MiUi V6/V7/V8 系统
     *
     * @return 是否为小米MiUi系统
     */
    private static boolean isMiUi() {
        boolean isMiUi = false;
        try {
            // A null or unreadable property, or any version name other than V6, V7 or V8, leaves
            // the result false.
            String name = getSystemProperty("ro.miui.ui.version.name");
            if("V6".equalsIgnoreCase(name)
                    || "V7".equalsIgnoreCase(name)
                    || "V8".equalsIgnoreCase(name)){
                isMiUi = true;
                LogUtil.d("isMiUi", "success:" + name);
            }
        } catch (Exception e) {
            LogUtil.e("isMiUi", "failed:" + e.getMessage());
        }
        return isMiUi;
    }

    /**
     * 读取系统属性
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Returns only the first line of getprop's output, or null when that output is empty.
            // An IOException also yields null, and the finally block closes the reader and
            // destroys the process in every case.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogUtil.e("getSystemProperty", "Unable to read sysprop:" + propName + ",error:" + ex.getMessage());
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtil.e("getSystemProperty", "Exception while closing InputStream:" + e.getMessage());
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
}
