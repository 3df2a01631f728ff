// Stand-in for the Bukkit API's ChatColor (not the real one): each colour prints as its colour code.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), RED('c'), GRAY('7'), BLUE('9'), GREEN('a');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
