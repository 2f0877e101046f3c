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



    /**
     * Each received broadcast registers one more call-state listener. Any exception, such as a
     * missing permission, is only logged.
     */
    @Override
    public void onReceive(Context context,Intent intent) {
        m_Context = context;
        try{
            /* Listener Call State */
            TelephonyManager tm = (TelephonyManager) m_Context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(new MyPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE );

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
