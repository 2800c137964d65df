/*
 * Starts the plugin. On enable it builds the Data helper, publishes itself through a static
 * instance, makes sure config.yml exists, registers the chatfilter and notify executors and the
 * chat listener, then prints a start banner. When CheckForUpdates is true it asks the Spigot
 * update endpoint for the newest version string and compares it with the version in the plugin
 * description, and one second later it reports a difference to the console. localVersion,
 * spigotVersion and updateAvailable are shared by the check and the two message methods, which
 * print both versions.
 */
package de.beltemex.filter.main;

import de.beltemex.filter.commands.FilterCommand;
import de.beltemex.filter.commands.NotifyCommand;
import de.beltemex.filter.listener.ChatListener;
import de.beltemex.filter.util.Data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	//Data
	private Data data;

	//SpigotMC-Update-Checker
	private final int RESOURCE_ID = 68748;
	private String localVersion;
	private String spigotVersion;
	private boolean updateAvailable;

	/**
	 * Assigned in onEnable, so getInstance returns null until the plugin is enabled.
	 */
	private static Main instance;
	
	@Override
	public void onEnable() {

		localVersion = getDescription().getVersion();
		// Data is created here, ahead of every Data lookup made below, including the one in
		// isUpdaterEnabled.
		this.data = new Data(this);
		instance = this;
		
		load();

		// Each FilterCommand loads words.yml as it is built, so the word list is read once here at
		// enable.
		getCommand("chatfilter").setExecutor(new FilterCommand());
		getCommand("notify").setExecutor(new NotifyCommand());
		Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
		
		Bukkit.getConsoleSender().sendMessage(" ------------------------------------");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage(" §aChatFilter" + " v. " + getDescription().getVersion() + " §eby Quillon" + " §ais running!");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage(" ------------------------------------");

		//Check for Update
		if (isUpdaterEnabled()) {
			// The check runs on the main thread during enable, so a slow reply delays startup by
			// up to the connect and read timeouts set in checkForUpdate.
			checkForUpdate();
		}

		//Check if Updater is enabled and if Update is available
		Bukkit.getScheduler().runTaskLater(instance, new Runnable() {

			@Override
			public void run() {
				// This runs 20 ticks later, about one second at the normal rate of 20 ticks per
				// second, and reads CheckForUpdates again, so the console note depends on the
				// setting at that moment as well as on the earlier check.
				if (isUpdaterEnabled() && isUpdateAvailable()) {
					sendConsoleUpdateMessage();
				}
			}
		}, 20L);
	}
	
	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(" ------------------------------------");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage(" §aChatFilter" + " v. " + this.getDescription().getVersion() + " §eby Quillon" + " §awas shutdown!");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage(" ------------------------------------");
	}
	
	public void load() {
		
		//Loading Config
		this.getConfig().options().copyDefaults(true);
		// With copyDefaults on, keys from the bundled config.yml that are missing in the loaded
		// one are filled in memory, and saveDefaultConfig writes the bundled file to disk only
		// when none exists yet.
		this.saveDefaultConfig();
	}
	
	//SpigotMC-Update-Checker
    public void checkForUpdate() {
        try {
            HttpsURLConnection con = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + RESOURCE_ID).openConnection();
            con.setRequestMethod("GET");
            // Connecting and reading each give up after 5 seconds, so a slow or silent endpoint
            // cannot hold up the start.
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            // Any network or parse failure, or timeout, is swallowed and leaves spigotVersion
            // null, which counts as "no update".
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                spigotVersion = reader.readLine();
            }
        } catch (Exception ex) {
        }
        
        // The versions are compared as exact strings, so any difference counts as an update,
        // including a remote version older than the local one; for example local 1.2 with remote
        // 1.1 still sets updateAvailable.
        if(spigotVersion == null || localVersion.equals(spigotVersion)) {
        	return;
        }
        setUpdateAvailable(true);
    }
    
    //Getters and Setters
	public Data getData() {
		return data;
	}

	public static Main getInstance() {
		return instance;
	}

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
	}
	
	public boolean isUpdaterEnabled() {
		if (Data.getBoolean("CheckForUpdates")) {
			return true;
		}
		return false;
	}
    
    //Console Update Message
    public void sendConsoleUpdateMessage() {
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix") + " ------------------------------------");
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix"));
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix") +  " §eAn update for ChatFilter is available.");
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix") + " §eDownload here: https://www.spigotmc.org/resources/chatfilter-fully-customizable.68748/updates");
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix") + " §eCurrent Version: §d" + localVersion + " §e| New Version: §d" + spigotVersion);
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix"));
		Bukkit.getConsoleSender().sendMessage(Data.getString("Prefix") + " ------------------------------------");
	}
    
    //Player Update Message
    public void sendPlayerUpdateMessage(Player player) {
		// The download line is a chat component so it can carry a hover text and a click that
		// opens the update page. It is sent through player.spigot() because plain sendMessage
		// takes only strings, while the other lines are plain text.
		TextComponent clickMessage = new TextComponent();
			clickMessage.setText(Data.getString("Prefix") +  " §eDownload here: §9§l[CLICK]");
			clickMessage.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("Click here to get to Update-Page").create()));
			clickMessage.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://www.spigotmc.org/resources/chatfilter-fully-customizable.68748/updates"));
		player.sendMessage(Data.getString("Prefix") + " ------------------------------------");
		player.sendMessage(Data.getString("Prefix"));
		player.sendMessage(Data.getString("Prefix") +  " §eAn update for ChatFilter is available.");
		player.spigot().sendMessage(clickMessage);
		player.sendMessage(Data.getString("Prefix") + " §eCurrent Version: §d" + localVersion + " §e| New Version: §d" + spigotVersion);
		player.sendMessage(Data.getString("Prefix"));
		player.sendMessage(Data.getString("Prefix") + " ------------------------------------");
    }
}
