/*
 * Wraps a Player_889 as a Shared value whose wire form is "id,aiLevel,name", or "null" when there
 * is no player. It observes the player and re-broadcasts when the encoding changes and this client
 * is master. The constructors record the current encoding in oldValue before registering as
 * observer, so update has a baseline. fromString turns a received encoding into an instance,
 * reusing a registered Shared with that hash or creating a new player owned by the host's ANet
 * player.
 */
import Activision.ANet$Player;

import java.util.Observable;
import java.util.Observer;

/**
 * SharedPlayer_889 shares a player's id, AI level and name.
 * When any of these change, the new value is shared.
 */
public class SharedPlayer_889
	extends Shared
	implements Observer
{
	// Class variables -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
	private static final String NOPLAYER = "null";
	
	// Instance variables -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
	private Player_889 player;
	/**
	 * Last encoding seen; update compares against it so observer notifications that leave id,
	 * level and name unchanged cause no broadcast.
	 */
	private String oldValue;
	
	// Methods -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --
	
	public SharedPlayer_889( NetShell ns, String name, Player_889 player )
	{
		super( ns, name );
		this.player = player;
		// Must be set before addObserver, since update dereferences oldValue.
		this.oldValue = getLocalValue();
		this.player.addObserver( this );
	}
	
	public SharedPlayer_889( NetShell ns, int name, Player_889 player )
	{
		super( ns, name );
		this.player = player;
		this.oldValue = getLocalValue();
		this.player.addObserver( this );
	}
	
	/**
	 * Parses "7,2,Bob" into id 7, level 2 and name "Bob". The name is everything after the second
	 * comma, so it may itself contain commas. Returns null for "null" or when no instance exists
	 * and no host is found.
	 */
	public static SharedPlayer_889 fromString( NetShell ns, int hashName, String localValue )
	{
		/**
		 * A string of the form: "null" or <player id>","<ai level>","<player name>
		 */
		if( localValue.equals( NOPLAYER ) ){
			return	null;
		}
		
		int end = localValue.indexOf( ArgSep, 0 );
		int id = Integer.parseInt( localValue.substring( 0, end ) );
		String remainder = localValue.substring( end + 1 );
		
		end = remainder.indexOf( ArgSep, 0 );
		int level = Integer.parseInt( remainder.substring( 0, end ) );
		String name = remainder.substring( end + 1 );
		
		// An existing shared player with this hash is reused, so repeated decoding of the same
		// list does not create duplicates.
		SharedPlayer_889 player = (SharedPlayer_889)find( hashName );
		if( player == null ){
			ANet$Player plHost = null;
			Player[] players = ns.getPlayers();
			// The new player's owner is taken from whichever player reports being host.
			for (Player p : players) {
				if( p.isHost() ){
					plHost = p.getANetPlayer();
				}
			}
			if ( plHost != null ){
				Player_889 newPlayer = Player_889.newPlayer( name, plHost );
				player = new SharedPlayer_889( ns, hashName, newPlayer );
			}
			else 
				Debug.println( "SharedPlayer_889.fromString: Couldn't find owner; no host!" );
		}
	
		if( player != null ){
			// The AI level is applied to both reused and newly created players.
			player.getPlayer().setAILevel( level );
		}

		return player;
	}
	
	public void setLocalValue( String localValue ){
		if( player == null || localValue.equals( NOPLAYER ) ){
			return;
		}
		
		int end = localValue.indexOf( ArgSep, 0 );
		int id = Integer.parseInt( localValue.substring( 0, end ) );
		String remainder = localValue.substring( end + 1 );
		
		end = remainder.indexOf( ArgSep, 0 );
		int level = Integer.parseInt( remainder.substring( 0, end ) );
		String name = remainder.substring( end + 1 );
		
		// Setters are called only on a real change, which avoids notifications when the received
		// value matches the local one.
		if( level != player.getAILevel() || !name.equals( player.getName() ) ){
			player.setAILevel( level );
			player.setName( name );
		}
	}
	
	public String getLocalValue()
	{
		if( player == null ){
			return NOPLAYER;
		}
		else
			return player.getId() + ArgSep + player.getAILevel() + ArgSep + player.getName();
	}
	
	public void update( Observable player, Object arg )
	{
		// For example, an AI level change from 1 to 3 turns "7,1,Bob" into "7,3,Bob". That updates
		// oldValue, notifies this object's observers, and, on the master, sends the new value to
		// all clients.
		if( ! oldValue.equals( getLocalValue() ) ){
			oldValue = getLocalValue();
			setChanged();
			notifyObservers();
			if( isMaster() ){
				sendValueToAll();
			}
		}
	}
	
	public Player_889 getPlayer()
	{
		return this.player;
	}
}
