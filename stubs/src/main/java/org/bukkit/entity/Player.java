// Stand-in for the Bukkit API (see README.md): an online player. A class here, so that the stand-in
// server and the tests can make players; each message is kept and printed as "[NAME] message".
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    /** Every message this player was sent, in order. */
    public final List<String> messages = new ArrayList<>();

    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions;

    public Player(String name, UUID uniqueId, String... permissions) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** True for the permission nodes this player was given. */
    public boolean hasPermission(String name) {
        // Only the given nodes; Bukkit also grants ops and permission defaults.
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        /** Delivers the component's text. */
        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(component.toLegacyText());
        }
    }
}
