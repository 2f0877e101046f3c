package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.quarato.activity.ActivityPrintf;

class PrintBitmapCallback implements BitmapReadyListener {    
        final PrintImageRunnable task;
		final String path;
		PrintBitmapCallback(PrintImageRunnable task, String path) {
			super();
			this.task = task;
			this.path = path;
		}

		@Override
		public void onBitmapReady(Bitmap bitmapData, byte[] monoBitmap,
				int width, int height) {
			
				// Nothing is sent unless a mono bitmap, a positive width and a positive height all
				// arrived.
				if(monoBitmap!=null&&width>0&&height>0){
					Log.i("ActivityPrintf", "打印图片路径: "+path);
					byte[] cmd = GpUtil.getPrintPhoneCmd(monoBitmap.length, width, height);
					if(cmd==null) return;  //打印命令没有生成功功则不发送数据
					ActivityPrintf.getPrinter(task.printf).sendCommand((byte) 28, cmd);
					AndroidUtils.bytesToHexLog(cmd, cmd.length, true, true);
					// The raw bitmap bytes go out after the header command that was built from
					// their length, width and height.
					ActivityPrintf.getPrinter(task.printf).sendCommand((byte) -1, monoBitmap);
					AndroidUtils.bytesToHexLog(monoBitmap, monoBitmap.length, true, true);
				}
				
			}
		}
