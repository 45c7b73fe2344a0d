/*
 * Abstract, with one subclass in systembars per API range, each setting both bars for its level.
 */
package ui;

/** Sets whether the system bars are drawn for a light background, that is with dark icons. */
public abstract class WindowBarController {

    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}
