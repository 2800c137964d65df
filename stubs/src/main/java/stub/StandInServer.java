// Stand-in for a Bukkit server (see README.md): in the working folder it enables each
// plugins/*.jar, then takes console lines from standard input:
//   join NAME [UUID] [PERMISSION...]   quit NAME   chat NAME TEXT   /COMMAND ARGS   stop
// Its arguments ID=VERSION, if any, start the update API stand-in in the same JVM.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) {
            UpdateApi.main(args);
        }
        List<JavaPlugin> plugins = new ArrayList<>();
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
            String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
            Bukkit.getPluginManager().enablePlugin(plugin);
            plugins.add(plugin);
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split(" +");
            Player player = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
            if (line.startsWith("/")) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.substring(1));
            } else if (words[0].equals("join") && words.length > 1) {
                boolean withId = words.length > 2 && words[2].matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}");
                UUID id = withId ? UUID.fromString(words[2])
                        : UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8));
                String[] permissions = Arrays.copyOfRange(words, withId ? 3 : 2, words.length);
                Bukkit.addPlayer(new Player(words[1], id, permissions));
            } else if (words[0].equals("quit") && player != null) {
                Bukkit.removePlayer(player);
            } else if (words[0].equals("chat") && player != null && words.length > 2) {
                String text = line.trim().split(" +", 3)[2];
                if (text.startsWith("/")) {
                    // No PlayerCommandPreprocessEvent is fired before the command runs, unlike
                    // Bukkit, which fires one for every player command.
                    Bukkit.dispatchCommand(player, text.substring(1));
                } else {
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
                    Bukkit.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) {
                        // Prints the original text in a fixed format and ignores any message or
                        // format a listener set on the event, unlike Bukkit, which prints what the
                        // event holds.
                        System.out.println("<" + player.getName() + "> " + text);
                    }
                }
            } else {
                System.out.println("Type join NAME [UUID] [PERMISSION...], quit NAME, chat NAME TEXT, /COMMAND or stop,"
                        + " naming a player who is online.");
            }
        }
        // Plugins are disabled in the order they were enabled, whereas Bukkit's disablePlugins
        // goes in reverse order.
        plugins.forEach(Bukkit.getPluginManager()::disablePlugin);
        System.exit(0);
    }
}
