// Stand-in for the Bukkit API's ItemMeta (not the real one): an item's custom name, if it has one.
package org.bukkit.inventory.meta;

public class ItemMeta {

	private final String displayName;

	public ItemMeta(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}
}
