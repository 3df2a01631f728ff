/*
 * Screens player text (chat messages, book pages and titles, sign lines, anvil item names and
 * login names) against word lists kept in static fields of MinecraftChatFilter, then cancels,
 * kicks or bans the player. Each handler passes its strings through check, which returns a
 * two-element array holding an outcome and, for bans, the matched word. Outcomes rank NOTHING,
 * HIDE, KICK, BAN, and handlers that check several strings merge them so the most severe one wins.
 * UNICODE is reported separately when any character falls outside printable ASCII. Bans write a
 * per-player text log under MinecraftChatFilter/banlogs, and each handler bumps the shared
 * counters on MinecraftChatFilter.
 */
package me.fenlevex;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds no state of its own: word lists, replacement and ignore data and the counters are all
 * static fields of MinecraftChatFilter, which check reads on every call.
 */
class PlayerListener implements Listener
{
    
    public PlayerListener(MinecraftChatFilter plugin)
    {
    	
        // Registering inside the constructor means creating the listener is all that is needed for
        // the handlers below to start receiving events.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        
    }
    
    // Returns the punishment type and, for bans, the detected word
    public static String[] check(String checkInput)
    {
    	
    	// Any character below space (32) or above tilde (126), such as a line break or an accented
    	// letter, ends the check at once with UNICODE, before any word is tested.
    	for(int i =0; i < checkInput.length(); i++)
    	{
    		if ((checkInput.charAt(i) < 32) || (checkInput.charAt(i) > 126))
    		{
    			
    			return new String[] {"UNICODE", ""};
    			
    		}
    	}
    	
    	// After upper-casing, matching is case-sensitive, so stored words and replacement keys
    	// only match letters written in upper case.
    	checkInput = checkInput.toUpperCase();
    	
		// Every occurrence of each key is swapped for its value, and this happens before the copy
		// below is taken, so both forms of the input carry the substitutions.
		for (String key : MinecraftChatFilter.replace.keySet())
			checkInput = checkInput.replace(key, MinecraftChatFilter.replace.get(key));

		// Copy taken after substitution but before ignored characters are removed; for example, if
		// "." is an ignored character, "A.B" becomes "AB" in checkInput but stays "A.B" here.
		String checkInputWithoutIgnore = checkInput;

		for (String ignoreLetter : MinecraftChatFilter.ignore)
			checkInput = checkInput.replace(ignoreLetter, "");

		// HIDE is only set over NOTHING, KICK overwrites NOTHING or HIDE, and BAN returns at once,
		// so the result is the most severe match and a ban skips all later entries.
		String[] punishment = new String[] { "NOTHING", "" };
		
		// Each entry is read as word, spacing mode, ignore mode and action at indexes 0 to 3, so
		// every entry needs at least four elements.
		for (String[] wordData : MinecraftChatFilter.words)
    	{

    		// NOSPACES entries strip all spaces from the input and accept the word anywhere as a
    		// substring, so "A B C" matches ABC.
    		if (wordData[1].equals("NOSPACES"))
    		{

    			if (wordData[2].equals("IGNORETRUE"))
    			{

    				// IGNORETRUE entries test the text with ignored characters removed; the other
    				// branch below uses the copy that keeps them.
    				if (checkInput.replaceAll(" ", "").contains(wordData[0]))
    				{

    					if (wordData[3].equals("HIDE"))
    					{

    						if (punishment[0].equals("NOTHING"))
    							punishment[0] = "HIDE";

    						continue;

    					}
    					else if (wordData[3].equals("KICK"))
    					{

    						punishment[0] = "KICK";

    						continue;

    					}
    					else if (!wordData[3].equals("KICK"))
    					{

    						// Any action other than HIDE or KICK is treated as a ban.
    						punishment[0] = "BAN";
    						punishment[1] = wordData[0];

    						return punishment;

    					}

    				}

    			}
    			else if (checkInputWithoutIgnore.replaceAll(" ", "").contains(wordData[0]))
    			{

    				if (wordData[3].equals("HIDE"))
    				{

    					if (punishment[0].equals("NOTHING"))
    						punishment[0] = "HIDE";

    					continue;

    				}
    				else if (wordData[3].equals("KICK"))
    				{

    					punishment[0] = "KICK";

    					continue;

    				}
    				else if (!wordData[3].equals("KICK"))
    				{

    					punishment[0] = "BAN";
    					punishment[1] = wordData[0];

    					return punishment;

    				}

    			}

    		}
    		else if (wordData[2].equals("IGNORETRUE"))
    		{

    			// Without NOSPACES the word must stand alone, bounded by spaces or the ends of the
    			// text: for the word AB, "AB", "AB X", "X AB" and "X AB Y" match, but "XAB" and
    			// "AB," do not.
    			if (checkInput.equals(wordData[0]) || checkInput.startsWith(wordData[0].concat(" ")) || checkInput.endsWith(" ".concat(wordData[0])) || checkInput.contains(" ".concat(wordData[0]).concat(" ")))
    			{

    				if (wordData[3].equals("HIDE"))
    				{
    					if (punishment[0].equals("NOTHING"))
    						punishment[0] = "HIDE";
    				} else if (wordData[3].equals("KICK"))
    				{
    					punishment[0] = "KICK";

    				}
    				else
    				{

    					punishment[0] = "BAN";
    					punishment[1] = wordData[0];

    					return punishment;

    				}

    			}

    		}
    		else if (checkInputWithoutIgnore.equals(wordData[0]) || checkInputWithoutIgnore.startsWith(wordData[0].concat(" ")) || checkInputWithoutIgnore.endsWith(" ".concat(wordData[0])) || checkInputWithoutIgnore.contains(" ".concat(wordData[0]).concat(" ")))
    		{

    			// Same whole-word test against the copy that keeps ignored characters; here too
    			// any action other than HIDE or KICK bans.
    			if (wordData[3].equals("HIDE"))
    			{

    				if (punishment[0].equals("NOTHING"))
    					punishment[0] = "HIDE";

    			}
    			else if (!wordData[3].equals("KICK"))
    			{

    				punishment[0] = "BAN";
    				punishment[1] = wordData[0];

    				return punishment;

    			}
    			else
    				punishment[0] = "KICK";

    		}

    	}
		
    	// Reached only when no entry banned, so the result is NOTHING, HIDE or KICK with an empty
    	// second element.
    	return punishment;
    	
    }
    
    @EventHandler
    public void onBookEvent(PlayerEditBookEvent event)
    {
    	
    	// Counted for every book edit, whether or not anything is found.
    	MinecraftChatFilter.numberOfEvents += 1;
    	
    	boolean unicode = false;
    	
    	Player player = event.getPlayer();
    	
    	BookMeta bookMeta = event.getNewBookMeta();
    	
    	List<String> bookText = bookMeta.getPages();
    	String bookTitle = bookMeta.getTitle();

    	List<String> fullBook = new ArrayList<>();
    	// The title is checked first; a BAN in it skips page checks entirely. A book that is not
    	// signed has no title, and is checked as an empty one.
    	String[] punishment = check(bookTitle == null ? "" : bookTitle);
    	
    	if (punishment[0].equals("UNICODE"))
    	{
    		
    		unicode = true;
    		
    		// Only the logged title changes; the book itself is not edited here.
    		bookTitle = "INVALID TITLE";
    		// Resetting to NOTHING lets the pages still be checked, so a kick or ban from a page
    		// takes precedence over the invalid-character message.
    		punishment[0] = "NOTHING";
    		
    	}
    	
    	if (!punishment[0].equals("BAN"))
    	{
    		
    		// Pages are checked in order; a banning page stops the loop, so later pages are
    		// neither checked nor logged.
    		for (String page: bookText)
    		{
    			
    			String[] checkPunishment = check(page);
    			
	    		if (checkPunishment[0].equals("BAN"))
	    		{
	    			
	    			punishment[0] = "BAN";
	    			punishment[1] = checkPunishment[1];
	    			
	    			fullBook.add(page);
	    			
	    			break;
	    			
	    		}
	    		else if (checkPunishment[0].equals("KICK"))
	    		{
	    			
	    			fullBook.add(page);
	    			punishment[0] = "KICK";
	    			
	    		}
	    		else if (checkPunishment[0].equals("HIDE"))
	    		{
	    			
	    			fullBook.add(page);
	    			
	    			if (punishment[0].equals("NOTHING"))
	    				punishment[0] = "HIDE";
	    			
	    		}
	    		else if (checkPunishment[0].equals("UNICODE"))
	    		{
	    			
	    			// Pages with invalid characters are kept out of fullBook, so they never reach
	    			// the ban log.
	    			unicode = true;
	    			
	    		}
	    		else
	    			fullBook.add(page);
	    		
    		}
    		
    	}
    	
		if (punishment[0].equals("BAN"))
		{
			
			event.setCancelled(true);
			
			player.setBanned(true);
			player.kickPlayer(ChatColor.RED + "You have been permanently banned for using extremely vulgar language!           " + ChatColor.GRAY + "Believe you've been banned unfairly?  Contact the owner of the server immediately!");
			
			MinecraftChatFilter.numberOfBans += 1;
			
			File saveTo;
			Formatter writeTo;
			
			try
			{
				
				saveTo = new File("MinecraftChatFilter" + File.separator + "banlogs");
				
				// mkdir creates only the banlogs folder and needs the MinecraftChatFilter folder
				// to exist already; if the file cannot be opened, the Formatter throws
				// FileNotFoundException, caught below.
				if (!saveTo.exists())
					saveTo.mkdir();
				
				// Formatter truncates an existing file, so a later ban under the same player name
				// replaces the earlier log.
				writeTo = new Formatter(saveTo + File.separator + player.getName() + ".txt");

				// Lines end in CRLF, the address has its slash removed, fullBook prints as a
				// bracketed list, and the time uses a short date with a long time.
				writeTo.format("IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nBOOK TITLE: %s\r\nBOOK MESSAGE: %s\r\nDETECTED WORD: %s\r\nTIME: %s", player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/", ""), bookTitle, fullBook, punishment[1], DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date()));
				writeTo.close();
				
			}
			catch (FileNotFoundException e)
			{
				
				// A failed log write is only printed; the ban and kick have already taken effect.
				e.printStackTrace();
				
			}
			
		}
		else if (punishment[0].equals("KICK") || punishment[0].equals("HIDE"))
		{
			
			event.setCancelled(true);
			
			// For books a HIDE result kicks just like KICK, whereas chat only hides the message.
			player.kickPlayer(ChatColor.RED + "You have been kicked for using vulgar language!");
			
			MinecraftChatFilter.numberOfKicks += 1;
			
		}
		else if (punishment[0].equals("UNICODE") || unicode)
		{
			
			event.setCancelled(true);
			
			player.sendMessage(ChatColor.RED + "Please, don't use invalid characters!");
			
			// Invalid-character rejections are counted under numberOfHides.
			MinecraftChatFilter.numberOfHides+=1;

		}
		
    }
    
    @EventHandler
    public void onAnvilEvent(InventoryClickEvent event)
    {
    	
    	// Counted for every inventory click, before any of the filtering below.
    	MinecraftChatFilter.numberOfEvents += 1;

    	HumanEntity humanEntity = event.getWhoClicked();
    	Player player;

    	if (humanEntity instanceof Player)
    		player = (Player) humanEntity;
    	else
    		return;

    	Inventory inventory = event.getInventory();

    	if (!(inventory instanceof AnvilInventory))
    		return;

    	InventoryView view = event.getView();
    	int rawSlot = event.getRawSlot();
    	
    	// A raw slot equal to its converted slot lies in the top inventory, and slot 2 there is
    	// the anvil's result, so only taking the renamed item out is checked.
    	if(rawSlot != view.convertSlot(rawSlot) || rawSlot != 2)
    		return;

		ItemStack item = event.getCurrentItem();

		if (item == null)
			return;

		ItemMeta meta = item.getItemMeta();

		// Items without a custom display name are never checked.
		if (meta == null || !meta.hasDisplayName())
			return;

		String itemName = meta.getDisplayName();
		String[] punishment = check(itemName);
			
		if (punishment[0].equals("BAN"))
		{
			
			event.setCancelled(true);
			
			player.setBanned(true);
			player.kickPlayer(ChatColor.RED + "You have been permanently banned for using extremely vulgar language!           " + ChatColor.GRAY + "Believe you've been banned unfairly?  Contact the owner of the server immediately!");
			
			MinecraftChatFilter.numberOfBans+=1;
			
			File saveTo;
			Formatter writeTo;
			
			try
			{
				
				saveTo = new File("MinecraftChatFilter" + File.separator + "banlogs");
				
				// mkdirs also creates the parent folder when missing.
				if (!saveTo.exists())
					saveTo.mkdirs();
				
				writeTo = new Formatter(saveTo + File.separator + player.getName() + ".txt");
				
				writeTo.format("IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nANVIL ITEM NAME: %s\r\nDETECTED WORD: %s\r\nTIME: %s", player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/", ""), itemName, punishment[1], DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date()));
				writeTo.close();
				
			}
			catch (FileNotFoundException e)
			{
				
				e.printStackTrace();
				
			}
			
		}
		else if (punishment[0].equals("KICK") || punishment[0].equals("HIDE"))
		{
			
			event.setCancelled(true);
			
			player.kickPlayer(ChatColor.RED + "You have been kicked for using vulgar language!");
			
			MinecraftChatFilter.numberOfKicks+=1;
			
		}
		else if (punishment[0].equals("UNICODE"))
		{
			
			event.setCancelled(true);
			
			player.sendMessage(ChatColor.RED + "Please, don't use invalid characters!");
			
			MinecraftChatFilter.numberOfHides+=1;
			
		}
		
    }
    
    @EventHandler
    public void onSignEvent(SignChangeEvent event)
    {
    	
    	MinecraftChatFilter.numberOfEvents += 1;
    	
    	Player player = event.getPlayer();
    	String[] signText = event.getLines();
    	
    	List<String> fullMessage = new ArrayList<>();
		String[] punishment = new String[]{"NOTHING", ""};
		
		boolean unicode = false;
    	
		// Lines are merged with the same severity rules as book pages: a banning line stops the
		// loop, and lines with invalid characters are left out of the logged message.
		for (String line: signText)
		{
			
        	String[] checkPunishment = check(line);
        	
			if (checkPunishment[0].equals("BAN"))
			{
				
				punishment[0] = "BAN";
				punishment[1] = checkPunishment[1];
				
				fullMessage.add(line);
				
				break;
				
			}
			else if (checkPunishment[0].equals("KICK"))
			{
				
				fullMessage.add(line);
				
				punishment[0] = "KICK";
				
			}
			else if (checkPunishment[0].equals("HIDE"))
			{
				
				fullMessage.add(line);
				
				if (punishment[0].equals("NOTHING"))
					punishment[0] = "HIDE";
				
			}
			else if (checkPunishment[0].equals("UNICODE"))
			{
				
				unicode = true;
				
			}
			else
				fullMessage.add(line);
		}
		
		// Any line with invalid characters still cancels the sign change unless a ban, kick or
		// hide was found first.
		if (punishment[0].equals("BAN"))
		{
			
			event.setCancelled(true);
			
			player.setBanned(true);
			player.kickPlayer(ChatColor.RED + "You have been permanently banned for using extremely vulgar language!           " + ChatColor.GRAY + "Believe you've been banned unfairly?  Contact the owner of the server immediately!");
			
			MinecraftChatFilter.numberOfBans+=1;
			
			File saveTo;
			Formatter writeTo;
			
			try
			{
				
				saveTo = new File("MinecraftChatFilter" + File.separator + "banlogs");
				
				if (!saveTo.exists())
					saveTo.mkdir();
				
				writeTo = new Formatter(saveTo + File.separator + player.getName() + ".txt");
				
				writeTo.format("IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nSIGN MESSAGE: %s\r\nDETECTED WORD: %s\r\nTIME: %s", player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/", ""), fullMessage, punishment[1], DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date()));
				writeTo.close();
				
			}
			catch (FileNotFoundException e)
			{
			
				e.printStackTrace();
				
			}
			
		}
		else if (punishment[0].equals("KICK") || punishment[0].equals("HIDE"))
		{
		
			event.setCancelled(true);
			
			player.kickPlayer(ChatColor.RED + "You have been kicked for using vulgar language!");
			
			MinecraftChatFilter.numberOfKicks+=1;
			
		}
		else if(punishment[0].equals("UNICODE") || unicode)
		{
			
			event.setCancelled(true);
			
			player.sendMessage(ChatColor.RED + "Please, don't use invalid characters!");

			MinecraftChatFilter.numberOfHides+=1;
			
		}
		
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
    	
    	MinecraftChatFilter.numberOfEvents += 1;
    	
    	Player player = event.getPlayer();
		// The login name runs through the same check; a UNICODE result has no branch here, so such
		// a player stays connected.
		String[] punishment = check(player.getName());

		if (punishment[0].equals("BAN"))
		{
			
			// The join has already taken place and is not cancelled; the player is banned and
			// removed instead.
			player.setBanned(true);
			player.kickPlayer(ChatColor.RED + "You have been permanently banned for using extremely vulgar language!           " + ChatColor.GRAY + "Believe you've been banned unfairly?  Contact the owner of the server immediately!");
			
			MinecraftChatFilter.numberOfBans+=1;
			
			File saveTo;
			Formatter writeTo;
			
			try
			{
				
				saveTo = new File("MinecraftChatFilter" + File.separator + "banlogs");
				
				if (!saveTo.exists())
					saveTo.mkdir();
				
				writeTo = new Formatter(saveTo + File.separator + player.getName() + ".txt");
	            
	            writeTo.format("IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nDETECTED WORD: %s\r\nTIME: %s", player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/", ""), punishment[1], DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date()));
	            writeTo.close();
	            
			}
			catch (FileNotFoundException e)
			{
			
				e.printStackTrace();
				
			}
			
		}
		else if (punishment[0].equals("KICK") || punishment[0].equals("HIDE"))
		{
			
			// HIDE also kicks here, with a message about the username.
			player.kickPlayer(ChatColor.RED + "You have been kicked for having a vulgar username!");
			
			MinecraftChatFilter.numberOfKicks+=1;
			
		}
		
    }
    
    @EventHandler
	public void onChat(PlayerChatEvent event)
	{
		
		MinecraftChatFilter.numberOfEvents += 1;
    	
    	Player player = event.getPlayer();
		// The raw message is checked; check upper-cases its own copy, so the message shown or
		// logged keeps its case.
		String[] punishment = check(event.getMessage());

		if (punishment[0].equals("BAN"))
		{
			
			event.setCancelled(true);
			
			player.setBanned(true);
			player.kickPlayer(ChatColor.RED + "You have been permanently banned for using extremely vulgar language!           " + ChatColor.GRAY + "Believe you've been banned unfairly?  Contact the owner of the server immediately!");
			
			MinecraftChatFilter.numberOfBans+=1;
			
			File saveTo;
			Formatter writeTo;
			
			try
			{
				
				saveTo = new File("MinecraftChatFilter" + File.separator + "banlogs");
				
				if (!saveTo.exists())
					saveTo.mkdirs();
				
				writeTo = new Formatter(saveTo + File.separator + player.getName() + ".txt");
	            
	            writeTo.format("IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nCHAT MESSAGE: %s\r\nDETECTED WORD: %s\r\nTIME: %s", player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/", ""), event.getMessage(), punishment[1], DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date()));
	            writeTo.close();
				
			}
			catch (FileNotFoundException e)
			{
			
				e.printStackTrace();
				
			}
			
		}
		else if (punishment[0].equals("KICK"))
		{
			
			event.setCancelled(true);
			
			player.kickPlayer(ChatColor.RED + "You have been kicked for using vulgar language!");
			
			MinecraftChatFilter.numberOfKicks+=1;
			
		}
		else if (punishment[0].equals("HIDE"))
		{
			
			event.setCancelled(true);
			
			// The message is cancelled for everyone else but echoed to the sender alone in
			// name-bracket form, so from the sender's side it looks sent.
			player.sendMessage("<" + player.getDisplayName() + "> " + event.getMessage());
			
			MinecraftChatFilter.numberOfHides+=1;
			
		}
		else if (punishment[0].equals("UNICODE"))
		{
			
			event.setCancelled(true);
			
			player.sendMessage(ChatColor.RED + "Please, don't use invalid characters!");
			
			// Invalid-character rejections share the numberOfHides counter with hidden messages.
			MinecraftChatFilter.numberOfHides+=1;

		}
		
	}
    
}
