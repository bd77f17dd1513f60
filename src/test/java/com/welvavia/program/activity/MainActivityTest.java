/*
 * Tests the main screen: its four bottom tabs and the data each loads, the back-key prompt, and
 * the update dialog. The dialog is offered either from the launch intent's extras or from values
 * saved in preferences. Tab views are looked up inside the R.id.fragment container through
 * shown(), which returns null until the chosen tab's view is attached, so each check waits on both
 * presence and row count. The update test grants storage permission first, confirms the dialog,
 * and expects the download to end with a verification-failure toast and no install intent.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static View shown(MainActivity main, int id) {
        // Searching only inside the fragment container keeps views outside the current tab out of
        // the lookup.
        return main.findViewById(R.id.fragment).findViewById(id);
    }

    @Test
    public void eachTabShowsItsDataAgainAfterSwitching() {
        MainActivity main = start(MainActivity.class, null);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        assertEquals(Arrays.asList("新闻", "学校", "捐钱", "我的"), texts(bar));

        // News fills 20 rows, while the school and donation grids hold 10 each.
        assertTrue(waitFor(() -> shown(main, R.id.news_listview) != null
                && ((ListView) shown(main, R.id.news_listview)).getCount() == 20));

        bar.selectTab(1);
        assertTrue(waitFor(() -> shown(main, R.id.gridview_school) != null
                && ((GridView) shown(main, R.id.gridview_school)).getCount() == 10));

        bar.selectTab(2);
        assertTrue(waitFor(() -> shown(main, R.id.gv_money_list) != null
                && ((GridView) shown(main, R.id.gv_money_list)).getCount() == 10));

        bar.selectTab(3);
        assertTrue(waitFor(() -> shown(main, R.id.but_login) != null && shown(main, R.id.but_login).isShown()));
        // logged out, a pull down on 我的 ends
        SwipeRefreshLayout mine = (SwipeRefreshLayout) shown(main, R.id.srl_tab_me_pager);
        // Logged out, the pull on the personal list must end its refresh instead of leaving the
        // spinner running.
        pullDown(mine, (ListView) shown(main, R.id.list_Personal));
        assertFalse(mine.isRefreshing());

        // Back on tab 0 the news list must be shown again with the same 20 rows, neither empty nor
        // doubled.
        bar.selectTab(0);
        assertTrue(waitFor(() -> shown(main, R.id.news_listview) != null && shown(main, R.id.news_listview).isShown()
                && ((ListView) shown(main, R.id.news_listview)).getCount() == 20));
    }

    @Test
    public void backAsksOnceBeforeLeaving() {
        MainActivity main = start(MainActivity.class, null);
        // A single back key only shows the prompt toast and leaves the activity running.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出应用", lastToast());
        assertFalse(main.isFinishing());
    }

    private static Intent update() {
        // Version is an int extra here; the Content text is what the dialog must show.
        return new Intent().putExtra("Content", "新版本：学校地图更清楚").putExtra("Version", 2)
                .putExtra("Url", "http://books.example/download/welvavia.apk");
    }

    @Test
    public void anUpdateIsDownloadedAndAPackageSignedOtherwiseIsRefused() {
        // Granted before the start so the download can write the package.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, update());
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(asked).containsAll(Arrays.asList("版本更新", "新版本：学校地图更清楚")));
        // btn_edit_pos confirms the update, after which the latest dialog holds the download
        // progress bar.
        tap(asked.findViewById(R.id.btn_edit_pos));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.number_progress) != null);
        assertTrue(waitFor(() -> toasts().contains("更新包下载成功")));
        // The package is signed otherwise, so the check after the download fails and nothing is
        // started to install it.
        assertTrue(toasts().contains("更新包校验失败"));
        assertNull(nextStarted());
    }

    @Test
    public void theSavedUpdateIsOfferedAndCanBeRefused() {
        // The same three values as the intent extras, stored as strings; with no extras in the
        // launch intent, MainActivity offers this saved update.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "Content", "新版本");
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "Url", "http://books.example/download/welvavia.apk");
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "Version", "2");
        start(MainActivity.class, null);
        // btn_edit_neg refuses the offer.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit_neg));
        assertEquals("您取消了版本更新", lastToast());
    }
}
