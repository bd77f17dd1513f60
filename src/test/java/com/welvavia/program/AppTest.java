package com.welvavia.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtilsTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the host's media and main looper, waiting for the stand-in server's
 * replies, and a login through the server.
 */
public abstract class AppTest {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "welvavia123";

    @Before
    public void hostMedia() {
        // the host plays any sound as a silent clip
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** runs the main looper until the condition holds or 20 s have passed */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** the next activity the app started, or null */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String lastToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast() == null ? null
                : (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.chapterName);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** logs the registered user in at the server and keeps the state as the login screen does */
    public static UserModel login() throws Exception {
        String body = HttpUtilsTest.get("http://books.example/ios05/user/Login?logintype=2&phonenumber=" + PHONE
                + "&password=" + CommonUtils.MD5(PASSWORD));
        WelvaviaApplication.LOGIN_STATE = true;
        WelvaviaApplication.saveUser(UserModel.parseUserInfo(body));
        return UserModel.user;
    }

    /** every text shown under the view */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
