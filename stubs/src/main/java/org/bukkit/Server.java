// Stand-in for a Minecraft server running Bukkit (not the real one): it loads a plug-in from its
// plugin.yml, enables it, runs console lines (see README.md) until stop or the end of input, and then
// disables it. It prints what players and the console receive, kicks, bans and cancelled events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

	// Online players by name, operators' and banned names
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final Set<String> ops = new HashSet<>(), banned = new HashSet<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Set<String> commands;

	// pluginFile is the plug-in's jar, or a folder laid out as one.
	@SuppressWarnings("unchecked")
	public Server(File pluginFile, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null)
			if (!server.console(line))
				return;
		server.console("stop");
	}

	// Runs one console line; false once the server has stopped.
	public boolean console(String line) {
		String[] words = line.trim().split(" ", 3);
		if (line.startsWith("/"))
			command(this, line);
		else if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		}
		else if (words.length < 2)
			print("Unknown console line: " + line);
		else if (words[0].endsWith(":")) {
			Player player = online(words[0].substring(0, words[0].length() - 1));
			String text = line.trim().substring(words[0].length() + 1);
			if (player != null && text.startsWith("/"))
				command(player, text);
			else if (player != null)
				player.chat(text);
		}
		else if (words[0].equals("op"))
			ops.add(words[1]);
		else if (words[0].equals("join") && banned.contains(words[1]))
			print("[kick " + words[1] + "] You are banned from this server!");
		else if (words[0].equals("join")) {
			Player player = new Player(this, words[1]);
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		else if (!Arrays.asList("sign", "book", "anvil").contains(words[0]))
			print("Unknown console line: " + line);
		else {
			Player player = online(words[1]);
			if (player != null)
				pluginManager.callEvent(event(player, words[0], words.length > 2 ? words[2] : ""));
		}
		return true;
	}

	// What a player does at a sign, a book or an anvil
	private Event event(Player player, String action, String text) {
		if (action.equals("sign"))
			// Lines not typed are blank, as on a sign
			return new SignChangeEvent(player, Arrays.copyOf((text + "|||").split("\\|", -1), 4));
		if (action.equals("book")) {
			String[] parts = text.split("\\|", -1);
			// No title is a book and quill that is written in but not signed
			return new PlayerEditBookEvent(player, new BookMeta(parts[0].isEmpty() ? null : parts[0], Arrays.asList(parts).subList(1, parts.length)));
		}
		AnvilInventory anvil = new AnvilInventory();
		anvil.setItem(2, new ItemStack(new ItemMeta(text)));
		return new InventoryClickEvent(new InventoryView(player, anvil), 2);
	}

	private Player online(String name) {
		Player player = players.get(name);
		if (player == null)
			print(name + " is not online");
		return player;
	}

	// Only the commands that plugin.yml declares reach the plug-in.
	private void command(CommandSender sender, String text) {
		String[] words = text.substring(1).trim().split("\\s+");
		String name = words[0].toLowerCase();
		if (commands.contains(name))
			plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		else
			sender.sendMessage("Unknown command");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void print(String line) {
		out.println(line);
	}

	// The console itself, as a command sender
	@Override
	public void sendMessage(String message) {
		print("[to console] " + message);
	}

	@Override
	public boolean isOp() {
		return true;
	}
}
