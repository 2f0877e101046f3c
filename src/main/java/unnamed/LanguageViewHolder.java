/*
 * Row views that LanguageAdapter keeps in each row's tag, so recycled rows skip rebuilding them.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class LanguageViewHolder
{
    TextView labelView;//标签
    View divider;//线型分隔
}
