package de.beltemex.filter.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Notifier {
	
	public static File notifierFile = new File("plugins//ChatFilter//notify.yml");
	/**
	 * Loaded once when the class is first used; edits to the file on disk are not seen until a
	 * restart.
	 */
	public static YamlConfiguration cfg = YamlConfiguration.loadConfiguration(notifierFile);
	
	// allow notifications for the given player
	public static void allowNotify(Player player) {
		List<String> notify = getNotifications();
		// The contains check keeps each UUID at most once, so repeated calls do not add
		// duplicates.
		if(!notify.contains(player.getUniqueId().toString())) notify.add(player.getUniqueId().toString());
		cfg.set("Notify", notify);
		try {
			cfg.save(notifierFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// disallow notifications for the given player
	public static void disallowNotify(Player player) {
		List<String> notify = getNotifications();
		// remove deletes only the first match, which is enough while allowNotify keeps entries
		// unique.
		if(notify.contains(player.getUniqueId().toString())) notify.remove(player.getUniqueId().toString());
		cfg.set("Notify", notify);
		try {
			cfg.save(notifierFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// return true or false if the given player has notifications on or off
	public static boolean hasNotifications(Player player) {
		if(cfg.getStringList("Notify").contains(player.getUniqueId().toString())) {
			return true;
		}
		return false;
	}
	
	// return a list with the UUIDs of all players that are subscribed for the notifications
	public static List<String> getNotifications() {
		return cfg.getStringList("Notify");
	}
}
