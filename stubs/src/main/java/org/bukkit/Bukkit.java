// Stand-in for the Bukkit API's Bukkit class (not the real one): the running server, and its online
// players by name.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Player getPlayer(String name) {
		return server.players.get(name);
	}
}
