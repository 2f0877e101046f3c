package unnamed;

import com.quarato.view.lxHTextBtn;

/**
 * Receives clicks from the button view passed as btn.
 */
public interface TextBtnClickCallback {
    /**
     * 点击事件回调
     * @param btn   使能按钮视图
     */
    void onButtonClick(lxHTextBtn btn);
}
