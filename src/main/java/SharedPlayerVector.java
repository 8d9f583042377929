import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * SharedPlayerVector is a Vector-like data structure of shared players.
 * Each element is held as a SharedPlayer_889.
 */
class SharedPlayerVector
	extends Shared
	implements Observer
{
	// Instance variables -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- 
	private int nameCount = -1;
	private String baseName;
	private Vector list = new Vector();

	public SharedPlayerVector( NetShell ns, String baseName  )
	{
		super( ns, baseName );
		this.baseName = baseName;
	}
	
	public void addElement( Player_889 player )
	{
		Observable obj = new SharedPlayer_889( ns, nextName(), player );
		this.list.addElement( obj );
		setChanged();
		notifyObservers();
		obj.addObserver( this );
		if( isMaster() ){
			sendValueToAll();
		}
	}
	
	public void removeAllElements()
	{
		this.list.removeAllElements();
		setChanged();
		notifyObservers();
		if( isMaster() ){
			sendValueToAll();
		}
	}
	
	public void removeElement( Player_889 player )
	{
		for( int i = 0 ; i < list.size() ; i++ ){
			if( player == ((SharedPlayer_889)list.elementAt( i )).getPlayer() ){
				list.removeElementAt( i );
				setChanged();
				notifyObservers();
				if( isMaster() ){
					sendValueToAll();
				}
			}
		}
	}
	
	/**
	 * This method is called when the players in this
	 * vector have been updated or changed.  Note that
	 * player objects can be added and deleted, so
	 * arg is not the way to get the player.  Use find( name )
	 * instead.
	 */
	public void update( Observable obj, Object arg ) 
	{ 
		Debug.println( "SharedPlayerVector's player changed." );
		setChanged(); 
		notifyObservers();
		if( isMaster() ){
			sendValueToAll();
		}
	}

	public int size()
	{
		return list.size();
	}
	
	public Player_889 elementAt( int index )
	{
		return ((SharedPlayer_889)list.elementAt( index )).getPlayer();
	}

	/**
	 * A string of the form:
	 * 
	 * <number of players> *(","shared var id","length of player value","player value)
	 */
	protected void setLocalValue( String value )
	{
		Vector newList = new Vector();

		String remainder = null;
		int end = value.indexOf( ArgSep, 0 );
		if( end < 0 ){
			end = value.length();
		}
		else {
			remainder = value;
		}
		
		int num = Integer.parseInt( value.substring( 0, end ) );
		
		for( int i = 0 ; i < num ; i++ ){
			int start = end + 1;
			remainder = remainder.substring( start );
			
			end = remainder.indexOf( ArgSep, 0 );
			
			int name = Integer.parseInt( remainder.substring( 0, end ) );
			
			start = end + 1;
			remainder = remainder.substring( start );
			
			end = remainder.indexOf( ArgSep, 0 );
			int length = Integer.parseInt( remainder.substring( 0, end ) );
			String playerString = remainder.substring( end + 1, end + 1 + length );
			end = end + length + 1;
			
			SharedPlayer_889 player = SharedPlayer_889.fromString( ns, name, playerString );
			
			newList.addElement( player );
		}
		
		if( !vectorMatch( list, newList ) ){
			list = newList;
			setChanged();
			notifyObservers();
		}
	}

	protected String getLocalValue()
	{
		String s = String.valueOf( size() );
		
		for( int i = 0 ; i < size() ; i++ ){
			SharedPlayer_889 player = (SharedPlayer_889)list.elementAt( i );
			String pString = player.getLocalValue();
			s = s + ArgSep + player.varName() + ArgSep + pString.length() + ArgSep + pString;
		}
		
		return s;
	}

	private String nextName()
	{
		nameCount++;
		
		return baseName + nameCount;
	}
	
	private boolean vectorMatch( Vector one, Vector two )
	{
		int size = one.size();
		if( size != two.size() ){
			return false;
		}

		for( int i = 0 ; i < size ; i++ ){
			SharedPlayer_889 onePlayer = (SharedPlayer_889)one.elementAt( i );
			SharedPlayer_889 twoPlayer = (SharedPlayer_889)two.elementAt( i );
			
			if( ! onePlayer.equals( twoPlayer ) ){
				return false;
			}
		}

		return true;
	}
}
