package de.beltemex.filter.util;

import de.beltemex.filter.main.Main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Static access to the plugin config. The constructor must run before the string getters, which
 * read the static plugin field.
 */
public class Data {

    private static Main plugin;

    public static final String PREFIX = "§7[§bChatFilter§7] §f";

    public Data(Main plugin) {
        Data.plugin = plugin;
    }

    //get a string
    public static String getString (String path){
        // %prefix% is replaced before & codes are translated, so colour codes inside Prefix also
        // take effect.
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path).replaceAll("%prefix%", plugin.getConfig().getString("Prefix")));
    }

    //get a string with the word and the prefix
    public static String getWord (String path, String word){
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path).replaceAll("%prefix%", plugin.getConfig().getString("Prefix")).replace("%word%", word));
    }

    //get a string with the word, the prefix and the player
    public static String getWord (String path, String word, Player player){
        // %player% is replaced after translation, so an & in a player name stays literal.
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path).replaceAll("%prefix%", plugin.getConfig().getString("Prefix")).replace("%word%", word)).replaceAll("%player%", player.getName());
    }

    //get a string with a player and the prefix
    public static String getString (String path, Player player){
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path).replaceAll("%prefix%", plugin.getConfig().getString("Prefix")).replaceAll("%player%", player.getName()));
    }

    // get a boolean
    public static boolean getBoolean (String path){
        // Reads through Main.getInstance() rather than the stored field, so this works before the
        // constructor runs.
        return Main.getInstance().getConfig().getBoolean(path);
    }

    // reloads the config file
    public static void reloadConfig(){
        plugin.reloadConfig();
    }

}
