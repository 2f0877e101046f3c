/*
 * A full-screen print preview with a top bar holding return and print buttons, a pager of pictures
 * under a "n/m" page counter, and a single image view that takes the pager's place. setImages
 * fills the pager's adapter and resets the counter. setImage(String) hides the pager, shows the
 * image view and starts an ImageLoadTask on a new thread. The static accessors let other classes
 * store the image bytes and size, reach the image view, top bar and adapter, and update the
 * counter. A tap on the top bar's left button reports onFinished, and a tap on its right button
 * passes the stored bytes and size to listener.onBytes.
 */
package com.quarato.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarato.bibicam.R;
import com.quarato.frgm.lgViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AndroidUtils;
import unnamed.GpUtil;
import unnamed.ImageLoadTask;
import unnamed.PageChangeListener;
import unnamed.PageImageLoadCallback;
import unnamed.PrintfViewListener;
import unnamed.Side;
import unnamed.SideListener;

public class lxPrintfView extends FrameLayout implements SideListener {
	private Context context = null;
	private lxTopView topView = null;
	private TextView pageLabel = null;
	private lgViewPager viewPager = null;
	private lxPicApt picAdapter = null;
	private ImageView imageView = null;
	/**
	 * The bytes and size are set only through the static setters below and are sent unchanged on a
	 * right-button tap; until they are set they stay null and 0.
	 */
	private byte[] imageBytes = null;
	private int imageWidth = 0;
	private int imageHeight = 0;
	public PrintfViewListener listener = null;
	public ArrayList<String> imagePaths = null;
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	// Accessors used by the helper classes that work on this view
	public static int setImageWidth(lxPrintfView view, int imageWidth) {
		view.imageWidth = imageWidth;
		return imageWidth;
	}

	public static ImageView getImageView(lxPrintfView view) {
		return view.imageView;
	}

	public static byte[] setImageBytes(lxPrintfView view, byte[] imageBytes) {
		view.imageBytes = imageBytes;
		return imageBytes;
	}

	public static int setImageHeight(lxPrintfView view, int imageHeight) {
		view.imageHeight = imageHeight;
		return imageHeight;
	}

	public static lxTopView getTopView(lxPrintfView view) {
		return view.topView;
	}

	public static lxPicApt getPicAdapter(lxPrintfView view) {
		return view.picAdapter;
	}

	/**
	 * A static bridge to the private setPageLabel, for code outside this class.
	 */
	public static void setPageLabel(lxPrintfView view, int position) {
		view.setPageLabel(position);
	}

	public lxPrintfView(@NonNull Context context) {
		super(context);
		this.initViews(context);
	}

	public lxPrintfView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.initViews(context);
	}

	public lxPrintfView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews(context);
	}

	/**
	 * Children are added as top bar, pager, label, then image view; in a FrameLayout later
	 * children draw on top, so the counter overlays the pager and the image view sits above both.
	 * The right button starts disabled, and setting topView.listener routes both button taps to
	 * onSideChanged.
	 */
	private void initViews(Context context) {
		this.context = context;
		topView = new lxTopView(this.context);
		topView.setTitle(this.context.getString(R.string.ChoesMsg_PrintPreview));
		topView.getLeftButton().setBackgroundResource(R.mipmap.top_icon_return);
		topView.getRightButton().setBackgroundResource(R.mipmap.setup_printf_nor);
		topView.getLeftButton().setVisibility(View.VISIBLE);
		topView.getRightButton().setVisibility(View.VISIBLE);
		topView.getRightButton().setEnabled(false);
		topView.listener = this;
		this.addView(topView);
		{
			viewPager = new lgViewPager(this.context);
			picAdapter = new lxPicApt(this, this.context);
			viewPager.setAdapter(picAdapter);
			viewPager.addOnPageChangeListener(pageChangeListener);
			this.addView(viewPager);
		}
		{
			pageLabel = new TextView(this.context);
			pageLabel.setGravity(Gravity.CENTER);
			pageLabel.setTextColor(Color.WHITE);
			this.addView(pageLabel);
		}
		{
			imageView = new ImageView(this.context);
			imageView.setVisibility(View.GONE);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.addView(imageView);
		}
	}

	public  void  refreshTitle(){
		//更新多语言
		topView.setTitle(this.context.getString(R.string.ChoesMsg_PrintPreview));
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// A negative size, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), skips the layout
		// because every rectangle below needs exact pixels.
		if(params.width < 0  || params.height < 0){
			return;
		}

		float vWidth = params.width;
		float vHeight = params.height;
		// Example for height 1334: the bar is min(106.7, 150) plus the status bar; margin 33.35
		// gives panelGap 66.7; the counter height is min(98, 150) * 0.4 = 39.2, so its text is
		// 19.6 px.
		float vHeightForTop = Math.min(0.08f * vHeight, 150.0f) + AndroidUtils.getStatusBarHeight(this.context);
		float margin = 0.025f * vHeight;
		float panelGap = margin * 2.0f;
		float pageLabelHeight = Math.min(49.0f * vHeight / 667.0f, 150.0f) *0.4f;

		AndroidUtils.setLayoutRect(0.0f , 0.0f,vWidth,vHeightForTop,topView);
		AndroidUtils.setLayoutRect(0.0f , vHeightForTop,vWidth,pageLabelHeight, pageLabel);
		// The image view and the pager share one rectangle, inset by panelGap on every side;
		// setImage and setImages show only one of them at a time.
		AndroidUtils.setLayoutRect(panelGap , vHeightForTop + panelGap
				,vWidth - panelGap*2.0f, vHeight - vHeightForTop  - panelGap*2.0f,imageView);
		AndroidUtils.setLayoutRect(panelGap , vHeightForTop + panelGap
				,vWidth - panelGap*2.0f, vHeight - vHeightForTop  - panelGap*2.0f,this.viewPager);
		this.pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, pageLabelHeight * 0.5f);

	}
	public void setImage(Bitmap image) {
		imageView.setImageBitmap(image);
	}
	public void setImage(String url) {
		// The print button is disabled and the old bitmap cleared before the background load
		// starts.
		topView.getRightButton().setEnabled(false);
		imageView.setImageBitmap(null);
		imageView.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		new Thread(new ImageLoadTask(this,url)).start();
	}
	public void setImages(ArrayList<String> picPaths, ArrayList<String> imagePaths) {
		topView.getRightButton().setEnabled(false);
		imageView.setImageBitmap(null);
		imageView.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		// A null or empty picPaths leaves the adapter's earlier paths in place, but the counter is
		// still reset; with no pages it reads "1/0".
		if(picPaths != null && picPaths.size() > 0){
			this.picAdapter.setPaths(picPaths);
		}
		this.setPageLabel(0);
		this.imagePaths = imagePaths;
		Log.d("lxPrintfView", "setImages: " + (this.imagePaths == null ? "" : this.imagePaths.size()) + "  " + (picPaths == null ? "" : picPaths.size()) );

	}
	@Override
	public void onSideChanged(lxTopView view, Side side) {
		// Only Left and Right are handled, and nothing happens while listener is null.
		switch (side) {
			case Left:
				if(this.listener != null) {
					this.listener.onFinished();
				}
				break;
			case Right:
				if(this.listener != null) {
					this.listener.onBytes(this.imageBytes,this.imageWidth,this.imageHeight);
				}
				break;
		}
	}
	private void setPageLabel(int position) {
		// Locale.ENGLISH keeps the digits ASCII on any device locale; for example, position 0 with
		// 3 pages gives "1/3".
		String text = String.format(Locale.ENGLISH, "%d/%d", (position + 1), this.picAdapter.getCount());
		this.pageLabel.setText(text);
	}

	public static class lxPicApt extends PagerAdapter
	{
		private final List<String> paths = new ArrayList<>();
		private LayoutInflater inflater;
		private Context context = null;

		public List<String> getPaths() { return this.paths; }
		public void setPaths(List<String> paths)
		{
			// The list is cleared and refilled under its own lock, and the pager is told of the
			// change after the lock is released.
			synchronized (this.paths) {
				this.paths.clear();
				if(paths != null && paths.size() > 0) {
					this.paths.addAll(paths);
				}
			}
			this.notifyDataSetChanged();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			super.setPrimaryItem(container, position, object);
			if(object instanceof String){
				Log.i("lxPicApt","setPrimaryItem: String:" + object);
			}
			else{
				Log.i("lxPicApt","setPrimaryItem: Object:" + object);
			}
		}

		@Override
		public int getCount()
		{
			return this.paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{ return view == object; }
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{ container.removeView((View)object); }
		@Override
		public int getItemPosition(@NonNull Object object)
		{ return super.getItemPosition(object); }
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inflated without a parent and added to the container by hand; its tag
			// holds its ImageView.
			View item = this.inflater.inflate(R.layout.lx_picapt,null);
			ImageView imageView = item.findViewById(R.id.imageView);
			item.setTag(imageView);

			String path = this.paths.get(position);
			// The picture is requested from GpUtil.loadPic with a callback holding this adapter
			// and the page's ImageView.
			GpUtil.loadPic(path, new PageImageLoadCallback(this, imageView));

			container.addView(item);
			Log.d("lxPicApt", "instantiateItem: " + path);
			return item;
		}

		/**
		 * The owning view, reachable from objects that hold this adapter.
		 */
		public final lxPrintfView owner;

		public lxPicApt(lxPrintfView owner, Context context) {
			this.owner = owner;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			synchronized (this.paths) {this.paths.clear();}
		}
	}
}
