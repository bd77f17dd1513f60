/*
 * Launches the app under Robolectric as the system would and walks its screens, saving a picture
 * and the visible texts of each. start resolves the manifest's launcher activity, then loops: it
 * builds and sets up the activity named by the current intent, settles the main looper, shoots it,
 * and asks waitForStarted for the next intent the app itself started, so the walk follows the
 * app's own chain of starts. The guide screen is paged to its end and its start button tapped. The
 * main screen gets tabs 1 to 3 shot and ends the walk. The shots counter is shared by every shoot
 * call and numbers the files in order.
 */
package com.welvavia.program;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: the host's part of launching the app. Robolectric creates the Application, the launcher
 * activity of the manifest is started, and every activity the app starts is started in turn, as the
 * system would; a person goes through the first-start guide and taps the main screen's tabs. Each
 * screen reached is written as a PNG with the texts it shows, to the folder -Dstart.out (target/start).
 * Run: stubs/server/start && mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    /**
     * Taken from the system property start.out, else target/start relative to the working
     * directory.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));
    /**
     * Pre-incremented in shoot, so the first files are named 01-….
     */
    private int shots;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Limiting the query to the app's own package keeps other launchers out of the match list.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // found.get(0) throws if the manifest declares no launcher activity; setClassName turns
        // the same intent object into an explicit one.
        Intent next = launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        while (next != null) {
            // asSubclass throws if the started component is not an Activity; setup runs it through
            // create, start, resume and visible before the shot.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Gives server replies and posted work three seconds to land before the picture is
            // taken.
            settle(3000);
            shoot(activity);
            if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_guide);
                // The last page is count minus one, so with three pages this selects item 2.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle(500);
                shoot(activity);
                // The activity this click starts is picked up by waitForStarted at the end of the
                // loop.
                activity.findViewById(R.id.but_guide_start).performClick();
            }
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
                // Selects tabs 1, 2 and 3 in turn; the screen as first shown was already shot
                // above.
                for (int tab = 1; tab < 4; tab++) {
                    bar.selectTab(tab);
                    settle(3000);
                    shoot(activity);
                }
                // Ends the walk here, so nothing the main screen starts is followed.
                return;
            }
            // Null, after about six seconds with no start, ends the loop.
            next = waitForStarted();
        }
    }

    /**
     * Polls the started-activity queue up to 300 times, idling the main looper between polls so
     * queued startActivity calls can run; 300 tries at 20 ms each is about six seconds plus idle
     * time.
     */
    private Intent waitForStarted() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Unlike AppTest.settle, this only runs what is already due on the main looper and never
     * advances its clock, so delayed posts may stay pending.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lays out the decor view at exactly 360 by 640 pixels, which matches the w360dp-h640dp mdpi
     * qualifier where one dp is one pixel, draws it into a bitmap that NATIVE graphics mode fills
     * with real pixels, and writes the PNG and a text file of the same name.
     */
    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // For example, the third shot of MainActivity is named 03-MainActivity; past 99 the number
        // widens to three digits.
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Files.write(new File(out, name + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("screen " + name + ": " + texts.toString().replace('\n', ' '));
    }

    /**
     * Depth-first; a view that is not VISIBLE is skipped with its whole subtree, and buttons and
     * edit fields count because they extend TextView.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
