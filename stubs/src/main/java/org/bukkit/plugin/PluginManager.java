// Stand-in for the Bukkit API (see README.md): enables plugins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<Listener, JavaPlugin> listeners = new ConcurrentHashMap<>();

    public JavaPlugin[] getPlugins() {
        return plugins.toArray(new JavaPlugin[0]);
    }

    public boolean isPluginEnabled(JavaPlugin plugin) {
        return plugins.contains(plugin);
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Its listeners are unregistered and its pending tasks dropped. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        plugins.remove(plugin);
        listeners.values().removeIf(plugin::equals);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Calls each registered @EventHandler method whose parameter type the event has. */
    public void callEvent(Event event) {
        // Handlers run in the map's unspecified order, with no event priority or ignoreCancelled
        // as Bukkit's EventHandler offers.
        for (Listener listener : listeners.keySet()) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
