/*
 * Exercises common addresses on AddressListActivity: home, company and other slots, each filled
 * through the AddressActivity picker, stored on the test server and deleted by long press. pick
 * opens the picker from a given view, searches in 武汉市, takes the first result, hands the result
 * back to the list and returns the address string from the result's data array. The first test
 * fills every slot, checks the server's addressType values and a fresh list screen, then deletes
 * one other address and the home address. The second test checks that a cancelled pick, a tap on a
 * filled slot and a long press on an empty slot send nothing.
 */
package com.quavator.passenger;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common addresses, picked through AddressActivity. */
public class ProfileAddressesTest extends ProfileTestBase {
    private static final String PHONE = "13800000028";

    @Test
    public void homeCompanyAndOthersAreSavedListedAndDeleted() throws Exception {
        login(PHONE);
        PersonInfoActivity person = start(PersonInfoActivity.class, intent(PersonInfoActivity.class));
        AddressListActivity list = open(person, R.id.address_tv, AddressListActivity.class);

        // Home and company have their own rows; the action menu adds other addresses.
        String home = pick(list, R.id.address_home_v, "汉口");
        String company = pick(list, R.id.address_company_v, "武昌");
        String other1 = pick(list, R.id.action_menu, "武汉站");
        String other2 = pick(list, R.id.action_menu, "黄鹤楼");
        // The four picks give four server records: home, company and two others.
        idleUntil(() -> server.addressesOf(PHONE).size() == 4);
        assertEquals(home, text(list, R.id.address_home_tv));
        assertEquals(company, text(list, R.id.address_company_tv));
        ListView rows = list.findViewById(R.id.container);
        // The ListView holds only the other addresses plus one header row, so two others give a
        // count of three.
        idleUntil(() -> rows.getAdapter().getCount() == 3);   // the header and two others
        List<Integer> types = new ArrayList<>();
        for (JsonObject a : server.addressesOf(PHONE)) types.add(a.get("addressType").getAsInt());
        // Records come back in save order, with addressType 1 for home, 2 for company and 3 for
        // each other; the home deletion below is checked by the absence of type 1.
        assertEquals(java.util.Arrays.asList(1, 2, 3, 3), types);
        // A latitude above 1 shows that the picked place's coordinates were saved rather than left
        // at zero.
        assertTrue(server.addressesOf(PHONE).get(0).get("lat").getAsDouble() > 1);

        // a new screen lists what the server holds
        AddressListActivity again = start(AddressListActivity.class, intent(AddressListActivity.class));
        ListView againRows = again.findViewById(R.id.container);
        idleUntil(() -> againRows.getAdapter().getCount() == 3);
        assertEquals(home, text(again, R.id.address_home_tv));
        assertEquals(company, text(again, R.id.address_company_tv));
        List<String> shown = texts(againRows);
        assertTrue(shown.toString(), shown.contains(other1) && shown.contains(other2));

        // long-press an other address, confirm
        againRows.getOnItemLongClickListener().onItemLongClick(againRows, againRows.getChildAt(1), 1, 1);
        assertEquals("是否删除该地址?", alertMessage());
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> server.addressesOf(PHONE).size() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The adapter shrinks from three rows to two: the header and the remaining other address.
        assertEquals(2, againRows.getAdapter().getCount());

        // long-press home, cancel keeps it; confirm deletes it
        assertTrue(again.findViewById(R.id.address_home_v).performLongClick());
        // The negative button keeps the server count at three.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(3, server.addressesOf(PHONE).size());
        assertTrue(again.findViewById(R.id.address_home_v).performLongClick());
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> server.addressesOf(PHONE).size() == 2);
        assertEquals("", text(again, R.id.address_home_tv));
        for (JsonObject a : server.addressesOf(PHONE)) assertTrue(a.get("addressType").getAsInt() != 1);
    }

    @Test
    public void cancelledPickerAndFilledOrEmptySlotsSendNothing() throws Exception {
        login(PHONE);
        AddressListActivity list = start(AddressListActivity.class, intent(AddressListActivity.class));
        AddressActivity.setCity("武汉市");
        AddressActivity picker = open(list, R.id.address_home_v, AddressActivity.class);
        // an area found without coordinates can't be picked: the picker stays open
        ((EditText) picker.findViewById(R.id.search)).setText("江汉区");
        ListView found = picker.findViewById(R.id.addresss);
        // Row 1 of the two results is clicked, and the picker must not finish.
        idleUntil(() -> found.getAdapter().getCount() == 2);
        found.performItemClick(null, 1, 1);
        assertFalse(picker.isFinishing());
        // Backing out and handing the picker's result to the list must not create any address.
        click(picker, R.id.back);
        handBack(list, picker);
        assertEquals(0, server.addressesOf(PHONE).size());

        pick(list, R.id.address_home_v, "汉口");
        idleUntil(() -> server.addressesOf(PHONE).size() == 1);
        // a filled home slot does not reopen the picker; an empty company slot has nothing to delete
        click(list, R.id.address_home_v);
        // peek leaves the started-activity queue untouched while showing that nothing was started.
        assertNull(shadowOf(list).peekNextStartedActivityForResult());
        android.app.Dialog before = dialog();
        assertTrue(list.findViewById(R.id.address_company_v).performLongClick());
        // The long press is reported handled, but the same dialog instance before and after shows
        // that no confirm dialog opened.
        assertTrue(dialog() == before);
    }

    /** Opens the picker from a view of the list, searches in 武汉市 and picks the first place found; returns its address. */
    private String pick(AddressListActivity list, int id, String query) {
        // The city is set before opening so that the search is scoped to it; setCity is static, so
        // it also applies to later pickers.
        AddressActivity.setCity("武汉市");
        AddressActivity picker = open(list, id, AddressActivity.class);
        ((EditText) picker.findViewById(R.id.search)).setText(query);
        ListView found = picker.findViewById(R.id.addresss);
        idleUntil(() -> found.getAdapter().getCount() > 0);
        found.performItemClick(null, 0, 0);
        // The data extra is a string array, and its second element is the address the list shows
        // later.
        String address = ((String[]) shadowOf(picker).getResultIntent().getStringArrayExtra("data"))[1];
        // The picker sets result code 1 on a pick; handBack passes it on to the list.
        assertEquals(1, shadowOf(picker).getResultCode());
        handBack(list, picker);
        return address;
    }
}
