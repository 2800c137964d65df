/*
 * Tests the plug-in end to end by enabling Main through the PluginManager, adding players that
 * record every message sent to them, then firing chat events and command lines through Bukkit and
 * checking cancellation, messages and the YAML files the plug-in writes. The static Bukkit state
 * (online players, console lines, enabled plugins) and the data folder are shared by all tests.
 * @BeforeAll empties the folder once, enable rewrites words.yml before each start, and @AfterEach
 * takes every player offline, disables the current plug-in and deletes config.yml. Other files,
 * such as notify.yml and the mute file, carry over from test to test, which random player UUIDs
 * keep apart.
 */
package de.beltemex.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsServer;

import de.beltemex.filter.main.Main;
import de.beltemex.filter.util.Data;
import de.beltemex.filter.util.MuteManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.UpdateApi;

/**
 * Each test enables the real plug-in on the Bukkit stand-in, in the working folder that surefire
 * gives, and drives it through the commands and events that it registered.
 */
class ChatFilterTest {

    /**
     * A relative path, so it resolves against the working folder, the same way JavaPlugin places
     * its data in plugins/<name>; the plug-in must write its files here for the checks to see
     * them.
     */
    private static final File FOLDER = new File("plugins/ChatFilter");
    private static final Path CONFIG = new File(FOLDER, "config.yml").toPath();

    /**
     * JUnit makes a new instance for each test, so this stays null until enable runs in the
     * current test.
     */
    private Main main;

    /**
     * Runs once before all tests, so leftovers from an earlier run cannot make the config.yml copy
     * or the word list differ.
     */
    @BeforeAll
    static void emptyDataFolder() throws IOException {
        if (FOLDER.exists()) {
            try (Stream<Path> files = Files.walk(FOLDER.toPath())) {
                // Reverse order puts each file before the folder that holds it, because
                // File.delete leaves a folder that is not yet empty.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @AfterEach
    void disable() throws IOException {
        // Players go first so none stays online into the next test, where a join or a notification
        // would reach them.
        Bukkit.getOnlinePlayers().forEach(Bukkit::removePlayer);
        if (main != null) {
            Bukkit.getPluginManager().disablePlugin(main);
        }
        // Only config.yml is removed, so the next enable copies the jar's config again, while
        // words.yml is rewritten by enable and the other files stay.
        Files.deleteIfExists(CONFIG);
    }

    /** Writes words.yml, then enables the plug-in as the server does. */
    private void enable(String... words) throws IOException {
        FOLDER.mkdirs();
        // List.toString gives a YAML flow sequence, e.g. enable("second", "first") writes "Words:
        // [second, first]" and enable() writes "Words: []".
        Files.writeString(new File(FOLDER, "words.yml").toPath(), "Words: " + List.of(words));
        // Cleared so that console checks only see the lines of this start.
        Bukkit.consoleMessages.clear();
        main = new Main();
        Bukkit.getPluginManager().enablePlugin(main);
    }

    private static Player join(String name, String... permissions) {
        // A random UUID keeps this player's entries in the shared notify and mute files apart from
        // those of earlier tests.
        Player player = new Player(name, UUID.randomUUID(), permissions);
        // addPlayer fires PlayerJoinEvent, so the plug-in's join handling runs here.
        Bukkit.addPlayer(player);
        return player;
    }

    /** Returns whether the message was cancelled. */
    private static boolean chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        // Listeners run on this thread, so the cancelled flag is final when read below.
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private static String text(String key) {
        // The message as the plug-in builds it from its current config, so expected lines follow
        // config edits and reloads.
        return Data.getString(key);
    }

    private static String jarConfig() throws IOException {
        // The jar's config.yml from the test classpath; edited copies are made from it with
        // replace, which needs the exact phrase.
        return new String(ChatFilterTest.class.getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
    }

    private static List<String> savedList(String file, String path) {
        // Read back from disk rather than from the plug-in's memory, which proves the change was
        // saved.
        return YamlConfiguration.loadConfiguration(new File(FOLDER, file)).getStringList(path);
    }

    @Test
    void enableWritesMissingConfigOnlyRegistersCommandsAndListenerAndDisableSaysSo() throws IOException {
        enable("bad");
        assertTrue(Bukkit.consoleMessages.contains(" §aChatFilter v. 1.0 §eby Quillon §ais running!"));
        // Equal text proves the jar's file was copied as it is.
        assertEquals(jarConfig(), Files.readString(CONFIG));
        Player player = join("Starter");
        assertTrue(chat(player, "bad"));
        Bukkit.dispatchCommand(player, "notify");
        Bukkit.dispatchCommand(player, "chatfilter");
        // A player with no permissions is refused both commands.
        assertEquals(List.of(text("WordForbidden"), text("NoPermission"), text("NoPermission")), player.messages);

        Bukkit.getPluginManager().disablePlugin(main);
        assertTrue(Bukkit.consoleMessages.contains(" §aChatFilter v. 1.0 §eby Quillon §awas shutdown!"));
        // Written while the plug-in is disabled; the next start must keep this file, not overwrite
        // it with the jar's.
        Files.writeString(CONFIG, jarConfig().replace("Your message holds a forbidden word.", "Kept."));
        enable("bad");
        assertTrue(Files.readString(CONFIG).contains("Kept."));
        assertTrue(text("WordForbidden").endsWith("Kept."));
    }

    @Test
    void wordInAnyCaseOrInsideAWordIsCancelledAndReportedToStaffWithNotificationsOn() throws IOException {
        enable("Bad");
        Player staff = join("Staff", "filter.notify");
        // Holding filter.notify is not enough; notifications are turned on by this command, and
        // its confirmation is cleared next.
        Bukkit.dispatchCommand(staff, "notify");
        staff.messages.clear();
        Player quietStaff = join("QuietStaff", "filter.notify");
        Player writer = join("Writer");

        // "Bad" matches "BADLY": case is ignored and the word may sit inside a longer one.
        assertTrue(chat(writer, "so BADLY"));
        assertEquals(List.of(text("WordForbidden")), writer.messages);
        // The report names the stored word "Bad", not the typed "BADLY".
        assertEquals(List.of("§7[§bChatFilter§7]§f §eWriter tried to write §cBad§e."), staff.messages);
        // Holds the permission but never turned notifications on, so it is told nothing.
        assertTrue(quietStaff.messages.isEmpty());
        assertFalse(chat(writer, "good"));
        assertFalse(chat(join("Bypasser", "filter.bypass"), "bad"));
    }

    @Test
    void thirdOffenceMutesForFifteenMinutesUntilTheEndTimeHasPassed() throws IOException {
        enable("bad");
        Player staff = join("MuteStaff", "filter.notify");
        Player writer = join("Muted");
        // The key holds a dot, so the end time is stored nested under the UUID.
        String key = writer.getUniqueId() + ".millis";
        for (int i = 0; i < 3; i++) {
            chat(writer, "bad");
        }
        // Index 3: three offences send at least four messages, the mute notice being the fourth.
        assertEquals(text("TooManyBadWords"), writer.messages.get(3));
        assertEquals(List.of(Data.getString("PlayerMuted", writer)), staff.messages);
        long end = YamlConfiguration.loadConfiguration(MuteManager.muteFile).getLong(key);
        // The stored value is an end time in milliseconds; 15 minutes is 900000 ms, and the
        // one-minute window allows for the time the test takes.
        assertTrue(end > System.currentTimeMillis() + 14 * 60 * 1000 && end <= System.currentTimeMillis() + 15 * 60 * 1000);

        writer.messages.clear();
        assertTrue(chat(writer, "hello"));
        // Only a moment has passed since the mute, so the time left is shown as 14 minutes and 59
        // seconds.
        assertEquals(List.of("§7[§bChatFilter§7]§f §cYou are muted for another 14 minute(s), 59 second(s)."), writer.messages);

        // Changes the plug-in's loaded mute data to an end 1 ms in the past, without going through
        // the file.
        MuteManager.muteConfig.set(key, System.currentTimeMillis() - 1);
        assertFalse(chat(writer, "hello"));
        // An expired mute is removed from the file once the player chats; getLong gives 0 for a
        // missing key.
        assertEquals(0, YamlConfiguration.loadConfiguration(MuteManager.muteFile).getLong(key));
        assertTrue(chat(writer, "bad"));
        // One new offence after the mute does not mute again, so the count started over.
        assertFalse(chat(writer, "hello"));
    }

    @Test
    void withAutoMuteOffNobodyIsMuted() throws IOException {
        FOLDER.mkdirs();
        // Written before enable, so the plug-in keeps this edited file instead of copying the
        // jar's.
        Files.writeString(CONFIG, jarConfig().replace("AutoMute: true", "AutoMute: false"));
        enable("bad");
        Player writer = join("NeverMuted");
        for (int i = 0; i < 4; i++) {
            chat(writer, "bad");
        }
        // Four offences give only WordForbidden, never a mute notice.
        assertEquals(List.of(text("WordForbidden")), writer.messages.stream().distinct().toList());
        assertFalse(MuteManager.isMuted(writer));
    }

    @Test
    void listSendsEachWordInStoredOrderOrNoBannedWords() throws IOException {
        enable("second", "first");
        Player admin = join("Lister", "filter.admin");
        Bukkit.dispatchCommand(admin, "chatfilter list");
        // Words are listed in the order words.yml holds them, not sorted.
        assertEquals(List.of(text("ListMessage"), "§7- §esecond", "§7- §efirst"), admin.messages);

        // dispatchCommand takes the first enabled plugin that has the command, so the old instance
        // must go before a new one starts.
        Bukkit.getPluginManager().disablePlugin(main);
        enable();
        admin.messages.clear();
        Bukkit.dispatchCommand(admin, "chatfilter list");
        assertEquals(List.of(text("NoBannedWords")), admin.messages);
    }

    @Test
    void addAppendsTheWordLiterallyToWordsYml() throws IOException {
        enable("old");
        Player admin = join("Adder", "filter.admin");
        // The Java string is a$b\c; $ and backslash are special in regex patterns and
        // replacements, and the checks show both are kept and matched as plain text.
        Bukkit.dispatchCommand(admin, "chatfilter add a$b\\c");
        assertEquals(List.of("old", "a$b\\c"), savedList("words.yml", "Words"));
        assertEquals(List.of("§7[§bChatFilter§7]§f §aa$b\\c is now filtered."), admin.messages);
        assertTrue(chat(join("AddedWordWriter"), "xa$b\\cx"));
    }

    @Test
    void removeTakesOnlyTheExactWord() throws IOException {
        enable("Keep", "Drop");
        Player admin = join("Remover", "filter.admin");
        // Matching ignores case but removal does not: "drop" is refused with WordNotForbidden, and
        // "Drop" is removed.
        Bukkit.dispatchCommand(admin, "chatfilter remove drop");
        Bukkit.dispatchCommand(admin, "chatfilter remove Drop");
        assertEquals(List.of("Keep"), savedList("words.yml", "Words"));
        assertEquals(List.of(text("WordNotForbidden"), Data.getWord("SuccessfullyRemoved", "Drop")), admin.messages);
        assertFalse(chat(join("RemovedWordWriter"), "Drop"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws IOException {
        enable("bad");
        Files.writeString(CONFIG, jarConfig().replace("Your message holds a forbidden word.", "Mind your words."));
        // Both files change on disk while the plug-in runs; only the reload below makes it read
        // them.
        Files.writeString(new File(FOLDER, "words.yml").toPath(), "Words: [bad, worse]");
        Player admin = join("Reloader", "filter.admin");
        Bukkit.dispatchCommand(admin, "chatfilter reload");
        Bukkit.dispatchCommand(admin, "chatfilter list");
        assertEquals(List.of(text("ConfigReloaded"), text("ListMessage"), "§7- §ebad", "§7- §eworse"), admin.messages);
        Player writer = join("Reloaded");
        chat(writer, "bad");
        assertEquals(List.of("§7[§bChatFilter§7]§f §cMind your words."), writer.messages);
    }

    @Test
    void notificationsToggleAndAreKeptInNotifyYml() throws IOException {
        enable();
        Player admin = join("Toggler", "filter.admin");
        Bukkit.dispatchCommand(admin, "chatfilter notify");
        // notify.yml holds UUIDs as strings under the key Notify.
        assertTrue(savedList("notify.yml", "Notify").contains(admin.getUniqueId().toString()));
        Bukkit.dispatchCommand(admin, "chatfilter notify");
        assertFalse(savedList("notify.yml", "Notify").contains(admin.getUniqueId().toString()));
        assertEquals(List.of(text("NotificationsEnabled"), text("NotificationsDisabled")), admin.messages);

        Player staff = join("NotifyOnly", "filter.notify");
        Bukkit.dispatchCommand(staff, "notify");
        // "chatfilter notify" and "notify" toggle the same state, so this player goes on, off,
        // then on again.
        Bukkit.dispatchCommand(staff, "chatfilter notify");
        Bukkit.dispatchCommand(staff, "notify");
        assertEquals(List.of(text("NotificationsEnabled"), text("NotificationsDisabled"), text("NotificationsEnabled")), staff.messages);
        assertTrue(savedList("notify.yml", "Notify").contains(staff.getUniqueId().toString()));
    }

    @Test
    void refusalsAndUsage() throws IOException {
        enable("bad");
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "notify");
        // The console cannot toggle notifications; its refusal is the last console line.
        assertEquals(text("NotPlayer"), Bukkit.consoleMessages.get(Bukkit.consoleMessages.size() - 1));

        Player staff = join("StaffOnly", "filter.notify");
        Bukkit.dispatchCommand(staff, "chatfilter list");
        assertEquals(List.of(text("NoPermission")), staff.messages);

        Player admin = join("Misuser", "filter.admin");
        // A missing word and two words both give Usage.
        Bukkit.dispatchCommand(admin, "chatfilter add");
        Bukkit.dispatchCommand(admin, "chatfilter add a b");
        // filter.admin does not include filter.notify, so this is refused.
        Bukkit.dispatchCommand(admin, "notify");
        assertEquals(List.of(text("Usage"), text("Usage"), text("NoPermission")), admin.messages);
    }

    @Test
    void newerPublishedVersionIsAnnouncedToConsoleAndJoiningStaffAndTheSameIsNot() throws Exception {
        // Changed further down with put while the server started with it holds it.
        Map<String, String> versions = new ConcurrentHashMap<>(Map.of("68748", "2.0"));
        HttpsServer api = UpdateApi.start(versions);
        try {
            enable();
            String notice = text("Prefix") + " §eAn update for ChatFilter is available.";
            // The check ends after onEnable returns, so the notice is absent at first and present
            // 1.5 s later.
            assertFalse(Bukkit.consoleMessages.contains(notice));
            Thread.sleep(1500);
            assertTrue(Bukkit.consoleMessages.contains(notice));

            Player staff = join("UpdateStaff", "filter.update", "filter.notify");
            // The update is known by now, yet this first join gets nothing, because notifications
            // are still off.
            assertTrue(staff.messages.isEmpty());
            Bukkit.dispatchCommand(staff, "notify");
            // removePlayer fires no event; the addPlayer after it fires a new join.
            Bukkit.removePlayer(staff);
            staff.messages.clear();
            Bukkit.addPlayer(staff);
            // Indexes 2 to 4 hold the update lines; two other lines come first on this join.
            assertEquals(notice, staff.messages.get(2));
            assertTrue(staff.messages.get(3).endsWith(" §eDownload here: §9§l[CLICK]"));
            assertTrue(staff.messages.get(4).endsWith("§d1.0 §e| New Version: §d2.0"));

            Bukkit.getPluginManager().disablePlugin(main);
            // With the published version equal to the plug-in's own, the new start must announce
            // nothing.
            versions.put("68748", main.getDescription().getVersion());
            enable();
            Thread.sleep(1500);
            assertFalse(Bukkit.consoleMessages.contains(notice));
        } finally {
            // Stopped before the socket below binds the same port.
            api.stop(0);
        }

        // Accepts connections on loopback port 443 but never answers, so a request made during
        // enable would hang.
        try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getLoopbackAddress())) {
            Bukkit.getPluginManager().disablePlugin(main);
            // enable must return within 8 seconds while nothing answers.
            assertTimeoutPreemptively(Duration.ofSeconds(8), () -> enable());
            Bukkit.getPluginManager().disablePlugin(main);
            Files.writeString(CONFIG, jarConfig().replace("CheckForUpdates: true", "CheckForUpdates: false"));
            // With CheckForUpdates off, enable must return within 2 seconds.
            assertTimeoutPreemptively(Duration.ofSeconds(2), () -> enable());
        }
    }

    @Test
    void detectorGreetsOnlyTheAccountTheCodeNames() throws IOException {
        enable();
        // Built directly with a fixed UUID, where join would give a random one.
        Player author = new Player("Author", UUID.fromString("00000000-0000-4000-8000-000000000000"));
        Bukkit.addPlayer(author);
        assertEquals(List.of("§7[§4Plugin-Detector§7] §3Dieser Server nutzt dein Plugin: §dChatFilter [Version 1.0]"), author.messages);
        // A player with another UUID gets no detector line, even with filter.update.
        assertTrue(join("Someone", "filter.update").messages.isEmpty());
    }
}
