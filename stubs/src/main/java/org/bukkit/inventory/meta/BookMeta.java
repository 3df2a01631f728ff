// Stand-in for the Bukkit API's BookMeta (not the real one): a book's title and pages.
package org.bukkit.inventory.meta;

import java.util.List;

public class BookMeta extends ItemMeta {

	private final String title;
	private final List<String> pages;

	public BookMeta(String title, List<String> pages) {
		super(null);
		this.title = title;
		this.pages = pages;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getPages() {
		return pages;
	}
}
