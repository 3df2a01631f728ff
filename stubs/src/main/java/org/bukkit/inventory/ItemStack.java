// Stand-in for the Bukkit API's ItemStack (not the real one): an item and its meta.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final ItemMeta meta;

	public ItemStack(ItemMeta meta) {
		this.meta = meta;
	}

	public ItemMeta getItemMeta() {
		return meta;
	}
}
