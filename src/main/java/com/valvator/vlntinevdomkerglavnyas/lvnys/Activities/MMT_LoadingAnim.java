package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.OnProgressReceiver;

import me.wangyuwei.slackloadingview.SlackLoadingView;

/**
 * Shows progress while the background services build the video. When done, it opens MMT_FinalVideo
 * with the output path and closes itself.
 */
public class MMT_LoadingAnim extends AppCompatActivity implements OnProgressReceiver {

    private MyApplication application;
    private TextView tvProgress;
    LinearLayout llProgress;
    int position;
    private String strVideoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processvideo);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        new NativeBannerIntegrations().nativeAdMobCalled(MMT_LoadingAnim.this, "ca-app-pub-0000000000000000/1111111111"
                , R.id.big_banner, R.layout.native_medium_banner, true);

        application = MyApplication.getInstance();
        tvProgress = findViewById(R.id.tvProgress);
        circleProgress = findViewById(R.id.CircularProgressBar);
        circleProgress.start();
    }

    final float[] from = new float[3];
    final float[] hsvColors = new float[3];
    final float[] to = new float[3];
    SlackLoadingView circleProgress;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume, so progress reaches this screen only while it is resumed or
        // after it resumes.
        application.setOnProgressReceiver(this);
    }

    @Override
    public void onImageProgressUpdate(final int progress) {
        if (circleProgress != null) {
            // Callbacks can arrive off the main thread, so the text is set via runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The image stage maps 0–100 onto 0–5%. For example, 60 gives 3.
                    int uProgress = (int) (((float) progress * 5) / 100);

                    tvProgress.setText(String.format("Preparing Video %02d%%", uProgress));

                }
            });
        }
    }

    @Override
    public void onProgressFinish(String strVideoPath) {
        this.strVideoPath = strVideoPath;
        playVideo();

    }

    @Override
    public void onVideoProgressUpdate(final int progress) {
        if (circleProgress != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The video stage maps 0–100 onto 5–80%. For example, 50 gives 37.5 + 5 =
                    // 42.5, shown as 42.
                    position = (int) (((float) progress * 75) / 100 + 5);
                    tvProgress.setText(String.format("Creating Video %02d%%", position));
                }
            });
        }

    }

    @SuppressLint("WrongConstant")
    private void playVideo() {

        Intent intent = new Intent(MMT_LoadingAnim.this, MMT_FinalVideo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(Intent.EXTRA_TEXT, strVideoPath);
        startActivity(intent);
        finish();
        Log.e("Developer", "Sample Video Path is : " + strVideoPath);
        super.onBackPressed();
    }

    /**
     * Left empty so the back key does nothing while the video is being built.
     */
    @Override
    public void onBackPressed() {
    }

}
