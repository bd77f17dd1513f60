/*
 * Checks the school detail screen and the screens it leads to. These are the loaded details, the
 * call dialog, the share sheet, the map screen with distance and navigation choices, and following
 * or unfollowing a school as seen from the followed-schools list. open() starts the detail screen
 * and waits for its progress text, so later taps act on loaded data. One test cuts the network
 * through OneFragmentTest.ShadowOffline to show that the buttons start nothing before any details
 * arrive.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.fragment.OneFragmentTest;
import com.welvavia.program.utils.HttpUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolsDetailsActivityTest extends AppTest {

    /**
     * Starts the screen with a schoolID and a short name, then waits until the progress line has
     * any text, the sign that the school's details came back.
     */
    private static SchoolsDetailsActivity open(String id) {
        SchoolsDetailsActivity detail = start(SchoolsDetailsActivity.class, new Intent().putExtra("schoolID", id).putExtra("sName", "阳光小学"));
        waitFor(() -> "进度：45/120".contentEquals(((TextView) detail.findViewById(R.id.tv_book_process_num)).getText())
                || ((TextView) detail.findViewById(R.id.tv_book_process_num)).length() > 0);
        return detail;
    }

    @Test
    @Config(shadows = OneFragmentTest.ShadowOffline.class, instrumentedPackages = "com.welvavia.program.utils")
    public void beforeTheDetailsCameTheButtonsWait() {
        // The flag is static and read by every HttpUtils.Get under the shadow, so the test sets it
        // back to false at its end.
        OneFragmentTest.ShadowOffline.offline = true;
        SchoolsDetailsActivity detail = start(SchoolsDetailsActivity.class, new Intent().putExtra("schoolID", "101"));
        // settle gives the failed request time to return; neither the donate nor the location tap
        // may then start an activity.
        settle(500);
        tap(detail.findViewById(R.id.but_schools_Donation));
        tap(detail.findViewById(R.id.img_school_location));
        assertNull(nextStarted());
        OneFragmentTest.ShadowOffline.offline = false;
    }

    @Test
    public void detailShowsTheSchoolCallsAndOpensItsMap() {
        // School 101 has 45 of 120 books donated, so the banner asks for 120 − 45 = 75 more. The
        // address line joins the street address to the full school name.
        SchoolsDetailsActivity detail = open("101");
        List<String> shown = texts(detail.findViewById(R.id.sv_school_details));
        assertTrue(shown.containsAll(Arrays.asList("孩子们的新书包裹还差75本呦~", "进度：45/120", "学校校长：李明", "昆明市五华区西山路12号云南省昆明市五华区阳光小学")));
        // The title comes from the loaded details, the full name, not from the short sName extra.
        assertEquals("云南省昆明市五华区阳光小学", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        tap(detail.findViewById(R.id.img_school_call));
        // The first contact row of the call dialog starts an ACTION_DIAL intent for the
        // principal's number.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_contacts_one).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13808710001", dial.getDataString());

        tap(detail.findViewById(R.id.img_more));
        assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("QQ空间")));

        tap(detail.findViewById(R.id.img_school_location));
        Intent where = nextStarted();
        // The map button passes the same joined address in the Address extra.
        assertEquals("昆明市五华区西山路12号云南省昆明市五华区阳光小学", where.getStringExtra("Address"));

        // Coarse location is granted before the map screen starts so that it places the user as
        // well as the school, which gives the two markers counted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SchoolsDetailsPositionActivity map = start(SchoolsDetailsPositionActivity.class, where);
        TextView info = map.findViewById(R.id.tv_school_position_info);
        // the school from its address, the user at amap.location (25.04,102.71): about 1.5 km apart
        assertTrue(waitFor(() -> info.getText().toString().endsWith("阳光小学 | 1.5Km")));
        assertEquals(2, ((MapView) map.findViewById(R.id.mv_school)).getMap().getMapScreenMarkers().size());
        // The principal's name row on the map screen dials the same number as the detail screen.
        tap(map.findViewById(R.id.ll_principals_name));
        assertEquals("tel:13808710001", nextStarted().getDataString());
        tap(map.findViewById(R.id.tv_school_navigation));
        assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("高德地图", "百度地图"))));
    }

    @Test
    public void followedSchoolsComeAndGoWithTheFollow() throws Exception {
        // Following needs a login; without one the follow tap only shows the log-in-first toast.
        SchoolsDetailsActivity loggedOut = open("107");
        tap(loggedOut.findViewById(R.id.img_school_follow));
        assertEquals("请登录后再关注", lastToast());

        login();
        // The follow is cancelled directly on the server so that the follow tap below starts from
        // an unfollowed school 107.
        HttpUtilsTest.get("http://school-books.example/ios05/school/CancelAttention?schoolid=107&userid=10001");
        SchoolsDetailsActivity detail = open("107");
        tap(detail.findViewById(R.id.img_school_follow));
        assertEquals("关注学校成功", lastToast());

        SchoolsCollectionActivity followed = start(SchoolsCollectionActivity.class, null);
        ListView list = followed.findViewById(R.id.lv_schools_list);
        // The single followed school fills the list, and the screen toasts that there is no more
        // data.
        assertTrue(waitFor(() -> list.getCount() == 1));
        assertEquals("没有更多的数据了", lastToast());
        shadowOf(list).performItemClick(0);
        Intent again = nextStarted();
        assertEquals("107", again.getStringExtra("schoolID"));

        // Unfollowing on a fresh detail screen and then returning to the list with RESULT_CANCELED
        // makes the list reload, find nothing and show its no-data tips.
        SchoolsDetailsActivity unfollow = open("107");
        tap(unfollow.findViewById(R.id.img_school_follow));
        assertEquals("取消关注学校成功", lastToast());
        shadowOf(followed).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> followed.findViewById(R.id.ll_no_data_tips).getVisibility() == View.VISIBLE));
    }
}
