/*
 * Two wrappers that each switch off enforced contrast for one bar. They call methods added in Q,
 * so they may run only from Q on.
 */
package systembars;

import android.view.Window;

/** From Q on, the system no longer puts a contrast scrim behind transparent bars. */
public final class Api29WindowHelper {

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void disableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
