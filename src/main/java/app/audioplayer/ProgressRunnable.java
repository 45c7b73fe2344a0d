/*
 * Each run of kind 2 sends before it reschedules, so updates repeat for as long as the plugin
 * keeps scheduling them. The target is cast to AudioPlayerPlugin only for kind 2; other kinds
 * ignore it.
 */
package app.audioplayer;

/**
 * A runnable of the given kind on its target. Kind 2 is AudioPlayerPlugin's progress update: it
 * sends the state read from the player and schedules the next run.
 */
public final class ProgressRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ProgressRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            AudioPlayerPlugin plugin = (AudioPlayerPlugin) target;
            AudioPlayerPlugin.sendStateDefault(plugin, 7);
            plugin.scheduleProgressUpdates();
        }
    }
}
