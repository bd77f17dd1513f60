/*
 * Tests the news tab of MainActivity and the screens it opens. The cases are paging with pull-up,
 * reloading with pull-down, reporting and retrying a failed load, the news page with its menu and
 * in-page school links, and the scan button through SweepCodeActivity back to MainActivity.
 * ShadowOffline replaces HttpUtils.Get so that a test can switch the network off and on with a
 * static flag; other test classes install it through the same Config. frame() builds a camera
 * preview frame that carries a QR code, so the scanner decodes a real image.
 */
package com.welvavia.program.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvavia.program.AppTest;
import com.welvavia.program.R;
import com.welvavia.program.activity.MainActivity;
import com.welvavia.program.activity.NewsActivity;
import com.welvavia.program.activity.SchoolsDetailsActivity;
import com.welvavia.program.activity.SweepCodeActivity;
import com.welvavia.program.model.NewsModel;
import com.welvavia.program.utils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

import okhttp3.Callback;

@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest extends AppTest {

    /** a network that answers nothing while offline is set */
    @Implements(HttpUtils.class)
    public static class ShadowOffline {
        /**
         * Static, so its value is shared by every test and class that installs this shadow and
         * stays as the last test left it.
         */
        public static boolean offline;
        /** the address of the last request, sent or not */
        public static String lastUrl;

        @Implementation
        public static void Get(String url, Callback callback) throws IOException {
            // Records the URL first, so a test can inspect requests that were never answered.
            lastUrl = url;
            if (offline) {
                // Fails at once on the calling thread, with an IOException and a null Call, so no
                // request reaches the server.
                callback.onFailure(null, new IOException("offline"));
            } else {
                // Goes through the reflector to HttpUtils's own Get. Calling HttpUtils.Get here
                // would re-enter this shadow and recurse.
                reflector(Online.class).Get(url, callback);
            }
        }
    }

    @ForType(HttpUtils.class)
    interface Online {
        @Static @Direct void Get(String url, Callback callback);
    }

    @Before
    public void emptyNews() {
        // NewsModel.nList is a static list that outlives each activity; clearing it keeps one
        // test's loaded news out of the next test's counts.
        NewsModel.nList.clear();
    }

    private MainActivity main;
    private ListView list;

    private void openNews() {
        // MainActivity's initial tab holds the news list, which is kept for the assertions.
        main = start(MainActivity.class, null);
        list = main.findViewById(R.id.news_listview);
    }

    @Test
    public void newsPagesAndReloads() {
        openNews();
        // The first page holds 20 items and the next only 5 more, after which the no-more-news
        // toast shows. A pull-down drops back to the first page's 20.
        assertTrue(waitFor(() -> list.getCount() == 20));
        pullUp(main.findViewById(R.id.refreshLayout), list);
        assertTrue(waitFor(() -> list.getCount() == 25));
        assertEquals("没有更多的新闻了", lastToast());
        pullDown(main.findViewById(R.id.refreshLayout), list);
        assertTrue(waitFor(() -> list.getCount() == 20));
    }

    @Test
    @Config(shadows = ShadowOffline.class, instrumentedPackages = "com.welvavia.program.utils")
    public void failedLoadSaysSoAndStopsTheLoading() {
        ShadowOffline.offline = true;
        openNews();
        // With the network off, the load fails with the load-failure toast, any loading dialog
        // shown is closed again, and the list stays empty.
        assertEquals("数据加载失败", lastToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        assertEquals(0, list.getCount());

        // a page that failed to load comes next when the network is back
        ShadowOffline.offline = false;
        pullDown(main.findViewById(R.id.refreshLayout), list);
        assertTrue(waitFor(() -> list.getCount() == 20));
        ShadowOffline.offline = true;
        pullUp(main.findViewById(R.id.refreshLayout), list);
        assertEquals("数据加载失败", lastToast());
        ShadowOffline.offline = false;
        pullUp(main.findViewById(R.id.refreshLayout), list);
        // 25 is 20 + 5, the same total the paging test reaches, so the retry fetched the page that
        // had failed.
        assertTrue(waitFor(() -> list.getCount() == 25));
    }

    @Test
    public void newsItemOpensItsPageAndTheMenuWorks() {
        openNews();
        assertTrue(waitFor(() -> list.getCount() == 20));
        // The first news item opens NewsActivity with the details title, and its WebView loads
        // that item's page URL.
        shadowOf(list).performItemClick(0);
        Intent page = nextStarted();
        assertEquals("新闻详情", page.getStringExtra("title"));
        NewsActivity news = start(NewsActivity.class, page);
        assertEquals("http://books.example/news/2001.html", shadowOf((android.webkit.WebView) news.findViewById(R.id.loading_webView)).getLastLoadedUrl());

        WebView web = news.findViewById(R.id.loading_webView);
        news.findViewById(R.id.img_more).performClick();
        tapMenu(2); // 复制链接
        assertEquals("http://books.example/news/2001.html 已复制到剪贴板", lastToast());
        news.findViewById(R.id.img_more).performClick();
        tapMenu(1); // 调整字体
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picking entry 3 of the font list and confirming sets the WebView's text zoom to 150.
        shadowOf(find(picker, ListView.class)).performItemClick(3);
        tapText(picker, "确定");
        assertEquals(150, web.getSettings().getTextZoom());
        news.findViewById(R.id.img_more).performClick();
        tapMenu(0); // 浏览器打开
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        news.findViewById(R.id.img_more).performClick();
        tapMenu(3); // 分享
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("微信好友"));

        // A link of the school form is taken over by the page's WebViewClient, which opens
        // SchoolsDetailsActivity with the link's id parameter, 104, as schoolID.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://books.example/school_webtoapp_?id=104&from=news");
        Intent school = nextStarted();
        assertEquals(SchoolsDetailsActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("104", school.getStringExtra("schoolID"));
    }

    @Test
    public void scanningAUrlOpensItAndTextIsShown() throws Exception {
        openNews();
        main.findViewById(R.id.img_sweep_code).performClick();
        Intent scan = nextStarted();
        assertEquals(SweepCodeActivity.class.getName(), scan.getComponent().getClassName());

        // Camera permission is granted before setup so that the activity opens its camera. The
        // private camera field is then read back for the preview size the frame must match.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SweepCodeActivity sweep = Robolectric.buildActivity(SweepCodeActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(sweep, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("http://books.example/news/2002.html", size.width, size.height));
        // One decodable frame is enough for the activity to set RESULT_OK and finish.
        assertTrue(sweep.isFinishing());
        Intent result = shadowOf(sweep).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(sweep).getResultCode());

        // Fed back to MainActivity, a scanned URL opens a page titled as a scan result with the
        // URL extra. Plain text in barCode only shows as a toast, and a cancelled scan starts
        // nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        Intent opened = nextStarted();
        assertEquals("扫描结果", opened.getStringExtra("title"));
        assertEquals("http://books.example/news/2002.html", opened.getStringExtra("url"));

        scanned(Activity.RESULT_OK, new Intent().putExtra("barCode", "爱心书架"));
        assertEquals("爱心书架", lastToast());
        scanned(Activity.RESULT_CANCELED, null);
        assertEquals(null, nextStarted());
    }

    /**
     * Taps the scan button and at once delivers the given result for the intent it started,
     * without running SweepCodeActivity.
     */
    private void scanned(int resultCode, Intent data) {
        main.findViewById(R.id.img_sweep_code).performClick();
        shadowOf(main).receiveResult(nextStarted(), resultCode, data);
    }

    /** the luminance plane of a camera frame showing the QR code of the text */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // Leaves a 10-pixel margin on the short side. For a 640×480 preview, the code is 460
        // pixels square, placed 90 pixels in and 10 pixels down, and the buffer is 640 × 480 × 3 /
        // 2 = 460,800 bytes.
        int side = Math.min(width, height) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // A YUV 4:2:0 layout: width × height luminance bytes followed by half as many chroma
        // bytes, which stay zero.
        byte[] yuv = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // cx and cy map a frame pixel into the code's square; pixels outside it stay
                // white.
                int cx = x - (width - side) / 2, cy = y - (height - side) / 2;
                boolean black = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                yuv[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return yuv;
    }
}
