/*
 * Checks the startup path: AdvertisementActivity shows an advert with a countdown skip button,
 * then opens GuideActivity on a first start or MainActivity once the "start_main" preference is
 * true. Tests set that preference or log in beforehand, read the started intents in order through
 * nextStarted, and wait on the countdown or on AdvertisementModel.aDve, the static advert the
 * screen loads. The last two tests make sure that a click on the advert, or a back press, keeps
 * the end of the countdown from opening a further screen.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.model.AdvertisementModel;
import com.welvavia.program.utils.HttpUtilsTest;
import com.welvavia.program.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void firstStartShowsDefaultAdvertThenTheGuideWhichOpensTheMainScreen() {
        AdvertisementActivity ad = start(AdvertisementActivity.class, null);
        // With no login and no stored preference, the splash background is the default advert
        // drawable.
        assertEquals(R.drawable.default_advertisement, shadowOf(ad.findViewById(R.id.img_splash).getBackground()).getCreatedFromResId());
        Button skip = ad.findViewById(R.id.but_advertisement);
        // The label starts with the skip prefix, followed by the seconds left in the countdown.
        assertTrue(skip.getText().toString().startsWith("跳过("));

        // The advert screen finishes by itself when the countdown ends; only after that is the
        // guide intent expected.
        assertTrue(waitFor(ad::isFinishing));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity g = start(GuideActivity.class, guide);
        // The start button is pressed only after paging to the last guide page, where swipeToLast
        // asserts that it is visible.
        swipeToLast(g);
        g.findViewById(R.id.but_guide_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Leaving the guide stores start_main as true; the other tests set it directly to skip the
        // guide.
        assertTrue(SharedPreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "start_main"));
    }

    @Test
    public void loggedInUserSeesTheServersAdvertAndSkipJumpsAtOnce() throws Exception {
        login();
        // With start_main true the advert leads to MainActivity instead of the guide.
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "start_main", true);
        AdvertisementActivity ad = start(AdvertisementActivity.class, null);
        // The server's advert arrives asynchronously into the static aDve field, so the test waits
        // for it before reading the image URL.
        assertTrue(waitFor(() -> AdvertisementModel.aDve != null));
        assertEquals("http://bookstore.example/images/ad/1.jpg", AdvertisementModel.aDve.getImageurl());

        ad.findViewById(R.id.but_advertisement).performClick();
        Intent main = nextStarted();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void tappingTheAdvertOpensItsLinkOverTheMainScreen() throws Exception {
        // the advert of an earlier start in this process
        AdvertisementModel.parseaDve(HttpUtilsTest.get("http://books.example/ios05/user/ShowAdvertisement?userid=10001&device=ios&iosdevice=1"));
        // Without this flag the advert would send the user to the guide rather than to the main
        // screen.
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "start_main", true);
        // Only onCreate runs, so the screen shows the advert already held in AdvertisementModel
        // from the parse above.
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).create().get();
        assertFalse(ad.isFinishing());
        // A click starts two intents in order: the advert's detail page with its title and url
        // extras, then MainActivity.
        ad.findViewById(R.id.img_splash).performClick();
        Intent page = nextStarted();
        assertEquals("广告详情", page.getStringExtra("title"));
        assertEquals("http://books.example/news/2003.html", page.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the countdown ends without opening another screen
        assertTrue(waitFor(() -> ad.findViewById(R.id.but_advertisement).getVisibility() == View.GONE));
        // Once the click has moved on, the end of the countdown must start no third screen.
        assertNull(nextStarted());
    }

    @Test
    public void goingBackDuringTheCountdownOpensNothing() {
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "start_main", true);
        ActivityController<AdvertisementActivity> ad = Robolectric.buildActivity(AdvertisementActivity.class).create();
        // Back is pressed and the activity destroyed while the countdown runs; the test then waits
        // for the button to hide and expects no started screen.
        ad.get().onBackPressed();
        ad.destroy();
        assertTrue(waitFor(() -> ad.get().findViewById(R.id.but_advertisement).getVisibility() == View.GONE));
        assertNull(nextStarted());
    }

    private static void swipeToLast(GuideActivity g) {
        android.support.v4.view.ViewPager pager = g.findViewById(R.id.vp_guide);
        // Jumping to the adapter's last index keeps the helper working whatever the number of
        // guide pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, g.findViewById(R.id.but_guide_start).getVisibility());
    }
}
