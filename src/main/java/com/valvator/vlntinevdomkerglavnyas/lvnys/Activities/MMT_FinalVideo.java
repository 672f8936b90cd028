package com.valvator.vlntinevdomkerglavnyas.lvnys.Activities;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.valvator.vlntinevdomkerglavnyas.lvnys.NativeBannerIntegrations;
import com.valvator.vlntinevdomkerglavnyas.lvnys.R;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.MyApplication;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_CreatingUtils.view.MyVideoView;
import com.valvator.vlntinevdomkerglavnyas.lvnys.Video_Libraries.FileUtils;

import java.io.File;

/**
 * Plays the finished video whose file path arrives as Intent.EXTRA_TEXT. It keeps the seek bar and
 * both time labels in step with playback, and offers sharing plus navigation back to the album or
 * the menu.
 */
public class MMT_FinalVideo extends AppCompatActivity implements MyVideoView.PlayPauseListner, View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private MyVideoView videoView;
    private TextView txtPosition, txtDuration;
    private File videoFile;
    private SeekBar seekBar;
    private Handler handler = new Handler();
    /**
     * This runnable reposts itself every 100 ms until completed is set. Callers remove it before
     * posting, so at most one copy stays queued.
     */
    private Runnable progressRunnable = new ProgressRunnable();
    MyApplication myApplication;
    private ImageView imageViewPlay;
    private String strSaveVideoPath;
    private int currentPosition;
    private boolean completed;
    private Long longTime = 0L;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.final_video_activity);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        new NativeBannerIntegrations().nativeAdMobCalled(MMT_FinalVideo.this, "ca-app-pub-0000000000000000/2222222222"
                , R.id.big_banner, R.layout.native_medium_banner, true);

        myApplication = (MyApplication) getApplicationContext();


        bindViews();
        loadVideo();
        setListeners();

    }

    //bind ids in IDs Layout
    private void bindViews() {
        videoView = findViewById(R.id.video_view_play_create_video);
        txtPosition = findViewById(R.id.txt_play_create_video1);
        txtDuration = findViewById(R.id.txt_play_create_video2);
        imageViewPlay = findViewById(R.id.img_preview_video2);
        seekBar = findViewById(R.id.seekbar_play_create_video);
    }

    // add file path
    private void loadVideo() {
        // The path must be present: new File(null) throws NullPointerException. MMT_LoadingAnim
        // supplies this extra when it opens this screen.
        strSaveVideoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(strSaveVideoPath);
        videoView.setVideoPath(strSaveVideoPath);
    }


    private void setListeners() {

        videoView.setOnPlayPauseListner(this);
        videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.view_video_preview2).setOnClickListener(this);
        findViewById(R.id.img_play_create_video_share_all).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.album1).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.next1).setOnClickListener(this);
        videoView.setOnClickListener(this);
        imageViewPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();

    }

    @Override
    public void onVideoPause() {
        // Stops the progress ticks so the seek bar freezes, then fades the play icon in over 500
        // ms. fillAfter keeps the icon at full opacity afterwards.
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        imageViewPlay.startAnimation(animation);
        animation.setAnimationListener(new FadeInListener());
    }

    @Override
    public void onVideoPlay() {

        // Restarts the progress ticks and fades the play icon out. FadeOutListener then sets the
        // icon to INVISIBLE when the fade ends.
        updateProgressBar();

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        imageViewPlay.startAnimation(animation);
        animation.setAnimationListener(new FadeOutListener());

    }

    public void updateProgressBar() {
        try {
            // Removing before posting keeps repeated play events from queueing a second runnable,
            // which would double the tick rate. The first tick runs 100 ms later.
            handler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Both values are cut to whole seconds before dividing. For example, 4500 ms of 10000 ms gives
     * 4 s / 10 s, which is 40. With a total under 1000 ms the divisor is 0: 0/0 gives NaN, whose
     * intValue is 0, and a positive value gives Infinity, whose intValue is Integer.MAX_VALUE.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        long currentSeconds = (int) (currentDuration / 1000.0f);
        long totalSeconds = (int) (totalDuration / 1000.0f);

        Double percentage = (((double) currentSeconds) / totalSeconds) * 100;
        return percentage.intValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_preview_video2:
            case R.id.view_video_preview2:
            // All three views toggle playback. Starting clears completed so the runnable updates
            // the labels again.
            case R.id.video_view_play_create_video:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                    completed = false;
                }
                break;
            case R.id.img_play_create_video_share_all:

                Intent videoshareIntent1 = new Intent(Intent.ACTION_SEND);
                // May be null if the file is neither indexed by MediaStore nor present on disk.
                Uri videoContentUri1 = getVideoContentUri(getApplicationContext(), videoFile);
                videoshareIntent1.setType("video/mp4");
                videoshareIntent1.putExtra(Intent.EXTRA_STREAM, videoContentUri1);
                startActivity(Intent.createChooser(videoshareIntent1, "Share Video"));
                break;

            case R.id.album:
            case R.id.album1:

                // Clears the shared image list and selection before leaving, so the next project
                // starts empty. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the
                // target instead of stacking a new one.
                myApplication.videoImages.clear();
                myApplication.clearAllSelection();
                Intent intent = new Intent(MMT_FinalVideo.this, MMT_MyCreations.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_FROM_VIDEO", true);
                startActivity(intent);

                break;

            case R.id.next:
            case R.id.next1:

                myApplication.videoImages.clear();
                myApplication.clearAllSelection();
                startActivity(new Intent(getApplicationContext(), MMT_MenuPage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

                break;

            case R.id.share:

                Intent videoshareIntent = new Intent(Intent.ACTION_SEND);
                Uri videoContentUri = getVideoContentUri(getApplicationContext(), videoFile);
                videoshareIntent.setType("video/mp4");
                videoshareIntent.putExtra(Intent.EXTRA_STREAM, videoContentUri);
                startActivity(Intent.createChooser(videoshareIntent, "Share Video"));

                break;
        }
    }

    class FadeOutListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation arg0) {
            imageViewPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            imageViewPlay.setVisibility(View.INVISIBLE);
        }
    }

    class FadeInListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            imageViewPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Updates stay stopped while the user drags. The raw progress works as a seek position
        // because onPrepared sets the seek bar max to the duration in milliseconds. Ticking
        // resumes only if the video is playing.
        handler.removeCallbacks(progressRunnable);
        int totalDuration = videoView.getDuration();
        currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            updateProgressBar();
        }
    }

    /**
     * Treats progress as a percentage and truncates the duration to whole seconds. For example, 50
     * with 9500 ms gives 9 s × 0.5 = 4.5, which is cut to 4 and returned as 4000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        totalDuration = totalDuration / 1000;
        int currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }

    class ProgressRunnable implements Runnable {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void run() {
            // Stops rescheduling once onCompletion sets completed. Progress is set in milliseconds
            // to match the max set in onPrepared.
            if (!completed) {
                currentPosition = videoView.getCurrentPosition();
                longTime = longTime + 100;
                txtPosition.setText(FileUtils.getDuration(videoView.getCurrentPosition()));
                txtDuration.setText(FileUtils.getDuration(videoView.getDuration()));
                seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Playback and pending ticks are stopped before the views go away. The shared selection is
        // then cleared, as on the navigation buttons.
        videoView.stopPlayback();
        handler.removeCallbacks(progressRunnable);
        myApplication.videoImages.clear();
        myApplication.clearAllSelection();
        super.onDestroy();
    }

    class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Setting completed and removing the callback both end the tick loop. Both labels show
            // the full duration, so the display ends at the true end rather than the last 100 ms
            // sample.
            completed = true;
            handler.removeCallbacks(progressRunnable);
            txtPosition.setText(FileUtils.getDuration(mp.getDuration()));
            txtDuration.setText(FileUtils.getDuration(mp.getDuration()));
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {


        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts 100 ms in. The max is the duration in milliseconds, so seek bar progress and
            // seekTo share one unit.
            mp.seekTo(100);
            seekBar.setMax(mp.getDuration());
            progressToTimer(mp.getDuration(),mp.getDuration());
            txtPosition.setText(FileUtils.getDuration(mp.getCurrentPosition()));
            txtDuration.setText(FileUtils.getDuration(mp.getDuration()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first. The rest then opens My Creations the same way the
        // album buttons do.
        super.onBackPressed();
        myApplication.videoImages.clear();
        myApplication.clearAllSelection();
        Intent intent = new Intent(MMT_FinalVideo.this, MMT_MyCreations.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                uri = context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // Closed on both the found and the insert path.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
}
