/*
 * Tests the schools tab of MainActivity. The cases are the first load, paging ten at a time,
 * reloading, opening a school, searching by name, the link to the regional list, and the toast
 * when loading fails. The @Before resets the static page number and school list that the tab keeps
 * across activities, so each test starts at page one with nothing loaded.
 */
package com.welvavia.program.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.MainActivity;
import com.welvavia.program.activity.SchoolsDetailsActivity;
import com.welvavia.program.activity.SchoolsDistributionActivity;
import com.welvavia.program.model.SchoolsModel;
import com.welvavia.program.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TowFragmentTest extends AppTest {

    private MainActivity main;
    private GridView grid;

    @Before
    public void firstPage() {
        AppConfig.SpageNum = 1;
        SchoolsModel.shoolsL.clear();
    }

    /**
     * Selects tab index 1 and waits for the grid to exist, since the tab's views are built only
     * once the switch has been processed.
     */
    private void openSchools() {
        main = start(MainActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        waitFor(() -> main.findViewById(R.id.gridview_school) != null);
        grid = main.findViewById(R.id.gridview_school);
    }

    @Test
    public void schoolGridLoadsOncePagesByTenAndSearches() {
        openSchools();
        // The first page brings 10 schools and fills the application's list of school names, and
        // the header shows the nationwide total of 22.
        assertTrue(waitFor(() -> grid.getCount() == 10));
        assertTrue(WelvaviaApplication.getSchools().contains("阳光小学"));
        TextView header = main.findViewById(R.id.tv_province_info);
        assertTrue(waitFor(() -> header.getText().toString().contains("全国 已上线 22 所")));

        // 22 schools page as 10 + 10 + 2, and the counts are read right after each pull.
        pullUp(main.findViewById(R.id.srl_schools), grid);
        assertEquals(20, grid.getCount());
        pullUp(main.findViewById(R.id.srl_schools), grid);
        assertEquals(22, grid.getCount());
        pullDown(main.findViewById(R.id.srl_schools), grid);
        assertTrue(waitFor(() -> grid.getCount() == 10));

        // Position 1 is the second school of the reloaded first page: ID 102, with its name passed
        // as sName.
        shadowOf(grid).performItemClick(1);
        Intent detail = nextStarted();
        assertEquals(SchoolsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("schoolID"));
        assertEquals("官渡区星火小学", detail.getStringExtra("sName"));

        EditText search = main.findViewById(R.id.ed_search);
        search.setText("喜洲");
        // The IME search action replaces the grid with the matches, here a single school.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> grid.getCount() == 1));
        assertEquals("大理市喜洲镇小学", SchoolsModel.shoolsL.get(0).getName());

        main.findViewById(R.id.img_more_school).performClick();
        assertEquals(SchoolsDistributionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(shadows = OneFragmentTest.ShadowOffline.class, instrumentedPackages = "com.welvavia.program.utils")
    public void failedLoadSaysSo() {
        // Offline from the start, so the first load fails with the schools-load-failure toast.
        OneFragmentTest.ShadowOffline.offline = true;
        openSchools();
        assertEquals("学校加载失败", lastToast());
        // a pull for more before any school came changes nothing
        pullUp(main.findViewById(R.id.srl_schools), grid);
        // settle leaves time for any request the pull might start before the count is read.
        settle(500);
        assertEquals(0, grid.getCount());
    }
}
