// Stand-in for the Bukkit API (see README.md): runs a plugin's task later, one tick being 50 ms.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final Timer timer = new Timer(true);

    /** The task is dropped when its plugin is disabled by then. */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // Runs on a timer thread, not Bukkit's main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Bukkit.getPluginManager().isPluginEnabled(plugin)) {
                    task.run();
                }
            }
        }, delay * 50);
    }
}
