/*
 * Checks that Mine_CardListActivity, MineCardDetailActivity, Mine_CardActivity, Bind_CardActivity,
 * Mine_DepositListActivity and Mine_BalanceActivity build, load and show an expected title or
 * number, and that Mine_DepositRecordActivity builds without error. All of them are started with
 * one Intent built from the first entry the server returns, carrying the extras these screens
 * read, so a single login and query serve every screen. Each open() call builds a screen, settles
 * it and reads one text from it.
 */
package com.sysavio.icharge.card;

import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.view.activity.Bind_CardActivity;
import com.sysavio.icharge.view.activity.MineCardDetailActivity;
import com.sysavio.icharge.view.activity.Mine_BalanceActivity;
import com.sysavio.icharge.view.activity.Mine_CardActivity;
import com.sysavio.icharge.view.activity.Mine_CardListActivity;
import com.sysavio.icharge.view.activity.Mine_DepositListActivity;
import com.sysavio.icharge.view.activity.Mine_DepositRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older versions of the account screens open with their layouts (no route leads to them). */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    static String open(Class<? extends Activity> screen, Intent intent, int textId) {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // Settling before the read makes sure texts filled in by the server's answer are present.
        PlatformRule.settle();
        return text(a.getWindow().getDecorView(), textId);
    }

    @Test
    public void olderAccountScreensOpen() {
        // The login has to come before the query, so that the user's cards can be read.
        rule.login();
        QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        req.userID = "10001";
        // Index 0 is the first entry in the server's order; putting it in whole as the card extra
        // requires UserCards to be Serializable or Parcelable.
        QueryUserInfoListResponse.UserCards account = DelegateFactory.getSvrInstance().queryUserInfoList(req).userCards.get(0);
        Intent intent = new Intent().putExtra("cardUserID", account.cardUserID).putExtra("cardType", "2")
                .putExtra("cityName", account.cityName).putExtra("card", account);
        assertEquals("我的账户", open(Mine_CardListActivity.class, intent, R.id.textView_title));
        assertEquals("账户详情", open(MineCardDetailActivity.class, intent, R.id.textView_title));
        assertEquals("1000200030004000", open(Mine_CardActivity.class, intent, R.id.txtCardNumber));
        assertEquals("绑定充电卡", open(Bind_CardActivity.class, intent, R.id.textView_title));
        assertEquals("充值记录", open(Mine_DepositListActivity.class, intent, R.id.textView_title));
        // The balance screen shows the first entry's id, the same id that leads the list cardIds()
        // returns in AccountsTest.
        assertEquals("A20001", open(Mine_BalanceActivity.class, intent, R.id.txtCardNo));
        // No text is checked here: the step passes as long as setup() and the settle() after it
        // throw nothing.
        Robolectric.buildActivity(Mine_DepositRecordActivity.class, intent).setup();
        PlatformRule.settle();
    }
}
