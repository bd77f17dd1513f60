package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.model.AdvertisementModel;
import com.welvavia.program.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void firstStartShowsDefaultAdvertThenTheGuideWhichOpensTheMainScreen() {
        AdvertisementActivity ad = start(AdvertisementActivity.class, null);
        assertEquals(R.drawable.default_advertisement, shadowOf(ad.findViewById(R.id.img_splash).getBackground()).getCreatedFromResId());
        Button skip = ad.findViewById(R.id.but_advertisement);
        assertTrue(skip.getText().toString().startsWith("跳过("));

        assertTrue(waitFor(ad::isFinishing));
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity g = start(GuideActivity.class, guide);
        androidx_swipeToLast(g);
        g.findViewById(R.id.but_guide_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SharedPreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "start_main"));
    }

    @Test
    public void loggedInUserSeesTheServersAdvertAndSkipJumpsAtOnce() throws Exception {
        login();
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "start_main", true);
        AdvertisementActivity ad = start(AdvertisementActivity.class, null);
        assertTrue(waitFor(() -> AdvertisementModel.aDve != null));
        assertEquals("http://bookstore.example/images/ad/1.jpg", AdvertisementModel.aDve.getImageurl());

        ad.findViewById(R.id.but_advertisement).performClick();
        Intent main = nextStarted();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    private static void androidx_swipeToLast(GuideActivity g) {
        android.support.v4.view.ViewPager pager = g.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, g.findViewById(R.id.but_guide_start).getVisibility());
    }
}
