/*
 * Follows one month-card purchase across the old month-card pages. MonthCardListActivity lists the
 * user's cards, and MonthCardActivity lists cities and the cards on sale in the chosen one.
 * Submitting opens a payment popup, but a new card appears only after gatewayReportsPaid marks the
 * saved order as paid. myCards builds a fresh list each time, so each count reflects what the
 * server holds at that moment.
 */
package com.sysavio.icharge.recharge;

import static com.sysavio.icharge.Ui.tap;
import static com.sysavio.icharge.recharge.RechargeTest.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.view.activity.MonthCardActivity;
import com.sysavio.icharge.view.activity.MonthCardListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month cards (old pages): the cards on sale in a city, the user's cards, buying one. */
@RunWith(RobolectricTestRunner.class)
public class MonthCardTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        rule.login();
    }

    /**
     * A RecyclerView makes view holders only during layout, so without measure and layout,
     * findViewHolderForAdapterPosition would return null. The 1080 by 1920 frame leaves room for
     * the rows that are read.
     */
    private static String itemText(Activity page, int listId, int position, int id) {
        RecyclerView list = page.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static Activity myCards() {
        Activity page = Robolectric.buildActivity(MonthCardListActivity.class).setup().get();
        PlatformRule.settle();
        return page;
    }

    @Test
    public void buyingAMonthCardOfACityStartsItOnlyWhenPaid() {
        Activity list = myCards(); // one card, bought in April 2024
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recy_card)).getAdapter().getItemCount());
        assertEquals("64.50", itemText(list, R.id.recy_card, 0, R.id.tv_now_power));
        assertEquals("东城市", itemText(list, R.id.recy_card, 0, R.id.tv_city));

        Activity shop = Robolectric.buildActivity(MonthCardActivity.class).setup().get();
        PlatformRule.settle();
        assertEquals("东城市", itemText(shop, R.id.rl_city, 0, R.id.tv_city));
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.rl_card)).getAdapter().getItemCount());
        // Choosing the second city narrows the cards on sale from 2 to 1, priced at 65元.
        clickItem(shop, R.id.rl_city, 1);
        assertEquals(1, ((RecyclerView) shop.findViewById(R.id.rl_card)).getAdapter().getItemCount());
        assertEquals("65元", itemText(shop, R.id.rl_card, 0, R.id.tv_money));

        tap(shop, R.id.btn_submit);
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("65元", ((TextView) pay.getContentView().findViewById(R.id.tv_money)).getText().toString());
        pay.getContentView().findViewById(R.id.payment_tv_pay).performClick(); // Alipay
        PlatformRule.settle();
        // Paying closes the popup, yet the list still holds one card: the order stays unpaid until
        // the gateway reports it.
        assertFalse(pay.isShowing());
        assertEquals(1, ((RecyclerView) myCards().findViewById(R.id.recy_card)).getAdapter().getItemCount());

        RechargeTest.gatewayReportsPaid();
        list = myCards();
        // The bought card is added after the first, for 西湖市 with "100.00" shown, while the April
        // card still leads the list.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recy_card)).getAdapter().getItemCount());
        assertEquals("西湖市", itemText(list, R.id.recy_card, 1, R.id.tv_city));
        assertEquals("100.00", itemText(list, R.id.recy_card, 1, R.id.tv_now_power));
    }
}
