/*
 * Handler that delivers selection messages to an lxSelBarView that it holds weakly, so a queued
 * message does not keep the view alive. send builds the message, and handleMessage calls the
 * view's listener.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quarato.view.lxSelBarView;

import java.lang.ref.WeakReference;

public class ViewHandler extends Handler {

    private WeakReference<lxSelBarView> viewRef = null;
    public ViewHandler(final lxSelBarView view) {    viewRef = new WeakReference<>(view);  }

    public void send(int what,int arg1,int arg2,Object obj,final byte[] buf )
    {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        // Every message gets a Bundle; it holds the bytes under "lxBuf[]" only when buf is
        // non-empty.
        if( buf != null && buf.length > 0 ) {
            Bundle b=new Bundle();
            b.putByteArray("lxBuf[]", buf);
            message.setData(b);
        } else {
            Bundle b = new Bundle();
            message.setData(b);
        }

        sendMessage(message);
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        lxSelBarView view = viewRef.get();
        if(view == null || message == null) return;
        Bundle b = message.getData();
        byte[]buf = (b!=null)?b.getByteArray("lxBuf[]"):null;
        // Only messages with what set to 1 reach the listener, and obj must then be a BarItem or
        // the cast throws.
        if( message.what == 1 && view.listener != null )
        {
            view.listener.onItemSelected(view,(BarItem)message.obj);
        }
    }
}
