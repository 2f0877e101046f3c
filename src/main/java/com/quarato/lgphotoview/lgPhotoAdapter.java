/*
 * Supplies ViewPager pages for a list of file paths, each page an inflated view holding a
 * PhotoView and a play button. The lookup and edit methods synchronize on the list itself, and
 * page keys are the page views. instantiateItem maps thumbnail paths to full-resolution or video
 * files when those exist on disk, writes the better path back into the list, and loads the bitmap
 * through ThumbnailCache. After notifyDataSetChanged, getItemPosition asks the pager to rebuild
 * pages whose full image has since appeared or that still show a video thumbnail.
 */
package com.quarato.lgphotoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarato.bibicam.R;
import com.quarato.view.lxBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUtils;
import unnamed.FileUtils;
import unnamed.PhotoBitmapLoader;
import unnamed.ThumbnailCache;
import unnamed.VideoClickListener;

public class lgPhotoAdapter extends PagerAdapter {
    /**
     * Ordered paths; instantiateItem and getItemPosition may replace entries in place as better
     * files are found.
     */
    private final List<String> items = new ArrayList<>();    //文件路径列表
    @SuppressWarnings("unused")
    private String selectedPath = null;  //被选择的文件路径

    @SuppressWarnings("unused")
    private float thumbWidth = 0;   //缩略图宽度
    @SuppressWarnings("unused")
    private float thumbHeight = 0;  //缩略图高度

    private Context context =null;
    private LayoutInflater inflater;

    public static Context getContext(lgPhotoAdapter adapter) {
        return adapter.context;
    }

    public lgPhotoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        synchronized (items) {
            items.clear();
        }
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<String> getItems() {   //得到所以的路径列表
        return items;
    }

    /**
     * A null or empty list leaves the adapter empty; the selected path is only stored.
     */
    public void setItems(List<String> pathList, String selectedPath) {
        this.selectedPath = selectedPath;

        synchronized (items) {  //线程同步 将 数据都加到 items中
            items.clear();
            if (pathList != null && pathList.size() > 0) {
                items.addAll(pathList);
            }
        }
        notifyDataSetChanged(); //获取数据，动态改变
    }

    /**
     * Out-of-range positions, including any position on an empty list, give null rather than
     * throwing.
     */
    public String getItemPath(int position) {
        synchronized (items) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }
    }

    //移除MainList相机显示中此本地文件的链表
    public void removeItem(int position) {
        // Deletes the file on disk before dropping the entry. items.remove(Object) drops the first
        // equal string, so with duplicate paths that may be an earlier entry than position.
        // Callers refresh the pager themselves, as ActPhoto.onConfirm does with setAdapter.
        synchronized (items) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            String path = items.get(position);
            if (path == null) {
                return;
            }
            FileUtils.deleteFile(path);   //删除文件
            items.remove(path);           //移除链表对应的文件
        }
    }

    public int indexOfPath(String path) {   //判断 path文件 在不在 列表中  不在最后返回-2
        // Gives -1 for empty input and -2 when not found, so callers can tell the cases apart;
        // both are negative.
        if (TextUtils.isEmpty(path))
            return -1;
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                String cur = items.get(i);
                if (cur != null && cur.equals(path)) {  //在列表中找出当前值oath置于数组对应的index
                    return i;
                }
            }
            return -2;
        }
    }

    /**
     * Returns the first entry equal to either path; -1 only when both paths are empty.
     */
    public int indexOfEitherPath(String filePath, String thumbPath) {
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(thumbPath)) {
            return -1;
        }

        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                String cur = items.get(i);
                if (cur != null && (cur.equals(filePath) || cur.equals(thumbPath))) {
                    return i;
                }
            }
            return -2;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (object instanceof String) {
            Log.i("lgPhotoAdapter", "setPrimaryItem: String:" + object);
        } else {
            Log.i("lgPhotoAdapter", "setPrimaryItem: Object:" + object);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem added the view to this container, so removing it is all the cleanup
        // needed.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The PhotoView is stored as the page's tag and the shown path as the PhotoView's tag;
        // getItemPosition reads both back later.
        View viewItem = inflater.inflate(R.layout.lg_photo_adapter, null);
        PhotoView photoView = viewItem.findViewById(R.id.PhotoViewImgView);
        viewItem.setTag(photoView);

        String path = items.get(position);

        boolean isAviFile = AndroidUtils.isLastSegmentIn(path, "avi");
        //path 为显示的图片路径, picPath 为视频按钮对应的文件路径
        String picPath;
        // E.g. "/d/clip.avi" gives the image path "/d/Thumbnail/Thumbnail_clip.avi.pic", while the
        // video path drives the play button.
        if (isAviFile) {
            try {
                File file = new File(path);
                String name = file.getName();
                long size = file.length() / 1024;       //文件真实KB
                String thumbName = "Thumbnail/Thumbnail_" + name;

                String thumbPath = (path.substring(0, path.length() - name.length())) + thumbName + ".pic";
                picPath = path;
                path = thumbPath;
            } catch (Exception ex) {
                //error Ignore.
                picPath = path;
            }
        } else {
            // E.g. "/d/Thumbnail/Thumbnail_clip.avi.pic" maps to "/d/clip.avi" when that file
            // exists, and the list entry is replaced so later lookups see the video.
            if (path.endsWith(".avi.pic")) {
                String realPath = path.replace("Thumbnail/Thumbnail_", "")
                        .replace(".avi.pic", ".avi");
                if (FileUtils.fileExists(realPath)) {
                    picPath = realPath;
                    items.set(position, realPath);
                } else {
                    picPath = path;
                }
            } else {

                if (path.endsWith(".AVI.pic")) {
                    String realPath = path.replace("Thumbnail/Thumbnail_", "")
                            .replace(".AVI.pic", ".AVI");

                    if (FileUtils.fileExists(realPath)) {
                        picPath = realPath;
                        items.set(position, realPath);
                    } else {
                        picPath = path;
                    }
                } else {
                    // Image thumbnails under Thumbnail/Thumbnail_ are swapped for the full image
                    // at the same path without that segment, when it exists; the page then shows
                    // the full image.
                    if (AndroidUtils.isLastSegmentIn(path, "jpg", "png", "jpeg") && path.contains("Thumbnail/Thumbnail_")) {
                        String hdPath = path.replace("Thumbnail/Thumbnail_", "");

                        if (FileUtils.fileExists(hdPath)) {
                            items.set(position, hdPath);
                            Log.d("lgPhotoAdapter", "instantiateItem hdpath: " + hdPath);
                            picPath = path;
                            path = hdPath;
                        } else {
                            picPath = path;
                        }
                    } else {
                        picPath = path;
                    }
                }
            }
        }

        photoView.setTag(path);

        // A bitmap returned straight away is shown at once; PhotoBitmapLoader receives the adapter
        // and container.
        Bitmap bitmap = ThumbnailCache.getInstance().loadThumb(path, null, new PhotoBitmapLoader(this, container));

        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            photoView.setImageDrawable(drawable);
        }

        //处理视频播放图标btn..........
        boolean isPicThumb = picPath.endsWith(".avi.pic") || picPath.endsWith(".AVI.pic");

        //是否是视频
        boolean isShowVideoBtn = AndroidUtils.isLastSegmentIn(picPath, "mov", "mp4", "avi");

        lxBtn videoBtn = viewItem.findViewById(R.id.PhotoViewVideoBtn);

        videoBtn.setState(false, false, R.mipmap.file_icon_play, R.mipmap.file_icon_play);
        videoBtn.setVisibility(isShowVideoBtn || isPicThumb ? View.VISIBLE : View.GONE);
        videoBtn.setAlpha(isPicThumb ? 0.5f : 1f);
        // The tag carries the target path for VideoClickListener.
        videoBtn.setTag(picPath);

        videoBtn.setOnClickListener(new VideoClickListener(this));

        videoBtn.setClickable(isShowVideoBtn);

        container.addView(viewItem);

        Log.d("lgPhotoAdapter", "instantiateItem:   " + isShowVideoBtn + "  " + path);

        return viewItem;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Log.w("lgPhotoAdapter", "getItemPosition: 刷新。。。。。");
        // Runs for each page after notifyDataSetChanged; returning POSITION_NONE makes the pager
        // destroy and re-instantiate that page.
        View view = ((View) object);
        Object photoViewTag = view.getTag();
        if (photoViewTag instanceof PhotoView) {  //   检验是否是PhotoView类的对象
            Object imgPathTag = ((PhotoView) photoViewTag).getTag();
            if (imgPathTag instanceof String) {
                String imgPath = (String) imgPathTag;

                // If the full image now exists, the list entry is replaced and the page rebuilt,
                // so instantiateItem shows the full image.
                if (AndroidUtils.isLastSegmentIn(imgPath, "jpg", "png", "jpeg") && imgPath.contains("Thumbnail/Thumbnail_")) {
                    String hdPath = imgPath.replace("Thumbnail/Thumbnail_", "");
                    if (FileUtils.fileExists(hdPath)) {
                        int idx = items.indexOf(imgPath);
                        if (idx >= 0) {
                            items.set(idx, hdPath);
                            view.setTag(hdPath);
                            return POSITION_NONE;
                        }
                    }
                } else {
                    // Video-thumbnail pages are rebuilt on every refresh, so a newly present video
                    // file is picked up.
                    if (imgPath.endsWith(".avi.pic")
                            || imgPath.endsWith(".AVI.pic")) {
                        return POSITION_NONE;   //根据视图布局  需要重新实例化
                    }
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Keys are the page views returned by instantiateItem.
        return view == object;
    }

}
