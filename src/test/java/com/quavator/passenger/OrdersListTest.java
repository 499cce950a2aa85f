/*
 * Places nine orders for the passenger and checks the order list screen: a first page of eight,
 * load-more fetching the ninth and sending nothing after that, a reload from page 1 on an order
 * notice, pull-to-refresh showing the next state, and which rows open their details. requests
 * counts list requests in the server's log, so the test can show that a load-more past the end
 * asks nothing.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.widget.ListView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.quavator.http.RequestFactory;
import com.quavator.message.OrderNoticeEvent;
import com.quavator.model.httpModel.OrderDetailModel;
import com.quavator.model.httpModel.OrderModel;
import com.quavator.passenger.adapter.OrderAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The passenger's orders, from the drawer. */
public class OrdersListTest extends OrdersBaseTest {

    /** Row texts as the app's adapter draws them: type, passenger state, date, start, end. */
    private static List<String> rowTexts(ListView list, int position) {
        // getView with a null convertView inflates a fresh row, so the texts are those the adapter
        // draws for that position alone.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private int requests() {
        int n = 0;
        // Counts the log lines naming the orders list path; only the change in this count between
        // two calls is used.
        for (String line : server.log()) if (line.contains("/user/orders")) n++;
        return n;
    }

    @Test
    public void pagesRefreshesReloadsOnNoticesAndOpensDetails() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Even k places an in-city order and odd k a taxi one, so index 7 is a taxi and index 8 is
        // in-city.
        for (int k = 0; k < 9; k++) ids.add(k % 2 == 0 ? placeInCity() : placeTaxi());   // 1001..1009, 1009 newest
        int cancelled = ids.get(7), live = ids.get(8);                                        // taxi, in-city
        call(RequestFactory.Order.cancelOrder(cancelled, 2009));
        assertEquals(2198, state(cancelled));

        OrdersListActivity screen = open(OrdersListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrdersListActivity.class));
        ListView list = screen.findViewById(R.id.container);
        PullToRefreshLayout refresh = screen.findViewById(R.id.refresh);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        // Nine orders, with eight rows on the first page.
        assertEquals("first page: 8 of 9", 8, list.getAdapter().getCount());
        List<String> first = rowTexts(list, 0);
        assertEquals("城内出行", first.get(0));
        assertEquals("待确认", first.get(1));
        assertTrue(first.contains("起点：天安门") && first.contains("终点：中关村"));
        // Row 1 is the cancelled taxi, shown with its cancelled state.
        assertEquals("取消行程", rowTexts(list, 1).get(1));

        // load-more: page 2 holds the ninth; after it there is nothing more to ask for
        refresh.autoLoadMore();
        idleUntil(() -> list.getAdapter().getCount() == 9);
        // The oldest order sits in the last row, so the list runs newest first.
        assertEquals(ids.get(0).intValue(), ((OrderAdapter) list.getAdapter()).getItem(8).getId());
        int asked = requests();
        refresh.autoLoadMore();
        idle();
        // After the last page, load-more must leave the request count unchanged.
        assertEquals("no request past the last page", asked, requests());

        // a driver takes the newest order: the order notice reloads from page 1
        server.advanceOrder(live);
        OrderDetailModel notice = new OrderDetailModel(new OrderModel());
        notice.setId(live);
        EventBus.getDefault().post(new OrderNoticeEvent(201, notice));
        // The notice reloads from page 1, so the count falls back to eight.
        idleUntil(() -> list.getAdapter().getCount() == 8);
        assertEquals("司机已接单", rowTexts(list, 0).get(1));

        // pull to refresh shows the next state
        server.advanceOrder(live);
        refresh.autoRefresh();
        idleUntil(() -> "司机正在赶来".equals(rowTexts(list, 0).get(1)));

        // a cancelled row does not open; a live one opens its details
        shadowOf(list).performItemClick(1);
        // Clicking the cancelled row starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(list).performItemClick(0);
        // The live row starts the details screen for a result, with its OrderModel under "data".
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(live, ((OrderModel) next.getSerializableExtra("data")).getId());
    }
}
