package com.quarato.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarato.bibicam.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GpUtil;
import unnamed.ImageLoadCallback2;

/**
 * Pager adapter over a list of picture paths; each page is inflated from lx_picapt and gets the
 * picture for its path.
 */
public class lxPrintfView$lxPicApt extends PagerAdapter
{
	private final List<String> paths = new ArrayList<>();
	private LayoutInflater inflater;
	private Context context = null;

	/**
	 * This returns the live internal list, not a copy.
	 */
	public List<String> getPaths() { return this.paths; }
	public void setPaths(List<String> paths)
	{
		// The caller's list is copied, so later changes to it do not reach the pager; null or
		// empty clears all pages.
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
			Log.i("lxPicApt","setPrimaryItem: String:" + (String)object);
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
		// With a null root the layout params from the XML root are dropped; addView below gives
		// the default ones.
		View item = this.inflater.inflate(R.layout.lx_picapt,null);
		ImageView imageView = (ImageView)item.findViewById(R.id.imageView);
		item.setTag(imageView);

		String path = this.paths.get(position);
		GpUtil.loadPic(path, new ImageLoadCallback2(this, imageView));

		container.addView(item);
		Log.d("lxPicApt", "instantiateItem: " + path);
		return item;
	}

	public final lxPrintfView owner;

	public lxPrintfView$lxPicApt(lxPrintfView owner, Context context) {
		this.owner = owner;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		synchronized (this.paths) {this.paths.clear();}
	}
}
