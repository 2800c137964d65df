// Stand-in for the Bukkit API (see README.md): the type of every event.
package org.bukkit.event;

public abstract class Event {
}
