package com.quarato.frgm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import unnamed.CameraMode;

/**
 * ViewPager adapter over a list of FrgmBase pages, found by their mode.
 */
public class FrgmPagerAdp extends FragmentPagerAdapter {
    
    private FragmentManager fragmentManager = null;
    private final ArrayList<FrgmBase> fragments = new ArrayList<>(); // 页面表
    
    public FrgmPagerAdp(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }
    
    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id follows the page's mode, not its position, so after a removal the pager finds
        // each page's own fragment rather than the one that stood at that position before.
        return getPage(position).mode.ordinal();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
        // added and removed pages show up.
        return POSITION_NONE;
    }
    
    /**
     * This does not notify the pager, so the caller must call notifyDataSetChanged.
     */
    public void clear() {
        this.fragments.clear();
    }
    
    /**
     * 添加页面
     */
    public void addPage(FrgmBase frgm) {
        if (frgm == null) return;
        this.fragments.add(frgm);
        this.notifyDataSetChanged();
    }
    
    /**
     * 移除页面
     */
    public void removePage(FrgmBase frgm) {
        if (frgm == null) return;
        this.fragments.remove(frgm);
        this.notifyDataSetChanged();
    }
    
    /**
     * 查找页面
     */
    public FrgmBase findPage(CameraMode mode) {
        if (mode == null) return null;
        synchronized (fragments) {
            for (FrgmBase frgm : fragments) {
                // Calling equals on mode tolerates a page whose mode is null. The first matching
                // page wins.
                if (mode.equals(frgm.mode)) {
                    return frgm;
                }
            }
        }
        return null;
    }
    
    /**
     * 获取页面索引
     */
    public int indexOfPage(CameraMode mode) {
        if (mode == null) return -1;
        int index = 0;
        synchronized (fragments) {
            for (FrgmBase frgm : fragments) {
                if (mode.equals(frgm.mode)) {
                    return index;
                }
                index += 1;
            }
        }
        return -1;
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
    
    public FrgmBase getPage(int index) {
        // An out-of-range index yields null rather than throwing, so getItem can also return null.
        return index >= 0 && index < fragments.size() ?
            fragments.get(index) : null;
    }
    
    /**
     * Reapplies localized texts on every page, for example after a language change.
     */
    public void refreshPages() {
        for (FrgmBase frgm : fragments) {
            frgm.updateTexts();
        }
    }
}
