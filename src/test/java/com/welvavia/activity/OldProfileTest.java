package com.welvavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavia.APIHelper.Bimp;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.WelvaviaApplication;
import com.welvavia.program.activity.LoginActivity;
import com.welvavia.program.activity.LoginActivityTest;
import com.welvavia.program.utils.HttpUtilsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OldProfileTest extends AppTest {

    private static String pref(String key) {
        return CommonUtils.ReadSharedPreferences(key, RuntimeEnvironment.getApplication(), "userInfo");
    }

    @Test
    public void profileShowsOrdersTotalsAndUploadsANewAvatar() throws Exception {
        OldSchoolsAndDonationTest.oldLogin();
        WelvaviaApplication.hasDonationActivity = true;
        ActivityProfile profile = start(ActivityProfile.class, null);
        ListView orders = ((PullToRefreshListView) profile.findViewById(R.id.orderListView)).getRefreshableView();
        assertTrue(waitFor(() -> orders.getCount() == 12));
        assertTrue(waitFor(() -> !WelvaviaApplication.hasDonationActivity));
        assertTrue(texts(profile.findViewById(R.id.donationTotalCountTextView)).get(0).contains("268.50"));
        tap(orders.getChildAt(0).findViewById(R.id.orderInfoRelativeLayout));
        Intent detail = nextStarted();
        assertEquals(ActivityProfileOrderDetail.class.getName(), detail.getComponent().getClassName());

        tap(profile.findViewById(R.id.moreButton));
        ActivityProfileMore more = start(ActivityProfileMore.class, nextStarted());
        assertTrue(texts(more.findViewById(R.id.donationTotalCountTextView)).get(0).contains("268.50"));

        // the album lists the pictures of the media store, grouped by folder
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor media = new MatrixCursor(columns);
                media.addRow(new Object[] {"1", picture.getPath(), "Camera"});
                return media;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ActivityProfileAlbum album = start(ActivityProfileAlbum.class, null);
        GridView buckets = album.findViewById(R.id.myGridView);
        assertEquals(1, buckets.getCount());
        shadowOf(buckets).performItemClick(0);
        ActivityProfileAlbumImageGrid grid = start(ActivityProfileAlbumImageGrid.class, nextStarted());
        shadowOf((GridView) grid.findViewById(R.id.myGridView)).performItemClick(0);
        assertEquals(picture.getPath(), Bimp.drr.get(0));

        String before = pref("avatar");
        shadowOf(more.getMainLooper()).idle();
        more.onResume();
        assertTrue(waitFor(() -> Bimp.drr.isEmpty()));
        assertTrue(pref("avatar").startsWith("/upload/avatar/10001_"));
        assertTrue(!pref("avatar").equals(before));
    }

    @Test
    public void aGuestBindsAPhoneEditsItsDataAndChangesThePassword() throws Exception {
        String body = HttpUtilsTest.get("http://books.example/ios05/user/Login?logintype=3&devicetoken=" + newPhone());
        SaveUserInfo.putUserInfoToSharedPreference(RuntimeEnvironment.getApplication(), "", "", JsonHepler.getInstance().getJsonMap(
                JsonHepler.getInstance().getJsonMap(JsonHepler.getInstance().getJsonMap(body).get("result")).get("user")));
        ActivityProfilePersonalInfo info = start(ActivityProfilePersonalInfo.class, null);
        tap(info.findViewById(R.id.passwordOuterLayout));
        assertEquals("请先绑定手机！", lastToast());
        tap(info.findViewById(R.id.mobileOuterLayout));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent bind = nextStarted();
        assertEquals("bindphone", bind.getStringExtra("commingFrom"));
        String phone = newPhone();
        LoginActivityTest.steps("bindphone", phone, PASSWORD);
        // the bound phone and its password log in
        OldSchoolsAndDonationTest.oldLogin(phone);
        String userId = pref("userId");

        info = start(ActivityProfilePersonalInfo.class, null);
        tap(info.findViewById(R.id.nickNameOuterLayout));
        AlertDialog nickname = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.nicknameEditText)).setText("小书虫");
        tap(nickname.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("修改成功！", lastToast());
        tap(info.findViewById(R.id.sexOuterLayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.alertSexFemale));
        assertEquals("修改成功！", lastToast());
        assertEquals("女", ((TextView) info.findViewById(R.id.sexTextView)).getText().toString());
        String user = HttpUtilsTest.get("http://books.example/ios05/myapp/GetUserInfo?userid=" + userId);
        assertTrue(user.contains("小书虫"));

        tap(info.findViewById(R.id.passwordOuterLayout));
        ActivityProfileModifyPassword change = start(ActivityProfileModifyPassword.class, nextStarted());
        assertTrue(waitFor(() -> change.findViewById(R.id.secondstep_Layout).isShown()));
        ((EditText) change.findViewById(R.id.inputValidateCode)).setText(smsCode(phone));
        tap(change.findViewById(R.id.nextStepSecondButton));
        assertTrue(waitFor(() -> change.findViewById(R.id.ThirdStepLayout).isShown()));
        ((EditText) change.findViewById(R.id.newPasswordEditText)).setText("changed-pass");
        ((EditText) change.findViewById(R.id.oldPasswordEditText)).setText("wrong-pass");
        tap(change.findViewById(R.id.nextThirdStepButton));
        assertEquals("原密码错误", lastToast());
        ((EditText) change.findViewById(R.id.oldPasswordEditText)).setText(PASSWORD);
        tap(change.findViewById(R.id.nextThirdStepButton));
        assertEquals("修改成功！请重新登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(pref("userId"));
        String login = "http://books.example/ios05/user/Login?logintype=2&phonenumber=" + phone + "&password=";
        assertTrue(HttpUtilsTest.get(login + CommonUtils.MD5(PASSWORD)).contains("密码错误"));
        assertTrue(HttpUtilsTest.get(login + CommonUtils.MD5("changed-pass")).contains(userId));
    }
}
