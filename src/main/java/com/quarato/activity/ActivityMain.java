/*
 * Runs the main screen: a pager of device-file, downloaded-album and, on one network, print pages,
 * with a tab bar kept in step with the pager, a language menu, privacy text and a debug text
 * panel. GpUtil device callbacks update the device-file page directly or through runnables posted
 * to the UI thread. layoutViews places every view by hand from the screen size and reruns on
 * configuration change and whenever applySdkSwitch adds or removes the print page. Static
 * accessors let helper listeners and runnables that receive the activity reach its private fields
 * and methods.
 */
package com.quarato.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.frgm.FrgmAlbum;
import com.quarato.frgm.FrgmBase;
import com.quarato.frgm.FrgmCam;
import com.quarato.frgm.FrgmPagerAdp;
import com.quarato.frgm.FrgmPrint;
import com.quarato.frgm.lgViewPager;
import com.quarato.view.lxBtn;
import com.quarato.view.lxMenuView;
import com.quarato.view.lxPrintfView;
import com.quarato.view.lxPromitView;
import com.quarato.view.lxSelBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActivityDownloadCallback;
import unnamed.EditClickListener;
import unnamed.StateRunnable;
import unnamed.ConnectionRunnable;
import unnamed.FileRunnable;
import unnamed.PrivacyDialogCallback;
import unnamed.TermsSpan;
import unnamed.PolicySpan;
import unnamed.FtpClickListener;
import unnamed.PrivacyClickListener;
import unnamed.ToggleClickListener;
import unnamed.RefreshClickListener;
import unnamed.PageLongClickListener;
import unnamed.CameraMode;
import unnamed.WaitThread;
import unnamed.ImageGridAdapter;
import unnamed.FrgmListener;
import unnamed.CamDevice;
import unnamed.FileItem;
import unnamed.GpUtil;
import unnamed.DeviceListener;
import unnamed.LogUtils;
import unnamed.FileUtils;
import unnamed.PreferencesUtils;
import unnamed.LocalePrefs;
import unnamed.AndroidUtils;
import unnamed.ShareUtils;
import unnamed.PromptDialog;
import unnamed.PromptCallback;
import unnamed.MenuItemCallback;
import unnamed.LanguageItem;
import unnamed.SelectListener;
import unnamed.BarItem;
import unnamed.DownloadManager;

public class ActivityMain extends ActivityBasic
		implements ViewPager.OnPageChangeListener
		, View.OnClickListener
		, FrgmListener
		, DeviceListener
		, PromptCallback
		, MenuItemCallback
		, SelectListener {


	/**
	 * Set by layoutViews to the screen height minus the pager's top edge; public static, so it
	 * holds the last computed value and can be read without an activity reference.
	 */
	public static float viewPagerHeight;
	/**
	 * Static, so every instance shares one list; getFileList returns this same list, and
	 * showDownloadStatus reads its size and first element.
	 */
	private final static List<FileItem> fileList = new ArrayList<>();
	/**
	 * When false, initViews creates neither the print page nor its tab, and layoutViews treats the
	 * print layout flag as false.
	 */
	public static boolean printEnabled = true;
	private static final String[] videoNames = new String[]{"move0001.avi", "move0002.avi", "move0003.avi"};
	private FrgmPrint printFrgm;
	private BarItem printBarItem;
	private WaitThread pollThread = null;
	private GpUtil sdkManager = GpUtil.getInstance();
	private final List<BarItem> barItems = new ArrayList<>();
	private lxSelBarView selBar = null;
	private ImageView logoImage = null;
	private lxBtn logBtn = null;
	private TextView versionText = null;
	private TextView privacyText = null;
	private lxBtn editBtn = null;
	private lxBtn selBtn = null;
	private lxBtn refreshBtn = null;
	private lxMenuView langMenu = null;
	private lgViewPager viewPager = null;
	private FrgmPagerAdp pagerAdapter = null;
	public lxPrintfView printfView = null;
	private lxBtn ftpBtn = null;
	private TextView ftpText = null;
	private FileItem currentFile = null;
	/**
	 * Read and written only through the static accessors getDownloadState and setDownloadState.
	 */
	private int downloadState = 0;
	private lxPromitView promptView = null;
	private boolean reserved = false;

	/**
	 * Time in milliseconds of the back press that showed the exit toast; handleExitPress compares
	 * later presses against it.
	 */
	private long lastBackTime = 0;
	/**
	 * margin, layoutWidth, privacyTop and privacyHeight are saved by layoutViews so
	 * layoutPrivacyText can re-centre the privacy text after its wording changes.
	 */
	private float margin = 0;
	private float layoutWidth = 0;
	private float privacyTop = 0;
	private float privacyHeight = 0;
	/**
	 * Compared by identity in onMenuItemSelected, so choosing the item already selected does
	 * nothing.
	 */
	private LanguageItem selectedLang = null;
	private boolean unusedFlag = false;
	private boolean connected = false;
	/**
	 * Makes onConnectionChanged post its first report even when the state equals the initial false
	 * of connected.
	 */
	private boolean firstConnState = true;
	/**
	 * Starts at -1; onResume masks the address to 24 bits, so that value is never negative and the
	 * first applySdkSwitch call from there always runs.
	 */
	private int sdkMode = -1;
	/**
	 * Last error code reported; onError ignores a repeat of the same code, and onItemsLoaded sets
	 * it to -1 so any code shows again after a successful load.
	 */
	private int errorState = 0;
	private PromptDialog dialog = PromptDialog.getInstance();

	/**
	 * The static methods below give helper classes access to private state: each reads or writes
	 * the field on the given activity or calls its private method, and the setters return the
	 * value they store.
	 */
	public static int setDownloadState(ActivityMain activity, int state) {
		activity.downloadState = state;
		return state;
	}

	public static FileItem getCurrentFile(ActivityMain activity) {
		return activity.currentFile;
	}

	public static FileItem setCurrentFile(ActivityMain activity, FileItem item) {
		activity.currentFile = item;
		return item;
	}

	public static void setPrivacyTipView(ActivityMain activity, TextView textView) {
		activity.applyPrivacyTip(textView);
	}

	public static void launchPrivacy(ActivityMain activity, boolean terms) {
		activity.openPrivacyPage(terms);
	}

	public static int getDownloadState(ActivityMain activity) {
		return activity.downloadState;
	}

	public static void showDownloadState(ActivityMain activity, int state) {
		activity.showDownloadStatus(state);
	}

	public static void setPanelState(ActivityMain activity, boolean show) {
		activity.applyPanelState(show);
	}

	public static TextView getFtpText(ActivityMain activity) {
		return activity.ftpText;
	}

	public static void setSdkMode(ActivityMain activity, int ip) {
		activity.applySdkSwitch(ip);
	}

	public static lxBtn getFtpBtn(ActivityMain activity) {
		return activity.ftpBtn;
	}

	public static void downloadFile(ActivityMain activity) {
		activity.downloadFile();
	}

	public static lxPromitView getPromptView(ActivityMain activity) {
		return activity.promptView;
	}

	public static lxBtn getSelBtn(ActivityMain activity) {
		return activity.selBtn;
	}

	public static GpUtil getSdkManager(ActivityMain activity) {
		return activity.sdkManager;
	}

	public static List<FileItem> getFileList() {
		return fileList;
	}

	public static lxBtn getEditBtn(ActivityMain activity) {
		return activity.editBtn;
	}

	public static lgViewPager getViewPager(ActivityMain activity) {
		return activity.viewPager;
	}

	public static FrgmPagerAdp getPagerAdapter(ActivityMain activity) {
		return activity.pagerAdapter;
	}

	public static PromptDialog getDialog(ActivityMain activity) {
		return activity.dialog;
	}

	/**
	 * Hands currentFile to the DownloadManager singleton, together with a host built by
	 * GpUtil.deviceHost; results are reported to an ActivityDownloadCallback that receives this
	 * activity.
	 */
	private void downloadFile() {
		DownloadManager.getInstance().download(GpUtil.deviceHost("192.168.4.100"), currentFile, new ActivityDownloadCallback(this));
	}

	@Override
	public void onItemSelected(int i, Map.Entry<String, Integer> entry) {

	}

	/**
	 * Treats state as a bit mask and appends one line per set bit, in ascending bit order, then
	 * replaces the whole ftpText content. For example, state 3 (1|2) gives the "getting list" line
	 * and the "got N files" line. Bit 8 reads fileList.get(0) and currentFile.progress, so it
	 * needs a non-empty list and a current file.
	 */
	private void showDownloadStatus(int state) {

		StringBuilder builder = new StringBuilder();
		if ((state & 1) == 1) {
			builder.append("1.  正在获取列表...").append("\n");
		}
		if ((state & 2) == 2) {
			builder.append("2.  获取到列表: ").append(fileList.size()).append(" 个视频文件.").append("\n");
		}
		if ((state & 4) == 4) {
			builder.append("2.1 获取到列表: 失败.").append("\n");
		}
		if ((state & 8) == 8) {
			builder.append("3.  正在下载第一个文件:").append(fileList.get(0)).append(":").append(currentFile.progress).append("\n");
		}
		if ((state & 16) == 16) {
			builder.append("3.1 正在下载异常.").append("\n");
		}
		if ((state & 32) == 32) {
			builder.append("3.2 正在下载完成.").append("\n");
		}
		ftpText.setText(builder.toString());
	}

	@Override
	public void onDismissed(int key) {

	}

	/**
	 * Timeout code 100 becomes prompt 101, offering to go to the Wi-Fi settings; any other code
	 * only closes the dialog.
	 */
	@Override
	public void onTimeout(int what) {
		if (what != 100) {
			dialog.dismissDialog();
		} else {
			dialog.showPromptWithTitle(this, this, 101, getString(R.string.lgDTitle_Prompt), getString(R.string.ShowMsg_CntTimeOut), getString(R.string.ShowMsg_GotoCntWiFi));
		}
	}

	@Override
	public void onConfirm(int what) {
		// The dialog is dismissed first, so it closes whatever the code is.
		dialog.dismissDialog();
		if (101 == what) {
			// Request 108 is handled in onActivityResult, which restarts the device if it is not
			// ready.
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 108);
		} else if (102 == what) {
			// Prompt 102 comes from onActivityResult code 201. The log file is deleted and then
			// recreated by initLogFile, so logging goes on into a new empty file.
			Log.d(tag, "删除日志文件: " + FileUtils.deleteFile(lgApplication.logFilePath) + " " + lgApplication.logFilePath);
			lgApplication.getInstance().initLogFile();
		}

	}

	@Override
	public void onCancel(int what) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = false;
		// A single granted entry counts as granted. An empty result array, as on a cancelled
		// request, leaves granted false.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted = true;
				break;
			}
		}
		Log.d(tag, "onRequestPermissionsResult: " + granted + " " + requestCode);
		// Only request code 1 resumes the SDK; onCreate resumes it directly when storage
		// permission is already held.
		if (granted && 1 == requestCode) {
			sdkManager.onResume();
		}
	}

	/**
	 * 108 returns from the Wi-Fi settings, 200 forwards a share result to the album page if it is
	 * the current page, and 201 follows the log export started in onClick.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (108 == requestCode) {
			getNetworkState();
			if (!sdkManager.isDeviceReady()) {
				sdkManager.startDevice();
				Log.w(tag, "重连");
			}
		} else if (200 == requestCode) {
			if (viewPager != null && pagerAdapter != null) {
				int pos = viewPager.getCurrentItem();
				FrgmBase page = pagerAdapter.getPage(pos);
				if (page instanceof FrgmAlbum) {
					((FrgmAlbum) page).onShareResult(resultCode, data);
				}
			}
		} else if (201 == requestCode) {
			File file = new File(lgApplication.logFilePath);
			// Offers to delete the exported log, with its size in the title; confirming arrives as
			// key 102 in onConfirm.
			String title = "是否删除日志文件? (" + AndroidUtils.formatFileSize(file.length()) + ")";
			dialog.showPrompt(this, this, 102, title);
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		// The screen size is refreshed first, because layoutViews computes every rectangle from
		// screenWidth and screenHeight.
		updateScreenSize();
		layoutViews(sdkManager.isPrinterAttached());
		super.onConfigurationChanged(newConfig);
		Log.d(tag, "onConfigurationChanged: " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// tag is set before super.onCreate so any logging there already uses this activity's name.
		tag = "ActivityMain";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AndroidUtils.setFullScreen(this, true);
		// Language is applied before initViews and the layout pass; layoutViews needs the views
		// that initViews finds, and polling starts only after both.
		applyLanguage();
		initViews();
		layoutViews(sdkManager.isPrinterAttached());
		startPoll();
		sdkManager.setDeviceListener(this);
		checkStoragePermission(true, promptView);
		checkCameraPermission(false, promptView);
		// If storage permission is not held yet, the SDK is resumed later in
		// onRequestPermissionsResult for request code 1.
		if (getStoragePermissionState() == 1) {
			sdkManager.onResume();
		}
		checkPrivacyAgreed();
	}

	/**
	 * Returns true when the stored preference is Boolean true. A missing or non-Boolean value
	 * counts as not agreed; in that case the privacy prompt is shown, or false is returned without
	 * a prompt if promptView is null.
	 */
	private boolean checkPrivacyAgreed() {
		Object value = PreferencesUtils.getValue(this, "PrivacyKey2", false);
		boolean agree = false;
		if (value instanceof Boolean) {
			agree = (Boolean) value;
		}
		Log.d(tag, "onCheckPrivacyAgree: " + agree);
		if (agree) {
			return true;
		}
		if (promptView == null) {
			return false;
		}
		String title = getString(R.string.privacyTitle);
		String disagree = getString(R.string.privacyDisagree);
		String agreeText = getString(R.string.privacyAgree);
		promptView.show(title, null, disagree, agreeText, 0L, new PrivacyDialogCallback(this));
		return false;
	}

	/**
	 * Formats the privacy sentence with both link texts, finds each by indexOf, and marks each
	 * range with a click span and a colour span. For example, if the result is "Read Terms and
	 * Policy" and the terms text is "Terms", the range is 5 to 10. Both link texts must appear in
	 * the formatted string, because setSpan rejects a start of -1.
	 */
	private void applyPrivacyTip(TextView textView) {
		String termServices = getString(R.string.privacyTermsServicesTxt);
		String privacyPolicy = getString(R.string.privacyPolicyTxt);
		String format = getString(R.string.privacyContent);
		String str = String.format(Locale.ENGLISH, format, termServices, privacyPolicy);
		int tmst = str.indexOf(termServices);
		int tmen = tmst + termServices.length();
		int pyst = str.indexOf(privacyPolicy);
		int pyen = pyst + privacyPolicy.length();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(str);
		LogUtils.info(tag, "onSetPrivacyTipView: tmst:%d, tmen:%d, pyst:%d, pyen:%d", tmst, tmen, pyst, pyen);
		sb.setSpan(new TermsSpan(this), tmst, tmen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new PolicySpan(this), pyst, pyen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(0xFF63C8E6), tmst, tmen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(0xFF63C8E6), pyst, pyen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sb);
		// A transparent highlight stops a tapped span from being tinted, and LinkMovementMethod
		// makes the TextView pass taps to clickable spans.
		textView.setHighlightColor(Color.TRANSPARENT);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void openPrivacyPage(boolean terms) {
		Bundle bundle = new Bundle();
		// The flag tells ActivityPrivacy whether to show the terms or the policy.
		bundle.putBoolean("IsTemsKey", terms);
		ShareUtils.openActivity(this, ActivityPrivacy.class, bundle);
	}

	// Network state is not detected; always reports -1.
	private int getNetworkState() {
		return -1;
	}

	/**
	 * WifiInfo.getIpAddress packs the address with its first octet in the lowest byte, so the
	 * bytes are printed from low to high: bytes a, b, c, d from the lowest up give "a.b.c.d".
	 */
	private String getLocalIp() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(this.WIFI_SERVICE);
		int ipAddress = wm.getConnectionInfo().getIpAddress();
		return (ipAddress & 0xFF) + "." +
				((ipAddress >> 8) & 0xFF) + "." +
				((ipAddress >> 16) & 0xFF) + "." +
				(ipAddress >> 24 & 0xFF);
	}

	private void initViews() {
		versionText = findViewById(R.id.MainActVersionText);
		privacyText = findViewById(R.id.MainActPrivacyText);
		logBtn = findViewById(R.id.MainActLogBt);
		logoImage = findViewById(R.id.MainActImgView);
		selBar = findViewById(R.id.MainActSbarView);
		viewPager = findViewById(R.id.MainActViewPager);
		editBtn = findViewById(R.id.MainActEditBtn);
		refreshBtn = findViewById(R.id.MainActRefreshBtn);
		selBtn = findViewById(R.id.MainActSelBtn);
		printfView = findViewById(R.id.MainActPrintfView);
		langMenu = findViewById(R.id.MainActLangView);
		promptView = findViewById(R.id.MainActlxPromitView);
		ftpBtn = findViewById(R.id.MainActFtpBtn);
		ftpText = findViewById(R.id.MainActFtpText);
		ftpText.setClickable(true);
		AndroidUtils.setTextColorStates(this, privacyText, 0xFF4BA5DE, 0x22333333);

		ftpBtn.setState(false, false, R.mipmap.log_icon_sel, R.mipmap.log_icon_nor);
		ftpBtn.setOnClickListener(new FtpClickListener(this));
		privacyText.setOnClickListener(new PrivacyClickListener(this));
		String verTxt = getVersionString();
		getLocalIp();
		versionText.setText(verTxt);
		langMenu.listener = this;
		// The language menu starts from the locale saved in LocalePrefs, falling back to English.
		langMenu.setItems(0, LocalePrefs.loadLocale(this, Locale.ENGLISH),
				new LanguageItem("中文", Locale.CHINESE),
				new LanguageItem("中文-繁体", Locale.TRADITIONAL_CHINESE),
				new LanguageItem("English", Locale.ENGLISH),
				new LanguageItem("日本語", Locale.JAPANESE),
				new LanguageItem("Deutsch", Locale.GERMAN),
				new LanguageItem("Français", Locale.FRENCH));
		logBtn.setState(false, false, R.mipmap.log_icon_sel, R.mipmap.log_icon_nor);
		logBtn.setVisibility(View.GONE);
		selBtn.setBackgrounds(false, R.mipmap.btn_edit_nor, R.mipmap.btn_edit_sel);
		selBtn.setOnClickListener(new ToggleClickListener(this));
		refreshBtn.setState(false, false, R.mipmap.btn_refresh_nor, R.mipmap.btn_refresh_sel);
		refreshBtn.setOnClickListener(new RefreshClickListener(this));
		editBtn.setBackgrounds(false, R.mipmap.my_btn_edit, R.mipmap.my_btn_edit_pressed);
		editBtn.setOnLongClickListener(new PageLongClickListener(this));
		editBtn.setOnClickListener(new EditClickListener(this));
		editBtn.setVisibility(View.GONE);
		// The print tab is only created here; applySdkSwitch adds it to the bar and pager when the
		// network matches.
		if (printEnabled) {
			printBarItem = new BarItem(R.string.AlbumPrint, R.mipmap.bar_printf, CameraMode.Print);
		}
		// Clear and re-add run under the list's lock, so a second initViews call cannot leave
		// duplicate tabs.
		synchronized (barItems) {
			barItems.clear();
			barItems.add(new BarItem(R.string.AlbumPhoto, R.mipmap.bar_dev, CameraMode.CamFiles));
			barItems.add(new BarItem(R.string.AlbumDled, R.mipmap.bar_doanload, CameraMode.CamDls));
		}

		selBar.setList(barItems);
		selBar.setColors(AndroidUtils.getColorCompat(this, R.color.mainYellow), AndroidUtils.getColorCompat(this, R.color.mainBlack));
		selBar.listener = this;
		selBar.setSelect(CameraMode.CamFiles);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FrgmCam camera = new FrgmCam();
		camera.listener = this;
		camera.mode = CameraMode.CamFiles;
		FrgmAlbum album = new FrgmAlbum();
		album.listener = this;
		album.mode = CameraMode.CamDls;
		if (printEnabled) {
			printFrgm = new FrgmPrint();
			printFrgm.listener = this;
			printFrgm.mode = CameraMode.Print;
		}
		// Pages are added in the same order as barItems (device files, then downloads), so a pager
		// position and a tab index refer to the same mode.
		pagerAdapter = new FrgmPagerAdp(fragmentManager);
		pagerAdapter.clear();
		pagerAdapter.addPage(camera);
		pagerAdapter.addPage(album);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(this);
		// A limit of 3 keeps all three possible pages alive, so switching does not recreate them.
		viewPager.setOffscreenPageLimit(3);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The device listener and log button listener are registered again here; onPause removes
		// the log button listener.
		sdkManager.setDeviceListener(this);
		logBtn.setOnClickListener(this);
		updateButtons();
		sdkManager.flushDevice();
		int ip = GpUtil.getWifiIp(this);
		// Only the low 24 bits of the Wi-Fi address are passed, so applySdkSwitch compares the
		// network part and ignores the host byte.
		applySdkSwitch(ip & 0xFFFFFF);
		// refreshAll runs after the switch, so texts are reloaded for the current locale even when
		// the print page has just changed.
		refreshAll();
	}

	@Override
	public void onPause() {
		logBtn.setOnClickListener(null);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		dialog.dismissDialog();
		AndroidUtils.cancelToast();
		// Stops the poll thread started in onCreate before the activity is torn down.
		stopPoll();
		super.onDestroy();
	}

	/**
	 * Back press steps: close an open dialog, otherwise leave edit mode on the current page,
	 * otherwise go to the double-press exit.
	 */
	@Override
	public void onBackPressed() {
		if (dialog.isShowing()) {
			dialog.dismissDialog();
			return;
		}
		int pos = viewPager.getCurrentItem();
		FrgmBase page = pagerAdapter.getPage(pos);
		if (page != null && page.isEditMode()) {
			applyPanelState(false);
			return;
		}
		handleExitPress();
	}

	/**
	 * A second press within 2000 ms exits. For example, a press at 10000 ms shows the toast; a
	 * press at 11500 ms is 1500 ms later, so the app exits, while one at 12500 ms would show the
	 * toast again and reset the time.
	 */
	private void handleExitPress() {
		if ((System.currentTimeMillis() - lastBackTime) > 2000) {
			lastBackTime = System.currentTimeMillis();
			AndroidUtils.showToast(this, getString(R.string.ShowMsg_DClickExit));
		} else {
			dialog.dismissDialog();
			AndroidUtils.cancelToast();
			sdkManager.onPause();
			lgApplication.getInstance().exitAll();
		}
	}

	/**
	 * Centres the text horizontally with one margin on each side. For example, width 1080, text
	 * 600 and margin 20 give a width of 640 and a left edge of 220; the height is 1.3 times one
	 * row.
	 */
	private void layoutPrivacyText() {
		float textWidth = AndroidUtils.measureTextWidth(privacyText);
		float realWidth = textWidth + 2 * margin;
		float left = (layoutWidth - realWidth) / 2;
		AndroidUtils.setLayoutRect(left, privacyTop, realWidth, privacyHeight * 1.3f, privacyText);
	}

	/**
	 * Every size is a fraction of the screen. For example, 1080 by 1920 gives a margin of 48, btnH
	 * 153.6 capped to 150, logoH 576, a pager top of 726 and a pager height of 1194.
	 */
	private void layoutViews(boolean plug) {
		plug = !printEnabled ? false : plug;
		float width = screenWidth;
		float height = screenHeight;
		float margin = height * 0.025f;
		float btnH = 0.08f * height;
		float selH = 0.1f * height;
		btnH = Math.min(btnH, 150);
		this.margin = margin;
		layoutWidth = width;
		Log.d(tag, "upDataLayout btnH: " + btnH + "  " + selH + "  " + height);
		AndroidUtils.setLayoutRect(0, 0, width, height, promptView);
		float logoH = 0.53333333f * width;
		float topItemH = navBarHeight * 1.4f;
		AndroidUtils.setLayoutRect(0, 0, width, logoH, logoImage);
		float panelTop = logoH;
		float editX = (width - btnH) / 2;
		// With the print page shown, the edit button is raised by one button height so it sits
		// above the tab bar instead of on it.
		float editY = plug ? panelTop - btnH : panelTop;
		AndroidUtils.setLayoutRect(editX, editY, btnH, btnH, editBtn);
		AndroidUtils.setLayoutRect(0, panelTop, width, btnH, selBar);
		// The refresh and select buttons stack at the left edge, above the panel, one button
		// height plus the margin apart.
		AndroidUtils.setLayoutRect(0, panelTop - btnH * 2 - margin, btnH, btnH, refreshBtn);
		AndroidUtils.setLayoutRect(0, panelTop - btnH - margin, btnH, btnH, selBtn);
		float langH = height * 0.04f;
		float langW = langH * 3.5f;
		float langY = panelTop - btnH - margin + (btnH - langH) / 2;
		AndroidUtils.setLayoutRect(width - margin - langW, langY, langW, langH, langMenu);
		float pagerTop = panelTop + btnH;
		AndroidUtils.setLayoutRect(btnH * 1.5f, navBarHeight + margin * 2, btnH, btnH, ftpBtn);
		// ftpText and printfView cover the whole screen.
		AndroidUtils.setLayoutRect(0, 0, width, height, ftpText);
		float logY = (logoH - btnH) / 2 - btnH / 2;
		AndroidUtils.setLayoutRect(editX, logY, btnH, btnH, logBtn);
		AndroidUtils.setLayoutRect(0, navBarHeight, width, topItemH, versionText);
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topItemH * 0.4f);
		privacyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topItemH * 0.4f);
		// Saved for layoutPrivacyText, which re-centres the text after refreshAll changes its
		// wording.
		privacyTop = navBarHeight + topItemH;
		privacyHeight = topItemH;
		float textWidth = AndroidUtils.measureTextWidth(privacyText);
		float textLeft = (width - (textWidth + 2 * margin)) / 2;
		AndroidUtils.setLayoutRect(textLeft, navBarHeight * 2 + topItemH, textWidth + 2 * margin, topItemH, privacyText);
		versionText.setTextColor(0x22333333);
		viewPagerHeight = height - pagerTop;
		AndroidUtils.setLayoutRect(0, pagerTop, width, viewPagerHeight, viewPager);
		AndroidUtils.setLayoutRect(0, 0, width, height, printfView);
	}

	/**
	 * Sets the longer of the two privacy strings alone and centres it before setting the two-line
	 * text, so the width is measured from a single line.
	 */
	public void refreshAll() {
		int length1 = getString(R.string.PrivacyText).length();
		int length2 = getString(R.string.privacy_terms).length();
		privacyText.setText(length1 > length2 ? R.string.PrivacyText : R.string.privacy_terms);
		layoutPrivacyText();
		String part2 = getString(R.string.privacy_terms);
		String part1 = getString(R.string.PrivacyText);
		privacyText.setText(String.format(Locale.ENGLISH, "%s\n%s", part1, part2));
		printfView.refreshTitle();
		// After the text, the pages, the tab bar titles and each bar item reload their strings for
		// the current locale.
		pagerAdapter.refreshPages();
		selBar.updateTexts();
		for (BarItem item : barItems) {
			item.refresh();
		}
	}

	/**
	 * Reapplies the app language without restarting the activity, then reloads every visible
	 * string through refreshAll.
	 */
	@Override
	public void onMenuItemSelected(lxMenuView menu, LanguageItem item) {
		if (item == null || selectedLang == item) return;
		selectedLang = item;
		Locale locale = item.locale;
		Log.d(tag, "onlxMenuViewCbk: " + locale);
		this.setAppLanguage(locale, false);
		this.refreshAll();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Log.d(tag, "onClick: logicbtn");
		// Only the log button is handled; the share uses request code 201, so onActivityResult
		// then offers to delete the log.
		if (id == R.id.MainActLogBt
				&& !TextUtils.isEmpty(lgApplication.logFilePath)) {
			Log.d(tag, "导出日志: " + lgApplication.logFilePath);
			AndroidUtils.showToast(this, "导出日志:" + AndroidUtils.shareFile(this, lgApplication.logFilePath, "导出日志", 201));
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Keeps the tab bar on the same item as the pager, reloads the page now showing, and recounts
	 * the buttons for it.
	 */
	@Override
	public void onPageSelected(int position) {
		BarItem item = selBar.getItem(position);
		if (item != null) {
			selBar.setSelect(item.tag);
		}

		int pos = viewPager.getCurrentItem();
		FrgmBase page = pagerAdapter.getPage(pos);
		if (page instanceof FrgmAlbum) {
			((FrgmAlbum) page).refresh();
		} else if (page instanceof FrgmCam) {
			((FrgmCam) page).reloadAdapter();
		}
		updateButtons();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Moving the pager here makes ViewPager call onPageSelected, which refreshes the page and the
	 * buttons.
	 */
	@Override
	public void onItemSelected(lxSelBarView view, BarItem item) {
		if (item == null || item.tag == null) return;
		if (viewPager != null && view != null) {
			viewPager.setCurrentItem(view.getSelIdx());
		}
	}

	@Override
	public void onEmptyButtonClick(FrgmBase fragment) {
		if (fragment == null) return;
		Log.d(tag, "onEmptyBtnClick: " + fragment.mode);
		// Nothing happens until storage permission state is 1; the check itself may show the
		// permission prompt.
		if (checkStoragePermission(true, promptView) != 1) {
			return;
		}
		CameraMode mode = fragment.mode;
		switch (mode) {
			case CamFiles:
				// getNetworkState returns -1, so this branch always opens the Wi-Fi settings.
				if (getNetworkState() != 0) {
					startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 108);
				}
				break;
			case CamDls:
				// An empty download page jumps to the device-file page, if the pager has one.
				int pos = pagerAdapter.indexOfPage(CameraMode.CamFiles);
				if (pos >= 0) {
					viewPager.setCurrentItem(pos, true);
					getNetworkState();
				}
				break;
			default:
				return;

		}
	}

	@Override
	public void onEditModeChange(FrgmBase fragment, boolean show) {
		applyPanelState(show);
	}

	@Override
	public void onCountChanged(FrgmBase fragment) {
		updateButtons();
	}

	@Override
	public boolean hasCameraPermission() {
		// Returns true only for state 1; the check may show a prompt through promptView.
		return checkCameraPermission(true, promptView) == 1;
	}

	@Override
	public boolean hasStoragePermission() {
		return checkStoragePermission(true, promptView) == 1;
	}

	/**
	 * Edit mode locks paging and tab bar touch so the page cannot change while items are being
	 * selected; leaving edit mode unlocks both.
	 */
	private void applyPanelState(boolean show) {
		int pos = viewPager.getCurrentItem();
		FrgmBase page = pagerAdapter.getPage(pos);
		if (page != null) page.setEditMode(show);
		editBtn.setSel(show);
		selBtn.setSel(show);
		viewPager.setScroll(!show);
		selBar.setEnableTouch(!show);
		updateButtons();
	}

	/**
	 * Does nothing if the pager has no page at its current position; otherwise disables and dims
	 * both buttons to 0.3 alpha when the page has no items.
	 */
	public void updateButtons() {
		int pos = viewPager.getCurrentItem();
		FrgmBase page = pagerAdapter.getPage(pos);
		if (page == null) return;
		boolean enable = page.getCount() > 0;
		editBtn.setEnabled(enable);
		editBtn.setAlpha(enable ? 1.0f : 0.3f);
		selBtn.setEnabled(enable);
		selBtn.setAlpha(enable ? 1.0f : 0.3f);
	}

	/**
	 * Only starts a thread when none exists, so repeated calls keep one poll thread.
	 */
	private void startPoll() {
		if (pollThread == null) {
			pollThread = new WaitThread(this);
			pollThread.start();
		}
	}

	private void stopPoll() {
		if (pollThread != null) {
			// The stopped flag is set before interrupt so the thread can see it when woken, and
			// the field is cleared so startPoll can create a new thread.
			pollThread.stopped = true;
			pollThread.interrupt();
			pollThread = null;
		}
	}

	@Override
	public void onStatusChanged(CamDevice device, int status) {
		// Status is handled on the UI thread through StateRunnable, since this callback may arrive
		// on another thread.
		runOnUiThread(new StateRunnable(this, status));
	}

	private void applySdkSwitch(int ip) {
		// A repeated value returns at once, so each onResume on the same network does not rebuild
		// the pages or the layout.
		if (sdkMode == ip) return;
		sdkMode = ip;
		// 108736 (0x01A8C0) is the 192.168.1.x subnet in the low 24 bits of the little-endian WiFi address
		if (sdkMode == 108736) {
			// findPage guards against adding the print page and its tab twice.
			if (pagerAdapter.findPage(CameraMode.Print) == null) {
				selBar.addItem(printBarItem);
				pagerAdapter.addPage(printFrgm);
				Log.d(tag, "onSdkSwitchPro: Add");
			}
		} else {
			selBar.removeItem(printBarItem);
			pagerAdapter.removePage(printFrgm);
			pagerAdapter.notifyDataSetChanged();
			Log.d(tag, "onSdkSwitchPro: Del");
		}
		// The layout is redone with the print flag true only for the print network; flushDevice
		// then runs for the new mode.
		layoutViews(sdkMode == 108736);
		sdkManager.flushDevice();
	}


	@Override
	public void onConnectionChanged(CamDevice device, int status) {
		if (device == null) return;
		boolean success = device.isConnected();
		// Posts only when the connected state changes, or on the first report, so repeated
		// identical callbacks do not rerun ConnectionRunnable.
		if (connected != success || firstConnState) {
			firstConnState = false;
			connected = success;
			runOnUiThread(new ConnectionRunnable(this, success));
		}
	}

	@Override
	public void onItemsLoaded(CamDevice device, List<FileItem> items) {
		errorState = -1;
		Log.d(tag, "列表回调: " + items.size());
		// The list goes only to the device-file page, if it exists.
		FrgmBase loader = pagerAdapter != null ? pagerAdapter.findPage(CameraMode.CamFiles) : null;
		if (loader != null) {
			loader.setItems(items);
		}
		updateButtons();
	}

	@Override
	public void onItemUpdated(CamDevice device, FileItem item) {
		// On the UI thread the grid item is refreshed directly; otherwise FileRunnable posts the
		// same update.
		if (AndroidUtils.isMainThread()) {
			FrgmBase loader = pagerAdapter != null ? pagerAdapter.findPage(CameraMode.CamFiles) : null;
			ImageGridAdapter adapter = loader != null ? loader.getAdapter() : null;
			if (adapter != null) {
				adapter.refreshItem(item);
			}
		} else {
			runOnUiThread(new FileRunnable(this, item));
		}
	}

	@Override
	public void onItemDownloaded(CamDevice device, FileItem item) {
		FrgmBase loader = pagerAdapter != null ? pagerAdapter.findPage(CameraMode.CamFiles) : null;
		ImageGridAdapter adapter = loader != null ? loader.getAdapter() : null;
		if (adapter != null) {
			adapter.refreshItem(item);
		}
	}

	@Override
	public void onError(CamDevice device, int error) {
		// A repeat of the last code is dropped. For example, error 5 twice in a row shows one
		// toast, until another code arrives or onItemsLoaded resets errorState.
		if (errorState == error) return;
		errorState = error;
		String txt = null;
		switch (error) {
			case 1:
				txt = getString(R.string.Error_LostConnection);
				break;
			case 2:
				txt = getString(R.string.Error_SocketClosed);
				break;
			case 3:
				txt = getString(R.string.Error_FullStorage);
				break;
			case 4:
				txt = getString(R.string.Error_GetThumbnailFail);
				break;
			case 5:
				txt = getString(R.string.Error_GetFileListFail);
				break;
			case 6:
				txt = getString(R.string.Error_WriteFail);
				break;
			// Codes 7 and 13 reset the device and clear the list, then show the no-storage text
			// (after the list, whose empty view would replace it) and recount the buttons. Only 7
			// also shows a toast.
			case 7:
				txt = getString(R.string.Error_NoStorage);
				FrgmBase loader = pagerAdapter != null ? pagerAdapter.findPage(CameraMode.CamFiles) : null;
				device.reset();
				if (loader != null) {
					loader.setItems(null);
					loader.setEmptyText(getString(R.string.Error_NoStorage));
				}
				updateButtons();
				break;
			case 8:
				txt = getString(R.string.Error_ModeError);
				break;
			case 9:
				txt = getString(R.string.Error_RequestTimeOut);
				break;
			// Code 10 leaves txt null, so no toast is shown and only the log line, with "null", is
			// written.
			case 10:
				break;
			case 11:
				txt = getString(R.string.Error_ServerIsBusy);
				break;
			case 12:
				txt = getString(R.string.Error_NoFile);
				loader = pagerAdapter != null ? pagerAdapter.findPage(CameraMode.CamFiles) : null;
				if (loader != null) {
					// The list is kept, but its empty view now shows the no-files text.
					loader.setEmptyText(getString(R.string.EmptyView_CamFileEmpty));
				}
				break;
			case 13:
				loader = pagerAdapter != null ? pagerAdapter.findPage(CameraMode.CamFiles) : null;
				device.reset();
				if (loader != null) {
					loader.setItems(null);
					loader.setEmptyText(getString(R.string.Error_NoStorage));
				}
				updateButtons();
				break;
			default:
				txt = getString(R.string.Error_Undefine);
				break;
		}
		// A toast appears only when the case set a message.
		if (!TextUtils.isEmpty(txt)) {
			AndroidUtils.showToast(this, txt);
		}
		Log.e(tag, "onErrorCbk: errid:" + error + "  " + (TextUtils.isEmpty(txt) ? "null" : txt));
	}

	/**
	 * Returns a fixed string; initViews shows it in versionText.
	 */
	private String getVersionString() {
		return "v2022.05.08.0(57)";
	}


}
