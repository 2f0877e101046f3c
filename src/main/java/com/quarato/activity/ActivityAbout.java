/*
 * Builds an about screen in code: a top bar with only its back button shown, a one-pixel grey
 * divider, a centered launcher icon and the version string below it. onCreate creates every view
 * and then calls layoutViews, which places them from the screen size. A Left side event from the
 * top bar finishes the activity.
 */
package com.quarato.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.view.lxTopView;

import unnamed.AndroidUtils;
import unnamed.Side;
import unnamed.SideListener;
import unnamed.ViewFactory;

public class ActivityAbout extends ActivityBasic implements SideListener {
	public ViewGroup mainView = null;
	public lxTopView topView = null;
	public ViewGroup contentView = null;
	public ImageView logoView = null;
	public TextView versionText = null;

	// Positions the top bar, the divider, the centered logo and the version text below it
	public final void layoutViews() {
		float width = screenWidth;
		float height = screenHeight;
		float margin = 0.025f * height;

		float topHeight = 0.08f * height;
		// The bar is capped at 150 px before the status bar height is added. For example, a 2400
		// px screen gives 192, which becomes 150, so a 60 px status bar makes it 210.
		if (topHeight > 150) topHeight = 150;
		topHeight += AndroidUtils.getStatusBarHeight(this);
		float logoSize = 0.3f * Math.min(width, height);
		float versionHeight = topHeight * 0.6f;

		AndroidUtils.setLayoutRect(0, 0, width, topHeight, topView);
		// The divider is one pixel tall, directly under the bar.
		AndroidUtils.setLayoutRect(0, topHeight, width, 1, contentView);

		// Centered on the full screen. At 1080x2400 the logo is 324 px, placed at x=378 and
		// y=1038.
		AndroidUtils.setLayoutRect((width - logoSize) / 2, (height - logoSize) / 2, logoSize, logoSize, logoView);
		// The text row starts at the logo's bottom edge. Its height is 60% of the bar height.
		AndroidUtils.setLayoutRect(margin, (height - logoSize) / 2 + logoSize, width - margin * 2, versionHeight, versionText);
		// The font is 40% of the row height, in pixels.
		versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, versionHeight * 0.4f);
	}

	public static String getVersionName() {
		return "v2023.01.09.0(69)";
	}

	public final void close() {
		finish();
	}

	@Override
	public void onSideChanged(lxTopView view, Side side) {
		switch (side) {
		case Left:
			close();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = "ActivityAbout";
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start);
		AndroidUtils.setFullScreen(this, true);

		mainView = findViewById(R.id.mainView);
		mainView.setBackgroundColor(AndroidUtils.getColorCompat(this, R.color.mainBlack));

		topView = new lxTopView(this);
		mainView.addView(topView);

		topView.setTitle(getString(R.string.AlbumAbout));
		topView.getLeftButton().setBackgroundResource(R.mipmap.top_icon_return);
		topView.getRightButton().setBackgroundResource(R.mipmap.setup_shear_nor);
		topView.getLeftButton().setVisibility(View.VISIBLE);
		topView.getRightButton().setVisibility(View.GONE);
		// This lets onSideChanged receive the bar's button events.
		topView.listener = this;

		contentView = ViewFactory.createFrameLayout(this, mainView, 0xff999999);
		logoView = ViewFactory.createImageView(this, mainView, R.mipmap.ic_launcher, true);
		versionText = ViewFactory.createTextView(this, mainView, getVersionName(), 0xffffffff, 0, null);

		// This runs last because it sizes every view created above.
		layoutViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
	}

}
