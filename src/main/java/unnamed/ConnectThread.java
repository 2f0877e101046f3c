/*
 * Runs the connection loop for one CmdSocket: while running, it waits, connects to the owner's
 * host and port, then blocks reading into the owner's buffer and hands each chunk to
 * onDataReceived. A connect failure, end of stream or read error each lead back to a fresh
 * attempt, and leaving the loop always closes the socket.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/*
子线程 连接主机 并阻塞读取数据。
连接失败或断开后，会一直重试到连接成功为止，直到 running 为 false 或线程被中断。
收到数据 和 连接状态变化，都会通过 CmdSocket 回调出去。
*/
class ConnectThread extends Thread {
    public boolean running = true;

    final CmdSocket owner;
    ConnectThread(CmdSocket owner) {
        this.owner = owner;
    }

    /**
     * Returns true when interrupted, which the loop treats as a request to stop.
     */
    private boolean sleepInterruptible(long ms) {
        try {
            Thread.sleep(ms);
            return false;
        } catch (InterruptedException e) {
            return true;
        }
    }


    @Override
    public void run() {
        long upTime = 0;

        while (running) {
            try{
                if (owner.mSocket == null) {
                    // Waits so that attempts start at least CntTimeOutMs apart, counted from the
                    // start of the last attempt. Example: with a 2000 ms timeout and the last
                    // attempt begun 500 ms ago, it sleeps 1500 ms; on the first pass upTime is 0,
                    // so it does not sleep.
                    long sleepTime = System.currentTimeMillis() - upTime;
                    //这里防止休眠负数的出现，睡眠时间时刻变化。
                    //超过这个值，就不睡眠直接运行
                    sleepTime = sleepTime> owner.CntTimeOutMs ? 0: owner.CntTimeOutMs - sleepTime;

                    if(sleepInterruptible(sleepTime)){
                        break;
                    }

                    owner.setConnectState(ConnectState.CNTing);

                    try {
                        upTime = System.currentTimeMillis();
                        owner.mSocket = new Socket();

                        owner.mSocket.connect(new InetSocketAddress(owner.Host, owner.Port), owner.CntTimeOutMs);

                        owner.mSocket.setKeepAlive(true);

                        owner.OptSt = owner.mSocket.getOutputStream();
                        owner.IptSt = owner.mSocket.getInputStream();
                        owner.setConnectState(ConnectState.CNTed);

                    } catch (Exception ex) {
                        // The half-made socket is closed and cleared, so the next pass sees null
                        // and retries after the wait.
                        if (null != owner.mSocket) {
                            owner.mSocket.close();
                            owner.mSocket = null;
                        }

                        continue;          //连接失败，等待后重新连接
                    }
                }

                if(null != owner.mSocket && null != owner.IptSt) {        //连接成功后，会往下走
                    Log.i("lxCmdSocket", "ReadData ing ...");
                    //read 是阻塞读,除非连接断开 才可能异常退出，否则会一直卡在这。
                    int len = owner.IptSt.read(owner.ReadBuf);
                    // -1 means end of stream; closing sets the state to disconnected, and the next
                    // pass reconnects.
                    if (len < 0) {                 //对端关闭连接时返回 -1
                        owner.closeSocket();
                        continue;
                    }

                    owner.onDataReceived(owner.ReadBuf, len);
                }

            } catch(IOException e) {
                owner.closeSocket();
                Log.e("lxCmdSocket", (owner.mSocket != null)? "读取异常，关闭，重连..." : "重连中...");
            }

        }

        // Runs both when running is cleared and when a wait is interrupted.
        owner.closeSocket();    //确保线程退出前关闭socket
        Log.e("lxCmdSocket", "退出 连接 线程");
    }

}
