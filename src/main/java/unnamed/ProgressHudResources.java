/*
 * Holds two fixed color resource ids for the progress HUD as static constants.
 */
package unnamed;

public final class ProgressHudResources {

    public static final int kprogresshud_default_color;
    public static final int kprogresshud_grey_color;

    static {
        kprogresshud_default_color = 0x7f040039;
        kprogresshud_grey_color = 0x7f04003a;
    }
}
