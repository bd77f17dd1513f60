/*
 * Covers login, registration and password reset as a user walks through them from the 我的 tab of
 * MainActivity. mine() opens that tab, logIn fills both fields and taps login, and steps walks the
 * three-step register or reset screen, including one deliberately wrong SMS code. Results travel
 * back by hand: the result code and intent of each finished screen are passed to its opener
 * through receiveResult, with 4 meaning a successful login. The tests clear the static
 * WelvaviaApplication.LOGIN_STATE so that later runs start logged out.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /**
     * Opens MainActivity on tab 3 and waits for the login button, since that tab's view is
     * attached only after the selection.
     */
    private static MainActivity mine() {
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        waitFor(() -> main.findViewById(R.id.but_login) != null);
        return main;
    }

    /**
     * Each call overwrites both fields, so several attempts can follow each other on one screen
     * without clearing anything.
     */
    public static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.UserPhoneEditText)).setText(phone);
        ((EditText) login.findViewById(R.id.UserPasswordEditText)).setText(password);
        tap(login.findViewById(R.id.loginButton));
    }

    @Test
    public void myTabLogsInAndKeepsTheUserAfterARestart() {
        MainActivity main = mine();
        assertTrue(main.findViewById(R.id.but_login).isShown());
        tap(main.findViewById(R.id.but_login));
        Intent open = nextStarted();
        LoginActivity login = start(LoginActivity.class, open);

        // Bad inputs are tried in order (empty phone, short phone, empty password, wrong
        // password); each one leaves the screen open and shows its own toast.
        logIn(login, "", "x");
        assertEquals("请输入正确的手机号", lastToast());
        logIn(login, "1380000", "x");
        assertEquals("请输入正确的手机号", lastToast());
        logIn(login, PHONE, "");
        assertEquals("请输入密码", lastToast());
        logIn(login, PHONE, "wrong-password");
        assertEquals("密码错误", lastToast());
        logIn(login, PHONE, PASSWORD);
        assertTrue(waitFor(login::isFinishing));
        // 4 is the result code of a successful login; the next step passes it to main as if
        // LoginActivity had returned.
        assertEquals(4, shadowOf(login).getResultCode());

        shadowOf(main).receiveResult(open, 4, null);
        TextView name = main.findViewById(R.id.tv_user_name);
        assertTrue(waitFor(() -> "爱心人士".contentEquals(name.getText()) && name.isShown()));
        assertTrue(main.findViewById(R.id.but_login).getVisibility() == View.GONE);

        // the next start of the app: the state comes back from the preferences
        WelvaviaApplication.LOGIN_STATE = false;
        // With the flag cleared first, the user's name can only come back through initLogin
        // reading what the login stored.
        WelvaviaApplication.mInstance.initLogin();
        MainActivity again = mine();
        assertTrue(waitFor(() -> "爱心人士".contentEquals(((TextView) again.findViewById(R.id.tv_user_name)).getText())));
    }

    /**
     * Serves both registration and reset, since the screen's mode comes from the commingFrom extra
     * of the opening intent.
     */
    public static RegisterAndForgetPasswardActvity steps(Intent open, String phone, String password) throws Exception {
        RegisterAndForgetPasswardActvity screen = start(RegisterAndForgetPasswardActvity.class, open);
        ((EditText) screen.findViewById(R.id.UserPhoneEditText)).setText(phone);
        tap(screen.findViewById(R.id.nextStepButton));
        assertTrue(waitFor(() -> screen.findViewById(R.id.register_secondstep_Layout).isShown()));
        ((EditText) screen.findViewById(R.id.inputValidateCode)).setText("000000".equals(smsCode(phone)) ? "111111" : "000000");
        tap(screen.findViewById(R.id.nextStepSecondButton));
        assertEquals("验证码错误", lastToast());
        ((EditText) screen.findViewById(R.id.inputValidateCode)).setText(smsCode(phone));
        tap(screen.findViewById(R.id.nextStepSecondButton));
        assertTrue(waitFor(() -> screen.findViewById(R.id.registerThirdStepLayout).isShown()));
        ((EditText) screen.findViewById(R.id.registerPasswordEditText)).setText(password);
        ((EditText) screen.findViewById(R.id.registerConfirmPasswordEditText)).setText(password);
        tap(screen.findViewById(R.id.nextThirdStepButton));
        assertEquals("操作成功！", lastToast());
        return screen;
    }

    /** register or reset from the login screen opened by 我的: logged in for both versions, back on 我的 */
    private static void throughLogin(String button, String phone, String password) throws Exception {
        MainActivity main = mine();
        tap(main.findViewById(R.id.but_login));
        Intent open = nextStarted();
        LoginActivity login = start(LoginActivity.class, open);
        // "register" picks the register button and any other value the forgotten-password button;
        // the same string must come back as the commingFrom extra.
        tap(login.findViewById(button.equals("register") ? R.id.registerButton : R.id.forgetPasswrodButton));
        Intent steps = nextStarted();
        assertEquals(button, steps.getStringExtra("commingFrom"));
        RegisterAndForgetPasswardActvity screen = steps(steps, phone, password);
        assertTrue(waitFor(screen::isFinishing));
        // The steps screen's own result code and intent go to LoginActivity, which then finishes
        // with 4 and starts no other screen.
        shadowOf(login).receiveResult(steps, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(waitFor(login::isFinishing));
        assertEquals(4, shadowOf(login).getResultCode());
        assertNull(nextStarted());
        // The phone number is expected in the userInfo preferences, read with the login screen as
        // context.
        assertEquals(phone, CommonUtils.ReadSharedPreferences("phonenumber", login, "userInfo"));
        shadowOf(main).receiveResult(open, 4, null);
        assertTrue(waitFor(() -> ((TextView) main.findViewById(R.id.tv_user_name)).isShown()));
        WelvaviaApplication.LOGIN_STATE = false; // logged out again for the next run
    }

    @Test
    public void aNewPhoneRegistersAndAForgottenPasswordIsReplaced() throws Exception {
        // A new phone for each run, so registration never meets an account left from an earlier
        // run.
        String phone = newPhone();
        throughLogin("register", phone, "first-pass");
        LoginActivity login = start(LoginActivity.class, null);
        logIn(login, phone, "first-pass");
        assertTrue(waitFor(login::isFinishing));

        throughLogin("forgetPassword", phone, "second-pass");
        LoginActivity again = start(LoginActivity.class, null);
        // After the reset the first password must be refused and the second accepted.
        logIn(again, phone, "first-pass");
        assertEquals("密码错误", lastToast());
        logIn(again, phone, "second-pass");
        assertTrue(waitFor(again::isFinishing));
    }
}
