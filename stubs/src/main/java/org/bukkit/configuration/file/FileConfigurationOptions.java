// Stand-in for the Bukkit API (see README.md): the configuration options the plug-in reads.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    public boolean copyDefaults() {
        return copyDefaults;
    }
}
