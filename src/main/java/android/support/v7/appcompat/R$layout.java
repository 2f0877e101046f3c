/*
 * Holds a fixed table of named int constants for layout entries, which callers read statically by
 * name; nothing here runs or holds state at run time. Each field is a compile-time constant, so
 * the Java compiler copies its value into every class that references it, and a changed number
 * only reaches those classes once they are recompiled.
 */
package android.support.v7.appcompat;

public final class R$layout {
    /**
     * From here through abc_tooltip the values rise by exactly one per field, in the same order as
     * the names sort alphabetically, so each name in this run has a distinct number.
     */
    public static final int abc_action_bar_title_item = 2131296256;
    public static final int abc_action_bar_up_container = 2131296257;
    public static final int abc_action_menu_item_layout = 2131296258;
    public static final int abc_action_menu_layout = 2131296259;
    public static final int abc_action_mode_bar = 2131296260;
    public static final int abc_action_mode_close_item_material = 2131296261;
    public static final int abc_activity_chooser_view = 2131296262;
    public static final int abc_activity_chooser_view_list_item = 2131296263;
    public static final int abc_alert_dialog_button_bar_material = 2131296264;
    public static final int abc_alert_dialog_material = 2131296265;
    public static final int abc_alert_dialog_title_material = 2131296266;
    public static final int abc_cascading_menu_item_layout = 2131296267;
    public static final int abc_dialog_title_material = 2131296268;
    public static final int abc_expanded_menu_layout = 2131296269;
    public static final int abc_list_menu_item_checkbox = 2131296270;
    public static final int abc_list_menu_item_icon = 2131296271;
    public static final int abc_list_menu_item_layout = 2131296272;
    public static final int abc_list_menu_item_radio = 2131296273;
    public static final int abc_popup_menu_header_item_layout = 2131296274;
    public static final int abc_popup_menu_item_layout = 2131296275;
    public static final int abc_screen_content_include = 2131296276;
    public static final int abc_screen_simple = 2131296277;
    public static final int abc_screen_simple_overlay_action_mode = 2131296278;
    public static final int abc_screen_toolbar = 2131296279;
    public static final int abc_search_dropdown_item_icons_2line = 2131296280;
    public static final int abc_search_view = 2131296281;
    public static final int abc_select_dialog_material = 2131296282;
    public static final int abc_tooltip = 2131296283;
    /**
     * The value jumps by 25 past abc_tooltip and then again rises by one per field to the end of
     * the table, so code must look values up by name and not assume they are contiguous across
     * this boundary.
     */
    public static final int notification_action = 2131296308;
    public static final int notification_action_tombstone = 2131296309;
    public static final int notification_template_custom_big = 2131296310;
    public static final int notification_template_icon_group = 2131296311;
    public static final int notification_template_part_chronometer = 2131296312;
    public static final int notification_template_part_time = 2131296313;
    public static final int select_dialog_item_material = 2131296314;
    public static final int select_dialog_multichoice_material = 2131296315;
    public static final int select_dialog_singlechoice_material = 2131296316;
    public static final int support_simple_spinner_dropdown_item = 2131296317;

    /**
     * A private constructor on a final class means the table is used only through its static
     * fields, never as an instance or a subclass.
     */
    private R$layout() {
    }
}
