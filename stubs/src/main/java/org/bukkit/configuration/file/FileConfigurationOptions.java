// Stand-in for the Bukkit API (see README.md): the configuration options the plug-in sets.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    /**
     * Stored but never read; in Bukkit, true makes saves include the defaults.
     */
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
