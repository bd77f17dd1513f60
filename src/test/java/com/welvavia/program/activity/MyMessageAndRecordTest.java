/*
 * Checks the message center and the donation records, two tabbed screens whose lists live in
 * fragments. page() returns the view of the first fragment of a given type that has one, and
 * list() the list inside it; both give null until then, so each check waits on them. Lists show 10
 * rows per page, grow to 12 on a pull up and return to 10 on a pull down. The records test then
 * follows one order through its detail steps, its books and its certificate, reading each screen's
 * intent extras on the way.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.fragment.DonationListFragment;
import com.welvavia.program.fragment.DonationSchoolsFragment;
import com.welvavia.program.fragment.MessageNoticeFragment;
import com.welvavia.program.fragment.MessagePrivateLetterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyMessageAndRecordTest extends AppTest {

    /**
     * Generic over the fragment type so both screens share it; the first matching fragment with a
     * view wins.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        View page = page(activity, type);
        return page == null ? null : (ListView) page.findViewById(id);
    }

    @Test
    public void noticesPageAndReloadWithoutDuplicates() throws Exception {
        login();
        // Opening the screen twice checks that a second visit lists the same 10 notices rather
        // than 20 added onto a list left from the first.
        for (int visit = 0; visit < 2; visit++) {
            MyMessageActivity messages = start(MyMessageActivity.class, null);
            assertTrue(waitFor(() -> list(messages, MessageNoticeFragment.class, R.id.lv_message_notice) != null
                    && list(messages, MessageNoticeFragment.class, R.id.lv_message_notice).getCount() == 10));
            ListView notices = list(messages, MessageNoticeFragment.class, R.id.lv_message_notice);
            // The first two texts are the date and title of the newest notice.
            assertEquals(Arrays.asList("2026-11-28", "您的第12条通知"), texts(notices).subList(0, 2));
            pullUp(page(messages, MessageNoticeFragment.class).findViewById(R.id.srl_message_notice), notices);
            // A pull up appends the next page, 2 more notices for 12 in all.
            assertTrue(waitFor(() -> notices.getCount() == 12));
            pullDown(page(messages, MessageNoticeFragment.class).findViewById(R.id.srl_message_notice), notices);
            // A pull down reloads from the first page and replaces the rows, so the count returns
            // to 10.
            assertTrue(waitFor(() -> notices.getCount() == 10));
            ((TabLayout) messages.findViewById(R.id.tab_layout_my_message)).getTabAt(1).select();
            assertTrue(waitFor(() -> page(messages, MessagePrivateLetterFragment.class) != null));
            // The private letters tab has no rows and shows its empty text.
            assertTrue(texts(page(messages, MessagePrivateLetterFragment.class)).contains("暂无私信~"));
        }
    }

    @Test
    public void donationRecordsPageOpenTheirDetailsAndCertificate() throws Exception {
        login();
        DonationRecordActivity records = start(DonationRecordActivity.class, null);
        assertTrue(waitFor(() -> list(records, DonationListFragment.class, R.id.lv_donation_list) != null
                && list(records, DonationListFragment.class, R.id.lv_donation_list).getCount() == 10));
        ListView orders = list(records, DonationListFragment.class, R.id.lv_donation_list);
        // The total of all donations, shown above the list.
        assertTrue(waitFor(() -> "268.5".contentEquals(((TextView) records.findViewById(R.id.tv_money_count)).getText())));
        assertEquals(Arrays.asList("2025年09月15日", "您捐赠爱心 ¥ 10.00", "受助学校：青海省西宁市湟源县日月乡小学"), texts(orders).subList(0, 3));
        pullUp(page(records, DonationListFragment.class).findViewById(R.id.srl_donation_list), orders);
        assertTrue(waitFor(() -> orders.getCount() == 12));
        assertTrue(texts(orders).contains("受助学校：云南省昆明市五华区阳光小学"));
        // at the end, a reload lets the next pages load again
        pullUp(page(records, DonationListFragment.class).findViewById(R.id.srl_donation_list), orders);
        // At 12 rows the end is reached, so a further pull up only shows the no-more toast.
        assertEquals("没有更多记录了", lastToast());
        pullDown(page(records, DonationListFragment.class).findViewById(R.id.srl_donation_list), orders);
        // The reload clears the end marker, which lets the second page load again on the next pull
        // up.
        assertTrue(waitFor(() -> orders.getCount() == 10));
        pullUp(page(records, DonationListFragment.class).findViewById(R.id.srl_donation_list), orders);
        assertTrue(waitFor(() -> orders.getCount() == 12));

        ((TabLayout) records.findViewById(R.id.tab_donation)).getTabAt(1).select();
        // The schools tab lists 9 schools.
        assertTrue(waitFor(() -> list(records, DonationSchoolsFragment.class, R.id.lv_donation_schools) != null
                && list(records, DonationSchoolsFragment.class, R.id.lv_donation_schools).getCount() == 9));

        // Rows 0 to 9 are the first page, so row 10 is the first row of the second one.
        shadowOf(orders).performItemClick(10); // 2024-06-12, books for 大理市喜洲镇小学
        // The click may start the detail screen asynchronously, so the test waits for the intent.
        assertTrue(waitFor(() -> shadowOf(records).peekNextStartedActivity() != null));
        Intent detail = nextStarted();
        // The order id travels as orderids; the certificate later receives the same id as
        // out_trade_no.
        assertEquals("20240612002", detail.getStringExtra("orderids"));
        DonationDetailsActivity steps = start(DonationDetailsActivity.class, detail);
        ListView status = steps.findViewById(R.id.lv_dt_state);
        // This order has three status rows.
        assertTrue(waitFor(() -> status.getCount() == 3));
        assertTrue(texts(status).containsAll(Arrays.asList("图书寄出", "采购图书", "捐赠成功")));
        tap(steps.findViewById(R.id.tv_select_book));
        DonatingBooksActivity books = start(DonatingBooksActivity.class, nextStarted());
        assertTrue(texts(books.findViewById(R.id.gv_book_donation)).containsAll(Arrays.asList("小王子", "新华字典")));

        tap(steps.findViewById(R.id.tv_reserve));
        Intent certificate = nextStarted();
        assertEquals("20240612002", certificate.getStringExtra("out_trade_no"));
        CertificateActivity cert = start(CertificateActivity.class, certificate);
        TextView content = cert.findViewById(R.id.tv_certificate_content);
        assertTrue(waitFor(() -> content.length() > 0));
        // The certificate combines this donation's amount, its place in the count and the running
        // total, which matches the 268.5 shown on the records screen.
        assertTrue(content.getText().toString().contains("捐赠 28.5 元，这是您的第 12 次，共计 268.5 元"));
        assertEquals("2024年06月12日", ((TextView) cert.findViewById(R.id.tv_certificate_time)).getText().toString());
    }
}
