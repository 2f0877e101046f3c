/*
 * Callbacks lgXxhView makes to its host; GestureHandler delivers the single-tap command on the
 * main thread.
 */
package unnamed;

import com.quarato.lgGlView.lgXxhView;

/**
 * Events of lgXxhView: onViewUpdate after a zoom, onViewCommand with 1 for a single tap and 2 for a
 * double tap.
 */
public interface ViewListener {
    void onViewUpdate(lgXxhView view);

    void onViewCommand(lgXxhView view, int command);
}
