// Stand-in for the Bukkit API's Player (not the real one): a player on the stand-in server, which
// prints what the player receives, kicks and bans.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChatEvent;

public class Player implements HumanEntity, CommandSender {

	private final Server server;
	private final String name;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	// Players of the stand-in server connect from this machine.
	public InetSocketAddress getAddress() {
		try {
			return new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 25565);
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isOp() {
		return server.ops.contains(name);
	}

	@Override
	public void sendMessage(String message) {
		server.print("[to " + name + "] " + message);
	}

	// A banned name cannot join again.
	public void setBanned(boolean banned) {
		if (banned) {
			server.banned.add(name);
			server.print("[ban " + name + "]");
		} else
			server.banned.remove(name);
	}

	public void kickPlayer(String reason) {
		server.players.remove(name);
		server.print("[kick " + name + "] " + reason);
	}

	// The chat event goes to the listeners first; unless one cancels it, every online player gets the
	// line.
	public void chat(String message) {
		PlayerChatEvent event = new PlayerChatEvent(this, message);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			for (Player player : server.players.values())
				player.sendMessage("<" + getDisplayName() + "> " + event.getMessage());
	}
}
