/*
 * Keeps timed chat mutes in mutes.yml as one absolute end time in milliseconds per player UUID,
 * under "<uuid>.millis". The file is read once when the class loads, and muteConfig is the shared
 * copy that every method reads and that mute and unmute write back. ChatListener asks isMuted,
 * then hasEnded, and calls unmute once the end has passed.
 */
package de.beltemex.filter.util;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MuteManager {

    public static File muteFile = new File("plugins//ChatFilter//mutes.yml");
    public static YamlConfiguration muteConfig = YamlConfiguration.loadConfiguration(muteFile);

    // mute player
    //all values are being saved in milliseconds
    public static void mute(Player player) {

        long current = System.currentTimeMillis();
        // 15 minutes is 900000 ms; a second mute overwrites the earlier end time.
        long time = 15 * 60 * 1000;
        long end = current + time;

        muteConfig.set(player.getUniqueId().toString() + ".millis", end);
        try {
            muteConfig.save(muteFile);
        } catch (IOException e) {
            // On failure the entry stays only in muteConfig until the file is loaded again.
            e.printStackTrace();
        }

        player.sendMessage(Data.getString("TooManyBadWords"));

        for (Player loopedPlayer : Bukkit.getOnlinePlayers()) {
            // Unlike word alerts in ChatListener, this reaches every holder of filter.notify
            // without checking Notifier.
            if (loopedPlayer.hasPermission("filter.notify")) {
                loopedPlayer.sendMessage(Data.getString("PlayerMuted", player));
            }
        }
    }


    //unmute the specified player
    public static void unmute(Player player){
        if(isMuted(player)){
            muteConfig.set(player.getUniqueId().toString() + ".millis", null);
            try {
                muteConfig.save(muteFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // returns the time when the mute will end
    public static long getEnd (Player player){
        return muteConfig.getLong(player.getUniqueId().toString() + ".millis");
    }

    //player's mute has ended
    public static boolean hasEnded(Player player) {
        if (System.currentTimeMillis() > getEnd(player)) {
            return true;
        }
        return false;
    }

    public static boolean isMuted(Player player){
        // A missing key reads as 0, so a player never muted is not muted.
        if(muteConfig.getLong(player.getUniqueId().toString() + ".millis") > 0){
            return  true;
        }
        return false;
    }

    public static String getRemainingTime(Player player) {
        long current = System.currentTimeMillis();
        long end = getEnd(player);
        long difference = end - current;

        long minutes = 0;
        long seconds = 0;

        // Example: 61500 ms left gives 61 seconds with 500 dropped, then 1 minute 1 second; an end
        // already passed gives 0 and 0.
        while(difference > 1000){
            difference = difference - 1000;
            seconds++;
        }

        while(seconds >= 60){
            seconds = seconds - 60;
            minutes = minutes + 1;
        }

        return minutes + " minute(s), " + seconds + " second(s)";
    }
}
