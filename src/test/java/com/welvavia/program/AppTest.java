package com.welvavia.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtilsTest;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // Butter Knife ignores taps until its re-enable task runs on the main looper, which the host
        // resets between tests
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** runs the main looper, its clock along with real time, until the condition holds or 20 s have passed */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** runs the main looper for a while, for replies that change nothing on screen */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** the activity the app started last (each call takes one off, newest first), or null */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** the text of the toast shown since the last call (waiting for one), or null */
    public static String lastToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.chapterName);
        String shown = text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return shown;
    }

    /** the texts of every toast shown since the last lastToast() call */
    public static List<String> toasts() {
        List<String> shown = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.chapterName);
            shown.add(text != null ? text.getText().toString() : null);
        }
        return shown;
    }

    /** logs the registered user in at the server and keeps the state as the login screen does */
    public static UserModel login() throws Exception {
        String body = HttpUtilsTest.get("http://books.example/ios05/user/Login?logintype=2&phonenumber=" + PHONE
                + "&password=" + CommonUtils.MD5(PASSWORD));
        WelvaviaApplication.LOGIN_STATE = true;
        WelvaviaApplication.saveUser(UserModel.parseUserInfo(body));
        return UserModel.user;
    }

    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** scrolls the list to its top and drags it down, as a person pulls to refresh */
    public static void pullDown(View refreshLayout, AbsListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(refreshLayout, MotionEvent.ACTION_DOWN, 10);
        for (int y = 30; y <= 410; y += 60) {
            touch(refreshLayout, MotionEvent.ACTION_MOVE, y);
        }
        touch(refreshLayout, MotionEvent.ACTION_UP, 410);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** scrolls the list to its end and drags it up, as a person pulls to load more */
    public static void pullUp(View refreshLayout, AbsListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(refreshLayout, MotionEvent.ACTION_DOWN, 300);
        touch(refreshLayout, MotionEvent.ACTION_MOVE, 200);
        touch(refreshLayout, MotionEvent.ACTION_UP, 100);
    }

    /** the first view of the type under the root, or null */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps the view and lets the main looper run what the tap posted */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps the text shown under the root */
    public static void tapText(View root, String text) {
        List<View> found = new ArrayList<>();
        root.findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps the row of the latest popup menu */
    public static void tapMenu(int position) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the short code the server's stand-in wrote to its log for the phone (the SMS it can't send) */
    public static String smsCode(String phone) throws Exception {
        Pattern sms = Pattern.compile("SMS to " + phone + ": code (\\d{6})");
        String code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            Matcher m = sms.matcher(new String(Files.readAllBytes(Paths.get("stubs/server/out/server.log")), StandardCharsets.UTF_8));
            while (m.find()) {
                code = m.group(1);
            }
            Thread.sleep(50);
        }
        return code;
    }

    /** a phone number no earlier run has registered */
    public static String newPhone() {
        return "139" + String.format("%08d", (System.currentTimeMillis() / 10) % 100000000);
    }

    /** registers a new phone at the server, logs it in and keeps the state as the login screen does */
    public static UserModel newUser() throws Exception {
        String phone = newPhone();
        String host = "http://books.example/ios05/user/";
        HttpUtilsTest.get(host + "getshortcode?phonenumber=" + phone + "&type=1");
        HttpUtilsTest.get(host + "CheckShortCode?phonenumber=" + phone + "&code=" + smsCode(phone));
        HttpUtilsTest.get(host + "register?phonenumber=" + phone + "&password=" + CommonUtils.MD5(PASSWORD));
        String body = HttpUtilsTest.get(host + "Login?logintype=2&phonenumber=" + phone + "&password=" + CommonUtils.MD5(PASSWORD));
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
