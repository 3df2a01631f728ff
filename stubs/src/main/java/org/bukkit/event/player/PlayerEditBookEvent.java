// Stand-in for the Bukkit API's PlayerEditBookEvent (not the real one): a player signs a book.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent {

	private final BookMeta newBookMeta;

	public PlayerEditBookEvent(Player player, BookMeta newBookMeta) {
		super(player);
		this.newBookMeta = newBookMeta;
	}

	public BookMeta getNewBookMeta() {
		return newBookMeta;
	}
}
