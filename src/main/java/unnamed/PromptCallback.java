package unnamed;

import java.util.Map;

/**
 * Events from PromptDialog. Every method except onTimeout receives the request code given when the
 * prompt was shown.
 */
public interface PromptCallback {
    /**
     * 消失回调
     * @param requestCode   对话框参数
     */
    void onDismissed(int requestCode);
    /**
     * 超时回调
     * @param what:  消息参数
     */
    void onTimeout(int what);
    /**
     * 项目响应事件
     * @param requestCode  对话框参数
     * @param entry (key,value)组
     */
    void onItemSelected(int requestCode, Map.Entry<String,Integer> entry);
    /**
     * 点击取消
     * @param requestCode  对话框参数
     */
    void onCancel(int requestCode);
    /**
     * 按钮响应事件
     * @param requestCode  对话框参数
     */
    void onConfirm(int requestCode);
}
