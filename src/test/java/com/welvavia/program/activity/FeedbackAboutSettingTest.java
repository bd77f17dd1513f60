/*
 * Drives the feedback, about and settings screens end to end under Robolectric, using the AppTest
 * helpers to log in, start activities, tap views and read toasts. The feedback test first checks
 * the toast for an empty submission, then sends a timestamped text and looks for it in the
 * server's log file. The about test waits for the list rows, then clicks rows 3 and 5 to check the
 * copy toast and an ACTION_VIEW intent. The logout test reaches the settings screen from the 我的
 * tab and logs out there. It passes result code 3 back to MainActivity and checks that the login
 * button also shows on a fresh MainActivity after initLogin.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutSettingTest extends AppTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        login();
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        tap(feedback.findViewById(R.id.exit_commit_opinion));
        assertEquals("您还没有输入任何内容", lastToast());
        // The current time makes each run's text unique, so the later contains check can only
        // match the line written by this run and not one left in the log by an earlier run.
        String text = "希望多一些科普书 " + System.currentTimeMillis();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
        tap(feedback.findViewById(R.id.exit_commit_opinion));
        assertEquals("感谢您的宝贵意见", lastToast());
        // The whole log is read as UTF-8 so the Chinese text compares correctly; the expected line
        // carries 10001, the user id the test expects for the logged-in account.
        assertTrue(new String(Files.readAllBytes(Paths.get("stubs/server/out/server.log")), StandardCharsets.UTF_8)
                .contains("feedback from 10001: " + text));
    }

    @Test
    public void aboutShowsTheTextAndItsRowsWork() {
        AboutActivity about = start(AboutActivity.class, null);
        ListView rows = about.findViewById(R.id.lv_about);
        // The rows arrive after the screen starts, so every text check waits until more than five
        // are present; the row indexes 3 and 5 clicked below depend on that count.
        waitFor(() -> rows.getCount() > 5);
        assertTrue(texts(rows).contains(AppConfig.about_content));
        assertTrue(texts(rows).contains("2.0"));
        tap(about.findViewById(R.id.ll_about_version));
        assertEquals("当前最新版！", lastToast());
        // Row 3 copies the contact address and confirms it with a toast naming that address.
        shadowOf(rows).performItemClick(3);
        assertEquals("contact@mail.example 已复制到剪贴板", lastToast());
        // Row 5 opens the site through a view intent rather than a screen of the app.
        shadowOf(rows).performItemClick(5);
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://site.example", page.getDataString());
    }

    @Test
    public void logoutShowsTheLoginButtonAlsoAfterARestart() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        assertTrue(waitFor(() -> main.findViewById(R.id.list_Personal) != null));
        // Item 11 of the personal list opens the settings screen; its intent is kept so the result
        // can be delivered back to main under the same request.
        shadowOf((ListView) main.findViewById(R.id.list_Personal)).performItemClick(11);
        Intent open = nextStarted();
        SettingActivity setting = start(SettingActivity.class, open);
        assertTrue(texts(setting.findViewById(R.id.list_setting)).containsAll(java.util.Arrays.asList("悬浮球模式", "白天模式", "清除缓存")));
        tap(setting.findViewById(R.id.exit_login_button));
        assertEquals("退出成功", lastToast());
        // Logout finishes the settings screen with result code 3; the next line hands that same
        // code back to main as if the settings screen had returned.
        assertEquals(3, shadowOf(setting).getResultCode());
        shadowOf(main).receiveResult(open, 3, null);
        assertTrue(main.findViewById(R.id.but_login).isShown());

        // Mimics a new app start: initLogin rebuilds the login state, which must read false after
        // the logout.
        WelvaviaApplication.mInstance.initLogin();
        assertFalse(WelvaviaApplication.LOGIN_STATE);
        MainActivity again = start(MainActivity.class, null);
        ((BottomNavigationBar) again.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        assertTrue(waitFor(() -> again.findViewById(R.id.but_login) != null && again.findViewById(R.id.but_login).getVisibility() == View.VISIBLE));
    }
}
