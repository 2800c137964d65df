// Stand-in for the Bukkit API (see README.md): the static server access the plug-in calls, and the
// server's side that the stand-in server and the tests drive (players, console, command lines).
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /** Every line sent to the console, in order. */
    public static final List<String> consoleMessages = new CopyOnWriteArrayList<>();

    private static final CommandSender console = message -> {
        consoleMessages.add(message);
        System.out.println(message);
    };
    private static final Map<String, Player> players = new LinkedHashMap<>();
    private static final PluginManager pluginManager = new PluginManager();
    private static final BukkitScheduler scheduler = new BukkitScheduler();

    private Bukkit() {
    }

    public static Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /**
     * Case-sensitive in this stub, unlike Bukkit, where getPlayerExact ignores case.
     */
    public static Player getPlayerExact(String name) {
        return players.get(name);
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The player comes online, then PlayerJoinEvent is fired. */
    public static void addPlayer(Player player) {
        players.put(player.getName(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public static void removePlayer(Player player) {
        players.remove(player.getName());
    }

    /** Runs a command line, given without its slash, as the sender. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command: /" + words[0]);
        return false;
    }
}
