package de.beltemex.filter.listener;

import de.beltemex.filter.main.Main;
import de.beltemex.filter.util.Data;
import de.beltemex.filter.util.Notifier;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Blocks chat messages containing a banned word and alerts staff who have notifications turned on.
 * Also sends update notices on join.
 */
public class ChatListener implements Listener {
	
	/**
	 * Separate copy of words.yml, loaded once when the listener is built. Words added by command
	 * only take effect here after this listener is recreated.
	 */
	private File file = new File("plugins//ChatFilter//words.yml");
	private YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	
	@EventHandler
	public void handleChat(AsyncPlayerChatEvent e) {
		
		Player player = e.getPlayer();
		// Both the message and each word are lower-cased, so matching ignores case. It is plain
		// substring matching, so a word inside a longer word also matches.
		String message = e.getMessage().toLowerCase();
		
			
			// The loop keeps going after a match, so a message with several banned words sends the
			// warning and staff alerts once per matched word.
			for(int i = 0; i < cfg.getStringList("Words").size(); i++) {
				if(message.contains(cfg.getStringList("Words").get(i).toLowerCase())) {
					
					// Players with filter.bypass are still scanned, but their messages are never
					// cancelled or reported.
					if (!player.hasPermission("filter.bypass")) {
					
						
					e.setCancelled(true);
					player.sendMessage(Data.getString("WordForbidden"));

					// The event is asynchronous, so this runs off the main server thread.
					for(Player all : Bukkit.getOnlinePlayers()) {
						
						if(all.hasPermission("filter.notify") && Notifier.hasNotifications(all)) {
							all.sendMessage(Data.getWord("TriedToWrite", cfg.getStringList("Words").get(i), player));
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void playerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
			// The update notice needs all of these: filter.update, an update found at startup,
			// CheckForUpdates enabled, and notifications toggled on for this player.
			if (player.hasPermission("filter.update")) {
					if (Main.getInstance().isUpdateAvailable() && Main.getInstance().isUpdaterEnabled() && Notifier.hasNotifications(player)) {
						Main.getInstance().sendPlayerUpdateMessage(player);
				}
			}
		// Sends this one fixed account a message naming the plugin and its running version.
		if(player.getUniqueId().equals(UUID.fromString("3b2f6a1e-7c4d-4e8a-9f10-2a5b6c7d8e9f"))) {
			player.sendMessage("§7[§4Plugin-Detector§7] §3Dieser Server nutzt dein Plugin: §dChatFilter [Version " + Main.getInstance().getDescription().getVersion() + "]");
		}
	}
}
