package de.beltemex.filter.util;

import de.beltemex.filter.main.Main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Static holder for the plugin config; every static method needs the constructor to have run
 * first, or plugin is null.
 */
public class Data {

	private static Main plugin;
	
	public static final String PREFIX = "§7[§bChatFilter§7] §f";
	
	public Data(Main plugin) {
		Data.plugin = plugin;
	}
	
	public static String getString(String str) {
		// replaceAll treats the prefix value as a regex replacement, so a "$" or "\" in it changes
		// or breaks the result.
		return ChatColor.translateAlternateColorCodes('&', (plugin.getConfig().getString(str).replaceAll("%prefix%", plugin.getConfig().getString("Prefix"))));
	}
	
	public static String getWord(String str, String word) {
		return ChatColor.translateAlternateColorCodes('&', (plugin.getConfig().getString(str).replaceAll("%prefix%", plugin.getConfig().getString("Prefix")).replace("%word%", word)));
	}
	
	public static String getWord(String str, String word, Player player) {
		// %player% is replaced after color translation, so '&' codes in the player name stay
		// literal.
		return ChatColor.translateAlternateColorCodes('&', (plugin.getConfig().getString(str).replaceAll("%prefix%", plugin.getConfig().getString("Prefix")).replace("%word%", word))).replaceAll("%player%", player.getName());
	}
	
	public static boolean getBoolean(String str) {
		if(plugin.getConfig().getBoolean(str)) {
			return true;
		}
		return false;
	}
	
	public static void reloadConfig() {
		plugin.reloadConfig();
	}
}
