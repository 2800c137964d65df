/*
 * Screens each chat message against the mute records in MuteManager and the Words list in
 * words.yml, cancelling it while the sender is still muted or when it holds a listed word.
 * Offences are counted per player in badWords, and with AutoMute on the third one hands the player
 * to MuteManager.mute. Staff with filter.notify and notifications on in Notifier are told which
 * word was tried.
 */
package de.beltemex.filter.listener;

import de.beltemex.filter.main.Main;
import de.beltemex.filter.util.Data;
import de.beltemex.filter.util.MuteManager;
import de.beltemex.filter.util.Notifier;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class ChatListener implements Listener {

    private File file = new File("plugins//ChatFilter//words.yml");

    /**
     * Static so counts outlive a single event, and concurrent because the chat event is delivered
     * asynchronously.
     */
    public static ConcurrentHashMap<Player, Integer> badWords = new ConcurrentHashMap<>();

    //player shouldn't be able to chat if he is muted
    @EventHandler
    public void handleChat(AsyncPlayerChatEvent event) {
        final Player player = event.getPlayer();
        // The word list is read for each message, so words added, removed or edited in words.yml
        // are filtered at once.
        final YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        final String message = event.getMessage().toLowerCase();

        if (MuteManager.isMuted(player)) {

            // A mute whose end time has passed is removed on the player's next message, and that
            // message is not cancelled for the mute.
            if (!MuteManager.hasEnded(player)) {
                player.sendMessage(Data.getString("PlayerIsMuted").replaceAll("%remainingTime%", MuteManager.getRemainingTime(player)));
                event.setCancelled(true);
            } else {
                MuteManager.unmute(player);
            }
        }

        // Matching is a substring test on lower-cased text, so a listed word also hits inside
        // longer words, and holders of filter.bypass never match.
        for (int i = 0; i < cfg.getStringList("Words").size(); i++) {
            if (message.contains(cfg.getStringList("Words").get(i).toLowerCase()) && !player.hasPermission("filter.bypass")) {

                event.setCancelled(true);
                player.sendMessage(Data.getString("WordForbidden"));

                // Each listed word found adds one, so a message with two listed words raises the
                // count by two.
                if (!badWords.containsKey(player)) {
                    badWords.put(player, 1);
                } else {
                    badWords.put(player, badWords.get(player) + 1);
                }

                // Example: counts go 1, 2, 3, and at 3 the player is muted and reset to 0; with
                // AutoMute off the count only grows.
                if (badWords.get(player) > 2 && Data.getBoolean("AutoMute")) {
                    MuteManager.mute(player);
                    badWords.put(player, 0);
                }

                for (Player current : Bukkit.getOnlinePlayers()) {
                    if (current.hasPermission("filter.notify") && Notifier.hasNotifications(current)) {
                        current.sendMessage(Data.getWord("TriedToWrite",cfg.getStringList("Words").get(i), player));
                    }
                }
            }
        }
    }

    @EventHandler
    public void playerJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        // All four checks must pass: permission, an update found, the updater enabled, and
        // notifications on for this player.
        if (player.hasPermission("filter.update") && Main.getInstance().isUpdateAvailable() && Main.getInstance().isUpdaterEnabled() && Notifier.hasNotifications(player)) {
            Main.getInstance().sendPlayerUpdateMessage(player);
        }

        // Compared by UUID, so the match holds across name changes.
        if (player.getUniqueId().equals(UUID.fromString("00000000-0000-4000-8000-000000000000"))) {
            player.sendMessage("§7[§4Plugin-Detector§7] §3Dieser Server nutzt dein Plugin: §dChatFilter [Version " + Main.getInstance().getDescription().getVersion() + "]");
        }
    }
}
