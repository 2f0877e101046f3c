/*
 * Runs a background loop that keeps the camera command channel connected and sends download
 * requests one item at a time. It first registers the controller's handler with the SDK and
 * connects. It then polls the SDK status about every 10 ms while the phone's Wi-Fi address matches
 * a fixed network. Each change of status either triggers a reconnect attempt or, on reaching
 * connected, a file-list request, and is reported to the print listener. Replies arrive
 * asynchronously through the handler in GpCamController.handleCommand, which updates the same
 * items, currentItem and currentCmdIndex. On stop it aborts the pending command, disconnects and
 * unregisters the handler.
 */
package unnamed;

import android.util.Log;

import com.quarato.activity.lgApplication;

import tortenia.com.GPCamLib.CamWrapper;

import java.util.Locale;

// 启动一个线程称为连接器
public class ConnectionThread extends Thread {
    final GpCamController controller;
    /**
     * Last status seen from the SDK; -1 makes the first polled status count as a change, and
     * GpCamController.start() resets it so the current status is handled again.
     */
    public int lastState = -1;
    public int retriesLeft = 3;        // 重连次数：连接不上或线程自动断开时会自动重连
    /**
     * Set by GpCamController.disconnect together with interrupt(); the loop checks it on every
     * pass, and the interrupt ends a pending sleep early.
     */
    public boolean stopRequested = false;

    public ConnectionThread(GpCamController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // 设置回调 Handler
        controller.cam.SetViewHandler(controller.handler, 2);
        // 连接命令通道
        controller.cam.GPCamConnectToDevice(CamWrapper.COMMAND_URL, 8081);
        Log.w(controller.logTag, "开启连接线程:" + controller.getCommandUrl());
        while (!stopRequested) {
            try {
                // Throttles polling to roughly every 10 ms; an interrupt breaks out of the loop
                // and falls through to the cleanup after it.
                sleep(10);
            } catch (Exception e) {
                break;
            }
            // 检测是否连接到记录仪 WiFi
            int ip = GpUtil.getWifiIp(lgApplication.getInstance().getApplicationContext());
            // The SDK is polled only when the low 24 bits of the Wi-Fi IP equal this fixed value;
            // otherwise the loop just keeps sleeping and connectState stays unchanged.
            if ((ip & 0xFFFFFF) == 6596800) {
                int state = controller.cam.GPCamGetStatus();
                // Storing the raw status lets isConnected() (status 2) answer for this loop and
                // for other callers alike.
                controller.connectState = state;
                // Everything in this block runs only on a transition, so reconnects and the list
                // request happen once per change rather than every 10 ms.
                if (lastState != state) {
                    lastState = state;
                    switch (state) {
                        case 0:
                        case 3:
                        case 10:
                        {
                            Log.i(controller.logTag, "CntCount: " + retriesLeft);
                            // Starting from 3, the first three disconnected transitions drop the
                            // count to 2, 1 and 0 and each reconnects; the fourth drops it to -1
                            // and is skipped.
                            if (retriesLeft >= 0) retriesLeft--;
                            if (retriesLeft < 0) {
                                // continue also skips the listener notification and the status log
                                // for this change, although lastState was already updated.
                                continue;
                            }
                            // 清空命令队列
                            controller.cam.GPCamClearCommandQueue();
                            // Any command still in flight is aborted before reconnecting, and -1
                            // records that none is pending.
                            if (controller.currentCmdIndex >= 0) {
                                controller.cam.GPCamAbort(controller.currentCmdIndex);
                                controller.currentCmdIndex = -1;
                            }
                            // 断开连接
                            if (controller.isConnected()) controller.cam.GPCamDisconnect();
                            try {
                                // Short pause between the disconnect and the new connect attempt.
                                sleep(300);
                            } catch (Exception e) {
                                break;
                            }
                            int connect = controller.cam.GPCamConnectToDevice(CamWrapper.COMMAND_URL, 8081);
                            Log.i(controller.logTag, "连接: " + connect);
                        } break;

                        // On reaching connected, the download folder is prepared, then mode 2 is
                        // set and the full file list is requested; the list itself arrives later
                        // in batches through handleCommand.
                        case 2:
                        {
                            // 目录
                            String saveFilePath = FileItem.getSaveFolder();
                            // 创建
                            FileUtils.createDir(saveFilePath);
                            // 设置下载路径
                            controller.cam.SetGPCamSetDownloadPath(saveFilePath);
                            // 先设置模式
                            int ret = controller.cam.GPCamSendSetMode(2);
                            // 直接获取文件
                            int listRet = controller.cam.GPCamSendGetFullFileList();
                            Log.d(controller.logTag, String.format(Locale.ENGLISH,"设置模式 ret:%d    获取列表 ret:%d", ret, listRet));
                        } break;
                    }

                    if (controller.printListener != null) {
                        controller.printListener.onConnectionChanged(controller, state);
                    }
                    // state % 11 keeps statuses 0 to 10 on their own names and wraps larger values
                    // into the 11-entry array.
                    Log.d(controller.logTag, "连接状态: " + state + "." + (new String[]{"没连接", "连接中", "已连接", "断开",
                            "N", "N", "N", "N", "N", "N", "关闭"})[state % 11]);
                }


                // 已连接时：
                // 文件列表仍在加载或为空时，不下载
                if ((controller.isConnected()) && !GpCamController.listingInProgress && GpCamController.fileList.size() > 0) {
                    // nextDownloadItem returns null while any item is in state 1, so at most one
                    // request is outstanding at a time.
                    FileItem item = controller.nextDownloadItem();
                    if (item != null) {
                        Log.d(controller.logTag, "需下载文件:  " + item.toString());
                        // 文件类型
                        if (item.needsThumbnail()) {
                            item.thumbState = 1;                  // 下载中
                            // 先清空命令队列
                            controller.cam.GPCamClearCommandQueue();

                            item.errorCode = controller.cam.GPCamSendGetFileThumbnail(item.index);  // 发送下载数据请求
                            // The SDK returns the command index, kept on the item and as
                            // currentCmdIndex. -1 means sending failed: the item is marked -1 and
                            // currentItem cleared. Otherwise currentItem becomes the item that
                            // handleCommand updates as replies arrive.
                            controller.currentCmdIndex = item.errorCode;
                            if (item.errorCode == -1) {          // 发送出错
                                controller.currentItem = null;
                                item.thumbState = -1;
                                // 通知状态变化
                                if (controller.printListener != null) {
                                    controller.printListener.onItemUpdated(controller, item);
                                }
                            }
                            else {
                                controller.currentItem = item;
                            }

                            Log.w(controller.logTag, String.format(Locale.ENGLISH,"下载缩略图  ret:%-4d fitem:%s   ", item.errorCode, item.toString()));
                        }
                        else if (item.needsDownload()) {
                            // stopped is cleared so a stop flag left from before does not abort
                            // the new transfer; handleCommand aborts the transfer when it sees
                            // stopped set during a progress reply.
                            item.stopped = false;
                            item.fileState = 1;                  // 下载中
                            // 先清空命令队列
                            controller.cam.GPCamClearCommandQueue();
                            // 开始下载
                            item.errorCode = controller.cam.GPCamSendGetFileRawdata(item.index);  // 发送下载数据请求
                            controller.currentCmdIndex = item.errorCode;
                            if (item.errorCode == -1) {          // 发送出错
                                controller.currentItem = null;
                                item.fileState = -1;
                                item.progress = 0;
                                // 通知状态变化
                                if (controller.printListener != null) {
                                    controller.printListener.onItemUpdated(controller, item);
                                }
                            }
                            else {
                                controller.currentItem  = item;
                            }

                            Log.w(controller.logTag, String.format(Locale.ENGLISH,"下图片视频  ret:%-4d fitem: %s   ", item.errorCode, item.toString()));
                        }
                    }
                }
            }
        }
        // 连接线程停止：中断命令并断开
        controller.cam.GPCamClearCommandQueue();
        if (controller.currentCmdIndex >= 0) {
            controller.cam.GPCamAbort(controller.currentCmdIndex);
            controller.currentCmdIndex = -1;
        }
        controller.cam.GPCamDisconnect();
        // connectState -1 makes isConnected() false after the loop ends.
        controller.connectState = -1;
        // Unregistering the handler stops further SDK callbacks from reaching the controller.
        controller.cam.SetViewHandler(null,2);
        Log.w(controller.logTag, "退出连接线程");
    }

}
