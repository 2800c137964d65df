// Stand-in for the Bukkit API (see README.md): the colour code translation the plug-in calls.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatColor {

    private ChatColor() {
    }

    /** An altColorChar before a colour (0-9, a-f) or format (k-o, r) code becomes the section sign. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Keeps the code letter's case; Bukkit lowercases it.
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-or])", Pattern.CASE_INSENSITIVE)
                .matcher(textToTranslate).replaceAll(Matcher.quoteReplacement("\u00a7"));
    }
}
