/*
 * Robolectric tests that drive the welcome screen, the map home and the login screens. They check
 * results through started intents, the map's markers and camera, and the userInfo preferences.
 * Robolectric does not launch the activities an activity starts, so each test takes the next
 * started intent and opens it itself with start. waitFor polls for answers that arrive
 * asynchronously.
 */
package com.welvavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.activity.LoginActivity;
import com.welvavia.program.activity.LoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldMapTest extends AppTest {

    @Test
    public void welcomeShowsTheServersAdvertThenTheMap() {
        WelcomeScreen welcome = start(WelcomeScreen.class, null);
        // The advert frame appears only after an asynchronous answer, so it is polled rather than
        // checked once.
        assertTrue(waitFor(() -> welcome.findViewById(R.id.advertisementOuterFrameLayout).getVisibility() == View.VISIBLE));
        tap(welcome.findViewById(R.id.advertisementImageView));
        Intent advert = nextStarted();
        assertEquals(ActivityAdvertisement.class.getName(), advert.getComponent().getClassName());
        ActivityAdvertisement page = start(ActivityAdvertisement.class, advert);
        assertEquals("http://books.example/news/2003.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.advertisementWebView)).getLastLoadedUrl());

        // Advances the main looper by nine seconds so the welcome screen's delayed move to
        // MainActivity runs. The test therefore needs that delay to be at most nine seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theMapAsksForALoginThenShowsProvincesAndTheirSchools() {
        MainActivity loggedOut = start(MainActivity.class, null);
        // With no saved user, the map closes itself and starts LoginActivity.
        assertTrue(loggedOut.isFinishing());
        Intent open = nextStarted();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

        // a phone login keeps the user in the older version's preferences
        LoginActivity login = start(LoginActivity.class, open);
        LoginActivityTest.logIn(login, PHONE, PASSWORD);
        assertTrue(waitFor(login::isFinishing));
        // The phone login stored user id 10001, the id the other old-screen tests expect for
        // PHONE.
        assertEquals("10001", CommonUtils.ReadSharedPreferences("userId", RuntimeEnvironment.getApplication(), "userInfo"));

        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity map = start(MainActivity.class, back);
        // the location button does nothing before the map starts locating
        tap(map.findViewById(R.id.locationImageView));
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Five markers appear once the province list arrives, and the test takes the first one as
        // 云南省.
        assertTrue(waitFor(() -> aMap.getMapScreenMarkers().size() == 5));
        Marker yunnan = aMap.getMapScreenMarkers().get(0);
        aMap.clickMarker(yunnan);
        assertEquals(7, aMap.getCameraPosition().zoom, 0.01);
        // 云南省's six schools beside the other provinces; its own marker is hidden
        assertTrue(waitFor(() -> aMap.getMapScreenMarkers().size() == 4 + 6));
        Marker school = null;
        // Keeps the last marker whose title starts with the school name; if none matches, school
        // stays null.
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getTitle() != null && m.getTitle().startsWith("云南省大理州大理市喜洲镇小学")) {
                school = m;
            }
        }
        // infoWindow builds the marker's info view, and its school id field must read 104.
        View window = aMap.infoWindow(school);
        assertEquals("104", ((TextView) window.findViewById(R.id.schoolIdTextView)).getText().toString());
        aMap.clickInfoWindow(school);
        Intent detail = nextStarted();
        assertEquals(ActivitySchoolDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("schoolId"));

        tap(map.findViewById(R.id.settingImageView));
        assertEquals(ActivitySchoolSearch.class.getName(), nextStarted().getComponent().getClassName());
        // the map starts locating two seconds after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tap(map.findViewById(R.id.locationImageView));
        // The camera stood at zoom 7 after the province click, so zoom 4 shows that this second
        // tap moved it.
        assertEquals(4, aMap.getCameraPosition().zoom, 0.01);
    }

    @Test
    public void aGuestLoginAlsoOpensTheOlderScreens() {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login.findViewById(R.id.guestLogin));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)); // 游客登录
        assertTrue(waitFor(login::isFinishing));
        assertTrue(CommonUtils.ReadSharedPreferences("username", RuntimeEnvironment.getApplication(), "userInfo").startsWith("游客"));
        MainActivity map = start(MainActivity.class, null);
        // A guest login is enough: the map stays open and starts no other activity.
        assertTrue(!map.isFinishing());
        assertNull(nextStarted());
    }
}
