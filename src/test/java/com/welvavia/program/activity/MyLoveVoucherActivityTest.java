/*
 * Walks the love voucher screens: the voucher list with its three tabs, giving chosen vouchers
 * away through LoveVoucherTransferActivity and its share dialog, and claiming them back by code
 * through LoveCodeActivity. The vouchers field holds the activity under test; page() and unused()
 * find the 未使用 tab's list through the fragment manager and return null until that fragment has a
 * view. Each transfer is read from the static LoveVoTransferModel.codes, cleared before each
 * give-away so the wait sees only the new value. OneFragmentTest.ShadowOffline, switched by its
 * static offline flag, makes a request fail and records the last URL asked for.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.fragment.LoveVoNotUsedFragment;
import com.welvavia.program.fragment.OneFragmentTest;
import com.welvavia.program.utils.HttpUtilsTest;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.program.model.LoveVoTransferModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class MyLoveVoucherActivityTest extends AppTest {

    /**
     * Set by the test before page(), unused(), giveAway or claim run, since each of them reads it.
     */
    private MyLoveVoucherActivity vouchers;

    /** the 未使用 tab's page */
    private View page() {
        // Walks all fragments because the pager creates pages as needed; the first
        // LoveVoNotUsedFragment that has a view wins.
        for (Fragment f : vouchers.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoveVoNotUsedFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private ListView unused() {
        return page() == null ? null : (ListView) page().findViewById(R.id.lv_love_notused);
    }

    /** gives the chosen vouchers away; the share is completed or cancelled */
    private void giveAway(String cards, String amount, boolean completed) {
        // The give-away starts from the unused page; the cards extra lists the chosen voucher ids.
        tap(page().findViewById(R.id.ll_love_transfer));
        Intent give = nextStarted();
        assertEquals(cards, give.getStringExtra("cards"));
        LoveVoucherTransferActivity transfer = start(LoveVoucherTransferActivity.class, give);
        ((EditText) transfer.findViewById(R.id.ed_transfer_money)).setText(amount);
        // Cleared so the wait below can tell this transfer's reply from the one before.
        LoveVoTransferModel.codes = null;
        tap(transfer.findViewById(R.id.but_transfer));
        assertTrue(waitFor(() -> LoveVoTransferModel.codes != null && ShadowDialog.getLatestDialog().isShowing()));
        if (completed) {
            // Item 0 of the share dialog's list completes the share.
            shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(0); // 微信好友
            assertEquals("分享成功", lastToast());
        } else {
            // A down and up pair of back key events closes the share dialog, which counts as a
            // cancelled share.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals("分享取消", lastToast());
            settle(1000); // the screen claims the code back while the person goes back
        }
        // A completed share returns 4 to the voucher screen and a cancelled one RESULT_CANCELED;
        // the list below shows what each outcome leaves.
        shadowOf(vouchers).receiveResult(give, completed ? 4 : Activity.RESULT_CANCELED, null);
    }

    /** 兑换: the code claims its voucher for the user */
    private void claim(String code) {
        tap(vouchers.findViewById(R.id.tv_reserve));
        Intent exchange = nextStarted();
        LoveCodeActivity claim = start(LoveCodeActivity.class, exchange);
        ((EditText) claim.findViewById(R.id.ed_love_code)).setText("1");
        tap(claim.findViewById(R.id.but_love_code));
        assertEquals("兑换码无效", lastToast());
        ((EditText) claim.findViewById(R.id.ed_love_code)).setText(code);
        tap(claim.findViewById(R.id.but_love_code));
        assertEquals("兑换成功", lastToast());
        // The exchange screen's own result code goes back to the voucher list so it can show the
        // claimed voucher again.
        shadowOf(vouchers).receiveResult(exchange, shadowOf(claim).getResultCode(), null);
    }

    @Test
    @Config(shadows = OneFragmentTest.ShadowOffline.class, instrumentedPackages = "com.welvavia.program.utils")
    public void vouchersAreListedGivenAwayAndClaimedBack() throws Exception {
        // The flag is static, so it is set here rather than assumed from an earlier test.
        OneFragmentTest.ShadowOffline.offline = false;
        login();
        vouchers = start(MyLoveVoucherActivity.class, null);
        TabLayout tabs = vouchers.findViewById(R.id.tab_love_voucher);
        // Two unused vouchers, one used and one expired, as the tab titles then confirm.
        assertTrue(waitFor(() -> unused() != null && unused().getCount() == 2));
        assertEquals(Arrays.asList("未使用（2）", "已使用（1）", "已过期（1）"), texts(tabs));
        assertEquals(Arrays.asList("20.00元", "5.50元"), texts(unused()));

        // the choice stays while the other tabs load their lists
        tap(unused().getChildAt(1).findViewById(R.id.ll_love_chioce));
        // Selecting tab 2 makes the pager create all three pages; settle gives their lists time to
        // load before returning to tab 0.
        tabs.getTabAt(2).select();
        assertTrue(waitFor(() -> ((ViewPager) vouchers.findViewById(R.id.vp_love_voucher)).getChildCount() == 3));
        settle(1000);
        tabs.getTabAt(0).select();

        // The second voucher, id 3002, given away at its full 5.5.
        giveAway("3002", "5.5", false);
        // a share not completed keeps the voucher, still chosen
        assertTrue(waitFor(() -> unused().getCount() == 2));
        giveAway("3002", "5.5", true);
        String code = LoveVoTransferModel.codes;
        // A completed share yields a six-digit code.
        assertTrue(code.matches("\\d{6}"));
        assertTrue(waitFor(() -> unused().getCount() == 1));

        claim(code);
        assertTrue(waitFor(() -> unused().getCount() == 2));
        // After the claim, the 5.50 voucher is back in second place.
        assertEquals(Collections.singletonList("5.50元"), texts(unused()).subList(1, 2));

        // both at once: the request names them joined by "|", and each code claims its voucher
        tap(unused().getChildAt(0).findViewById(R.id.ll_love_chioce));
        tap(unused().getChildAt(1).findViewById(R.id.ll_love_chioce));
        giveAway("3001|3002", "25.5", true);
        // Two codes come back joined by "、"; each is claimed on its own below.
        String[] both = LoveVoTransferModel.codes.split("、");
        assertTrue(both.length == 2 && both[1].matches("\\d{6}"));
        // With both vouchers given away, the unused tab title drops to 0.
        assertTrue(waitFor(() -> texts(tabs).get(0).equals("未使用（0）")));
        claim(both[0]);
        claim(both[1]);
        assertTrue(waitFor(() -> unused().getCount() == 2));

        // 0.70 of 3001 is asked for as 0.7 (here with no network, so that nothing moves)
        tap(unused().getChildAt(0).findViewById(R.id.ll_love_chioce));
        tap(page().findViewById(R.id.ll_love_transfer));
        LoveVoucherTransferActivity transfer = start(LoveVoucherTransferActivity.class, nextStarted());
        ((EditText) transfer.findViewById(R.id.ed_transfer_money)).setText("0.7");
        // Offline, the request fails, yet lastUrl shows the amount 0.70 sent as 0.7 after the id
        // 3001.
        OneFragmentTest.ShadowOffline.offline = true;
        tap(transfer.findViewById(R.id.but_transfer));
        assertEquals("转赠失败，请稍后再试", lastToast());
        assertTrue(OneFragmentTest.ShadowOffline.lastUrl.contains("/api/card/giveaway?ids=3001,0.7&"));
        OneFragmentTest.ShadowOffline.offline = false;
        // after a login on another phone the server refuses, and no share opens
        HttpUtilsTest.get("http://books.example/ios05/user/Login?logintype=2&phonenumber=" + PHONE + "&password=" + CommonUtils.MD5(PASSWORD));
        // Retrying online, the server refuses because of the other login, and the same failure
        // toast appears.
        tap(transfer.findViewById(R.id.but_transfer));
        assertEquals("转赠失败，请稍后再试", lastToast());
    }

    @Test
    public void aReplyAfterTheScreenIsLeftIsDropped() throws Exception {
        login();
        // Runs the full lifecycle at once, so any reply to the list request arrives after destroy;
        // settle gives it time, and the test passes as long as nothing throws.
        Robolectric.buildActivity(MyLoveVoucherActivity.class).setup().pause().stop().destroy();
        settle(1500);
    }
}
