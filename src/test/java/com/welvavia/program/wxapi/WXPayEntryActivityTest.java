/*
 * Tests the donation payment screen WXPayEntryActivity and what leads to and from it. The cases
 * are quick amounts on MainActivity's tab index 2, the checks run before paying, book and school
 * extras, a paid Alipay order leading to its certificate, and a certificate that fails to load.
 * ShadowPaidPayTask makes PayTask.payV2 report success, and OneFragmentTest.ShadowOffline cuts the
 * network for the failure case.
 */
package com.welvavia.program.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.activity.CertificateActivity;
import com.welvavia.program.activity.DonationAgreementActivity;
import com.welvavia.program.activity.LoginActivity;
import com.welvavia.program.activity.MainActivity;
import com.welvavia.program.fragment.OneFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends AppTest {

    /** the one place a payment is paid: Alipay answering 9000 for this test */
    @Implements(PayTask.class)
    public static class ShadowPaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            // Returns only resultStatus 9000 for any order, the answer that leads the screen to
            // finish and open the certificate.
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * Clicks a cell of the quick-amount grid on MainActivity.
     */
    private static void tapAmount(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.gv_money_list);
        shadowOf(grid).performItemClick(position);
    }

    @Test
    public void quickAmountsOpenThePaymentScreen() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        waitFor(() -> main.findViewById(R.id.gv_money_list) != null);
        tapAmount(main, 1);
        tap(main.findViewById(R.id.but_donation_money));
        // Without a login, the donate button starts LoginActivity instead of the payment screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        // Cell 1 was already chosen before logging in, so tapping it again clears the choice and
        // the button asks for an amount.
        tapAmount(main, 1);
        tap(main.findViewById(R.id.but_donation_money));
        assertEquals("请选择快捷捐赠的金额", lastToast());
        // Choosing 4 and then 1 leaves only 1 selected. Its amount, 8.88, travels as the moneys
        // extra and fills the amount field.
        tapAmount(main, 4);
        tapAmount(main, 1);
        tap(main.findViewById(R.id.but_donation_money));
        Intent pay = nextStarted();
        assertEquals(8.88, pay.getDoubleExtra("moneys", 0), 0.001);
        WXPayEntryActivity screen = start(WXPayEntryActivity.class, pay);
        assertEquals("8.88", ((EditText) screen.findViewById(R.id.ed_payment_money)).getText().toString());

        // Cell 9 opens the payment screen with an empty amount field.
        tapAmount(main, 9);
        tap(main.findViewById(R.id.but_donation_money));
        WXPayEntryActivity other = start(WXPayEntryActivity.class, nextStarted());
        assertEquals("", ((EditText) other.findViewById(R.id.ed_payment_money)).getText().toString());
    }

    @Test
    public void paymentIsCheckedThenLeftUnpaid() throws Exception {
        login();
        // A moneys of −1.0 leaves the amount field empty, which the amount check below reports.
        WXPayEntryActivity pay = start(WXPayEntryActivity.class, new Intent().putExtra("moneys", -1.0));
        EditText amount = pay.findViewById(R.id.ed_payment_money);
        // The checks run in this order: agreement read, amount present, amount above zero, then a
        // payment method. Each toast appears once the checks before it pass.
        tap(pay.findViewById(R.id.tv_pay_money_num));
        assertEquals("请仔细阅读捐赠说明", lastToast());
        tap(pay.findViewById(R.id.tv_read_explain));
        assertEquals(DonationAgreementActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((CheckBox) pay.findViewById(R.id.ck_read_choice)).setChecked(true);
        tap(pay.findViewById(R.id.tv_pay_money_num));
        assertEquals("请输入捐赠金额", lastToast());
        amount.setText("0");
        tap(pay.findViewById(R.id.tv_pay_money_num));
        assertEquals("请输入正确的金额", lastToast());
        amount.setText("12.5");
        tap(pay.findViewById(R.id.tv_pay_money_num));
        assertEquals("请选择一种支付方式", lastToast());

        tap(pay.findViewById(R.id.rl_unionpay_choice));
        tap(pay.findViewById(R.id.rl_alipay_choice));
        // Payment choices exclude each other: choosing Alipay unchecks the unionpay choice.
        assertFalse(((CheckBox) pay.findViewById(R.id.ck_unionpay_choice)).isChecked());
        // Without the shadow, the Alipay payment ends unfinished; the screen says so and starts
        // nothing.
        tap(pay.findViewById(R.id.tv_pay_money_num));
        assertEquals("支付未完成", lastToast());
        assertNull(nextStarted());

        tap(pay.findViewById(R.id.rl_wechat_choice));
        assertFalse(((CheckBox) pay.findViewById(R.id.ck_alipay_choice)).isChecked());
        tap(pay.findViewById(R.id.tv_pay_money_num));
        // The rl_wechat_choice path neither starts an activity nor finishes the screen within two
        // seconds.
        settle(2000);
        assertNull(nextStarted());
        assertFalse(pay.isFinishing());

        tap(pay.findViewById(R.id.rl_unionpay_choice));
        tap(pay.findViewById(R.id.tv_pay_money_num));
        // The rl_unionpay_choice path only toasts that it is being upgraded.
        assertEquals("银联支付功能正在升级中", lastToast());
    }

    @Test
    public void booksKeepTheirPriceAndASchoolItsName() {
        WXPayEntryActivity books = start(WXPayEntryActivity.class, new Intent().putExtra("bookprice", 28.5)
                .putExtra("bookids", "1,5").putExtra("schoolName", "喜洲镇小学").putExtra("schoolID", "104"));
        EditText amount = books.findViewById(R.id.ed_payment_money);
        // A book order fixes the amount at the books' price, 28.5, and makes the field
        // unfocusable; the school line shows the school name after its prefix.
        assertEquals("28.5", amount.getText().toString());
        assertFalse(amount.isFocusable());
        assertEquals("捐赠学校：喜洲镇小学", ((TextView) books.findViewById(R.id.tv_payment_school)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidDonationGetsItsCertificate() throws Exception {
        login();
        WXPayEntryActivity pay = start(WXPayEntryActivity.class, new Intent().putExtra("moneys", 20.0)
                .putExtra("schoolName", "阳光小学").putExtra("school", "阳光小学").putExtra("schoolID", "101"));
        ((CheckBox) pay.findViewById(R.id.ck_read_choice)).setChecked(true);
        tap(pay.findViewById(R.id.rl_alipay_choice));
        tap(pay.findViewById(R.id.tv_pay_money_num));
        // With payV2 answering 9000, the Alipay payment finishes the screen and starts
        // CertificateActivity.
        assertTrue(waitFor(pay::isFinishing));
        Intent certificate = nextStarted();
        assertEquals(CertificateActivity.class.getName(), certificate.getComponent().getClassName());

        CertificateActivity cert = start(CertificateActivity.class, certificate);
        TextView content = cert.findViewById(R.id.tv_certificate_content);
        assertTrue(waitFor(() -> content.length() > 0));
        assertEquals("您好，爱心人士", ((TextView) cert.findViewById(R.id.tv_user_cname)).getText().toString());
        // The certificate number line is the prefix followed by exactly 13 digits.
        assertTrue(((TextView) cert.findViewById(R.id.tv_certificate_code)).getText().toString().matches("证书编号：\\d{13}"));
        // the user's totals come from the server's paid orders
        assertEquals("感谢您向阳光小学捐赠 20.0 元，这是您的第 12 次，共计 268.5 元。一书一世界，感谢您对孩子们读书的支持！", content.getText().toString());
        tap(cert.findViewById(R.id.but_share_certificate));
        assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信好友")));
    }

    @Test
    @Config(shadows = OneFragmentTest.ShadowOffline.class, instrumentedPackages = "com.welvavia.program.utils")
    public void aCertificateThatCannotLoadSaysSo() throws Exception {
        OneFragmentTest.ShadowOffline.offline = false;
        login();
        // The network is cut only after login, so only the certificate's own load fails. That
        // failure shows the load-failure toast and leaves the loading dialog closed.
        OneFragmentTest.ShadowOffline.offline = true;
        start(CertificateActivity.class, new Intent().putExtra("type", "1").putExtra("out_trade_no", "2026121800001"));
        assertEquals("证书加载失败", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        OneFragmentTest.ShadowOffline.offline = false;
    }
}
