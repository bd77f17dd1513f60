/*
 * Drives the book donation flow against the server: school details, the donation dialog, the book
 * grid, the login check, choosing books, the intent for the pay screen and a book's detail page,
 * plus failing, empty and suspended-school cases. Taps only queue intents; nextStarted reads them
 * and start builds the activity explicitly. The school ids 104, 102 and 103 pick server data that
 * the asserted counts, texts and prices depend on.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.fragment.OneFragmentTest;
import com.welvavia.program.utils.AppConfig;
import com.welvavia.program.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DonatingBooksActivityTest extends AppTest {

    /**
     * The process count is filled only after the details reply arrives; waitFor gives up after 20
     * s without failing, so a missing reply fails a later step instead.
     */
    private static SchoolsDetailsActivity open(String id) {
        SchoolsDetailsActivity detail = start(SchoolsDetailsActivity.class, new Intent().putExtra("schoolID", id));
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_book_process_num)).length() > 0);
        return detail;
    }

    @Test
    public void booksOfTheSchoolAreChosenAndDonated() throws Exception {
        SchoolsDetailsActivity detail = open("104");
        tap(detail.findViewById(R.id.but_schools_Donation));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_me_dbooks));
        Intent books = nextStarted();
        assertEquals(DonatingBooksActivity.class.getName(), books.getComponent().getClassName());

        DonatingBooksActivity donate = start(DonatingBooksActivity.class, books);
        GridView grid = donate.findViewById(R.id.gv_book_donation);
        assertTrue(waitFor(() -> grid.getCount() == 5));
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("小王子", "¥12.5")));
        tap(donate.findViewById(R.id.ll_but_confirm));
        // Confirming while logged out leads to LoginActivity rather than payment; login() then
        // sets the state directly without that screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login();
        tap(donate.findViewById(R.id.ll_but_confirm));
        assertEquals("请选择您需要捐赠的图书", lastToast());
        tap(grid.getChildAt(0).findViewById(R.id.ck_books_choice));
        tap(grid.getChildAt(2).findViewById(R.id.ck_books_choice));
        assertEquals("捐赠2本", ((TextView) donate.findViewById(R.id.tv_confirm_book_num)).getText().toString());
        // With rows 0 and 2 checked, the intent carries their ids joined by a comma and their
        // summed price.
        tap(donate.findViewById(R.id.ll_but_confirm));
        Intent pay = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1,5", pay.getStringExtra("bookids"));
        // The 0.001 delta absorbs double rounding in the summed price.
        assertEquals(28.5, pay.getDoubleExtra("bookprice", 0), 0.001);

        // Choosing all checks every one of the five rows, so the count jumps to five.
        tap(donate.findViewById(R.id.ll_book_whole_choice));
        assertEquals("捐赠5本", ((TextView) donate.findViewById(R.id.tv_confirm_book_num)).getText().toString());

        tap(grid.getChildAt(1).findViewById(R.id.rl_book_icon_details));
        Intent book = nextStarted();
        assertEquals("3", book.getStringExtra("bookid"));
        BookDetailsActivity page = start(BookDetailsActivity.class, book);
        assertTrue(waitFor(() -> "草房子".contentEquals(((TextView) page.findViewById(R.id.tv_book_details_name)).getText())));
        assertTrue(texts(page.getWindow().getDecorView()).contains("作者：曹文轩"));
    }

    @Test
    @Config(shadows = OneFragmentTest.ShadowOffline.class, instrumentedPackages = "com.welvavia.program.utils")
    public void aBookListThatFailsOrIsEmptySaysSo() {
        // The flag is static and outlives this test, so it is set before the list request and
        // reset right after the failing start.
        OneFragmentTest.ShadowOffline.offline = true;
        start(DonatingBooksActivity.class, new Intent().putExtra("schoolID", "104"));
        assertEquals("数据加载失败", lastToast());
        // Any dialog shown while loading must be closed again after the failure.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        OneFragmentTest.ShadowOffline.offline = false;

        // 星火小学 needs no books: choosing all chooses none
        DonatingBooksActivity donate = start(DonatingBooksActivity.class, new Intent().putExtra("schoolID", "102"));
        // School 102 has an empty book list, which also brings the failure toast.
        assertEquals("数据加载失败", lastToast());
        tap(donate.findViewById(R.id.ll_book_whole_choice));
        assertEquals("捐赠0本", ((TextView) donate.findViewById(R.id.tv_confirm_book_num)).getText().toString());
    }

    @Test
    public void aSuspendedSchoolTakesNoDonation() {
        // For school 103 the donation tap shows AppConfig.tipstext1 as a toast in place of the
        // dialog.
        SchoolsDetailsActivity detail = open("103");
        tap(detail.findViewById(R.id.but_schools_Donation));
        assertEquals(AppConfig.tipstext1, lastToast());
    }
}
