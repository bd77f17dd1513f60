/*
 * Shows a splash image and fetches advertisement info in the background with GetListTask. When
 * that finishes, init() either shows an ad image for up to 8 seconds or schedules the move to
 * MainActivity after 2 seconds. responseMap is shared state: the background task writes the raw
 * response into it, and init() on the UI thread reads it. myRunnable is the timed exit route. It
 * is posted on handler, removed in onPause, and re-posted with a 2 second delay in onResume after
 * any earlier pause.
 */
package com.welvavia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.util.List;
import java.util.Map;

/*
应用欢迎页面
*/
public class WelcomeScreen extends BaseActivity {

    /**
     * Delay in milliseconds used only on the ad path; the no-ad and failure paths use a fixed 2000
     * ms.
     */
    private int SPLASH_DISPLAY_LENGHT = 8000; // 延迟时间
    private Runnable myRunnable;
    //获取广告信息的task
    private GetListTask getListTask;
    /**
     * First holds the raw response set by GetListTask, then is replaced in init() by the map
     * parsed from its "result" value.
     */
    private Map<String, String> responseMap = null;   //返回信息是否显示广告
    private List<Map<String, String>> listMap;  //返回广告信息
    /**
     * Becomes true only when statuscode is "1" and the ad list is non-empty, which picks the 8
     * second ad path over the 2 second exit.
     */
    private Boolean isShowAdvertisementBoolean = false;   //显示广告变量
    private Handler handler = new Handler();
    Bitmap bm;
    /**
     * Set on the first pause, so onResume re-arms the timer only after a return and not on the
     * initial resume, where the task result arms it instead.
     */
    private boolean onCommingBack = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.welcome_screen);
        //友盟在线参数
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        OnlineConfigAgent.getInstance().setDebugMode(false);

        ImageView welcomeScreenImageView = (ImageView) findViewById(R.id.welcomeScreenImageView);
        // Kept in a field so onDestroy can recycle the bitmap.
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.welcomescreen);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        welcomeScreenImageView.setImageDrawable(bd);

        // Starts MainActivity and finishes this screen; every timed path posts this same runnable,
        // so removeCallbacks can cancel it.
        myRunnable = new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(WelcomeScreen.this,
                        MainActivity.class);
                WelcomeScreen.this.startActivity(mainIntent);

                WelcomeScreen.this.finish();
            }
        };

        // Runs the network request off the UI thread; onPostExecute then calls init() on success
        // or schedules the exit on failure.
        getListTask = new GetListTask();
        getListTask.execute();
    }

    //初始化数据
    private void init() {
        try {
            // Any missing key or parse error is swallowed here, leaving the flag false so the
            // screen falls back to the 2 second exit.
            responseMap = JsonHepler.getInstance().getJsonMap(responseMap.get("result"));
            listMap = JsonHepler.getInstance().resolveData(responseMap.get("list"));

            // For example, statuscode "1" with one list entry shows the ad, while statuscode "0"
            // or an empty list exits after 2 seconds.
            if (responseMap.get("statuscode").equals("1") && listMap.size() > 0) {
                isShowAdvertisementBoolean = true;
            }
        } catch (Exception e) {
        }
        if (isShowAdvertisementBoolean) {
            final ImageView advertisementImageView = (ImageView) findViewById(R.id.advertisementImageView);

            // Only the first ad entry is used.
            final String imageurl = "http://bookserver.example/" + listMap.get(0).get("imageurl");
            final String linkurl = listMap.get(0).get("linkurl");
            // The image is downloaded on its own thread and applied through post(), because views
            // may only change on the main thread; if the download throws, the splash stays and the
            // 8 second timer still exits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Drawable drawable = CommonUtils.loadImageFromNetwork(imageurl);
                        advertisementImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                ((FrameLayout) findViewById(R.id.advertisementOuterFrameLayout)).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.welcomeScreenImageView)).setVisibility(View.GONE);
                                advertisementImageView.setImageDrawable(drawable);
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            }).start();

            // Clears any earlier posting before arming the 8 second exit, so the runnable is
            // queued once.
            handler.removeCallbacks(myRunnable);
            handler.postDelayed(myRunnable, SPLASH_DISPLAY_LENGHT);

            advertisementImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the ad page pauses this activity, which removes the pending exit;
                    // returning re-arms it for 2 seconds in onResume.
                    Intent intent = new Intent(WelcomeScreen.this, ActivityAdvertisement.class);
                    intent.putExtra("linkurl", linkurl);
                    startActivity(intent);
                }
            });
            Button ignoreButton = (Button) findViewById(R.id.ignoreButton);
            ignoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(WelcomeScreen.this,
                            MainActivity.class);
                    WelcomeScreen.this.startActivity(mainIntent);
                    WelcomeScreen.this.finish();
                }
            });
        } else {
            handler.postDelayed(myRunnable, 2000);
        }
    }

    //开启获取数据的线程
    class GetListTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Sends the userId stored in the "userInfo" preferences, as written by
                // SaveUserInfo, with the platform "android".
                responseMap = new UserInfoModel().showAdvertisement(CommonUtils.ReadSharedPreferences("userId", WelcomeScreen.this, "userInfo"), "android");

            } catch (Exception e) {
                e.printStackTrace();
                // A false result makes onPostExecute skip init() and exit after 2 seconds.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                init();
            } else {
                handler.postDelayed(myRunnable, 2000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onCommingBack) {
            // After returning from the ad page or from the background, the remaining wait is reset
            // to 2 seconds instead of resuming the 8 second countdown.
            handler.removeCallbacks(myRunnable);
            handler.postDelayed(myRunnable, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onCommingBack = true;
        // Stops the pending exit so MainActivity is not started while this screen is in the
        // background.
        handler.removeCallbacks(myRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so init() does not run
        // on a destroyed activity.
        getListTask.cancel(true);
        bm.recycle();

    }
}
