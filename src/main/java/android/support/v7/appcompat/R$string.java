/*
 * Holds named int constants for string entries as a static lookup table with no behaviour or
 * mutable state, and the class can be neither instantiated nor subclassed. Each field is a
 * compile-time constant that the Java compiler inlines into referencing classes, so editing a
 * value here has no effect on already built callers until they are rebuilt.
 */
package android.support.v7.appcompat;

public final class R$string {
    /**
     * From here to abc_toolbar_collapse_description the values increase by one per line with no
     * repeats, and their ascending order matches the alphabetical order of the names.
     */
    public static final int abc_action_bar_home_description = 2131427388;
    public static final int abc_action_bar_up_description = 2131427389;
    public static final int abc_action_menu_overflow_description = 2131427390;
    public static final int abc_action_mode_done = 2131427391;
    public static final int abc_activity_chooser_view_see_all = 2131427392;
    public static final int abc_activitychooserview_choose_application = 2131427393;
    public static final int abc_capital_off = 2131427394;
    public static final int abc_capital_on = 2131427395;
    public static final int abc_font_family_body_1_material = 2131427396;
    public static final int abc_font_family_body_2_material = 2131427397;
    public static final int abc_font_family_button_material = 2131427398;
    public static final int abc_font_family_caption_material = 2131427399;
    public static final int abc_font_family_display_1_material = 2131427400;
    public static final int abc_font_family_display_2_material = 2131427401;
    public static final int abc_font_family_display_3_material = 2131427402;
    public static final int abc_font_family_display_4_material = 2131427403;
    public static final int abc_font_family_headline_material = 2131427404;
    public static final int abc_font_family_menu_material = 2131427405;
    public static final int abc_font_family_subhead_material = 2131427406;
    public static final int abc_font_family_title_material = 2131427407;
    public static final int abc_menu_alt_shortcut_label = 2131427408;
    public static final int abc_menu_ctrl_shortcut_label = 2131427409;
    public static final int abc_menu_delete_shortcut_label = 2131427410;
    public static final int abc_menu_enter_shortcut_label = 2131427411;
    public static final int abc_menu_function_shortcut_label = 2131427412;
    public static final int abc_menu_meta_shortcut_label = 2131427413;
    public static final int abc_menu_shift_shortcut_label = 2131427414;
    public static final int abc_menu_space_shortcut_label = 2131427415;
    public static final int abc_menu_sym_shortcut_label = 2131427416;
    public static final int abc_prepend_shortcut_label = 2131427417;
    public static final int abc_search_hint = 2131427418;
    public static final int abc_searchview_description_clear = 2131427419;
    public static final int abc_searchview_description_query = 2131427420;
    public static final int abc_searchview_description_search = 2131427421;
    public static final int abc_searchview_description_submit = 2131427422;
    public static final int abc_searchview_description_voice = 2131427423;
    public static final int abc_shareactionprovider_share_with = 2131427424;
    public static final int abc_shareactionprovider_share_with_application = 2131427425;
    public static final int abc_toolbar_collapse_description = 2131427426;
    /**
     * The value jumps by 22 past abc_toolbar_collapse_description and then resumes stepping by
     * one. Neighbouring names therefore cannot be assumed to hold neighbouring numbers, and any
     * range check built on consecutive values would wrongly include numbers that no field here
     * uses.
     */
    public static final int search_menu_title = 2131427448;
    public static final int status_bar_notification_info_overflow = 2131427449;

    /**
     * A private constructor means no code outside this class can create an instance. Together with
     * the final modifier, this leaves the static fields as the only way the table is used.
     */
    private R$string() {
    }
}
