package com.quavator.bdmap;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.AppTestBase;
import com.quavator.fycommon.receiver.NetstateReceiver;
import com.quavator.http.Api;
import com.quavator.http.RequestFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old address picker (bdmap.AddressActivity) and its city list (bdmap.CitysActivity), started with the extras
 * the old home screen gave it: the city list url under "CITYS" and the current city under "data".
 */
public class OldBdmapScreensTest extends AppTestBase {

    /** The system tells the manifest's NetstateReceiver that the network is up; AsynNetUtils asks it. */
    @Before
    public void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(NetstateReceiver.isConnect());
    }

    private AddressActivity openPicker() {
        return start(AddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class)
                .putExtra("CITYS", Api.GET_ALL_CITIES).putExtra("data", "北京市"));
    }

    @Test
    public void addressSearchPicksAPlaceAndReturnsItsPoint() {
        AddressActivity picker = openPicker();
        assertEquals("北京市", ((TextView) picker.findViewById(R.id.city)).getText().toString());

        ((EditText) picker.findViewById(R.id.search)).setText("天安门");
        ListView found = picker.findViewById(R.id.addresss);
        idleUntil(() -> found.getAdapter().getCount() > 0);
        assertEquals("天安门广场", texts(found.getChildAt(0)).get(0));

        found.performItemClick(found.getChildAt(0), 0, 0);
        idleUntil(picker::isFinishing);
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(1, shadow.getResultCode());
        assertArrayEquals(new String[]{"天安门广场", "北京市东城区东长安街", "116.3975", "39.9087", "北京市"},
                shadow.getResultIntent().getStringArrayExtra("data"));
    }

    @Test
    public void citysListsTheCitiesOfTheServer() throws Exception {
        AddressActivity picker = openPicker();
        picker.findViewById(R.id.city_select).performClick();
        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CitysActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);

        CitysActivity citys = start(CitysActivity.class, next.intent);
        ListView list = citys.findViewById(R.id.citys);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // one row per entry of the served list; a row shows the entry's "name", which the live reply (cities grouped
        // by letter for passenger.CitysActivity) keeps one level down, in "citys"
        assertEquals(call(RequestFactory.Platform.getCities()).getAsJsonArray("result").size(), list.getAdapter().getCount());
    }
}
