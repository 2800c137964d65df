/*
 * Handles the chat filter command for players. Holders of filter.admin can list, add and remove
 * banned words, reload the settings and toggle notifications, while holders of only filter.notify
 * can just toggle notifications. The banned words live under the Words key of words.yml, held in
 * the cfg field; add and remove edit that copy and save it at once, and reload re-reads it
 * together with the main config through Data. Every reply text comes from Data by key, and the
 * method returns true on every path, so Bukkit never prints the command's own usage line.
 */
package de.beltemex.filter.commands;

import de.beltemex.filter.util.Data;
import de.beltemex.filter.util.Notifier;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class FilterCommand implements CommandExecutor{

    /**
     * Same words.yml path that ChatListener reads for each message.
     */
    private File file = new File("plugins//ChatFilter//words.yml");
    /**
     * Read when this executor is built and on reload. Add and remove calls change this in-memory
     * copy and then write it back to the file.
     */
    private YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        
        // Console and other non-player senders fall through to the NotPlayer reply at the end.
        if(sender instanceof Player) {
            Player player = (Player) sender;
            
            // filter.admin is checked first, so a player holding both permissions always gets the
            // full admin branch rather than the notify-only one.
            if (player.hasPermission("filter.admin")) {
                
                if(args.length == 0) {
                    player.sendMessage(Data.getString("Usage"));
                    
                }else if (args.length == 1) {
                    
                    // Subcommand names match case-insensitively, so LIST and list behave the same.
                    if(args[0].equalsIgnoreCase("list")) {
                        
                        if(!cfg.getStringList("Words").isEmpty()) {
                            
                            player.sendMessage(Data.getString("ListMessage"));
                            
                            // Words are sent one per line in stored order; the list is fetched
                            // from cfg again on each pass, which gives the same list each time
                            // because nothing changes cfg during the loop.
                            for(int i = 0; i < cfg.getStringList("Words").size(); i++) {
                                   player.sendMessage(Data.getWord("ListLayout", cfg.getStringList("Words").get(i)));
                            }
                            return true;
                            
                        }else {
                            player.sendMessage(Data.getString("NoBannedWords"));
                        }
                        
                    }else if(args[0].equalsIgnoreCase("reload")) {
                        // Reloads the config and the Words list, so edits to words.yml are kept by
                        // later add and remove calls.
                        Data.reloadConfig();
                        cfg = YamlConfiguration.loadConfiguration(file);
                        player.sendMessage(Data.getString("ConfigReloaded"));

                    }else if (args[0].equalsIgnoreCase("notify")) {

                        if (!Notifier.hasNotifications(player)) {
                            Notifier.allowNotify(player);
                            player.sendMessage(Data.getString("NotificationsEnabled"));

                        }else {
                            Notifier.disallowNotify(player);
                            player.sendMessage(Data.getString("NotificationsDisabled"));
                        }

                    }else {
                        player.sendMessage(Data.getString("Usage"));
                    }
                    
                }else if(args.length == 2) {
                    
                    if(args[0].equalsIgnoreCase("add")) {
                        // Only the second argument is used, so a word cannot contain spaces, since
                        // a spaced word arrives as more arguments and gets Usage. It is stored as
                        // typed, with no duplicate check, so adding the same word twice stores it
                        // twice.
                        String word = args[1];
                        List<String> words = cfg.getStringList("Words");
                        words.add(word);
                        cfg.set("Words", words);

                        // If saving fails, cfg already holds the new word, so list shows it until
                        // a reload re-reads the file without it.
                        try {
                         cfg.save(file);
                         player.sendMessage(Data.getWord("SuccessfullyAdded", word));

                        } catch (IOException e) {
                            e.printStackTrace();
                            player.sendMessage(Data.getString("SavingError"));

                        }
                        
                    }else if(args[0].equalsIgnoreCase("remove")) {
                        String word = args[1];
                        List<String> words = cfg.getStringList("Words");
                        
                        // Matching here is case-sensitive, unlike the subcommand names, and
                        // remove(Object) deletes only the first occurrence, so a word added twice
                        // needs two remove calls.
                        if(words.contains(word)) {
                            words.remove(word);
                            cfg.set("Words", words);

                            try {
                             cfg.save(file);
                             player.sendMessage(Data.getWord("SuccessfullyRemoved", word));

                            } catch (IOException e) {
                                e.printStackTrace();
                                player.sendMessage(Data.getString("SavingError"));

                            }

                        }else {
                            player.sendMessage(Data.getString("WordNotForbidden"));
                        }
                        
                    }else {
                        player.sendMessage(Data.getString("Usage"));
                    }
                    
                }else {
                    player.sendMessage(Data.getString("Usage"));
                }
                
            }else if(player.hasPermission("filter.notify")) {
                // Without filter.admin, only the notify subcommand works. Any other single
                // argument gets NoPermission, and zero or two or more arguments get no reply at
                // all.
                if (args.length == 1) {

                    if (args[0].equalsIgnoreCase("notify")) {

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

                 }
                
            }else {
                player.sendMessage(Data.getString("NoPermission"));
            }
        }else {
            sender.sendMessage(Data.getString("NotPlayer"));
        }
        return true;
    }

}
