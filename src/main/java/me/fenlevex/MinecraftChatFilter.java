/*
 * Loads the filter data from resources inside the plugin jar when the plugin is enabled, and keeps
 * four running counters of filter outcomes in a text file between server runs. The chat commands
 * say, tell, msg and w are handled here: each joins its message text, passes it to
 * PlayerListener.check, and uses the first element of the result to ban, kick, hide or deliver the
 * message. Each of these outcomes bumps the matching static counter, and onDisable writes the
 * counters back to the file. onEnable must run first, because it fills the static collections and
 * counters that the command branches and onDisable rely on.
 */
package me.fenlevex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MinecraftChatFilter extends JavaPlugin {
	
	/**
	 * Used only inside onEnable to read chatfilter.txt, and closed once every line has been read.
	 */
	private Scanner scanner;
	// Number of total events, bans, kicks, etc
	static long numberOfEvents, numberOfBans, numberOfKicks, numberOfHides = 0;
	// Create ArrayList of Strings to hold words to look for
	public static ArrayList<String[]> words = new ArrayList<String[]>();
	// Create Strings to hold words to ignore
	static ArrayList<String> ignore = new ArrayList<String>();
	// Words to replace, mapped to their replacements
	static HashMap<String, String> replace = new HashMap<String, String>();

	/**
	 * The steps run in a fixed order: filter entries, then ignore lines, then replacement pairs,
	 * then counters, and the listener is built last so that all the data is loaded before it
	 * exists.
	 */
	@Override
	// What runs when the java program is enabled
	public void onEnable(){
		// - - - - IMPORT WORDS - - - -
		// Read in words from a resource in the root of the jar
		try
		{
			// read from chatfilter.txt
			InputStream stream = this.getClass().getResourceAsStream("/chatfilter.txt");
			// The Scanner splits on whitespace by default, which is what lets the replacement loop
			// further down read bare tokens with next().
			scanner = new Scanner(stream);
		}
		// If it can't be found it'll tell the server
		catch(Exception e){
			this.getLogger().info("An error occurred, probably couldn't find chatfilter.txt.  Try placing it in the root folder of jar file!");
		}
		// Set number of words to zero
		int num = 0;
		// While scanner is scanning
		while (scanner.hasNextLine()){
		    // Each line of chatfilter.txt becomes one entry in words, unless it is a comment line.
		    String line = scanner.nextLine();
		    // If it starts with // skip (it thinks it's a comment)
			if (line.startsWith("//")) continue;
			// Otherwise, tokenize line
		    StringTokenizer st = new StringTokenizer(line);
		    // Every non-comment line must hold at least four whitespace-separated tokens, because
		    // StringTokenizer.nextToken throws when it runs out, and an empty line counts as zero
		    // tokens. Any tokens after the fourth are dropped.
		    String[] wordData = {st.nextToken(), st.nextToken(), st.nextToken(), st.nextToken()};
		    words.add(wordData);
			// Only stored entries are counted, so the logged total leaves out the lines skipped as
			// comments.
			num++;
		}
		// Output to console number of words
		this.getLogger().info("Just loaded " + num + " words!");
		// Close scanner
		scanner.close();
		// - - - - IMPORT words To IGNORE - - - -
		// Read in words from a resource in the root of the jar
		Scanner ignoreScanner = null;
		try
		{
			// read from ignore.txt
			InputStream ignoreStream = this.getClass().getResourceAsStream("/ignore.txt");
			// Each ignore.txt line is kept whole with its inner spaces, and a blank line is stored
			// as an empty string.
			ignoreScanner = new Scanner(ignoreStream);
		}
		// If it can't be found it'll tell the server
		catch(Exception e){
			this.getLogger().info("An error occured, probably couldn't find ignore.txt.  Try placing it in the root folder of jar file!");
		}
		// Add every line to ArrayList ignore
		while (ignoreScanner.hasNextLine())
			ignore.add(ignoreScanner.nextLine());
		// Close scanner
		ignoreScanner.close();	
		// - - - - IMPORT words TO REPLACE and REPLACER - - - -
		Scanner replaceScanner = null;
		try
		{
			// read from replace.txt
			InputStream replaceStream = this.getClass().getResourceAsStream("/replace.txt");
			replaceScanner = new Scanner(replaceStream);
		}
		// If it can't be found it'll tell the server
		catch(Exception e){
			this.getLogger().info("An error occured, probably couldn't find replace.txt.  Try placing it in the root folder of jar file!");
		}
		// Add every pair of words to HashMap replace
		while (replaceScanner.hasNext()){
			// The loop reads two tokens per pass, whatever the line breaks are, so the file must
			// hold an even number of tokens or next() throws. For example, a line "a b" maps a to
			// b, and if a key appears twice the later put replaces the earlier value.
			String replaced = replaceScanner.next();
			String replacer = replaceScanner.next();
			replace.put(replaced, replacer);
		}
		// Close scanner
		replaceScanner.close();	
		// - - - - READ IN STATISTICS - - - -
		// Stored in the MinecraftChatFilter folder
		File statisticsFile = new File("MinecraftChatFilter" + File.separator + "MinecraftChatFilterStats" + ".txt");
		if (statisticsFile.exists()){
			try{
				Scanner statisticsScanner = new Scanner(statisticsFile);
				// Each pass reads four longs in a fixed order: events, bans, kicks, hides. For
				// example, a file holding 12, 1, 3 and 5 on separate lines sets events to 12, bans
				// to 1, kicks to 3 and hides to 5. A file written by this class holds exactly four
				// numbers, so the loop runs once.
				while (statisticsScanner.hasNextLine()) {
					// Four lines in total
					numberOfEvents 	= statisticsScanner.nextLong();
					numberOfBans 	= statisticsScanner.nextLong();
					numberOfKicks 	= statisticsScanner.nextLong();
					numberOfHides 	= statisticsScanner.nextLong();
				}
				statisticsScanner.close();
			} 
			// If it can't be found...
			catch (FileNotFoundException e) {this.getLogger().info("Had trouble accessing MinecraftChatFilterStats.txt!");}
		}
		else{
			try {
				// The MinecraftChatFilter folder has to exist before createNewFile and the
				// Formatter below can open a file inside it.
				statisticsFile.getParentFile().mkdirs();
				try {
					statisticsFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Formatter statisticsFormatter = new Formatter(statisticsFile);
				// The new file is seeded with four zeros in the same layout that onDisable writes,
				// so the next enable can parse it.
				statisticsFormatter.format("0\r\n0\r\n0\r\n0");
				statisticsFormatter.close();
			} catch (FileNotFoundException e) {this.getLogger().info("Had trouble writing MinecraftChatFilterStats.txt!");}
		}
		// - - - - END STATISTICS - - - -
		// Register new Listener
		new PlayerListener(this);
	}

	/**
	 * A Formatter opened on a File truncates it, so after each disable the file holds only the
	 * latest four values, never an appended history.
	 */
	@Override
	public void onDisable(){
		// - - - - BEGIN WRITING STATISTICS - - - -
		try{
			File statisticsFile = new File("MinecraftChatFilter" + File.separator + "MinecraftChatFilterStats.txt");
			// Creates folders...
			statisticsFile.getParentFile().mkdirs();
			// And actually creates the file
			try {
				statisticsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Formatter statisticsFormatter = new Formatter(statisticsFile);
			// The order here (events, bans, kicks, hides) must match the order in which onEnable
			// reads the values back.
			statisticsFormatter.format("%s\r\n%s\r\n%s\r\n%s", numberOfEvents, numberOfBans, numberOfKicks, numberOfHides);
			statisticsFormatter.close();
		}
		catch(FileNotFoundException e){
			getLogger().info("Had trouble overwriting MinecraftChatFilterStats.txt!");
		}
	}
	/**
	 * Commands are matched by name without regard to case, and every branch requires the sender to
	 * be a Player. Console senders, and any branch that ends without its own return, fall through
	 * to the final return false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		// Only operators get the statistics; a non-operator is told so and then drops through to
		// the final return false.
		if(cmd.getName().equalsIgnoreCase("filterstats") && sender instanceof Player){
			if (sender.isOp()){
				// The totals are the values loaded at enable plus everything counted since,
				// because the counters are only saved in onDisable.
				sender.sendMessage(ChatColor.DARK_AQUA 	
								+ 	"======================================="
								+ "\nNUMBER OF TOTAL EVENTS = " 				+ numberOfEvents 
								+ "\nNUMBER OF EVENTS RESULTING IN A BAN = " 	+ numberOfBans
								+ "\nNUMBER OF EVENTS RESULTING IN A KICK = " 	+ numberOfKicks
								+ "\nNUMBER OF EVENTS RESULTING IN A HIDE = " 	+ numberOfHides
				+ "\n" 	+ 	"======================================="
				);
				// Required for any Bukkit Command
				return true;
			}
			else{
				sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
			}
		}		
		else if(cmd.getName().equalsIgnoreCase("say") && sender instanceof Player){
			// The say method is being executed, increment number of events by 1			
			numberOfEvents++;
			// Cast CommandSender to Player
			Player player = (Player) sender;
			// If it can run /say at all!
			if (args.length > 0){
				// Concatenate strings in args to one string input
				StringBuffer input = new StringBuffer();
				// The arguments are joined with single spaces and the trailing space is then cut.
				// For example, {"hi","there"} becomes "hi there " and then "hi there".
				for (String str : args){
		                input.append(str + " ");
				}
				// Delete last space that was added by for loop
				input.setLength(input.length() - 1);
				// Element 0 of the result is the verdict string compared below, and element 1 is
				// the detected word that goes into the ban log.
				String[] result = PlayerListener.check(input.toString());
				// if the player should be banned
				if(result[0].equals("BAN")){
					// ban player and kick too
					player.setBanned(true);
					player.kickPlayer(
							ChatColor.RED 	 + 	"You have been permanently banned for using extremely vulgar language!" + 
											   	"           " +
							ChatColor.GRAY   +  "Believe you've been banned unfairly?  Contact the owner of the server immediately!"	
					);
					// Every event counted above lands in exactly one outcome counter (ban, kick or
					// hide) or in none when the message is delivered, and UNICODE verdicts are
					// added to hides.
					numberOfBans++;
					try{
						// Create to check if banlogs exists
						File banlogs = new File("MinecraftChatFilter" + File.separator + "banlogs");
						if(!banlogs.exists())
							banlogs.mkdirs();
						Formatter f;
						// The log file is named after the player's name, and Formatter truncates
						// an existing file, so a later ban of the same name replaces the earlier
						// log.
						f = new Formatter (banlogs + File.separator + player.getName() + ".txt");
						// The replace strips the slash that InetSocketAddress.toString puts before
						// the host. The time uses a SHORT date style and a LONG time style.
						f.format("IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nCHAT MESSAGE(/SAY): %s\r\nDETECTED WORD: %s\r\nTIME: %s",
								player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/",""), input, result[1], DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date()));				
						f.close();
					}
					// If it can't be made
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				else if(result[0].equals("KICK")){
					player.kickPlayer(
							ChatColor.RED +	"You have been kicked for using vulgar language!");
					numberOfKicks++;
				}
				// If the message needs to be hidden
				else if (result[0].equals("HIDE")){
					// With a HIDE verdict the message is echoed only to its sender, in the usual
					// chat layout, so the sender sees it as sent while nobody else receives it.
					player.sendMessage("<" + player.getDisplayName() + "> " +input);
					numberOfHides++;
				}
				// If unicode detected
				else if (result[0].equals("UNICODE")){
					// Invalid-character verdicts are counted as hides, so the hide total covers
					// both cases.
					player.sendMessage( ChatColor.RED + "Please, don't use invalid characters!");
					numberOfHides++;
				}
				// Else, send player message
				else 				
					player.chat(input.toString());				
				return true;
			}
			// Show how command should be executed
			else{
				// A /say with no arguments has already been counted as an event above, because the
				// increment runs before this length check.
				player.sendMessage(ChatColor.RED + "Usage: /say <message ...>");
				return true;
			}
		}
		else if(cmd.getName().equalsIgnoreCase("tell") && sender instanceof Player){
			// Cast sender to Player
			Player player = (Player) sender;
			// Private message
			// Make sure there is enough arguments (player and message)
			if (args.length > 1){
				StringBuffer input = new StringBuffer();
				for (int i = 1; i < args.length; i++){
		                input.append(args[i] + " ");
				}
				// Delete last space that was added by for loop
				input.setLength(input.length() - 1);
				// Unlike say, the event is counted here only after the argument check passes, so a
				// usage error is never counted. args[0] is the recipient, which is why the text is
				// joined from index 1.
				String[] result = PlayerListener.check(input.toString());
				numberOfEvents++;
				if(result[0].equals("BAN")){
					// ban player and kick too
					player.setBanned(true);
					player.kickPlayer(
							ChatColor.RED 	 + 	"You have been permanently banned for using extremely vulgar language!" + 
											   	"           " +
							ChatColor.GRAY   +  "Believe you've been banned unfairly?  Contact the owner of the server immediately!"	
					);
					numberOfBans++;
					try{
						// Create to check if banlogs exists
						File banlogs = new File("MinecraftChatFilter" + File.separator + "banlogs");
						if(!banlogs.exists())
							banlogs.mkdirs();
						Formatter f;
						f = new Formatter (banlogs + File.separator + player.getName() + ".txt");
						// The recipient is logged exactly as typed in args[0], whether or not a
						// player by that name is online.
						f.format(		"IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nPRIVATE MESSAGE: %s\r\nMESSAGE RECIPIENT: %s\r\nDETECTED WORD: %s\r\nTIME: %s",
									player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/",""), input, args[0], result[1], 
									DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date())
						);				
						f.close();
					}
					// If it can't be made
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				else if(result[0].equals("KICK")){
					player.kickPlayer(
							ChatColor.RED +	"You have been kicked for using vulgar language!");
					numberOfKicks++;
				}
				// If the message needs to be hidden
				else if (result[0].equals("HIDE")){
					// Get target
					Player target = Bukkit.getPlayer(args[0]);
					// If the target could potentially exist
					if(target != null) {
						// A player naming themselves gets the refusal before anything is echoed or
						// counted.
						if(target.equals(player)) {
							player.sendMessage("You can't send a private message to yourself!");
							return false;
						}
						// For a hidden private message only the sender sees the "To" line and the
						// target receives nothing. The hide is counted only when the target is
						// found and is not the sender.
						player.sendMessage(ChatColor.BLUE + 	"To " + ChatColor.GREEN + target.getName() + 
								": " + ChatColor.BLUE + 		input);
						numberOfHides++;
						return true;
					}
					else
						player.sendMessage("That player cannot be found");
				}
				// If unicode detected
				else if (result[0].equals("UNICODE")){
					player.sendMessage( ChatColor.RED + "Please, don't use invalid characters!");
					numberOfHides++;
				}
				// Else, send message
				else{
					// A clean message is delivered to both sides, a "From" line to the target and
					// a "To" line to the sender, after the same lookup and self check as the hide
					// path.
					Player target = Bukkit.getPlayer(args[0]);
					// If the target could potentially exist
					if(target != null) {
						if(target.equals(player)) {
							player.sendMessage("You can't send a private message to yourself!");
							return false;
						}
						target.sendMessage(ChatColor.BLUE + 	"From " + ChatColor.GREEN + player.getName() + 
								": " + ChatColor.BLUE + 		input);
						player.sendMessage(ChatColor.BLUE + 	"To " + ChatColor.GREEN + target.getName() + 
								": " + ChatColor.BLUE + 		input);
					}
					else
						player.sendMessage("That player cannot be found");
				}
				// Return true
				return true;
			}
						
			else{
				// The usage line spells out the two-argument form, recipient then text, that the
				// length check above requires.
				player.sendMessage(ChatColor.RED + "Usage: /tell <player> <private message ...>");
				// Return true
				return true;
			}
		}
		else if(cmd.getName().equalsIgnoreCase("msg") && sender instanceof Player){
			// Cast sender to Player
			Player player = (Player) sender;
			// Private message
			// Make sure there is enough arguments (player and message)
			if (args.length > 1){
				// This branch and the w branch below repeat the tell flow line for line: the
				// recipient is args[0], the text is joined from index 1, the same verdict handling
				// applies, and only the usage text differs. A change to one branch has to be made
				// in all three to keep them in step.
				StringBuffer input = new StringBuffer();
				for (int i = 1; i < args.length; i++){
		                input.append(args[i] + " ");
				}
				// Delete last space that was added by for loop
				input.setLength(input.length() - 1);
				// Check if it has excluded words
				String[] result = PlayerListener.check(input.toString());
				numberOfEvents++;
				if(result[0].equals("BAN")){
					// ban player and kick too
					player.setBanned(true);
					player.kickPlayer(
							ChatColor.RED 	 + 	"You have been permanently banned for using extremely vulgar language!" + 
											   	"           " +
							ChatColor.GRAY   +  "Believe you've been banned unfairly?  Contact the owner of the server immediately!"	
					);
					numberOfBans++;
					try{
						// Create to check if banlogs exists
						File banlogs = new File("MinecraftChatFilter" + File.separator + "banlogs");
						if(!banlogs.exists())
							banlogs.mkdirs();
						Formatter f;
						// This writes the same per-name log file as the say and tell branches, so
						// the most recent ban from any of these commands replaces the previous
						// one.
						f = new Formatter (banlogs + File.separator + player.getName() + ".txt");
						f.format(		"IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nPRIVATE MESSAGE: %s\r\nMESSAGE RECIPIENT: %s\r\nDETECTED WORD: %s\r\nTIME: %s",
									player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/",""), input, args[0], result[1], 
									DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date())
						);				
						f.close();
					}
					// If it can't be made
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Reason to kick
				else if(result[0].equals("KICK")){
					player.kickPlayer(
							ChatColor.RED +	"You have been kicked for using vulgar language!");
					numberOfKicks++;
				}
				// If the message needs to be hidden
				else if (result[0].equals("HIDE")){
					// Get target
					Player target = Bukkit.getPlayer(args[0]);
					// If the target could potentially exist
					if(target != null) {
						if(target.equals(player)) {
							player.sendMessage("You can't send a private message to yourself!");
							return false;
						}
						player.sendMessage(ChatColor.BLUE + 	"To " + ChatColor.GREEN + target.getName() + 
								": " + ChatColor.BLUE + 		input);
						numberOfHides++;
						return true;
					}
					else
						player.sendMessage("That player cannot be found");
				}
				// If unicode detected
				else if (result[0].equals("UNICODE")){
					player.sendMessage( ChatColor.RED + "Please, don't use invalid characters!");
					numberOfHides++;
				}
				// Else, send message
				else{
					// The online player is looked up by name through Bukkit.getPlayer, and a null
					// result produces the not-found reply instead of a delivery.
					Player target = Bukkit.getPlayer(args[0]);
					// If the target could potentially exist
					if(target != null) {
						if(target.equals(player)) {
							player.sendMessage("You can't send a private message to yourself!");
							return false;
						}
						target.sendMessage(ChatColor.BLUE + 	"From " + ChatColor.GREEN + player.getName() + 
								": " + ChatColor.BLUE + 		input);
						player.sendMessage(ChatColor.BLUE + 	"To " + ChatColor.GREEN + target.getName() + 
								": " + ChatColor.BLUE + 		input);
					}
					else
						player.sendMessage("That player cannot be found");
				}
				// Return true
				return true;
			}
						
			else{
				player.sendMessage(ChatColor.RED + "Usage: /msg <player> <private message ...>");
				// Return true
				return true;
			}
		}
		else if(cmd.getName().equalsIgnoreCase("w") && sender instanceof Player){
			// Cast sender to Player
			Player player = (Player) sender;
			// Private message
			// Make sure there is enough arguments (player and message)
			if (args.length > 1){
				// Same flow as tell and msg; the text is joined from index 1, so args[0] stays
				// free for the recipient.
				StringBuffer input = new StringBuffer();
				for (int i = 1; i < args.length; i++){
		                input.append(args[i] + " ");
				}
				// Delete last space that was added by for loop
				input.setLength(input.length() - 1);
				String[] result = PlayerListener.check(input.toString());
				numberOfEvents++;
				if(result[0].equals("BAN")){
					// ban player and kick too
					player.setBanned(true);
					player.kickPlayer(
							ChatColor.RED 	 + 	"You have been permanently banned for using extremely vulgar language!" + 
											   	"           " +
							ChatColor.GRAY   +  "Believe you've been banned unfairly?  Contact the owner of the server immediately!"	
					);
					numberOfBans++;
					try{
						// Create to check if banlogs exists
						File banlogs = new File("MinecraftChatFilter" + File.separator + "banlogs");
						if(!banlogs.exists())
							banlogs.mkdirs();
						Formatter f;
						f = new Formatter (banlogs + File.separator + player.getName() + ".txt");
						f.format(		"IGN: %s\r\nUUID: %s\r\nIP ADDRESS/PORT: %s\r\nPRIVATE MESSAGE: %s\r\nMESSAGE RECIPIENT: %s\r\nDETECTED WORD: %s\r\nTIME: %s",
									player.getName(), player.getUniqueId(), player.getAddress().toString().replace("/",""), input, args[0], result[1], 
									DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG).format(new Date())
						);				
						f.close();
					}
					// If it can't be made
					catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Reason to kick
				else if(result[0].equals("KICK")){
					player.kickPlayer(
							ChatColor.RED +	"You have been kicked for using vulgar language!");
					numberOfKicks++;
				}
				// If the message needs to be hidden
				else if (result[0].equals("HIDE")){
					// Get target
					Player target = Bukkit.getPlayer(args[0]);
					// If the target could potentially exist
					if(target != null) {
						if(target.equals(player)) {
							player.sendMessage("You can't send a private message to yourself!");
							return false;
						}
						player.sendMessage(ChatColor.BLUE + 	"To " + ChatColor.GREEN + target.getName() + 
								": " + ChatColor.BLUE + 		input);
						numberOfHides++;
						return true;
					}
					else
						player.sendMessage("That player cannot be found");
				}
				// If unicode detected
				else if (result[0].equals("UNICODE")){
					player.sendMessage( ChatColor.RED + "Please, don't use invalid characters!");
					numberOfHides++;
				}
				// Else, send message
				else{
					Player target = Bukkit.getPlayer(args[0]);
					// If the target could potentially exist
					if(target != null) {
						if(target.equals(player)) {
							player.sendMessage("You can't send a private message to yourself!");
							return false;
						}
						target.sendMessage(ChatColor.BLUE + 	"From " + ChatColor.GREEN + player.getName() + 
								": " + ChatColor.BLUE + 		input);
						player.sendMessage(ChatColor.BLUE + 	"To " + ChatColor.GREEN + target.getName() + 
								": " + ChatColor.BLUE + 		input);
					}
					else
						player.sendMessage("That player cannot be found");
				}
				// Return true
				return true;
			}
						
			else{
				// Only the command name in the usage text differs from the tell and msg branches.
				player.sendMessage(ChatColor.RED + "Usage: /w <player> <private message ...>");
				// Return true
				return true;
			}
		}
		else{
		/*
		 * Doubt anyone would use the tellraw command...
		 * But I'm covering every base
		 */
			if(cmd.getName().equalsIgnoreCase("tellraw") && sender instanceof Player){
				// A player running tellraw gets only a refusal, with no filter check and no
				// counter change, then falls through to return false.
				sender.sendMessage(ChatColor.RED + "You don't have permission to use this command!");
			}			
		}
		// This is required in any Bukkit command
		return false;
	}
}
