/*
 * Full-screen landscape player for one file, whose path and title arrive in the intent. onCreate
 * creates an lgAVPlayer and starts opening it 500 ms later. The player then sends frames to
 * lgAVPlayerStreamCallback, which draws them into lgXxhView, and states to lgAVPlayerSateCallback,
 * which closes the screen on Stop. A ProgressThread runs only between onResume and onPause. The
 * activity writes its idleSince timestamp on every control interaction and sets it to -1 when the
 * controls are hidden or paused from the touch bar. lgTouchView sends drag commands to
 * onValueChanged, which mirrors the drag in the time text and bar and seeks when the drag ends.
 * isPlaying is static, so all instances share it.
 */
package com.quarato.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.lgGlView.lgXxhView;
import com.quarato.view.lgTouchView;
import com.drarivan.lgPlayer.lgAVPlayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.AndroidUtils;
import unnamed.OpenPlayRunnable;
import unnamed.PlayerActivityHandler;
import unnamed.ProgressThread;
import unnamed.ValueListener;
import unnamed.ViewListener;

public class lgPlayerActivity extends Activity implements View.OnClickListener, lgAVPlayer.AVPlayerInterface,
        ViewListener, ValueListener {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);
    /**
     * Static, so the play/pause choice is shared by every instance and outlives a single one.
     * onResume continues playback only while it is true.
     */
    private static boolean isPlaying = true; // 是否继续播放
    private DisplayMetrics displayMetrics = null;
    private int startPosMs = 0;
    private int currentPosMs = 0;
    private lgAVPlayer player = null;
    private ProgressThread timerThread = null;
    private lgXxhView videoView = null;
    private ProgressBar loadingBar = null;
    private FrameLayout topBar = null;
    private Button backButton = null;
    private TextView titleText = null;
    private Button photoBtn = null;
    private FrameLayout stateView = null;
    private Button playBtn = null;
    private lgTouchView touchView = null;
    private TextView timeText = null;
    private ProgressBar timeProgress = null;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * sends it.
     */
    private Handler uiHandler = new PlayerActivityHandler(this, Looper.getMainLooper());

    /**
     * These static accessors give the helper objects built with this activity (handler, progress
     * thread, open runnable) access to its private state.
     */
    public static lgAVPlayer getPlayer(lgPlayerActivity instance) {
        return instance.player;
    }

    public static void setControlsVisibility(lgPlayerActivity instance, int visibility) {
        instance.applyControlsVisibility(visibility);
    }

    public static void updateProgress(lgPlayerActivity instance, int timeMs, int durationMs) {
        instance.updateProgressUi(timeMs, durationMs);
    }

    public static Handler getUiHandler(lgPlayerActivity instance) {
        return instance.uiHandler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.w("lgPlayerActivity", "onConfigurationChanged: ");
        // The metrics are read again because width and height swap when the device rotates.
        displayMetrics = getResources().getDisplayMetrics();
        layoutViews(displayMetrics);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent only makes later getIntent calls see the new intent; playback is not
            // reopened here.
            setIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the player appear over the lock screen and turns the screen on when it starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_lg_player);
        // Registered so that lgApplication.exitAll can finish it; removed again in onDestroy.
        lgApplication.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // 查找视图对象
        findViews();
        // 获取屏幕物理尺寸
        displayMetrics = getResources().getDisplayMetrics();
        // 修改视图布局
        layoutViews(displayMetrics);

        // 获取播放参数
        Intent intent = getIntent();
        String playPath = intent.getStringExtra("PlayPathKey");
        String playTitle = intent.getStringExtra("PlayTitleKey");

        //  设置播放界面
        titleText.setText(playTitle);
        timeText.setText("00:00/00:00");
        timeProgress.setProgress(0);
        // Resets the touch bar to the start before any duration is known.
        touchView.value = 0;

        // 创建后台播放对象
        player = new lgAVPlayer(this);
        // Runs right after the player is created and before OpenPlayRunnable fires. timerThread is
        // still null at this point, so no idle timestamp is written.
        setPlaying(true);
        // 启动自动播放
        Handler handler = new Handler();
        // This Handler uses the looper of the thread running onCreate (the main thread). It opens
        // playPath 500 ms later.
        handler.postDelayed(new OpenPlayRunnable(this, playPath), 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are attached on every resume and cleared in onPause, so touch and view
        // commands arrive only while the activity is in the foreground.
        touchView.listener = this;
        videoView.listener = this;
        // 继续播放设备数据
        // The interface is set again while paused too, so a later play still gets frames and states.
        if (player != null) {
            // Reattached even while paused, so that a later play still receives frames and states.
            player.Interface = this;
            // If the user had paused before leaving, playback stays paused on return.
            if (isPlaying)
                player.ContinuePlay();
        }
        // 启动更新进度线程
        startTimer();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // 停止更新进度线程
        stopTimer();
        touchView.listener = null;
        videoView.listener = null;
        // 暂停播放设备数据
        if (player != null) {
            // Pauses whatever isPlaying holds, and leaves isPlaying unchanged, so onResume can
            // restore the state the user chose.
            player.PausePlay();
            player.Interface = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 释放设备数据接口
        if (player != null) {
            // The interface is cleared first so that frame and state callbacks stop reaching this
            // activity while the player stops and is released.
            player.Interface = null;
            player.StopPlay();
            player.lgAvRelease();
            player = null;
        }
        AndroidUtils.cancelToast();
        lgApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void findViews() {
        videoView = (lgXxhView) findViewById(R.id.lgPlayerXxhView);
        loadingBar = (ProgressBar) findViewById(R.id.lgPlayerLoadProgress);
        topBar = (FrameLayout) findViewById(R.id.lgPlayerTobBar);
        backButton = (Button) findViewById(R.id.lgPlayerBreakBtn);
        titleText = (TextView) findViewById(R.id.lgPlayerTitle);
        photoBtn = (Button) findViewById(R.id.lgPlayerPhotoBtn);
        stateView = (FrameLayout) findViewById(R.id.lgPlayerStateView);
        playBtn = (Button) findViewById(R.id.lgPlayerPlayBtn);
        touchView = (lgTouchView) findViewById(R.id.lgPlayerTouchView);
        timeText = (TextView) findViewById(R.id.lgPlayerTimeText);
        timeProgress = (ProgressBar) findViewById(R.id.lgPlayerTimeProgress);

        backButton.setOnClickListener(this);
        photoBtn.setVisibility(View.GONE);
        playBtn.setOnClickListener(this);

        // Placeholder range of 0 to 1000 until updateProgressUi sets the real duration in
        // milliseconds.
        touchView.maxValue = 1000;
        touchView.minValue = 0;
        touchView.value = 0;
        timeProgress.setMax(1000);
        timeProgress.setProgress(0);
        videoView.orientation = 1;
    }

    /**
     * Everything is sized from toolSize, which is 6% of the longer screen side capped at 125 px.
     * Example for 1920x1080: toolSize 115.2, space 57.6, dSpace 27. The loading bar is a 115.2
     * square at (902.4, 482.4), the title is 1689.6 wide, and the bottom bar starts at y 964.8.
     */
    private void layoutViews(DisplayMetrics displayMetrics) {
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;
        float dSpace = screenHeight * 0.025f; // 水平空隙

        float viewX, viewY, viewWidth, viewHeight;
        float maxSizePixels = Math.max(screenWidth, screenHeight);
        float toolSize = Math.min(maxSizePixels * 0.06f, 125.0f);
        float space = toolSize / 2.0f;
        // 图像显示组件
        AndroidUtils.setLayoutRect(0.0f, 0.0f, screenWidth, screenHeight, videoView);
        // 进度条
        viewX = (screenWidth - toolSize) / 2;
        viewY = (screenHeight - toolSize) / 2;
        AndroidUtils.setLayoutRect(viewX, viewY, toolSize, toolSize, loadingBar);
        // 顶部工具条
        viewX = 0.0f;
        viewY = 0.0f;
        viewWidth = screenWidth;
        viewHeight = toolSize;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, topBar);

        viewX = 0.0f;
        viewY = 0.0f;
        viewWidth = toolSize;
        viewHeight = toolSize;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, backButton);

        viewX = toolSize;
        viewY = 0.0f;
        viewWidth = screenWidth - toolSize * 2.0f;
        viewHeight = toolSize;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, titleText);

        viewX = screenWidth - toolSize;
        viewY = 0.0f;
        viewWidth = toolSize;
        viewHeight = toolSize;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, photoBtn);

        // 底部工具条
        viewX = 0.0f;
        viewY = screenHeight - toolSize;
        viewWidth = screenWidth;
        viewHeight = toolSize;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, stateView);

        // playBtn, timeProgress, touchView and timeText take y values counted from 0 within a band
        // toolSize high, the height of the bottom bar.
        viewX = dSpace / 2.0f;
        viewY = 0.0f;
        viewWidth = toolSize;
        viewHeight = toolSize;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, playBtn);

        // At toolSize 115.2, the bar is 14.4 high and centred at y 50.4. It starts at x 142.2 and
        // is 1750.8 wide, leaving dSpace on the right.
        float progressHeight = toolSize / 8.0f;
        viewX = dSpace + toolSize;
        viewY = (toolSize - progressHeight) / 2.0f;
        viewWidth = screenWidth - dSpace - toolSize - dSpace;
        viewHeight = progressHeight;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, timeProgress);
        // touchView matches the bar's x and width but is a full toolSize high, so the drag area is
        // much taller than the visible bar.
        AndroidUtils.setLayoutRect(viewX, 0.0f, viewWidth, toolSize, touchView);
        viewX = 0.0f;
        viewY = space;
        viewWidth = screenWidth;
        viewHeight = space;
        AndroidUtils.setLayoutRect(viewX, viewY, viewWidth, viewHeight, timeText);
        // 标题字体大小
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolSize * 0.4f);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolSize / 2.0f * 0.6f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Playback is stopped before the screen closes.
            case R.id.lgPlayerBreakBtn: {
                stopPlayerIfPlaying(); // 退出前停止播放.
                finish();
            }
            break;
            case R.id.lgPlayerPlayBtn: {
                // 播放按钮事件处理
                setPlaying(!isPlaying);
            }
            break;
        }
    }

    private void stopPlayerIfPlaying() {
        // StopPlay is skipped when the player is null or already in the Stop state.
        if (this.player != null && this.player.PlayState() != lgAVPlayer.Ste.Stop) {
            this.player.StopPlay();
        }
    }

    /**
     * Requires a non-null player. It is safe from onCreate onward, but player is null after
     * onDestroy. Besides calling the player, it swaps the button icon and, if the progress thread
     * is running, restarts its idle timestamp.
     */
    private void setPlaying(boolean play) {
        isPlaying = play;
        if (isPlaying) {
            player.ContinuePlay();
            playBtn.setBackgroundResource(R.mipmap.horizontal_play);
        } else {
            player.PausePlay();
            playBtn.setBackgroundResource(R.mipmap.horizontal_stop);
        }
        // 增加左右操作的自动隐藏时间
        if (timerThread != null) {
            timerThread.idleSince = System.currentTimeMillis();
        }
    }

    @Override
    public void onValueChanged(float value, int command) {
        switch (command) {
            // setPlaying first writes the current time to idleSince, and the -1 written just after
            // replaces it.
            case 1: { // 暂停播放
                setPlaying(false);
                // 暂停自动隐藏时间
                if (timerThread != null) {
                    timerThread.idleSince = -1;
                }
            }
            break;
            case 2: { // 正在移动
                // The text, touch range and bar are then set by updateProgressUi from touchView's
                // own value and maximum.
                int position = (int) touchView.value;
                int duration = (int) touchView.maxValue;
                timeProgress.setProgress((int) value);
                updateProgressUi(position, duration);
            }
            break;
            case 3: { // 按新段播放
                // Keeps a seek at the very end from landing on the end itself. Example: max 60000
                // and value 60000 gives 59000; max 800 leaves the value at 800.
                if (touchView.value >= touchView.maxValue) {
                    touchView.value = (touchView.maxValue > 1000) ? touchView.maxValue - 1000 : touchView.maxValue;
                }
                // Seeks to the dragged position in milliseconds, resumes playback and restarts the
                // idle timestamp.
                player.SeekTimeMs((long) touchView.value);
                setPlaying(true);
                // 增加左右操作的自动隐藏时间
                if (timerThread != null) {
                    timerThread.idleSince = System.currentTimeMillis();
                }
            }
            break;
        }
    }

    /**
     * Integer division drops the milliseconds, and minutes are not folded into hours. Example:
     * 125000 of 3600000 shows "02:05/60:00", and two hours shows 120:00. It also resets the touch
     * range to 0 through totalMs and moves both the touch value and the bar to timeMs.
     */
    private void updateProgressUi(int timeMs, int totalMs) {
        int timeSec = timeMs / 1000;
        int cs = timeSec % 60;
        int cm = timeSec / 60;
        int totalSec = totalMs / 1000;
        int ts = totalSec % 60;
        int tm = totalSec / 60;
        String timeString = String.format(Locale.ENGLISH, "%02d:%02d/%02d:%02d", cm, cs, tm, ts);
        timeText.setText(timeString);
        touchView.enabled = true;
        touchView.maxValue = totalMs;
        touchView.minValue = 0.0f;
        touchView.value = timeMs;
        timeProgress.setMax(totalMs);
        timeProgress.setProgress(timeMs);
    }

    private void startTimer() {
        // 启动时钟线程
        if (timerThread == null) {
            // At most one thread exists at a time, because startTimer creates one only when the
            // field is null.
            timerThread = new ProgressThread(this, null);
            timerThread.start(); // 启动线程函数
        }
    }

    private void stopTimer() {
        if (timerThread != null) {
            // The stopped flag ends the loop, and interrupt wakes the thread if it is blocked in
            // sleep or wait. Dropping the reference lets the next startTimer create a fresh
            // thread.
            timerThread.stopped = true;
            timerThread.interrupt();
            timerThread = null;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // A--- 播放代理自定义的回调函数
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void lgAVPlayerStreamCallback(lgAVPlayer player, long timeStamp, byte[] pFrame, int mediatype, int nWidth, int nHeight) {
        // Frames that arrive when there is no view or no data are dropped.
        if (videoView == null || pFrame == null) {
            return;
        }

        // Frames with zero width or height are skipped. The first valid frame hides the loading
        // spinner.
        if ((nWidth >= 1) && (nHeight >= 1)) {
            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.GONE);
            }
            // Media type 0 is decoded as a compressed image with BitmapFactory, which returns null
            // if the bytes cannot be decoded. Other types are passed raw with their size.
            if (mediatype == 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(pFrame, 0, pFrame.length);
                videoView.setBitmap(bitmap);
            } else {
                videoView.setFrame(pFrame, nWidth, nHeight);
            }
        }
    }

    @Override
    public void lgAVPlayerTailDataCbk(lgAVPlayer player, byte[] pData) {

    }

    @Override
    public void lgAVPlayerSateCallback(lgAVPlayer player, lgAVPlayer.Ste state) {
        // Ignores callbacks from any player other than the current one, including after onDestroy
        // has set the field to null.
        if (player != this.player) {
            return;
        }
        Log.d("lgPlayerActivity", "lgAVPlayerSateCallbac: " + state);
        switch (state) {
            // Stop closes the screen after stopping the player. Error only shows a toast and
            // leaves the screen open.
            case Stop:
                Log.d("lgPlayerActivity", "Play Stop lgAVPlayerSateCallback.");
                this.player.StopPlay();
                finish(); // 播放结束
                break;
            case Error:
                Log.e("lgPlayerActivity", "lgAVPlayerSateCallbac: " + state);
                AndroidUtils.showToast(this, this.getString(R.string.ShowMsg_OpenFail));
                break;
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    // ---B 实现 ViewListener 接口函数
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onViewUpdate(lgXxhView xxhView) {
    }

    @Override
    public void onViewCommand(lgXxhView xxhView, int command) {
        // Command 1 from the video view toggles both bars. The new state is the opposite of the
        // top bar's current visibility.
        if (command == 1) {
            if (this.videoView == xxhView) {
                int visibility = topBar.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
                applyControlsVisibility(visibility);
            }
        }
    }

    /**
     * Both bars always change together. When shown, idleSince gets the current time; when hidden,
     * it is set to -1.
     */
    private void applyControlsVisibility(int visibility) {
        topBar.setVisibility(visibility);
        stateView.setVisibility(visibility);
        // 增加播放操作的自动隐藏时间
        if (timerThread != null) {
            timerThread.idleSince = (visibility == View.VISIBLE) ? System.currentTimeMillis() : -1;
        }
    }
}
