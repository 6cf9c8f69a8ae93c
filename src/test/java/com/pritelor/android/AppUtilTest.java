package com.pritelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.pritelor.android.model.LocationState;
import com.pritelor.android.model.SelectAddressBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which address the screens work with: a chosen place first, then the located one, then the one
 * saved at the last start, else (0, 0).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private final AppUtil util = AppUtil.getInstance();

    @After
    public void tearDown() {
        // AppUtil outlives a test: leave it as a fresh start finds it.
        util.setSelectAddress(null);
        util.lastAddress = null;
        util.setLocationState(LocationState.Loading);
    }

    @Test
    public void chosenPlaceThenLocatedThenSavedAddress() {
        Application app = RuntimeEnvironment.getApplication();
        tearDown();
        assertEquals(0, util.getCurrentLocation().latitude, 0);
        assertNull(util.getCurrentAddress().getCityCode());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelectAddressBean located = SelectAddressBean.createByInnLocation(Inner_3dMap_location.create(app));
        assertTrue(located.isLocation() && located.isSuccess());
        assertEquals("0571", located.getCityCode());
        // A fix counts only once the location succeeded.
        util.setLocationAddress(located);
        assertNull(util.getLocationAddress());
        util.setLocationState(LocationState.Success);
        util.setLocationAddress(located);
        assertSame(located, util.getCurrentAddress());
        assertEquals(located.getLongitude(), util.getCurrentLocation().longitude, 0);

        // The next start reads the saved fix back and uses it while the new fix is loading.
        util.lastAddress = null;
        util.setLocationState(LocationState.Loading);
        util.init(app, true);
        assertEquals("0571", util.getCurrentAddress().getCityCode());
        assertEquals(located.getName(), util.getCurrentAddress().getName());
        assertEquals(located.getLatitude(), util.getCurrentLocation().latitude, 1e-9);

        SelectAddressBean chosen = new SelectAddressBean();
        chosen.setCityCode("021");
        chosen.setLatitude(31.2304);
        chosen.setLongitude(121.4737);
        util.setSelectAddress(chosen);
        util.setLocationState(LocationState.Success);
        assertSame(chosen, util.getCurrentAddress());
        assertEquals(31.2304, util.getCurrentLocation().latitude, 0);
    }
}
