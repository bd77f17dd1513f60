/*
 * Robolectric tests of school search and school lists, and of book and money donations through to
 * the payment screens. They also check list behaviour when every request is answered with null.
 * oldLogin builds the login state straight from a login request and SaveUserInfo, and
 * OldProfileTest reuses it. Each test opens screens from the intents they start and hands activity
 * results over with receiveResult. The server's side is checked through HttpUtilsTest requests and
 * its log file.
 */
package com.welvavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.WebUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.activity.DonationAgreementActivity;
import com.welvavia.program.utils.HttpUtilsTest;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

@RunWith(RobolectricTestRunner.class)
public class OldSchoolsAndDonationTest extends AppTest {

    /** the older version's login state, as its login keeps it */
    static void oldLogin() throws Exception {
        // Uses PHONE, the account the other tests expect to have user id 10001.
        oldLogin(PHONE);
    }

    static void oldLogin(String phone) throws Exception {
        // logintype=2 logs in by phone with the MD5 of PASSWORD, and the same hash is then saved
        // as the stored password.
        String body = HttpUtilsTest.get("http://books.example/ios05/user/Login?logintype=2&phonenumber=" + phone + "&password=" + CommonUtils.MD5(PASSWORD));
        // The user map sits at result.user inside the reply.
        Map<String, String> user = JsonHepler.getInstance().getJsonMap(JsonHepler.getInstance().getJsonMap(
                JsonHepler.getInstance().getJsonMap(body).get("result")).get("user"));
        SaveUserInfo.putUserInfoToSharedPreference(RuntimeEnvironment.getApplication(), phone, CommonUtils.MD5(PASSWORD), user);
    }

    /** the older version's requests with no network: none gets a reply */
    @Implements(WebUtils.class)
    public static class ShadowNoNetwork {
        @Implementation
        protected String postHttpData(String url, ArrayList<NameValuePair> params) {
            return null;
        }

        @Implementation
        protected String GetHttpData(String url) {
            return null;
        }
    }

    /**
     * Runs with ShadowNoNetwork. The WebUtils package is listed as instrumented because
     * Robolectric applies shadows only to instrumented classes.
     */
    @Test
    @Config(shadows = ShadowNoNetwork.class, instrumentedPackages = "com.welvavia.APIHelper")
    public void withNoNetworkTheListsStopLoading() throws Exception {
        oldLogin();
        start(ActivityMoreSchool.class, null);
        // settle gives the first request half a second. The loading dialog must then be closed
        // even though the reply was null.
        settle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ActivitySchoolSearch search = start(ActivitySchoolSearch.class, null);
        EditText box = find(search.findViewById(R.id.headerview), EditText.class);
        box.setText("喜洲");
        // onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PullToRefreshListView messages = start(ActivityMessage.class, null).findViewById(R.id.messageListView);
        pullDown(messages, messages.getRefreshableView());
        // Each pull-to-refresh must leave its refreshing state on a null reply, or the waitFor
        // assertion fails.
        assertTrue(waitFor(() -> !messages.isRefreshing()));
        PullToRefreshListView orders = start(ActivityProfile.class, null).findViewById(R.id.orderListView);
        pullDown(orders, orders.getRefreshableView());
        assertTrue(waitFor(() -> !orders.isRefreshing()));
    }

    @Test
    public void schoolsAreFoundListedAndShown() throws Exception {
        // No login is stored here: search, the school lists and the school detail are opened
        // without a user.
        ActivitySchoolSearch search = start(ActivitySchoolSearch.class, null);
        EditText box = find(search.findViewById(R.id.headerview), EditText.class);
        box.setText("喜洲");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.schoolListView);
        // Exactly one school matches 喜洲, and its row carries schoolId 104.
        assertTrue(waitFor(() -> found.getCount() == 1));
        shadowOf(found).performItemClick(0);
        Intent open = nextStarted();
        assertEquals("104", open.getStringExtra("schoolId"));

        ActivityMoreSchool more = start(ActivityMoreSchool.class, null);
        ListView schools = more.findViewById(R.id.schoolListView);
        assertTrue(waitFor(() -> schools.getCount() == 4)); // 云南省, 昆明市
        assertTrue(texts(schools).contains("云南省昆明市官渡区星火小学"));
        // 大理州, and 昆明市 again before 大理州's schools are shown: only 昆明市's schools are listed
        ListView cities = more.findViewById(R.id.cityListView);
        shadowOf(cities).performItemClick(1);
        // Thread.sleep waits in real time rather than looper time, giving the 大理州 request a second
        // before 昆明市 is chosen again.
        Thread.sleep(1000);
        shadowOf(cities).performItemClick(0);
        // settle(1500) leaves time for both replies to arrive before the list is counted.
        settle(1500);
        assertEquals(4, schools.getCount());
        assertTrue(texts(schools).contains("云南省昆明市官渡区星火小学"));

        // The detail opens from the search result's intent for school 104.
        ActivitySchoolDetail detail = start(ActivitySchoolDetail.class, open);
        assertTrue(waitFor(() -> ((TextView) detail.findViewById(R.id.schoolNameTextView)).length() > 0));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("云南省大理州大理市喜洲镇小学"));
        tap(detail.findViewById(R.id.donationButton));
        // The donation dialog's book button passes the same schoolId on to ActivityBookDonation.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alertDonationBookButton));
        Intent books = nextStarted();
        assertEquals(ActivityBookDonation.class.getName(), books.getComponent().getClassName());
        assertEquals("104", books.getStringExtra("schoolId"));
    }

    @Test
    public void booksAreChosenAndPaymentRunsToUnpaid() throws Exception {
        oldLogin();
        ActivityBookDonation donate = start(ActivityBookDonation.class, new Intent().putExtra("schoolId", "104"));
        GridView grid = find(donate.findViewById(R.id.bookGridView), GridView.class);
        // Five books, and more than two drawn children, because the taps below use children 0 and
        // 2.
        assertTrue(waitFor(() -> grid.getCount() == 5 && grid.getChildCount() > 2));
        ActivityBookDetail book = start(ActivityBookDetail.class, new Intent().putExtra("bookId", "3"));
        // A separate detail page for book 3 must show its title 草房子.
        assertTrue(waitFor(() -> "草房子".contentEquals(((TextView) book.findViewById(R.id.bookNameTextView)).getText())));
        tap(grid.getChildAt(0).findViewById(R.id.bookCheckBook));
        tap(grid.getChildAt(2).findViewById(R.id.bookCheckBook));
        tap(donate.findViewById(R.id.donationBookButton));
        Intent start = nextStarted();
        // Children 0 and 2 hold books 1 and 5. They are sent as a comma list, with their summed
        // price of 28.5.
        assertEquals("1,5", start.getStringExtra("bookids"));
        assertEquals(28.5, start.getDoubleExtra("totalprice", 0), 0.001);

        // a voucher chosen on an earlier opening is not deducted in the next one
        ActivityBookDonationStart earlier = start(ActivityBookDonationStart.class, start);
        TextView voucher = earlier.findViewById(R.id.donationTicketTextView);
        // The voucher line shows once the user's two cards are counted.
        assertTrue(waitFor(() -> voucher.isShown() && voucher.getText().toString().equals("您有2张捐赠券可以使用")));
        tap(voucher);
        Intent choose = nextStarted();
        ActivityDonationTicket tickets = start(ActivityDonationTicket.class, choose);
        shadowOf((ListView) tickets.findViewById(R.id.donationTicetListView)).performItemClick(1);
        // Results between activities the test built are not delivered on their own, so the ticket
        // screen's result is handed over with receiveResult.
        shadowOf(earlier).receiveResult(choose, shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        // Picking item 1 puts that card's name, with its padding spaces, into the voucher line.
        assertEquals("助学爱心券    ", voucher.getText().toString());

        // A second instance from the same intent; this is the one that goes on to payment.
        ActivityBookDonationStart confirm = start(ActivityBookDonationStart.class, start);
        tap(confirm.findViewById(R.id.agreementDescriptionTextView));
        assertEquals(DonationAgreementActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((CheckBox) confirm.findViewById(R.id.donationAgreementCheckBook)).setChecked(true);
        // With the agreement checked, donating starts payment with ordertype "1" for a book order.
        tap(confirm.findViewById(R.id.donationBookButton));
        Intent payment = nextStarted();
        assertEquals("1", payment.getStringExtra("ordertype"));

        ActivityDonationPayment pay = start(ActivityDonationPayment.class, payment);
        // 28.50 is the 28.5 total shown with two decimals.
        assertTrue(texts(pay.getWindow().getDecorView()).contains("需要支付：28.50元"));
        tap(pay.findViewById(R.id.alipayTextView));
        ActivityDonationAlipay alipay = start(ActivityDonationAlipay.class, nextStarted());
        String page = shadowOf((WebView) alipay.findViewById(R.id.containerWebview)).getLastLoadedUrl();
        // The route URL carries user 10001 and school 104.
        assertTrue(page.startsWith("http://books.example/ios05/Pay/AlipayRoute?userid=10001&schoolid=104"));
        // the server's page for that order says it is unpaid
        assertTrue(HttpUtilsTest.get(page).contains("订单未支付"));

        tap(pay.findViewById(R.id.unionpayTextView));
        ActivityDonationUnionPay union = start(ActivityDonationUnionPay.class, nextStarted());
        // ActivityDonationUnionPay starts its plugin for a result asynchronously, so the test
        // waits for that start.
        assertTrue(waitFor(() -> shadowOf(union).peekNextStartedActivityForResult() != null));
        Intent plugin = shadowOf(union).getNextStartedActivityForResult().intent;
        // PayActivity is built from the plugin intent and answers with pay_result "fail".
        PayActivity answer = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
        assertEquals("fail", shadowOf(answer).getResultIntent().getStringExtra("pay_result"));
        // Even with RESULT_OK, the fail answer closes the payment screen.
        shadowOf(union).receiveResult(plugin, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        assertTrue(union.isFinishing());
    }

    @Test
    public void moneyNeedsASchoolAnAmountAndTheAgreement() throws Exception {
        oldLogin();
        ActivityDonationMoney money = start(ActivityDonationMoney.class, new Intent().putExtra("schoolId", "101").putExtra("schoolName", "阳光小学"));
        // settle gives the screen a second of start-up work before the form is filled.
        settle(1000);
        ((EditText) money.findViewById(R.id.totalpriceEditText)).setText("19.99");
        ((CheckBox) money.findViewById(R.id.donationAgreementCheckBook)).setChecked(true);
        tap(money.findViewById(R.id.donationBookButton));
        Intent payment = nextStarted();
        assertEquals(ActivityDonationPayment.class.getName(), payment.getComponent().getClassName());
        // ordertype "2" marks a money order, and totalprice keeps 19.99.
        assertEquals("2", payment.getStringExtra("ordertype"));
        assertEquals(19.99, payment.getDoubleExtra("totalprice", 0), 0.001);

        // UnionPay: the order of 1999 fen reaches the server under the user's Chinese name and stays unpaid
        ActivityDonationPayment pay = start(ActivityDonationPayment.class, payment);
        tap(pay.findViewById(R.id.unionpayTextView));
        ActivityDonationUnionPay union = start(ActivityDonationUnionPay.class, nextStarted());
        assertTrue(waitFor(() -> shadowOf(union).peekNextStartedActivityForResult() != null));
        // tn from the plugin intent is the trade number the order query asks about.
        String tn = shadowOf(union).getNextStartedActivityForResult().intent.getStringExtra("tn");
        assertTrue(HttpUtilsTest.get("http://api.example/api/pay/WxClientOrderQuery?out_trade_no=" + tn).contains("NOTPAY"));
        String purchase = "";
        // Keeps the last log line that mentions /unipay/Purchase. If there is none, purchase stays
        // empty and the assertion prints it.
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/server/out/server.log"))) {
            purchase = line.contains("/unipay/Purchase") ? line : purchase;
        }
        // 19.99 yuan is sent as 19.99 x 100 = 1999.
        assertTrue(purchase, purchase.contains("totalprice=1999") && purchase.contains("username=爱心人士"));

        // the donation tickets: a card is chosen from the user's list
        String cardlist = new org.json.JSONObject(HttpUtilsTest.get("http://books.example/ios05/card/GetCardByUser?userId=10001"))
                .getJSONObject("result").getJSONArray("cardlist").toString();
        Intent tickets = new Intent().putExtra("cardlist", cardlist);
        ActivityDonationTicket choose = start(ActivityDonationTicket.class, tickets);
        ListView cards = choose.findViewById(R.id.donationTicetListView);
        assertTrue(waitFor(() -> cards.getCount() > 0));
        shadowOf(cards).performItemClick(0);
        // Picking a card closes the chooser.
        assertTrue(choose.isFinishing());
    }
}
