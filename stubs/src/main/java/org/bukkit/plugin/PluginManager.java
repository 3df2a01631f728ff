// Stand-in for the Bukkit API's PluginManager (not the real one): registers the @EventHandler methods
// of listeners, calls each that takes a fired event, and prints the event when it ends cancelled.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Server server;
	private final List<Consumer<Event>> handlers = new ArrayList<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (!method.isAnnotationPresent(EventHandler.class))
				continue;
			// The listener class need not be public.
			method.setAccessible(true);
			handlers.add(event -> {
				if (method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
	}

	public void callEvent(Event event) {
		for (Consumer<Event> handler : handlers)
			handler.accept(event);
		if (event.isCancelled())
			server.print("[cancelled] " + event.getClass().getSimpleName());
	}
}
