// Stand-in for the Bukkit API (see README.md): a command that a plugin.yml declares.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** When the executor returns false, the sender also gets the usage, "<command>" being the label. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // With no executor set this throws; Bukkit falls back to the plugin.
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }
}
