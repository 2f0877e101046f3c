/*
 * Forwards SDK reply messages to the controller on the handler's thread: only messages whose what
 * is 0 reach handleCommand, which receives the message's data bundle.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 处理行车记录仪 SDK 返回的命令消息
 */
class CameraHandler extends Handler {
    final GpCamController controller;

    CameraHandler(GpCamController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 处理程序收到的消息
        switch (msg.what) {
            case 0:
                controller.handleCommand(msg.getData());
                break;
        }
    }
}
