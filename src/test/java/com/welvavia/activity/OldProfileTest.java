/*
 * Robolectric tests of the profile side. They cover orders and totals, the avatar upload through
 * the album pickers, and guest phone binding with nickname, sex and password changes. They also
 * cover settings with the version check, feedback and logout, the messages list, and order
 * details, certificates and donation tickets. Most tests first store a logged-in user with
 * OldSchoolsAndDonationTest.oldLogin, then open each screen from the intent the previous screen
 * started. Results are read from widgets, toasts, the userInfo preferences, direct server requests
 * through HttpUtilsTest and the server's log file.
 */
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
import android.view.View;
import android.webkit.WebView;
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

    /**
     * Reads one value from the userInfo preferences that logins and SaveUserInfo fill. The tests
     * expect null for a key that logout or a password change removed.
     */
    private static String pref(String key) {
        return CommonUtils.ReadSharedPreferences(key, RuntimeEnvironment.getApplication(), "userInfo");
    }

    @Test
    public void profileShowsOrdersTotalsAndUploadsANewAvatar() throws Exception {
        OldSchoolsAndDonationTest.oldLogin();
        // The flag is set before the profile opens, so the later wait for false shows the profile
        // itself cleared it.
        WelvaviaApplication.hasDonationActivity = true;
        ActivityProfile profile = start(ActivityProfile.class, null);
        ListView orders = ((PullToRefreshListView) profile.findViewById(R.id.orderListView)).getRefreshableView();
        // Twelve orders for the user stored by oldLogin; the count is polled because the list
        // fills asynchronously.
        assertTrue(waitFor(() -> orders.getCount() == 12));
        assertTrue(waitFor(() -> !WelvaviaApplication.hasDonationActivity));
        // texts collects the strings under a view. The first one must contain the total 268.50,
        // and the more page repeats that total.
        assertTrue(texts(profile.findViewById(R.id.donationTotalCountTextView)).get(0).contains("268.50"));

        tap(profile.findViewById(R.id.moreButton));
        ActivityProfileMore more = start(ActivityProfileMore.class, nextStarted());
        assertTrue(texts(more.findViewById(R.id.donationTotalCountTextView)).get(0).contains("268.50"));

        // the album lists the pictures of the media store, grouped by folder
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Every media store query gets one row built on the caller's own columns: "1", the picture
        // path and "Camera". MatrixCursor.addRow throws unless the album asks for exactly three
        // columns.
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
        tap(more.findViewById(R.id.personalInfoTextView));
        assertEquals(ActivityProfilePersonalInfo.class.getName(), nextStarted().getComponent().getClassName());
        tap(more.findViewById(R.id.donationTicketTextView));
        assertEquals(ActivityProfileDonationTicket.class.getName(), nextStarted().getComponent().getClassName());
        // The avatar opens a chooser dialog, and its album button starts ActivityProfileAlbum.
        tap(more.findViewById(R.id.userAvatarImageView));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.albumButton));
        ActivityProfileAlbum album = start(ActivityProfileAlbum.class, nextStarted());
        GridView buckets = album.findViewById(R.id.myGridView);
        // One folder, because the only media row names the single folder Camera.
        assertEquals(1, buckets.getCount());
        shadowOf(buckets).performItemClick(0);
        ActivityProfileAlbumImageGrid grid = start(ActivityProfileAlbumImageGrid.class, nextStarted());
        shadowOf((GridView) grid.findViewById(R.id.myGridView)).performItemClick(0);
        // Bimp.drr is a static list of chosen paths, shared by the picker and the upload checked
        // below.
        assertEquals(picture.getPath(), Bimp.drr.get(0));

        // The avatar path saved before the upload, used below to prove that it changed.
        String before = pref("avatar");
        shadowOf(more.getMainLooper()).idle();
        // Calling onResume directly replays the return to the more page, which sends the chosen
        // picture. The wait for Bimp.drr to empty marks the end of that upload.
        more.onResume();
        assertTrue(waitFor(() -> Bimp.drr.isEmpty()));
        // The saved avatar now points into the server's avatar upload folder and starts with user
        // id 10001.
        assertTrue(pref("avatar").startsWith("/upload/avatar/10001_"));
        assertTrue(!pref("avatar").equals(before));
    }

    @Test
    public void aGuestBindsAPhoneEditsItsDataAndChangesThePassword() throws Exception {
        // logintype=3 with only a device token, and no phone or password, is the guest login this
        // test starts from.
        String body = HttpUtilsTest.get("http://books.example/ios05/user/Login?logintype=3&devicetoken=" + newPhone());
        // The reply is unwrapped as body, then result, then user, and saved with an empty phone
        // and password.
        SaveUserInfo.putUserInfoToSharedPreference(RuntimeEnvironment.getApplication(), "", "", JsonHepler.getInstance().getJsonMap(
                JsonHepler.getInstance().getJsonMap(JsonHepler.getInstance().getJsonMap(body).get("result")).get("user")));
        ActivityProfilePersonalInfo info = start(ActivityProfilePersonalInfo.class, null);
        tap(info.findViewById(R.id.passwordOuterLayout));
        // Without a bound phone, the password row only shows this toast.
        assertEquals("请先绑定手机！", lastToast());
        tap(info.findViewById(R.id.mobileOuterLayout));
        // The positive button of the bind prompt starts the bind flow, marked by commingFrom set
        // to bindphone.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent bind = nextStarted();
        assertEquals("bindphone", bind.getStringExtra("commingFrom"));
        String phone = newPhone();
        // LoginActivityTest.steps runs the bind screens from that intent with the phone from
        // newPhone and PASSWORD.
        LoginActivityTest.steps(bind, phone, PASSWORD);
        assertEquals(phone, pref("phonenumber"));
        // The user id kept through binding, compared again after the password change.
        String userId = pref("userId");

        // The page is opened again after binding, and the rows below then act on the bound
        // account.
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
        // The nickname is checked on the server itself, not only in the page.
        String user = HttpUtilsTest.get("http://books.example/ios05/myapp/GetUserInfo?userid=" + userId);
        assertTrue(user.contains("小书虫"));

        tap(info.findViewById(R.id.passwordOuterLayout));
        ActivityProfileModifyPassword change = start(ActivityProfileModifyPassword.class, nextStarted());
        // The change screen reaches its code step without a tap, so the test waits for that layout
        // to show.
        assertTrue(waitFor(() -> change.findViewById(R.id.secondstep_Layout).isShown()));
        ((EditText) change.findViewById(R.id.inputValidateCode)).setText(smsCode(phone));
        tap(change.findViewById(R.id.nextStepSecondButton));
        assertTrue(waitFor(() -> change.findViewById(R.id.ThirdStepLayout).isShown()));
        ((EditText) change.findViewById(R.id.newPasswordEditText)).setText("changed-pass");
        ((EditText) change.findViewById(R.id.oldPasswordEditText)).setText("wrong-pass");
        // A wrong old password keeps the screen on step three with this toast, so the same field
        // is refilled and sent again.
        tap(change.findViewById(R.id.nextThirdStepButton));
        assertEquals("原密码错误", lastToast());
        ((EditText) change.findViewById(R.id.oldPasswordEditText)).setText(PASSWORD);
        tap(change.findViewById(R.id.nextThirdStepButton));
        assertEquals("修改成功！请重新登录", lastToast());
        Intent again = nextStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // assertEquals on the whole flag set means no other flag may be added to this intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, again.getFlags());
        // The password change logs the user out, removing userId.
        assertNull(pref("userId"));
        // the new password logs in again, the old one no longer does, and the login leads back to the map
        LoginActivity login = start(LoginActivity.class, again);
        LoginActivityTest.logIn(login, phone, PASSWORD);
        // The previous password now fails, which shows the server stored the new one.
        assertEquals("密码错误", lastToast());
        LoginActivityTest.logIn(login, phone, "changed-pass");
        assertTrue(waitFor(login::isFinishing));
        assertEquals(userId, pref("userId"));
        // A login through LoginActivity stores no password, unlike oldLogin, which saves the MD5
        // hash.
        assertNull(pref("password"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsCheckTheVersionSendFeedbackAndLogOut() throws Exception {
        OldSchoolsAndDonationTest.oldLogin();
        ActivityProfileMore more = start(ActivityProfileMore.class, null);
        tap(more.findViewById(R.id.settingImageView));
        ActivityProfileSetting setting = start(ActivityProfileSetting.class, nextStarted());
        tap(setting.findViewById(R.id.versionUpdateTextView));
        // the server's version is this one
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此版本为最新版本"));

        tap(setting.findViewById(R.id.aboutUsTextView));
        start(ActivityProfileAboutUs.class, nextStarted());
        tap(setting.findViewById(R.id.feedbackTextView));
        ActivityProfileFeedback feedback = start(ActivityProfileFeedback.class, nextStarted());
        tap(feedback.findViewById(R.id.moreButton));
        assertEquals("请您输入反馈内容！", lastToast());
        // The newPhone suffix makes the text unique, so the log match below can only come from
        // this run's feedback.
        String words = "希望多些绘本 " + newPhone();
        ((EditText) feedback.findViewById(R.id.feedbackEditText)).setText(words);
        tap(feedback.findViewById(R.id.moreButton));
        assertEquals("谢谢您的反馈，我们会努力改进!", lastToast());
        assertTrue(feedback.isFinishing());
        // The server's log is read whole as UTF-8 and must hold the feedback line for user 10001.
        assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/out/server.log")),
                java.nio.charset.StandardCharsets.UTF_8).contains("feedback from 10001: " + words));

        tap(setting.findViewById(R.id.logoutButton));
        Intent open = nextStarted();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        // Logout clears the task with exactly the same flags as the password change, and it
        // removes userId.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
        assertNull(pref("userId"));
        LoginActivity login = start(LoginActivity.class, open);
        LoginActivityTest.logIn(login, PHONE, PASSWORD);
        assertTrue(waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void messagesAreListedAndOpened() throws Exception {
        OldSchoolsAndDonationTest.oldLogin();
        // the tab bar leads from the profile to the messages and back
        ActivityProfile profile = start(ActivityProfile.class, null);
        tap(profile.findViewById(R.id.messageBottomButton));
        ActivityMessage messages = start(ActivityMessage.class, nextStarted());
        tap(messages.findViewById(R.id.profileBottomButton));
        assertEquals(ActivityProfile.class.getName(), nextStarted().getComponent().getClassName());
        ListView list = ((PullToRefreshListView) messages.findViewById(R.id.messageListView)).getRefreshableView();
        // Twelve messages. The first row's date must read as a four-digit year followed by month
        // and day, marked by 年, 月 and 日.
        assertTrue(waitFor(() -> list.getCount() == 12));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.dateTimeTextView)).getText().toString().matches("\\d{4}年\\d+月\\d+日"));
        // The click at position 1 must give an intent whose url extra lies under the news path.
        // The detail WebView then loads that url unchanged.
        shadowOf(list).performItemClick(1);
        Intent open = nextStarted();
        assertTrue(open.getStringExtra("url").startsWith("http://books.example/news/"));
        ActivityMessageDetail detail = start(ActivityMessageDetail.class, open);
        assertEquals(open.getStringExtra("url"), shadowOf((WebView) detail.findViewById(R.id.containerWebview)).getLastLoadedUrl());
    }

    @Test
    public void ordersTicketsAndTheCertificateAreShownAndShared() throws Exception {
        OldSchoolsAndDonationTest.oldLogin();
        ActivityProfile profile = start(ActivityProfile.class, null);
        ListView orders = ((PullToRefreshListView) profile.findViewById(R.id.orderListView)).getRefreshableView();
        assertTrue(waitFor(() -> orders.getCount() == 12));
        int books = 0;
        // Scans the adapter items, each a Map, until ordertype equals "1". The test relies on the
        // list holding at least one such order.
        while (!"1".equals(((java.util.Map<?, ?>) orders.getAdapter().getItem(books)).get("ordertype"))) {
            books++;
        }
        // getView builds a fresh row for that position, so its buttons can be tapped whether or
        // not the list has drawn it.
        View row = orders.getAdapter().getView(books, null, orders);
        tap(row.findViewById(R.id.orderInfoRelativeLayout));
        ActivityProfileOrderDetail detail = start(ActivityProfileOrderDetail.class, nextStarted());
        // Polls until the asynchronous order detail fills in the school name.
        assertTrue(waitFor(() -> ((TextView) detail.findViewById(R.id.schoolNameTextView)).length() > 0));
        assertTrue(((ListView) detail.findViewById(R.id.orderDetailListView)).getCount() > 0);
        tap(detail.findViewById(R.id.gotoMyDonationBooksTextView));
        ActivityProfileDonationBooksList list = start(ActivityProfileDonationBooksList.class, nextStarted());
        assertTrue(((GridView) list.findViewById(R.id.bookGridView)).getCount() > 0);

        tap(row.findViewById(R.id.showCertifactionTextView));
        ActivityProfileCertification certificate = start(ActivityProfileCertification.class, nextStarted());
        String shown = String.join(" ", texts(certificate.findViewById(R.id.certificationScrollView)));
        // No "{" may remain in the certificate text, and it must contain a date in the 年月日 form.
        // The whole text serves as the failure message.
        assertTrue(shown, !shown.contains("{") && shown.matches("(?s).*\\d{4}年\\d+月\\d+日.*"));
        tap(certificate.findViewById(R.id.moreButton));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // While the share dialog is open, the certificate hides its header view.
        assertEquals(View.GONE, certificate.findViewById(R.id.headerview).getVisibility());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));

        ActivityProfileDonationTicket tickets = start(ActivityProfileDonationTicket.class, null);
        ListView cards = tickets.findViewById(R.id.donationTicetListView);
        assertTrue(waitFor(() -> cards.getCount() > 0));
        // Tapping a card opens a choice dialog, and its share button must open a different dialog
        // offering 分享到.
        shadowOf(cards).performItemClick(0);
        android.app.Dialog choose = ShadowDialog.getLatestDialog();
        tap(choose.findViewById(R.id.shareButton));
        assertTrue(ShadowDialog.getLatestDialog() != choose && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("分享到"));
        shadowOf(cards).performItemClick(0);
        // Tapping the card again and choosing books starts ActivityBookDonation and closes the
        // ticket list.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.boodSeletingButton));
        assertEquals(ActivityBookDonation.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(tickets.isFinishing());

        // from a link, for a user with no orders: a certificate with no order code
        OldSchoolsAndDonationTest.oldLogin(newUser().getPhone());
        // A new user from newUser is stored by oldLogin, and the certificate is opened from a view
        // intent on the app's certificate URI instead of from an order row.
        ActivityProfileCertification linked = start(ActivityProfileCertification.class, new Intent(Intent.ACTION_VIEW, Uri.parse("welvavia://certificate")));
        // The page counts as rendered once its signature line 发自扬帆计划团队 appears.
        assertTrue(waitFor(() -> texts(linked.findViewById(R.id.certificationScrollView)).contains("发自扬帆计划团队")));
    }
}
