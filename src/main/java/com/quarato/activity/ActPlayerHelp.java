/*
 * Plays one raw video resource, chosen by the starting intent, full screen in landscape on a
 * SurfaceView through a MediaPlayer. A top bar holds a back button and the title, and a bottom bar
 * holds a play/pause button, a progress bar, a drag view and the time text, all sized by hand from
 * the screen size. onCreate binds and sizes the views, reads the resource id and title, and hands
 * the surface to a PlayerSurfaceCallback; preparePlayer loads the resource and registers a
 * PlayerPreparedListener. The static accessors let code outside the class reach the private
 * player, handler, resume position, load spinner and UI updates. Play state lives in the static
 * autoPlay flag, and the ProgressTimer's lastTickTime is reset whenever the play state or bar
 * visibility changes.
 */
package com.quarato.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.view.lgTouchView;

import java.util.Locale;

import unnamed.AndroidUtils;
import unnamed.PlayerHandler;
import unnamed.PlayerPreparedListener;
import unnamed.PlayerSurfaceCallback;
import unnamed.ProgressTimer;
import unnamed.ValueListener;

/**
 * 小白播放页
 */
public class ActPlayerHelp extends Activity implements View.OnClickListener, ValueListener {
    /**
     * Raw resource id of the video, read from the "PlayRidKey" extra in onCreate and opened by
     * preparePlayer.
     */
    private int playRid = 0;
    private DisplayMetrics displayMetrics = null; //屏幕信息
    private int pendingValueD = 0;
    private int pendingValueE = 0;
    /**
     * Created in onResume and cleared in onPause, so it is null while the activity is paused;
     * setPlaying and setBarsVisibility check for that before writing lastTickTime.
     */
    private ProgressTimer progressTimer = null; //进度条更新定时器
    private SurfaceView surfaceView = null;
    private ProgressBar loadProgress = null;    //加载进度条
    private FrameLayout topBar = null;
    private Button breakButton = null;          //打断
    private TextView titleText = null;          //标题
    private Button photoButton = null;          //拍照
    private FrameLayout stateView = null;
    private Button playButton = null;           //播放
    private lgTouchView touchView = null;       //拖动条
    private TextView timeText = null;           //时间文本
    private ProgressBar timeProgress = null;    //时间进度
    private MediaPlayer mediaPlayer = null;     //播放器
    /**
     * Written by onPause from the player's current position and by setResumePosition, and read
     * back through getResumePosition.
     */
    private int resumePosition = 0;             //恢复位置
    private Handler handler = new PlayerHandler(this); //消息处理

    /**
     * These static methods take the activity as an argument, so classes outside it can read or
     * change its private state; setResumePosition also returns the value it stored.
     */
    public static int setResumePosition(ActPlayerHelp self, int rp) {
        self.resumePosition = rp;
        return rp;
    }

    public static void startPlayback(ActPlayerHelp self) {
        self.preparePlayer();
    }

    public static void updateProgress(ActPlayerHelp self, int pos, int dur) {
        self.updateTimeText(pos, dur);
    }

    public static ProgressBar getLoadProgress(ActPlayerHelp self) {
        return self.loadProgress;
    }

    public static void setControlsVisibility(ActPlayerHelp self, int v) {
        self.setBarsVisibility(v);
    }

    public static MediaPlayer getMediaPlayer(ActPlayerHelp self) {
        return self.mediaPlayer;
    }

    public static int getResumePosition(ActPlayerHelp self) {
        return self.resumePosition;
    }

    public static int getRid(ActPlayerHelp self) {
        return self.playRid;
    }

    public static Handler getHandler(ActPlayerHelp self) {
        return self.handler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.w("ActPlayerHelp", "onConfigurationChanged: ");
             /* 获取屏幕 */
        displayMetrics = getResources().getDisplayMetrics();
        // Metrics are re-read before laying out so that a rotation resizes every view to the new
        // width and height.
        layoutViews(displayMetrics);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the stored intent changes here; playRid and the title are read in onCreate, so
            // they keep the values of the first intent.
            setIntent(intent);
        }
    }

    /**
     * Static, so the play/pause state is shared by all instances and outlives any one of them;
     * onCreate sets it back to true through setPlaying(true), and onPause reads it to decide
     * whether a paused player's position is saved.
     */
    private static boolean autoPlay = true; //开启播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 屏幕常亮 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the player show over the lock screen and wake the display, on top of keeping the
        // screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.act_playerhelp);
        // Landscape is forced, so layoutViews treats widthPixels as the long side.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        bindViews();
        displayMetrics = getResources().getDisplayMetrics();
        layoutViews(displayMetrics);
             /* 初始化数据 */
        Intent playIntent = getIntent();
        // With no extra this stays 0. Opening resource 0 throws inside preparePlayer, which then
        // shows that the open failed, so nothing plays.
        playRid = playIntent.getIntExtra("PlayRidKey", 0);
        playIntent.getStringExtra("PlayPathKey");
        String playTitle = playIntent.getStringExtra("PlayTitleKey");
        titleText.setText(playTitle);
        timeText.setText("00:00/00:00");
        timeProgress.setProgress(0);
        touchView.value = 0;
                /* 播放 */
        mediaPlayer = new MediaPlayer();
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Surface events go to a PlayerSurfaceCallback holding this activity, which can reach the
        // player through the static accessors.
        surfaceView.getHolder().addCallback(new PlayerSurfaceCallback(this));
        // A tap on the video toggles both bars; see onClick.
        surfaceView.setOnClickListener(this);
        // Marks the state as playing and shows the play icon; the null check in setPlaying passes
        // because the player was just created.
        setPlaying(true);
    }


    /**
     * Resets the player to idle and loads the raw resource, so it can be prepared again after
     * onPause stops it. Any exception leaves the player unprepared and shows that the open failed.
     */
    private void preparePlayer() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor afd = getResources().openRawResourceFd(playRid);
            // Returns quietly, without the failure toast, if no descriptor comes back.
            if (afd == null) return;
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once setDataSource has returned; MediaPlayer leaves closing
            // it to the caller.
            afd.close();
                 /* 显示 */
            mediaPlayer.setDisplay(surfaceView.getHolder());
                 /* 播放之前准备好 */
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
            // prepare() blocks until the player is ready; the listener registered above then
            // receives the prepared event. An exception in any step goes to the toast below.
            mediaPlayer.prepare();
        } catch (Exception e) {
            AndroidUtils.showToast(this, getString(R.string.ShowMsg_OpenFail));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears both the drag listener and the timer, so both are restored each time the
        // activity comes back.
        touchView.listener = this;
        startProgressTimer();
    }

    @Override
    protected void onPause() {
        // Stop the timer and detach the listener before touching the player, so no tick or drag
        // reaches a stopped player. The position is saved before stop() because stop() ends
        // playback; a player the user paused keeps its position too.
        stopProgressTimer();
        touchView.listener = null;
        if (mediaPlayer.isPlaying()) {
            resumePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        } else if (!autoPlay) {
            resumePosition = mediaPlayer.getCurrentPosition();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops before releasing if still playing. Afterwards the field is null, so setPlaying,
        // stopPlayback and onValueChanged return without touching the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cancels any toast still on screen, such as the open-failure message.
        AndroidUtils.cancelToast();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; the player is stopped in onPause and released in onDestroy.
        finish();
    }

    /**
     * Looks up every view and sets defaults. The drag range and progress maximum start at 1000 and
     * are replaced with the real duration by updateTimeText. The photo button is hidden, but the
     * title still leaves its slot empty.
     */
    private void bindViews() {
        surfaceView = findViewById(R.id.surfaceView);
        loadProgress = findViewById(R.id.lgPlayerLoadProgress);
        topBar = findViewById(R.id.lgPlayerTobBar);
        breakButton = findViewById(R.id.lgPlayerBreakBtn);
        titleText = findViewById(R.id.lgPlayerTitle);
        photoButton = findViewById(R.id.lgPlayerPhotoBtn);
        stateView = findViewById(R.id.lgPlayerStateView);
        playButton = findViewById(R.id.lgPlayerPlayBtn);
        touchView = findViewById(R.id.lgPlayerTouchView);
        timeText = findViewById(R.id.lgPlayerTimeText);
        timeProgress = findViewById(R.id.lgPlayerTimeProgress);
        breakButton.setOnClickListener(this);
        photoButton.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        touchView.maxValue = 1000.0f;
        touchView.minValue = 0.0f;
        touchView.value = 0;
        timeProgress.setMax(1000);
        timeProgress.setProgress(0);
    }

    /**
     * Sizes everything from the screen and status bar. With a 1920x1080 screen and a 60 px status
     * bar: margin = 27 and bar height = 60 + min(86.4, 150) = 146.4. The spinner is then a 146.4
     * square at (886.8, 466.8), and the title spans 1920 − 2·146.4 = 1627.2 between the two square
     * buttons.
     */
    private void layoutViews(DisplayMetrics metrics) {
        float screenWidth = (float) metrics.widthPixels;//横屏宽度
        float screenHeight = (float) metrics.heightPixels;//横屏高度
        float statusBarHeight = AndroidUtils.getStatusBarHeight(this);
        float margin = screenHeight * 0.025f;
        float topBarHeight = statusBarHeight + Math.min(screenHeight * 0.08f, 150);
        /* ------------------ 头部 ------------------ */
        AndroidUtils.setLayoutRect(0, 0, screenWidth, screenHeight, surfaceView);
        AndroidUtils.setLayoutRect((screenWidth - topBarHeight) / 2, (screenHeight - topBarHeight) / 2,
                topBarHeight, topBarHeight, loadProgress);
        AndroidUtils.setLayoutRect(0, 0, screenWidth, topBarHeight, topBar);
        AndroidUtils.setLayoutRect(0, 0, topBarHeight, topBarHeight, breakButton);
        AndroidUtils.setLayoutRect(topBarHeight, 0, screenWidth - topBarHeight * 2, topBarHeight, titleText);
        AndroidUtils.setLayoutRect(screenWidth - topBarHeight, 0, topBarHeight, topBarHeight, photoButton);
        /* 底部 */
        AndroidUtils.setLayoutRect(0, screenHeight - topBarHeight, screenWidth, topBarHeight, stateView);
        AndroidUtils.setLayoutRect(margin / 2f, 0, topBarHeight, topBarHeight, playButton);
        // The progress bar is one eighth of the bar height and centred in it; for a 146.4 bar it
        // is 18.3 high at y = 64.05, starts at 27 + 146.4 = 173.4 and is 1920 − 27 − 146.4 − 27 =
        // 1719.6 wide. The drag view covers the same span at full height, so touches land on it.
        AndroidUtils.setLayoutRect(margin + topBarHeight, (topBarHeight - (topBarHeight / 8)) / 2f,
                screenWidth - margin - topBarHeight - margin, topBarHeight / 8, timeProgress);
        AndroidUtils.setLayoutRect(margin + topBarHeight, 0,
                screenWidth - margin - topBarHeight - margin, topBarHeight, touchView);
        // The time text fills the lower half of the bar across the full width.
        AndroidUtils.setLayoutRect(0, topBarHeight / 2, screenWidth, topBarHeight / 2, timeText);
        /* 字体大小 */
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topBarHeight * 0.4f);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (topBarHeight / 2) * 0.6f);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The back button stops playback and leaves, and the play button flips the shared autoPlay
        // flag. A tap on the video shows both bars if the top bar is GONE and hides them
        // otherwise, so the top bar's state decides for both.
        switch (v.getId()) {
            case R.id.lgPlayerBreakBtn:
                stopPlayback();
                finish();
                break;
            case R.id.lgPlayerPlayBtn:
                setPlaying(!autoPlay);
                break;
            case R.id.surfaceView:
                setBarsVisibility(topBar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            Log.i("ActPlayerHelp", "onStopVodPlay: 停止播放");
        }
    }

    /**
     * The parameter has the same name as the static field, so the field is written through the
     * class name. Each call also restarts the timer's lastTickTime from now.
     */
    private void setPlaying(boolean autoPlay) {
        if (mediaPlayer == null) return;
        ActPlayerHelp.autoPlay = autoPlay;
        if (ActPlayerHelp.autoPlay) {
            mediaPlayer.start();
            playButton.setBackgroundResource(R.mipmap.horizontal_play);
        } else {
            mediaPlayer.pause();
            playButton.setBackgroundResource(R.mipmap.horizontal_stop);
        }
        if (progressTimer != null) {
            progressTimer.lastTickTime = System.currentTimeMillis();
        }
    }

    /**
     * type 1 is press, 2 is drag and 3 is release, as sent by the drag view's listener.
     */
    @Override
    public void onValueChanged(float value, int type) {
        if (mediaPlayer == null) return;
        switch (type) {
            case 1: //按下
                setPlaying(false);
                // Overrides the timestamp setPlaying just wrote, so -1 stays in place while the
                // finger is down; the order of these two lines matters.
                progressTimer.lastTickTime = -1;
                break;
            case 2: //拖动
                // While dragging, the progress bar follows the finger and the time text shows the
                // drag position against the current maximum.
                timeProgress.setProgress((int) value);
                updateTimeText((int) touchView.value, (int) touchView.maxValue);
                break;
            case 3: //抬起
                // A release at or past the end is pulled back one second so the seek lands inside
                // the video: with a maximum of 60000 a drag to 60000 seeks to 59000, while a
                // maximum of 800 stays at 800.
                if (touchView.value >= touchView.maxValue) {
                    touchView.value = touchView.maxValue > 1000 ? touchView.maxValue - 1000 : touchView.maxValue;
                }
                mediaPlayer.seekTo((int) touchView.value);
                setPlaying(true);
                progressTimer.lastTickTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * Splits milliseconds into minutes and seconds with no hour field. For example, position 75500
     * and duration 3723000 give 75 s → 01:15 and 3723 s → 62:03, so the text reads "01:15/62:03".
     */
    private void updateTimeText(int position, int duration) {
        int pSeconds = position / 1000, pMinutes = pSeconds / 60;
        int dSeconds = duration / 1000, dMinutes = dSeconds / 60;
        pSeconds = pSeconds % 60;
        dSeconds = dSeconds % 60;
        String timeText = String.format(Locale.ENGLISH,
                "%02d:%02d/%02d:%02d", pMinutes, pSeconds, dMinutes, dSeconds);
        this.timeText.setText(timeText);
        // Every call also re-enables the drag view and resets its range and value and the progress
        // bar to this position and duration, so a progress update overwrites any earlier drag
        // state.
        touchView.enabled = true;
        touchView.maxValue = duration;
        touchView.minValue = 0;
        touchView.value = position;
        timeProgress.setMax(duration);
        timeProgress.setProgress(position);
    }


    /**
     * A timer is created only when none exists, so repeated onResume calls do not start a second
     * one.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new ProgressTimer(this, null);
            progressTimer.start();
        }
    }

    /**
     * Sets the stop flag, interrupts the timer and drops the reference, so the next
     * startProgressTimer builds a fresh one.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.stopped = true;
            progressTimer.interrupt();
            progressTimer = null;
        }
    }

    private void setBarsVisibility(int visibility) {
        topBar.setVisibility(visibility);
        stateView.setVisibility(visibility);
        if (progressTimer != null) {
            // A visible bar restarts the timestamp from now, and a hidden bar sets it to -1.
            progressTimer.lastTickTime = visibility == View.VISIBLE ? System.currentTimeMillis() : -1;
        }
    }
}
