/*
 * Checks that WelvaviaApplication keeps what it saves: a saved user comes back through initLogin
 * and is dropped by clear, and the schools text round-trips.
 */
package com.welvavia.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelvaviaApplicationTest {

    @Test
    public void savedUserIsReadBackByAFreshApplication() {
        // The value 10001 is searched for below to show the stored text does not expose the fields
        // plainly.
        UserModel user = new UserModel("/avatar/1.jpg", "12", "a@b.cn", "0", "1", "10", "13800000000", "key-1", "1", "20.5", "10001", "张三");
        WelvaviaApplication.LOGIN_STATE = true;
        WelvaviaApplication.saveUser(user);
        // the stored text is not plain JSON
        assertFalse(SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "user_json").contains("10001"));

        // Cleared first so the assertTrue below proves initLogin restored it.
        WelvaviaApplication.LOGIN_STATE = false;
        // as at the next start: the state comes back from the preferences
        WelvaviaApplication.mInstance.initLogin();
        assertTrue(WelvaviaApplication.LOGIN_STATE);
        UserModel back = WelvaviaApplication.getUserInfo();
        // Compares toString output, so only the fields toString prints are checked.
        assertEquals(user.toString(), back.toString());

        WelvaviaApplication.clear();
        assertNull(WelvaviaApplication.getUserInfo());
    }

    @Test
    public void schoolsFileStartsEmptyAndKeepsWhatIsSaved() {
        // Empty string, not null, is expected before anything is saved.
        assertEquals("", WelvaviaApplication.getSchools());
        WelvaviaApplication.saveSchools("{\"result\":[]}");
        assertEquals("{\"result\":[]}", WelvaviaApplication.getSchools());
    }
}
