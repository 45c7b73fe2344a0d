/*
 * Chooses by SDK level between the window's own setDecorFitsSystemWindows, from R on, and the
 * older decor view layout flags.
 */
package systembars;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class WindowCompat {

    /** With false, the content is laid out behind the system bars. */
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        View decorView = window.getDecorView();
        // Below R, these three flags together lay content under the status and navigation bars.
        // true clears them and false adds them, keeping all other flags.
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~layoutFlags : flags | layoutFlags);
    }
}
