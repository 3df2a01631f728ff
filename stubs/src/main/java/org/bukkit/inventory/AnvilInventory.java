// Stand-in for the Bukkit API's AnvilInventory (not the real one): two input slots, then the result
// slot 2.
package org.bukkit.inventory;

public class AnvilInventory extends Inventory {

	public AnvilInventory() {
		super(3);
	}
}
