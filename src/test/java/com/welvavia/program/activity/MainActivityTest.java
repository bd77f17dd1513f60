package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static View shown(MainActivity main, int id) {
        return main.findViewById(R.id.fragment).findViewById(id);
    }

    @Test
    public void eachTabShowsItsDataAgainAfterSwitching() {
        MainActivity main = start(MainActivity.class, null);
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        assertEquals(Arrays.asList("新闻", "学校", "捐钱", "我的"), texts(bar));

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

        bar.selectTab(0);
        assertTrue(waitFor(() -> shown(main, R.id.news_listview) != null && shown(main, R.id.news_listview).isShown()
                && ((ListView) shown(main, R.id.news_listview)).getCount() == 20));
    }

    @Test
    public void backAsksOnceBeforeLeaving() {
        MainActivity main = start(MainActivity.class, null);
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出应用", lastToast());
        assertFalse(main.isFinishing());
    }
}
