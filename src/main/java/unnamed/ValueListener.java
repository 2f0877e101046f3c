/*
 * Callback that reports a changed float value together with an int id.
 */
package unnamed;

/**
 * 事件处理接口
 */
public interface ValueListener {
    void onValueChanged(float value,int id);
}
