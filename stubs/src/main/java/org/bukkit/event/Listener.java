// Stand-in for the Bukkit API's Listener (not the real one): a class whose @EventHandler methods take
// events.
package org.bukkit.event;

public interface Listener {
}
