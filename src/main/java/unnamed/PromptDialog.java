package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarato.bibicam.R;

import java.util.List;
import java.util.Map;

/**
 * One shared prompt, so only one dialog is shown at a time. Showing a new one dismisses the
 * previous one and fires its onDismissed. requestCode is the caller's request code: it is echoed
 * back in every callback and reset to -1 after dismissal.
 */
public class PromptDialog implements DialogInterface.OnDismissListener,
        AdapterView.OnItemClickListener{
    private static final PromptDialog instance = new PromptDialog();

    PromptCallback callback = null;//回调接口
    private StyledDialog dialog = null;//提示对话框

    /**
     * 请求码
     * 每个请求附加的参数
     */
    public int requestCode = -1;

    /**
     * 允许显示的列表
     */
    private List<Map.Entry<String,Integer>> entries = null;

    /**
     * 其它事件回调
     */
    private final View.OnClickListener cancelListener = new CancelClickListener(this);
    /**
     * These listeners and the handler hold this instance. They read callback and requestCode
     * when they fire, not when the dialog was built.
     */
    private final View.OnClickListener commitListener = new CommitClickListener(this);

    /**
     * 处理等待程序
     */
    private final PromptHandler handler = new PromptHandler(this);

    public static PromptDialog getInstance() {
        return instance;
    }

    public boolean isShowing()
    {
        return dialog!=null && dialog.isShowing();
    }

    /**
     * 显示带标题的提示信息
     * @param context          窗口设备上下文
     * @param callback         回调接口
     * @param requestCode    请求码
     * @param tip              提示内容
     * @param title            标题
     * @param commit           确认按钮文本
     */
    public void showPromptWithTitle(Context context,
                                    PromptCallback callback,
                                    int requestCode,
                                    String title,
                                    String tip,
                                    String commit) {
        // A null context is ignored. Any prompt already open is replaced.
        if(context==null)
            return;

        //读取信息
        View view = LayoutInflater.from(context).inflate(R.layout.lx_dialog_prompt, null);
        LinearLayout mainView   = view.findViewById(R.id.lxDialogPromptView);
        TextView titleView     = view.findViewById(R.id.lxDialogPromptTitle);
        TextView tipView        = view.findViewById(R.id.lxDialogPromptTip);
        TextView cancelButton   = view.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView commitButton   = view.findViewById(R.id.lxDialogPromptCommitBtn);

        //初始化
        cancelButton.setOnClickListener(cancelListener);
        commitButton.setOnClickListener(commitListener);
        commitButton.setText(commit);
        titleView.setText(title);
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipView.setText(tip);

        AndroidUtils.setRoundedBackground(Color.WHITE,
                0,
                Color.TRANSPARENT,
                20f,
                mainView);
        showDialog(context,callback,requestCode,view);
    }

    /**
     * 显示提示信息
     * @param context          窗口设备上下文
     * @param callback         回调接口
     * @param requestCode    请求码
     * @param tip              提示内容
     */
    public void showPrompt(Context context,
                           PromptCallback callback,
                           int requestCode,
                           String tip) {
        // Same layout as showPromptWithTitle, but the title and commit text stay as the layout
        // defines them.
        if(context==null)
            return;

        //读取信息
        View view = LayoutInflater.from(context).inflate(R.layout.lx_dialog_prompt, null);
        LinearLayout mainView   = view.findViewById(R.id.lxDialogPromptView);
        TextView titleView     = view.findViewById(R.id.lxDialogPromptTitle);
        TextView tipView        = view.findViewById(R.id.lxDialogPromptTip);
        TextView cancelButton   = view.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView commitButton   = view.findViewById(R.id.lxDialogPromptCommitBtn);

        //初始化
        cancelButton.setOnClickListener(cancelListener);
        commitButton.setOnClickListener(commitListener);
        tipView.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipView.setText(tip);

        AndroidUtils.setRoundedBackground(Color.WHITE,
                0,
                Color.TRANSPARENT,
                20f,
                mainView);
        showDialog(context,callback,requestCode,view);
    }

    /**
     * Returns the first entry whose key equals the clicked item's text. Returns null when entries
     * is unset or the key is empty.
     */
    private Map.Entry<String,Integer> findEntry(String key) {
        if(entries==null || TextUtils.isEmpty(key))
            return null;

        for(final Map.Entry<String,Integer> entry : entries){
            if(key.equals(entry.getKey()))
                return entry;
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    /**
     * Only String items from an ArrayAdapter are reported, and the entry passed to the callback
     * may be null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent==null || view==null)
            return;

        //提取信息
        Adapter adapter = parent.getAdapter();
        if(adapter instanceof ArrayAdapter) {
            Object obj = adapter.getItem(position);
            if(obj instanceof String) {
                String key = (String)obj;
                if(callback!=null)
                    callback.onItemSelected(requestCode,findEntry(key));
            }
        }
    }

    /**
     * onDismissed receives the current requestCode before it is reset. The callback is cleared
     * so onDismissed fires once per dialog. Pending timeout messages whose what equals the request
     * code are dropped too.
     */
    public void dismissDialog() {
        if(dialog!=null && dialog.isShowing())
            dialog.dismiss();

        if(callback!=null) {
            callback.onDismissed(requestCode);
            callback = null;
        }

        handler.removeMessage(requestCode);
        requestCode = -1;
    }

    private int showDialog(Context context,
                           PromptCallback callback,
                           int requestCode,
                           View view) {
        return showDialogAt(context,callback,requestCode,Gravity.CENTER,view);
    }

    private int showDialogAt(Context context,
                                    PromptCallback callback,
                                    int requestCode,
                                    int gravity,
                                    View view) {
        if(context==null || view==null)
            return -1;

        // The previous dialog's callback gets onDismissed before the new callback is stored.
        if(dialog!=null)
            dismissDialog();

        dialog = new StyledDialog(this,context, R.style.MyDialogStyle);
        // Back and outside touches cannot close it. Only cancel or dismissDialog close the prompt,
        // while commit leaves it open.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(this);
        // Stored after dismissDialog, because dismissDialog clears these fields.
        this.callback = callback;
        this.requestCode = requestCode;

        //读取窗体参数
        Window window = dialog.getWindow();
        // With no window the dialog is not shown and -2 is returned, but callback and
        // requestCode are already set.
        if(window==null)
            return -2;

        // Full screen width and content height, placed by gravity.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setGravity(gravity);//设置弹出窗口位置
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);//添加动画

        //显示窗体
        dialog.show();

        return 0;
    }
}
