/*
 * Base fragment for the camera app's pages. It holds the shared mode and the FrgmListener, and
 * gives default no-op versions of the edit, count and text hooks, which subclasses such as
 * FrgmAlbum override. Only updateTexts must be supplied.
 */
package com.quarato.frgm;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.quarato.view.lxVTextBtn;

import java.util.List;

import unnamed.CameraMode;
import unnamed.FileItem;
import unnamed.FrgmListener;
import unnamed.ImageGridAdapter;

public abstract class FrgmBase extends Fragment
{
	public CameraMode mode       = null;
	public FrgmListener listener = null;


	public void setEmptyText(String text)
	{
	}
	public void setItems(List<FileItem> items)
	{
	}

	public void setEditMode( boolean isEdit ){}
	public int getCount()
	{
		return 0;
	}
	public void setConnected(boolean connected) {}
	public boolean isEditMode()
	{
		return false;
	}
	public ImageGridAdapter getAdapter()
	{
		return null;
	}
	public abstract void updateTexts();
	public void toggleAll(){}

	/**
	 * Builds a bottom-bar button and adds it to parent. Returns null without creating one when
	 * context or parent is null.
	 */
	public static lxVTextBtn createButton(Context context, FrameLayout parent, int vTag, int srcID, int desID, String title, int clrNor, int clrSel)
	{
		if ( context == null || parent == null )
			return null;

		lxVTextBtn button = new lxVTextBtn(context);
		// The tag is boxed as an Integer so callers can read it back with an instanceof check to
		// tell the buttons apart.
		button.setTag(Integer.valueOf(vTag));
		button.setData(srcID, desID, title, clrNor, clrSel);
		parent.addView(button);
		return button;
	}

}
