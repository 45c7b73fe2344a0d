package ui;

import java.io.Closeable;

/** Sets whether the system bars are drawn for a light background, that is with dark icons. */
public abstract class WindowBarController {

    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);

    /** Closes closeable on a failure path; a failure in closing is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
