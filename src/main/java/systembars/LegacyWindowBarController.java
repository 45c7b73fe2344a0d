/*
 * Sets the status bar through Api26WindowBarController.setFlag, the same bit operation used from O
 * to Q. The navigation setter ignores its argument.
 */
package systembars;

import android.view.View;
import android.view.Window;

import ui.WindowBarController;

/** Below O: a light status bar; a light navigation bar does not exist there. */
public final class LegacyWindowBarController extends WindowBarController {
    public final Window window;

    public LegacyWindowBarController(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        Api26WindowBarController.setFlag(window.getDecorView(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }
}
