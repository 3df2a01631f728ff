// Tests of the chat filter plug-in, run through the stand-in server as it loads the plug-in: one for
// enabling, disabling and each command and event it handles, then the rules of PlayerListener.check
// and the branches that those rest on.
package me.fenlevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every check runs on the plug-in as the server loads it, so results depend on replace.txt,
 * ignore.txt and the word list that it ships with.
 */
public class MinecraftChatFilterTest {

	/**
	 * Each expected message ends with "\n" because the server prints every message on a line of
	 * its own.
	 */
	private static final String KICKED = "You have been kicked for using vulgar language!\n";
	private static final String INVALID = "Please, don't use invalid characters!\n";
	/**
	 * This is the logger name the plug-in gets from getClass().getName(), so the handler sees its
	 * log messages, and the static reference keeps the named logger, with its handler, alive.
	 */
	private static final Logger LOGGER = Logger.getLogger(MinecraftChatFilter.class.getName());
	/**
	 * The list is shared by every test and emptied by start() before each server run.
	 */
	private static final List<String> log = new ArrayList<>();
	/**
	 * JUnit makes a new instance for each test, so each test has its own output buffer.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@BeforeClass
	public static void readLog() {
		// The handler is added once per class; adding it before each test would record every
		// message once per earlier test.
		LOGGER.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
	}

	// Each test is a new server run: no files yet, and the counters of a newly loaded class
	@Before
	public void start() throws Exception {
		// The plug-in's data folder is relative to the working directory, the same path read()
		// uses.
		Path folder = Paths.get("MinecraftChatFilter");
		if (Files.exists(folder))
			Files.walk(folder).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		// Clearing before restart() leaves only the messages of this run's enable.
		log.clear();
		restart();
	}

	private void restart() throws Exception {
		// The plug-in class is loaded through the test's own class loader, so these static
		// counters outlive each server; zeroing them means any non-zero value afterwards was read
		// by onEnable from the stats file.
		MinecraftChatFilter.numberOfEvents = MinecraftChatFilter.numberOfBans = MinecraftChatFilter.numberOfKicks = MinecraftChatFilter.numberOfHides = 0;
		server = new Server(new File(System.getProperty("plugin.classes")), new PrintStream(output, true, "UTF-8"));
	}

	// Types console lines; returns what the server printed for them
	private String type(String... lines) {
		// Resetting first means the result holds only what these lines printed.
		output.reset();
		for (String line : lines)
			server.console(line);
		// This decodes as UTF-8, matching the print stream, because the colour codes are not
		// ASCII.
		return output.toString(StandardCharsets.UTF_8);
	}

	private static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get("MinecraftChatFilter", file)), StandardCharsets.UTF_8);
	}

	private static void assertCounters(long events, long bans, long kicks, long hides) {
		// Comparing all four counters in one array shows every value when any of them differs.
		assertArrayEquals(new long[] {events, bans, kicks, hides}, new long[] {MinecraftChatFilter.numberOfEvents,
				MinecraftChatFilter.numberOfBans, MinecraftChatFilter.numberOfKicks, MinecraftChatFilter.numberOfHides});
	}

	@Test
	public void enableLoadsTheDataFilesAndCreatesZeroCounters() throws Exception {
		// Enable logs exactly one message.
		assertEquals(Arrays.asList("Just loaded 3 words!"), log);
		// replace.txt ends with a line break, as text files do
		assertTrue(new String(MinecraftChatFilter.class.getResourceAsStream("/replace.txt").readAllBytes(), StandardCharsets.UTF_8).endsWith("\n"));
		// The counters are stored as events, bans, kicks and hides, joined by CRLF with no line
		// break at the end.
		assertEquals("0\r\n0\r\n0\r\n0", read("MinecraftChatFilterStats.txt"));
		// "n.0.0.b" is NOOB only through replace.txt and ignore.txt
		assertEquals("[kick Ann] " + ChatColor.RED + KICKED + "[cancelled] PlayerChatEvent\n", type("join Ann", "Ann: n.0.0.b"));
	}

	@Test
	public void disableWritesTheCountersThatTheNextEnableReads() throws Exception {
		// The join's name check and the chat line each count as an event, and "idiot" gives the
		// one ban; stop runs onDisable, which writes the file.
		type("join Ann", "Ann: idiot", "stop");
		assertEquals("2\r\n1\r\n0\r\n0", read("MinecraftChatFilterStats.txt"));
		// start() deleted the folder before this test only, so the new enable reads back the
		// counters the stop wrote.
		restart();
		assertCounters(2, 1, 0, 0);
	}

	@Test
	public void filterstatsIsForOperatorsOnly() {
		String printed = type("join Ann", "join Bob", "op Ann", "Ann: darn", "Ann: /filterstats", "Bob: /filterstats");
		// The three events are the two joins and the chat line, and "darn" is the one hide.
		assertTrue(printed.contains("[to Ann] " + ChatColor.DARK_AQUA + "=======================================\nNUMBER OF TOTAL EVENTS = 3\n"
				+ "NUMBER OF EVENTS RESULTING IN A BAN = 0\nNUMBER OF EVENTS RESULTING IN A KICK = 0\nNUMBER OF EVENTS RESULTING IN A HIDE = 1\n"));
		// Bob's refusal is the last thing printed.
		assertTrue(printed.endsWith("[to Bob] " + ChatColor.RED + "You do not have permission to use this command.\n"));
	}

	@Test
	public void sayChatsHidesKicksBansAndShowsUsage() throws Exception {
		type("join Ann", "join Bob", "join Cat");
		assertEquals("[to Ann] <Ann> hi all\n[to Bob] <Ann> hi all\n[to Cat] <Ann> hi all\n", type("Ann: /say hi all"));
		// A hidden say goes back to its sender only, so the sender cannot tell it was hidden.
		assertEquals("[to Ann] <Ann> darn it\n", type("Ann: /say darn it"));
		assertEquals("[to Ann] " + ChatColor.RED + "Usage: /say <message ...>\n", type("Ann: /say"));
		// A say is not a cancellable event here, so a kick prints no cancelled line.
		assertEquals("[kick Bob] " + ChatColor.RED + KICKED, type("Bob: /say noob"));
		assertTrue(type("Cat: /say you idiot").startsWith("[ban Cat]\n[kick Cat] "));
		assertTrue(read("banlogs/Cat.txt").contains("CHAT MESSAGE(/SAY): you idiot\r\nDETECTED WORD: IDIOT\r\n"));
		// The delivered say is counted again by the chat listener
		assertCounters(9, 1, 1, 1);
	}

	@Test
	public void privateMessagesGoToTheRecipientOnlyWhenClean() throws Exception {
		type("join Ann", "join Bob");
		for (String command : new String[] {"tell", "msg", "w"}) {
			assertEquals("[to Bob] " + ChatColor.BLUE + "From " + ChatColor.GREEN + "Ann: " + ChatColor.BLUE + "hi there\n"
					+ "[to Ann] " + ChatColor.BLUE + "To " + ChatColor.GREEN + "Bob: " + ChatColor.BLUE + "hi there\n",
					type("Ann: /" + command + " Bob hi there"));
			assertEquals("[to Ann] " + ChatColor.BLUE + "To " + ChatColor.GREEN + "Bob: " + ChatColor.BLUE + "darn\n",
					type("Ann: /" + command + " Bob darn"));
			// An offline name gets a reply instead of a check.
			assertEquals("[to Ann] That player cannot be found\n", type("Ann: /" + command + " Zed hi"));
			assertEquals("[to Ann] You can't send a private message to yourself!\n", type("Ann: /" + command + " Ann hi"));
			// With a player name but no message, the usage line names the alias that was typed.
			assertEquals("[to Ann] " + ChatColor.RED + "Usage: /" + command + " <player> <private message ...>\n", type("Ann: /" + command + " Bob"));
			// A non-ASCII character is refused before any word matching.
			assertEquals("[to Ann] " + ChatColor.RED + INVALID, type("Ann: /" + command + " Bob h\u00e9"));
		}
		assertEquals("[kick Ann] " + ChatColor.RED + KICKED, type("Ann: /tell Bob noob"));
		type("Bob: /w Ann you idiot");
		assertTrue(read("banlogs/Bob.txt").contains("PRIVATE MESSAGE: you idiot\r\nMESSAGE RECIPIENT: Ann\r\n"));
		// The six hides are one "darn" and one invalid-character line for each of the three
		// aliases.
		assertCounters(19, 1, 1, 6);
	}

	@Test
	public void tellrawIsRefusedToPlayers() {
		assertEquals("[to Ann] " + ChatColor.RED + "You don't have permission to use this command!\n", type("join Ann", "Ann: /tellraw Ann hi"));
	}

	@Test
	public void chatGoesThroughOnlyWhenClean() throws Exception {
		type("join Ann", "join Bob", "join Cat");
		assertEquals("[to Ann] <Ann> hello\n[to Bob] <Ann> hello\n[to Cat] <Ann> hello\n", type("Ann: hello"));
		assertEquals("[to Ann] <Ann> darn\n[cancelled] PlayerChatEvent\n", type("Ann: darn"));
		assertEquals("[to Ann] " + ChatColor.RED + INVALID + "[cancelled] PlayerChatEvent\n", type("Ann: h\u00e9llo"));
		assertEquals("[kick Ann] " + ChatColor.RED + KICKED + "[cancelled] PlayerChatEvent\n", type("Ann: noob"));
		// A word spelt out with spaces between its letters is still caught.
		assertTrue(type("Bob: I D I O T").startsWith("[ban Bob]\n[kick Bob] "));
		assertTrue(read("banlogs/Bob.txt").contains("CHAT MESSAGE: I D I O T\r\nDETECTED WORD: IDIOT\r\n"));
		// The server refuses the banned name itself, so no join event reaches the plug-in.
		assertEquals("[kick Bob] You are banned from this server!\n", type("join Bob"));
		assertCounters(8, 1, 1, 2);
	}

	@Test
	public void bookChecksTitleAndPages() throws Exception {
		type("join Ann", "join Bob", "join Cat");
		// An invalid title alone gets the warning and cancels the edit, but kicks no one.
		assertEquals("[to Ann] " + ChatColor.RED + INVALID + "[cancelled] PlayerEditBookEvent\n", type("book Ann T\u00eftle|fine page"));
		// An invalid title still lets the pages be checked, and a hidden word in a book kicks
		assertEquals("[kick Ann] " + ChatColor.RED + KICKED + "[cancelled] PlayerEditBookEvent\n", type("book Ann T\u00eftle|darn"));
		assertTrue(type("book Bob My Book|page one|you idiot|more").endsWith("[cancelled] PlayerEditBookEvent\n"));
		// The logged pages stop at the first page that held the word, so "more" is left out.
		assertTrue(read("banlogs/Bob.txt").contains("BOOK TITLE: My Book\r\nBOOK MESSAGE: [page one, you idiot]\r\nDETECTED WORD: IDIOT\r\n"));
		// A book and quill that is not signed has no title; its pages are still checked
		assertTrue(type("book Cat |you idiot").startsWith("[ban Cat]\n[kick Cat] "));
	}

	@Test
	public void anvilChecksTheRenamedItemInTheResultSlotOnly() {
		type("join Ann");
		assertEquals("", type("anvil Ann Good Sword"));
		// A banned name in input slot 0 must be ignored; only the result slot 2 is checked.
		AnvilInventory anvil = new AnvilInventory();
		anvil.setItem(0, new ItemStack(new ItemMeta("noob sword")));
		output.reset();
		server.getPluginManager().callEvent(new InventoryClickEvent(new InventoryView(server.players.get("Ann"), anvil), 0));
		// Nothing printed also means the click was not cancelled.
		assertEquals("", output.toString(StandardCharsets.UTF_8));
		assertEquals("[kick Ann] " + ChatColor.RED + KICKED + "[cancelled] InventoryClickEvent\n", type("anvil Ann noob sword"));
	}

	@Test
	public void signStopsAtItsFirstBannedLine() throws Exception {
		type("join Ann", "join Bob");
		assertEquals("", type("sign Ann hello|there"));
		// On a sign, a word that only hides in chat kicks the writer.
		assertEquals("[kick Ann] " + ChatColor.RED + KICKED + "[cancelled] SignChangeEvent\n", type("sign Ann hello|darn"));
		assertTrue(type("sign Bob idiot|noob|fine").endsWith("[cancelled] SignChangeEvent\n"));
		// The logged lines end at the first banned line, so the later "noob" is not acted on.
		assertTrue(read("banlogs/Bob.txt").contains("SIGN MESSAGE: [idiot]\r\nDETECTED WORD: IDIOT\r\n"));
	}

	@Test
	public void joinChecksTheName() throws Exception {
		assertEquals("", type("join Ann"));
		// Through replace.txt, "N00b" reads as NOOB.
		assertEquals("[kick N00b] " + ChatColor.RED + "You have been kicked for having a vulgar username!\n", type("join N00b"));
		assertTrue(type("join Idiot_X").startsWith("[ban Idiot_X]\n[kick Idiot_X] "));
		assertTrue(read("banlogs/Idiot_X.txt").startsWith("IGN: Idiot_X\r\nUUID: "));
		assertTrue(read("banlogs/Idiot_X.txt").contains("\r\nIP ADDRESS/PORT: 127.0.0.1:25565\r\nDETECTED WORD: IDIOT\r\n"));
	}

	private static String verdict(String input) {
		// check returns an array whose first element is the action, followed for a ban by the
		// detected word; trim removes the space that an empty element leaves.
		return String.join(" ", PlayerListener.check(input)).trim();
	}

	@Test
	public void checkTakesPrintableAsciiOnly() {
		// A tab is outside printable ASCII, so it fails as surely as an accented letter.
		assertEquals("UNICODE", verdict("tab\there"));
		assertEquals("UNICODE", verdict("caf\u00e9"));
		// Empty input passes the character rule and matches no word.
		assertEquals("NOTHING", verdict(""));
	}

	@Test
	public void checkUpperCasesAndReplacesBeforeMatching() {
		// Upper-casing and replace.txt come before matching, so "D@rn" matches DARN and "1d10t"
		// matches IDIOT.
		assertEquals("HIDE", verdict("D@rn"));
		assertEquals("BAN IDIOT", verdict("1d10t"));
	}

	@Test
	public void checkDropsIgnoredLettersForIgnoreTrueEntriesOnly() {
		// The dashes are dropped for NOOB but not for DARN, so the spelt-out DARN matches nothing.
		assertEquals("KICK", verdict("n-o-o-b"));
		assertEquals("NOTHING", verdict("d-a-r-n"));
	}

	@Test
	public void checkMatchesNospacesAnywhereAndOtherEntriesAsWholeWords() {
		assertEquals("BAN IDIOT", verdict("i d i o t"));
		// IDIOT is found inside a longer word and across spaces, while DARN must stand as a whole
		// word.
		assertEquals("BAN IDIOT", verdict("idiotic"));
		assertEquals("NOTHING", verdict("darned"));
		assertEquals("HIDE", verdict("oh darn it"));
	}

	@Test
	public void checkSeverityOnlyRises() {
		// The most severe action found wins, in whatever order the words come, with ban above kick
		// above hide.
		assertEquals("KICK", verdict("darn noob"));
		assertEquals("BAN IDIOT", verdict("noob idiot darn"));
	}
}
