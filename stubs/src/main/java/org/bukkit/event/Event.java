// Stand-in for the Bukkit API's Event (not the real one): what listeners receive, and whether one of
// them cancelled it.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
