// Stand-in for the Bukkit API (see README.md): a player or the console.
package org.bukkit.command;

public interface CommandSender {

    /**
     * Only sendMessage here; Bukkit senders also have getName and permissions.
     */
    void sendMessage(String message);
}
