/*
 * Drives the personal-information screen end to end, starting from tab index 3 of MainActivity.
 * The test opens the screen from the avatar area, edits several rows through their dialogs,
 * replaces the avatar via the album-pick and crop results, and saves. It then reads the user back
 * from the server to check that each field arrived. The helpers row, dialog and pick all work on
 * the info and rows fields, so they can run only after the test has set them. Result code 5,
 * handed back to MainActivity with the intent it started, closes the loop by refreshing the shown
 * name.
 */
package com.welvavia.program.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.model.UserModel;
import com.welvavia.program.utils.HttpUtilsTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest extends AppTest {

    private PersonalInformationActivity info;
    private ListView rows;

    /**
     * Waits until the list has laid out at least position + 1 children, clicks that row, then
     * idles the main looper. The idle lets the dialog the click opens exist before the caller
     * looks for it; without the wait, a click on an unbuilt row would hit nothing.
     */
    private void row(int position) {
        waitFor(() -> rows.getChildCount() > position);
        shadowOf(rows).performItemClick(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Takes the most recently shown dialog and waits until its decor view has a non-zero width,
     * meaning it has been laid out, so lookups and clicks land on measured views. Callers fetch it
     * again after each step because every row opens its own dialog.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> d.getWindow().getDecorView().getWidth() > 0);
        return d.getWindow().getDecorView();
    }

    /**
     * Opens a row, clicks entry item in the dialog's first ListView and confirms with its OK text.
     * For example, pick(2, 2) is followed at the end by the server's sex field reading "2".
     */
    private void pick(int position, int item) {
        row(position);
        View picker = dialog();
        shadowOf(find(picker, ListView.class)).performItemClick(item);
        tapText(picker, "确定");
    }

    /**
     * Reads the stored user through the app's own HTTP client, using the user's ID and session
     * key, and returns result.user. The assertions therefore check what the server kept, not what
     * the screen shows.
     */
    private static JSONObject serverUser(UserModel user) throws Exception {
        return new JSONObject(HttpUtilsTest.get("http://donate.example/ios05/myyangfan/GetUserInfo?userid=" + user.getUserID()
                + "&sessionkey=" + user.getSessionkey())).getJSONObject("result").getJSONObject("user");
    }

    @Test
    public void editedInformationAndAvatarReachTheServer() throws Exception {
        UserModel user = newUser();
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // Waiting for the user's name in the header makes sure the tab has its data before the
        // avatar area is tapped.
        assertTrue(waitFor(() -> main.findViewById(R.id.tv_user_name) != null
                && user.getUserName().contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText())));
        tap(main.findViewById(R.id.rl_head_user_img));
        // The intent is kept so that its result can be delivered back to MainActivity at the end.
        Intent open = nextStarted();
        info = start(PersonalInformationActivity.class, open);
        rows = info.findViewById(R.id.list_personal_information);

        // The same view both starts and ends editing: two taps with no row changed give the
        // no-changes toast, and the next tap reopens editing for the real edits.
        TextView edit = info.findViewById(R.id.tv_reserve);
        tap(edit);
        tap(edit);
        assertEquals("您还没有做任何修改", lastToast());

        tap(edit);
        row(1);
        ((EditText) dialog().findViewById(R.id.et_edit_value)).setText("读书人");
        tap(dialog().findViewById(R.id.btn_edit_pos));
        pick(2, 2);
        // The address dialog's contact, phone and address fields are stored on the server joined
        // with "+", as the last assertions show.
        row(3);
        ((EditText) dialog().findViewById(R.id.et_msg_Contacts)).setText("李四");
        ((EditText) dialog().findViewById(R.id.et_msg_phone)).setText("13900000000");
        ((EditText) dialog().findViewById(R.id.et_msg_addres)).setText("昆明市盘龙区1号");
        tap(dialog().findViewById(R.id.btn_addres_pos));
        pick(4, 0);
        pick(5, 5);
        row(9);
        ((EditText) dialog().findViewById(R.id.et_edit_value)).setText("reader@mail.example");
        tap(dialog().findViewById(R.id.btn_edit_pos));

        // a new avatar: picked from the album, cropped, then saved with the rest
        row(0);
        // The first entry of the avatar dialog goes to the album: without camera permission it
        // toasts a request for it and still starts an ACTION_PICK intent.
        shadowOf(find(dialog(), ListView.class)).performItemClick(0);
        assertEquals("请打开摄像头权限", lastToast());
        Intent album = nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Storage is reported as mounted before the album result arrives; the activity answers
        // that result by starting the crop intent checked next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 150×150 bitmap in its "data" extra, which is the avatar sent
        // with the save.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        tap(edit);
        // Saving asks for confirmation; on success the screen sets result code 5, the code
        // MainActivity is handed below.
        tap(dialog().findViewById(R.id.btn_edit_pos));
        assertEquals("修改资料成功", lastToast());
        assertTrue(waitFor(() -> shadowOf(info).getResultCode() == 5));

        JSONObject saved = serverUser(user);
        assertEquals("读书人", saved.getString("userName"));
        assertEquals("2", saved.getString("sex"));
        assertEquals("李四+13900000000+昆明市盘龙区1号", saved.getString("address"));
        assertEquals("IT业", saved.getString("work"));
        assertEquals("本科", saved.getString("education"));
        assertEquals("reader@mail.example", saved.getString("email"));
        // The avatar path begins with the user ID and an underscore, and fetching that path shows
        // the upload exists.
        assertTrue(saved.getString("avatar").startsWith("/upload/avatar/" + user.getUserID() + "_"));
        assertNotNull(HttpUtilsTest.get("http://donate.example" + saved.getString("avatar")));

        shadowOf(main).receiveResult(open, 5, null);
        assertTrue(waitFor(() -> "读书人".contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText())));
    }
}
