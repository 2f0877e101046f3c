package tortenia.com.GPCamLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCall extends BroadcastReceiver {
    String TAG ="IncomingCall";
    private Context m_Context;
    /** The one call-state listener, kept across the receiver instances Android makes per broadcast. */
    private static PhoneStateListener listener;



    /**
     * The first received broadcast registers the call-state listener; later ones find it in place.
     * Any exception, such as a missing permission, is only logged.
     */
    @Override
    public void onReceive(Context context,Intent intent) {
        m_Context = context;
        try{
            /* Listener Call State */
            TelephonyManager tm = (TelephonyManager) m_Context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (listener == null) {
                PhoneStateListener l = new MyPhoneStateListener(this);
                tm.listen(l, PhoneStateListener.LISTEN_CALL_STATE );
                listener = l;
            }

        }catch(Exception e){
            Log.e(TAG," "+e);
        }

    }

    class MyPhoneStateListener extends PhoneStateListener{


        public MyPhoneStateListener(IncomingCall iccIncomingCall){
            super();

        }

        @Override
        public void onCallStateChanged(int iState,String IncomingNo){
            Log.d(TAG, iState + " incoming no:" + IncomingNo);
        }
    }

}
