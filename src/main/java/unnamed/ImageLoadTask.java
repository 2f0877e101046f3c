/*
 * Runnable that hands a local image path to GpUtil.loadPic; the result comes back through
 * ImageLoadCallback, not from run.
 */
package unnamed;

import com.quarato.view.lxPrintfView;

public class ImageLoadTask implements Runnable
{
    final lxPrintfView view;
    final String path;//本地图像路径
    public ImageLoadTask(lxPrintfView view,String path)
    {
        this.view = view;
        this.path = path;
    }
    @Override
    public void run()
    {
        //读取图像句柄
        GpUtil.loadPic(this.path,new ImageLoadCallback(this));
    }
}
