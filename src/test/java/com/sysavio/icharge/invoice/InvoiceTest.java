/*
 * Robolectric tests of invoicing, each run as a logged-in user. Charging or occupancy orders are
 * chosen on their list screens, an application form is submitted, and the issued or applied
 * invoices are then checked on the records screens. Screens are opened from the intent next()
 * returns. back() hands a finished child's result code and data to its parent, which then reloads
 * its list. Lists are reached in three ways: ListView rows are built straight from the adapter,
 * RecyclerView rows are laid out at a fixed size, and fragment pages are found by their type
 * argument or pager tag.
 */
package com.sysavio.icharge.invoice;

import static com.sysavio.icharge.Ui.next;
import static com.sysavio.icharge.Ui.type;
import static com.sysavio.icharge.Ui.text;
import static com.sysavio.icharge.Ui.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sysavio.icharge.PlatformRule;
import com.sysavio.icharge.R;
import com.sysavio.icharge.service.DelegateFactory;
import com.sysavio.icharge.service.request.LoginRequest;
import com.sysavio.icharge.service.request.MobilePhoneRequest;
import com.sysavio.icharge.view.activity.InvoiceActivity;
import com.sysavio.icharge.view.activity.InvoiceApplicationActivity;
import com.sysavio.icharge.view.activity.InvoiceDetailsActivity;
import com.sysavio.icharge.view.activity.InvoiceListActivity;
import com.sysavio.icharge.view.activity.InvoiceOccupancyActivity;
import com.sysavio.icharge.view.activity.InvoiceOccupancyDetailsActivity;
import com.sysavio.icharge.view.activity.InvoiceTitleActivity;
import com.sysavio.icharge.view.activity.InvoiceTitleEditActivity;
import com.sysavio.icharge.view.widget.PullToRefreshBase;
import com.sysavio.icharge.view.widget.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Invoices of the seed user's paid charges and settled occupancy fees, and the invoice titles. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Rule
    public PlatformRule rule = new PlatformRule();

    @Before
    public void login() {
        // Login must succeed before any screen opens. A failure here fails the test at its start.
        assertEquals("0000", rule.login().responsecode);
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    private static void back(Activity parent, Intent started, Activity child) {
        // A screen that stayed open fails here, not later in a list count.
        assertTrue(child.isFinishing());
        // The code and data go with the intent the parent started the child with, so the parent
        // matches them to that request.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        PlatformRule.settle();
    }

    private static ListView list(View parent, int id) {
        // The list sits inside a pull-to-refresh wrapper, and its rows come from the ListView that
        // the wrapper holds.
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no view to reuse. The view does not follow
        // later changes in the data, so after a change the row must be built again.
        return list.getAdapter().getView(position, null, list);
    }

    private static View recyclerRow(RecyclerView list, int position) {
        // Measured and laid out at 480 by 800 pixels so the RecyclerView creates view holders for
        // the positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static void pullDown(View ptr) throws ReflectiveOperationException {
        // Reads the private mListener field of PullToRefreshBase and calls its pull-down handler
        // directly, as a pull gesture would. The handler's reload is then allowed to finish.
        Field listener = PullToRefreshBase.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(ptr)).onPullDownToRefresh((PullToRefreshBase<ListView>) ptr);
        PlatformRule.settle();
    }

    /** The shown list page whose "type" argument is the one given. */
    private static View page(FragmentActivity a, int type) {
        // A copy, because the loop appends to it while it runs.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        // The index loop also visits fragments appended during the loop, so child pages of added
        // fragments are searched breadth first.
        for (int i = 0; i < all.size(); i++) { // the pages of a tab are its own children
            Fragment f = all.get(i);
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
            // A page matches only when it has arguments, its type equals the one given, and its
            // view exists. The first match in visiting order wins.
            if (f.getArguments() != null && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView();
            }
        }
        // When no page matches, the test fails with the type that was asked for.
        throw new AssertionError("no page " + type);
    }

    private static void clickDialogButton() {
        // Clicks the positive button of the newest dialog, then waits for whatever it starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        PlatformRule.settle();
    }

    /** The orders screen with the first two orders chosen, and the application form that Next opens. */
    private InvoiceApplicationActivity apply(InvoiceActivity orders) {
        ListView list = list(orders.getWindow().getDecorView(), R.id.pull_list);
        // Checking rows 0 and 1 updates the sum shown under the list.
        row(list, 0).findViewById(R.id.check_select).performClick();
        row(list, 1).findViewById(R.id.check_select).performClick();
        assertEquals("2笔订单,共:13.00元", text(orders.getWindow().getDecorView(), R.id.tv_sum)); // 8 and 5 kWh at night
        orders.findViewById(R.id.btn_next).performClick();
        PlatformRule.settle();
        // The form is the screen that Next started.
        return open(InvoiceApplicationActivity.class, next());
    }

    @Test
    public void titlesAreAddedEditedAndDeleted() {
        InvoiceActivity orders = open(InvoiceActivity.class, new Intent());
        InvoiceApplicationActivity form = apply(orders);
        assertEquals("东城示例科技有限公司", ((EditText) form.findViewById(R.id.edit_company_name)).getText().toString()); // the default title
        // The spinner opens a dialog whose positive button leads to the title manager.
        form.findViewById(R.id.iv_spinner_company).performClick();
        clickDialogButton(); // manage the titles
        Intent managing = next();
        InvoiceTitleActivity titles = open(InvoiceTitleActivity.class, managing);
        RecyclerView rows = titles.findViewById(R.id.recy_invoice);
        // At first only the default title exists.
        assertEquals(1, rows.getAdapter().getItemCount());

        titles.findViewById(R.id.btn_add_invoice_title).performClick();
        Intent adding = next();
        InvoiceTitleEditActivity add = open(InvoiceTitleEditActivity.class, adding);
        ((CompoundButton) add.findViewById(R.id.radio_user_company)).setChecked(true);
        type(add, R.id.edit_company_name, "西湖示例贸易有限公司");
        type(add, R.id.edit_email, "bill@example.com");
        add.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("纳税人识别号不能为空", ShadowToast.getTextOfLatestToast()); // a company needs its tax number
        assertFalse(add.isFinishing());
        type(add, R.id.edit_company_num, "91100101MA02XH9999");
        add.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After back() the title screen has reloaded, and the new title is row 1.
        back(titles, adding, add);
        assertEquals(2, rows.getAdapter().getItemCount());

        recyclerRow(rows, 1).findViewById(R.id.layout_item).performClick();
        Intent editing = next();
        InvoiceTitleEditActivity edit = open(InvoiceTitleEditActivity.class, editing);
        // The edit screen opens filled in with the saved title's tax number and e-mail.
        assertEquals("91100101MA02XH9999", ((EditText) edit.findViewById(R.id.edit_company_num)).getText().toString());
        assertEquals("bill@example.com", ((EditText) edit.findViewById(R.id.edit_email)).getText().toString());
        type(edit, R.id.edit_company_name, "西湖示例商贸有限公司");
        edit.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        back(titles, editing, edit);
        assertEquals("西湖示例商贸有限公司", text(recyclerRow(rows, 1), R.id.tv_name));

        recyclerRow(rows, 1).findViewById(R.id.layout_item).performClick();
        Intent deleting = next();
        InvoiceTitleEditActivity delete = open(InvoiceTitleEditActivity.class, deleting);
        // btn_left on the edit screen deletes the title.
        delete.findViewById(R.id.btn_left).performClick();
        PlatformRule.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        back(titles, deleting, delete);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(300, shadowOf(titles).getResultCode()); // the form reloads its titles
    }

    @Test
    public void chargingOrdersAreInvoicedShownAndVoided() {
        InvoiceActivity orders = open(InvoiceActivity.class, new Intent());
        ListView list = list(orders.getWindow().getDecorView(), R.id.pull_list);
        assertEquals(14, list.getAdapter().getCount()); // the paid ones of the seed user's sixteen finished charges
        orders.findViewById(R.id.tv_invoice_rule).performClick();
        // The rules dialog's message must begin with the first rule.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg).startsWith("1. 充电订单支付完成后可申请开票"));
        orders.findViewById(R.id.btn_next).performClick();
        // Next with no order checked is refused with a toast.
        assertEquals("请选择要开票的记录", ShadowToast.getTextOfLatestToast());

        InvoiceApplicationActivity form = apply(orders);
        // Kept so a second form can be built from the same intent, submitting the same two orders
        // again.
        Intent applying = form.getIntent();
        assertEquals("￥13.00", text(form.getWindow().getDecorView(), R.id.tv_money));
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        form.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("发票申请成功", ShadowToast.getTextOfLatestToast());

        InvoiceApplicationActivity again = open(InvoiceApplicationActivity.class, applying);
        again.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("订单C3001不能开票", ShadowToast.getTextOfLatestToast()); // an invoice holds it already
        // The refused submit leaves the button enabled.
        assertTrue(again.findViewById(R.id.btn_submit).isEnabled());

        back(orders, applying, form);
        // Two of the fourteen orders are now on an invoice, which leaves 12.
        assertEquals(12, list.getAdapter().getCount());

        orders.findViewById(R.id.tv_invoice_record).performClick();
        Intent recording = next();
        InvoiceListActivity records = open(InvoiceListActivity.class, recording);
        ((TabLayout) records.findViewById(R.id.tabs)).getTabAt(2).select();
        PlatformRule.settle();
        ListView issued = list(page(records, 3), R.id.invoice_list);
        assertEquals(1, issued.getAdapter().getCount()); // issued at once: the subject invoices online
        View invoice = row(issued, 0);
        assertEquals("13.00元", text(invoice, R.id.tv_money));
        // Electricity 5.20 plus service 7.80 makes the 13.00 total of the two orders.
        assertEquals("电费5.20元，服务费7.80元", text(invoice, R.id.tv_money_detail));

        // Clicking the item with its own row view, position 0 and id 0 opens the detail screen.
        issued.performItemClick(invoice, 0, 0);
        InvoiceDetailsActivity detail = open(InvoiceDetailsActivity.class, next());
        assertEquals("东城示例科技有限公司", text(detail.getWindow().getDecorView(), R.id.tv_company_name));
        assertEquals("企业", text(detail.getWindow().getDecorView(), R.id.tv_title_type));
        assertEquals("13.00元", text(detail.getWindow().getDecorView(), R.id.tv_invoice_money));
        assertEquals("finance@example.com", text(detail.getWindow().getDecorView(), R.id.tv_email));

        invoice.findViewById(R.id.tv_fail).performClick();
        clickDialogButton(); // void it
        assertEquals("发票已作废", ShadowToast.getTextOfLatestToast());
        // Built again, because the earlier view does not reflect the voided state.
        invoice = row(issued, 0);
        // A voided invoice shows its status mark and no longer offers the void button.
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.GONE, invoice.findViewById(R.id.tv_fail).getVisibility());
        // Finished by the test so that back()'s check passes and the orders screen reloads.
        records.finish();
        back(orders, recording, records);
        assertEquals(14, list.getAdapter().getCount()); // its orders may be invoiced again
    }

    @Test
    public void occupancyFeeIsInvoicedAndShown() throws ReflectiveOperationException {
        InvoiceOccupancyActivity occupancy = open(InvoiceOccupancyActivity.class, new Intent());
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's id and the
        // position. Position 0 is the pending list.
        View pending = occupancy.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
        ListView list = list(pending, R.id.pull_list);
        assertEquals(1, list.getAdapter().getCount()); // the settled fee; the unsettled and the free one are not offered
        row(list, 0).findViewById(R.id.check_select).performClick();
        // One settled fee checked, 8.00 in total.
        assertEquals("1笔占位订单,共8.00元", text(pending, R.id.tv_sum));
        pending.findViewById(R.id.btn_next).performClick();
        PlatformRule.settle();
        Intent applying = next();
        InvoiceApplicationActivity form = open(InvoiceApplicationActivity.class, applying);
        assertEquals("￥8.00", text(form.getWindow().getDecorView(), R.id.tv_money));
        form.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        assertEquals("发票申请成功", ShadowToast.getTextOfLatestToast());
        back(occupancy, applying, form);
        // Once the fee is invoiced, the pending list is empty and its empty layout shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.layout_no_invoice).getVisibility());

        ((TabLayout) occupancy.findViewById(R.id.tabLayout)).getTabAt(1).select();
        PlatformRule.settle();
        // radio_finish turns the second tab to finished invoices, whose page has type 3.
        occupancy.findViewById(R.id.radio_finish).performClick();
        PlatformRule.settle();
        View issued = page(occupancy, 3);
        // A simulated pull reloads the finished page so it fetches the invoice just issued.
        pullDown(issued.findViewById(R.id.invoice_list));
        View invoice = row(list(issued, R.id.invoice_list), 0);
        assertEquals("8.00元", text(invoice, R.id.tv_money));
        invoice.findViewById(R.id.tv_detail).performClick();
        InvoiceOccupancyDetailsActivity detail = open(InvoiceOccupancyDetailsActivity.class, next());
        assertEquals("8.00元", text(detail.getWindow().getDecorView(), R.id.tv_invoice_money));
        assertEquals("增值税电子普通发票", text(detail.getWindow().getDecorView(), R.id.tv_invoice_name));
    }

    @Test
    public void paperInvoiceOfAnOfflineSubjectWaitsAsApplied() {
        MobilePhoneRequest phone = new MobilePhoneRequest(); // 13800000002 charged in the other city; no password
        phone.mobilePhone = "13800000002";
        DelegateFactory.getSvrInstance().sendSmsCode(phone);
        LoginRequest sms = new LoginRequest();
        sms.loginName = phone.mobilePhone;
        // The code is the one the platform recorded as sent to that number. It is then used for
        // the password-free login.
        sms.checkCode = rule.platform.lastSms(phone.mobilePhone);
        assertEquals("0000", DelegateFactory.getSvrInstance().noSecretLogin(sms).responsecode);

        InvoiceActivity orders = open(InvoiceActivity.class, new Intent());
        ListView list = list(orders.getWindow().getDecorView(), R.id.pull_list);
        row(list, 0).findViewById(R.id.check_select).performClick();
        assertEquals("1笔订单,共:7.00元", text(orders.getWindow().getDecorView(), R.id.tv_sum)); // its subject invoices the service fee only
        orders.findViewById(R.id.btn_next).performClick();
        PlatformRule.settle();
        Intent applying = next();
        InvoiceApplicationActivity form = open(InvoiceApplicationActivity.class, applying);
        assertTrue(((CompoundButton) form.findViewById(R.id.radio_2)).isChecked()); // paper only
        // The electronic choice is disabled for this subject.
        assertFalse(form.findViewById(R.id.radio_1).isEnabled());
        type(form, R.id.edit_company_name, "西湖示例贸易有限公司");
        type(form, R.id.edit_name, "王五");
        type(form, R.id.edit_phone, "13800000002");
        type(form, R.id.edit_address, "西湖市湖滨路2号");
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled()); // a company title needs its tax number
        ((CompoundButton) form.findViewById(R.id.radio_user_personal)).setChecked(true);
        // A personal title needs no tax number, so the button becomes enabled.
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        type(form, R.id.edit_address, "");
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled()); // paper needs where to send it
        type(form, R.id.edit_address, "西湖市湖滨路2号");
        form.findViewById(R.id.btn_submit).performClick();
        PlatformRule.settle();
        back(orders, applying, form);
        // After the submit this user has no order left to invoice, so the empty layout shows.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.layout_no_invoice).getVisibility());

        orders.findViewById(R.id.tv_invoice_record).performClick();
        InvoiceListActivity records = open(InvoiceListActivity.class, next());
        // Applied invoices are on the page whose type is 1.
        View applied = row(list(page(records, 1), R.id.invoice_list), 0);
        assertEquals("纸质发票", text(applied, R.id.tv_type));
        assertEquals("7.00元", text(applied, R.id.tv_money));
        assertEquals(View.GONE, applied.findViewById(R.id.tv_fail).getVisibility()); // not issued: nothing to void
    }

    @Test
    public void taxpayerAnswerAfterTheOccupancyScreenIsClosedOpensNothing() {
        // The controller is kept, unlike with open(), so the test can end the screen's lifecycle
        // itself.
        ActivityController<InvoiceOccupancyActivity> screen = Robolectric.buildActivity(InvoiceOccupancyActivity.class, new Intent()).setup();
        PlatformRule.settle();
        View pending = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView();
        row(list(pending, R.id.pull_list), 0).findViewById(R.id.check_select).performClick();
        pending.findViewById(R.id.btn_next).performClick();
        screen.pause().stop().destroy(); // the user leaves before the taxpayer data arrives
        PlatformRule.settle();
        // The late answer started no screen.
        assertNull(next());
    }
}
