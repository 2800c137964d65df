// Stand-in for the Bukkit API (see README.md): marks a class that holds event handlers.
package org.bukkit.event;

public interface Listener {
}
