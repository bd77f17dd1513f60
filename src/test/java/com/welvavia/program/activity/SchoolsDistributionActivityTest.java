/*
 * Walks the schools-by-region flow: the province grid, the dialog of cities that a province opens,
 * and the school list that a city opens. It also covers the empty-city case, whose button closes
 * the list to return to the choice. Each step passes its ID forward in an intent, which the test
 * then starts by hand.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.welvavia.program.AppTest;
import com.welvavia.program.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SchoolsDistributionActivityTest extends AppTest {

    @Test
    public void provincesOpenTheirCitiesAndACityItsSchools() {
        SchoolsDistributionActivity provinces = start(SchoolsDistributionActivity.class, null);
        GridView grid = provinces.findViewById(R.id.gv_province);
        // Eight cells: a header row of three, then one cell per province, each with its school
        // count.
        assertTrue(waitFor(() -> grid.getCount() == 3 + 5));
        assertTrue(texts(grid).containsAll(Arrays.asList("22所", "云南省", "5所", "甘肃省")));

        shadowOf(grid).performItemClick(3); // 云南省, after the three cells of the header row
        // The province click opens a dialog of its cities, each labelled with its school count;
        // the first city passes its ID, 5301, on in cityID.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View cities = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("昆明市 4 所", "大理州 2 所"), texts(find(cities, GridView.class)));
        shadowOf(find(cities, GridView.class)).performItemClick(0);
        Intent city = nextStarted();
        assertEquals("5301", city.getStringExtra("cityID"));

        SchoolsDistributionListActivity schools = start(SchoolsDistributionListActivity.class, city);
        ListView list = schools.findViewById(R.id.lv_schools_list);
        assertTrue(waitFor(() -> list.getCount() == 4));
        // Each row gives three texts: name, address and a status. The status is either the number
        // of books still needed, fully donated, or donations stopped.
        assertEquals(Arrays.asList("五华区阳光小学", "昆明市五华区西山路12号", "需75本", "官渡区星火小学", "昆明市官渡区关上街8号", "已捐满",
                "西山区团结乡中心小学", "昆明市西山区团结乡", "已停捐", "安宁市县街小学", "昆明市安宁市县街街道", "需44本"), texts(list));
    }

    @Test
    public void aCityWithoutSchoolsSendsBackToChooseAnother() {
        // A city with zero schools shows the no-data tips, and its select-city button finishes the
        // screen, returning to the province choice.
        Intent city = new Intent().putExtra("cityID", "6202").putExtra("cityName", "嘉峪关 0 所");
        SchoolsDistributionListActivity schools = start(SchoolsDistributionListActivity.class, city);
        assertTrue(waitFor(() -> schools.findViewById(R.id.ll_no_data_tips).getVisibility() == View.VISIBLE));
        schools.findViewById(R.id.tv_select_citys).performClick();
        assertTrue(schools.isFinishing());
    }
}
