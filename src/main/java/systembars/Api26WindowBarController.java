/*
 * Implements the light-bar setters by toggling one decor view flag each. setFlag is
 * package-visible and shared with LegacyWindowBarController.
 */
package systembars;

import android.view.View;
import android.view.Window;

import ui.WindowBarController;

/** From O to Q, through the decor view's system UI flags, which have both light bars there. */
public final class Api26WindowBarController extends WindowBarController {
    public final Window window;

    public Api26WindowBarController(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setFlag(window.getDecorView(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setFlag(window.getDecorView(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }

    /**
     * Read-modify-write keeps every other visibility flag. Setting ORs the bit in, clearing masks
     * it out, and repeating either one leaves the flags unchanged.
     */
    static void setFlag(View decorView, int flag, boolean set) {
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(set ? flags | flag : flags & ~flag);
    }
}
