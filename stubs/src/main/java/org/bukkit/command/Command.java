// Stand-in for the Bukkit API (see README.md): the command that an executor is called for.
package org.bukkit.command;

/**
 * Empty here; Bukkit's Command has a name, aliases and usage.
 */
public abstract class Command {
}
