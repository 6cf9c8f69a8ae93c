/*
 * Holds app-wide state in one lazily created shared instance: a weak handle to the Application,
 * the default shared preferences, the connection manager, the network flag, location and chosen
 * address, and the activity last recorded. init must run first, because getApplication and the
 * location methods use the fields it sets. Only the main process gets a connection manager and a
 * restored last location. Current coordinates and address follow one order: a picked address, then
 * the located address, then the last saved one, then zeros.
 */
package com.pritelor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.SelectAddressBean;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.dialoguelibrary.bean.DataBaseBean;
import com.pritelor.dialoguelibrary.connect.manager.ConnectionManager;
import com.pritelor.dialoguelibrary.database.SQLCipherHelperImpl;
import com.pritelor.dialoguelibrary.util.DeviceUuidFactory;
import com.pritelor.dialoguelibrary.util.EncryptUtils;
import com.pritelor.dialoguelibrary.util.NetworkUtil;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.lang.ref.WeakReference;

public class AppUtil {

    private static volatile AppUtil appUtil;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock, so at most one AppUtil is created.
     */
    public static AppUtil getInstance() {
        if (appUtil == null) {
            synchronized (AppUtil.class) {
                if (appUtil == null) {
                    appUtil = new AppUtil();
                }
            }
        }
        return appUtil;
    }

    private WeakReference<Application> application;

    /**
     * Outside the main process, connectionManager and lastAddress stay null, and netWorkChanged
     * and the address fallbacks check for that.
     */
    public void init(@NonNull Application application, boolean isMainProcess) {
        this.application = new WeakReference<>(application);
        sp = ContextUtil.getDefaultSp(application);
        if (isMainProcess) {
            connectionManager = ConnectionManager.getInstance(application);
            initLocation();
        }
    }

    public Application getApplication() {
        return application.get();
    }

    /**
     * Sets up DBFlow for DataBaseBean only when DeviceUuidFactory allows it; otherwise this call
     * does nothing. The open helper is an SQLCipher helper keyed by the secret from EncryptUtils.
     */
    public void initDataBase() {
        if (DeviceUuidFactory.Instance.canInit(getApplication())) {
            FlowManager.init(new FlowConfig.Builder(getApplication())
                    .addDatabaseConfig(new DatabaseConfig.Builder(DataBaseBean.class)
                            .openHelper(new DatabaseConfig.OpenHelperCreator() {
                                @Override
                                public OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener) {
                                    return new SQLCipherHelperImpl(databaseDefinition, helperListener, EncryptUtils.getSecret(getApplication()));
                                }
                            })
                            .build())
                    .build());
        }
    }

    public ConnectionManager connectionManager;
    private LocationState locationState = LocationState.Loading;
    public SelectAddressBean lastAddress;
    private SelectAddressBean selectAddress;
    private SharedPreferences sp;
    private boolean netWorkIsConnect = false;

    /**
     * Restores the location saved by setLocationAddress. A parsed value is kept only if its
     * latitude and longitude are both non-zero and it has a city code, so a saved point at
     * latitude 0 is dropped.
     */
    private void initLocation() {
        SelectAddressBean address = JSON.parseObject(sp.getString("Last_Location", "{}")
                , SelectAddressBean.class);
        if (address != null
                && address.getLatitude() != 0
                && address.getLongitude() != 0
                && !TextUtils.isEmpty(address.getCityCode())) {
            lastAddress = address;
        }
    }

    /**
     * Caches the connection state for getNetWorkIsConnect and, when a connection manager exists,
     * forwards it along with the connection type.
     */
    public void netWorkChanged(Context context) {
        netWorkIsConnect = NetworkUtil.isConnected(context);
        if (connectionManager != null) {
            connectionManager.netWorkChanged(netWorkIsConnect, NetworkUtil.getConnectedType(context));
        }
    }

    public boolean getNetWorkIsConnect() {
        return netWorkIsConnect;
    }

    public SelectAddressBean getLocationAddress() {
        return lastAddress;
    }

    /**
     * Drops the address unless the state is already Success, so setLocationState(Success) has to
     * come first; accepted addresses are saved as JSON under Last_Location for initLocation to
     * restore.
     */
    public void setLocationAddress(SelectAddressBean locationAddress) {
        if (locationState == LocationState.Success) {
            lastAddress = locationAddress;
            sp.edit().putString("Last_Location", JSON.toJSONString(lastAddress)).apply();
        }
    }

    public LocationState getLocationState() {
        return locationState;
    }

    public void setLocationState(LocationState locationState) {
        this.locationState = locationState;
    }

    /**
     * Example: with no picked address, state Loading and a restored last address, the result is
     * that address's coordinates; with none of these it is (0, 0). While the state is Success, the
     * located address is lastAddress itself.
     */
    @NonNull
    public LatLng getCurrentLocation() {
        LatLng latLng;
        if (selectAddress != null) {
            latLng = new LatLng(selectAddress.getLatitude(), selectAddress.getLongitude());
        } else {
            if (getLocationState() == LocationState.Success) {
                latLng = new LatLng(getLocationAddress().getLatitude(), getLocationAddress().getLongitude());
            } else {
                if (lastAddress != null) {
                    latLng = new LatLng(lastAddress.getLatitude(), lastAddress.getLongitude());
                } else {
                    latLng = new LatLng(0, 0);
                }
            }
        }
        return latLng;
    }

    public void setSelectAddress(SelectAddressBean selectAddress) {
        this.selectAddress = selectAddress;
    }

    /**
     * Follows the same order as getCurrentLocation; with nothing available it returns a new bean
     * set to latitude 0 and longitude 0.
     */
    @Nullable
    public SelectAddressBean getCurrentAddress() {
        SelectAddressBean selectAddressBean;
        if (selectAddress != null) {
            selectAddressBean = selectAddress;
        } else {
            if (getLocationState() == LocationState.Success) {
                selectAddressBean = getLocationAddress();
            } else {
                if (lastAddress != null) {
                    selectAddressBean = lastAddress;
                } else {
                    selectAddressBean = new SelectAddressBean();
                    selectAddressBean.setLatitude(0);
                    selectAddressBean.setLongitude(0);
                }
            }
        }
        return selectAddressBean;
    }

    public boolean appIsRunning = false;

    /**
     * Returns null when no activity was ever set or the recorded one has been garbage collected;
     * the weak reference keeps this holder from keeping a finished activity alive.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity != null && currentActivity.get() != null ? currentActivity.get() : null;
    }

    private WeakReference<Activity> currentActivity;

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = new WeakReference<>(currentActivity);
    }
}
