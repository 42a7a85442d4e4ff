/*
 * Robolectric tests that drive the account list, card binding, card detail and card adapter
 * screens against the platform that PlatformRule sets up, then check both the views and what the
 * platform itself reports afterwards. Every test starts logged in, and after each click that
 * reaches the platform it calls PlatformRule.settle() before asserting. cardIds reads the user's
 * cards straight from the service delegate, so a bind or unbind is confirmed beyond the screen.
 * row and openAccounts let the list test reach rows by adapter position.
 */
package com.sysavio.icharge.card;

import static com.sysavio.icharge.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.entity.model.BindCardInfo;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.DefaultRequest;
import com.sysavio.icharge.service.request.terrace.QueryUserInfoListRequest;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoListResponse;
import com.sysavio.icharge.view.activity.Bind_CardActivity;
import com.sysavio.icharge.view.activity.Mine_CardActivity;
import com.sysavio.icharge.view.activity.New_Mine_CardListActivity;
import com.sysavio.icharge.view.adapter.Mine_CardAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The accounts and cards with their default, binding and unbinding a charging card. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * JUnit applies this public rule around each test; the binding test also reads its platform
     * field to get the SMS code that was sent.
     */
    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        // Every screen here needs a logged-in user, so the login runs before each test.
        rule.login();
    }

    /**
     * Space-separated card ids of user "10001", in the order the platform returns them; for
     * example, cards A20001 and LP20240001 give "A20001 LP20240001".
     */
    static String cardIds() {
        QueryUserInfoListRequest req = new QueryUserInfoListRequest();
        req.userID = "10001";
        StringBuilder ids = new StringBuilder();
        for (QueryUserInfoListResponse.UserCards c : DelegateFactory.getSvrInstance().queryUserInfoList(req).userCards) {
            ids.append(c.cardId).append(' ');
        }
        // trim drops the one trailing space that the loop leaves after the last id, and it yields
        // an empty string when there are no cards.
        return ids.toString().trim();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the row
     * must be on screen; callers fetch the row again after each settle instead of keeping it.
     */
    static View row(Activity list, int position) {
        RecyclerView recy = list.findViewById(R.id.recy_card);
        return recy.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The account list as the Me tab's account entry (NewMineFragment) opens it. */
    static Activity openAccounts() {
        // setup() runs create, start and resume before the list is returned.
        Activity list = Robolectric.buildActivity(New_Mine_CardListActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        // Lets the list's platform query answer before any row is read.
        PlatformRule.settle();
        return list;
    }

    @Test
    public void listShowsTheAccountsAndSetsTheDefault() {
        Activity list = openAccounts();
        // The seed gives three rows: the electronic account marked as default, then the charging
        // card, then the gift card.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recy_card)).getAdapter().getItemCount());
        assertEquals("电子账户", text(row(list, 0), R.id.tv_card));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals("1000200030004000", text(row(list, 1), R.id.tv_card));
        assertEquals("东城畅充礼品卡", text(row(list, 2), R.id.tv_card));

        // Ticking row 1 moves the default label to it, and the platform's getDefault then returns
        // the same card number.
        row(list, 1).findViewById(R.id.check_default).performClick();
        PlatformRule.settle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals("1000200030004000", DelegateFactory.getSvrInstance().getDefault(new DefaultRequest()).data);

        row(list, 2).findViewById(R.id.check_default).performClick(); // a gift card cannot be the default
        PlatformRule.settle();
        assertEquals("礼品卡不能选为默认卡", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the platform's default as it was, so getDefault is checked again.
        assertEquals("1000200030004000", DelegateFactory.getSvrInstance().getDefault(new DefaultRequest()).data);
    }

    @Test
    public void bindingACardNeedsItsNumberAndTheSmsCode() {
        Activity bind = Robolectric.buildActivity(Bind_CardActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.txtPhoneNumber)).setText("13800000001");
        ((EditText) bind.findViewById(R.id.txtCardNum)).setText("1000200030009999");
        // A card number the platform does not know is refused when the SMS code is asked for, and
        // the complete button stays hidden.
        bind.findViewById(R.id.btnGetSmsCode).performClick();
        PlatformRule.settle();
        assertEquals("卡信息不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bind.findViewById(R.id.btnComplete).getVisibility());

        ((EditText) bind.findViewById(R.id.txtCardNum)).setText("1000200030004001");
        // With a known card number, the SMS request succeeds and the complete button shows.
        bind.findViewById(R.id.btnGetSmsCode).performClick();
        PlatformRule.settle();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.btnComplete).getVisibility());
        ((EditText) bind.findViewById(R.id.txtSmsNum)).setText(rule.platform.lastSms("13800000001"));
        // The code typed in is the one the platform recorded for that phone number.
        bind.findViewById(R.id.btnComplete).performClick();
        PlatformRule.settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // The newly bound card comes after the three cards already there.
        assertEquals("A20001 1000200030004000 LP20240001 1000200030004001", cardIds());
    }

    @Test
    public void unbindingRemovesTheCard() {
        // The card screen shows the bound charging card and its balance; removing it asks for
        // confirmation first.
        Activity card = Robolectric.buildActivity(Mine_CardActivity.class).setup().get();
        PlatformRule.settle();
        assertEquals("1000200030004000", text(card.getWindow().getDecorView(), R.id.txtCardNumber));
        assertEquals("￥20.00元", text(card.getWindow().getDecorView(), R.id.txtAmount));
        card.findViewById(R.id.imgRemove).performClick();
        // btn_pos is the confirming button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("该卡已解除绑定", ShadowToast.getTextOfLatestToast());
        // Only the electronic account and the gift card remain.
        assertEquals("A20001 LP20240001", cardIds());
    }

    @Test
    public void aRefusedUnbindKeepsTheCardInTheList() {
        // A card the platform has no record of, handed straight to the adapter so that the refused
        // path can be reached.
        BindCardInfo unknown = new BindCardInfo();
        unknown.setCardNumber("1000200030009999");
        unknown.setUserCardID("1000200030009999");
        List<BindCardInfo> cards = new ArrayList<>();
        cards.add(unknown);
        // A bare Activity is enough to host the adapter's dialog and toast.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Mine_CardAdapter adapter = new Mine_CardAdapter(cards, host);
        // With a null convertView the adapter builds the row fresh.
        adapter.getView(0, null, null).findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
        assertEquals("卡信息不存在", ShadowToast.getTextOfLatestToast());
        // The refused unbind leaves both the adapter's count and the backing list as they were.
        assertEquals(1, adapter.getCount());
        assertEquals(unknown, cards.get(0));
    }
}
