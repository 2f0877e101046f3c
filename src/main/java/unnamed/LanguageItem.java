/*
 * One selectable language: its display label, the Locale passed on when it is chosen, and a
 * checked flag.
 */
package unnamed;

import java.util.Locale;

public class LanguageItem
{
    public Locale locale = null;
    public String label  = null;
    public boolean checked = false;
    public LanguageItem(String label,Locale locale) {
        this.locale = locale;
        this.label = label ;
    }
}
