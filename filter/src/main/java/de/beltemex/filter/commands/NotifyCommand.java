/*
 * Gives players with filter.notify a standalone command that flips the notification setting kept
 * by Notifier and replies with the enabled or disabled text from Data. Arguments are ignored,
 * players without the permission get NoPermission and non-players get NotPlayer.
 */
package de.beltemex.filter.commands;

import de.beltemex.filter.util.Data;
import de.beltemex.filter.util.Notifier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NotifyCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if(sender instanceof Player) {
            Player player = (Player) sender;

            if(player.hasPermission("filter.notify")) {
                //Notify toggle
                if (!Notifier.hasNotifications(player)) {
                    Notifier.allowNotify(player);
                    player.sendMessage(Data.getString("NotificationsEnabled"));

            }else {
                    Notifier.disallowNotify(player);
                    player.sendMessage(Data.getString("NotificationsDisabled"));
            }
            }else {
                player.sendMessage(Data.getString("NoPermission"));
            }
        }else {
            sender.sendMessage(Data.getString("NotPlayer"));
        }
        // Returning true on every path keeps Bukkit from printing the command's usage text.
        return true;
    }
}
