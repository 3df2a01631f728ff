// Stand-in for the Bukkit API's HumanEntity (not the real one): who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
