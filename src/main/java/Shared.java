import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

/**
 * Shared is a generic class for values that are shared across clients.
 * There is one instance of the variable on each client.  The master
 * broadcasts its value to all clients; other clients request the
 * value from the master.
 * 
 * With IFHOST the master is the client whose player is the host.
 */
public abstract class Shared
	extends Observable
{
    public static final int MASTER = 1;
    public static final int DRONE  = 2;
    public static final int IFHOST = 3;
    
    private static final String SendTag = "S+";
    private static final String RequestTag = "S?";
    
    protected static final String ArgSep = ",";

    protected static Vector vars = new Vector();
    protected int name;
    protected NetShell ns;
    protected int master;
    
    /**
     * Return the Shared object with this name.
     * If there is no such object returns null.
     */
    public static Shared find( String varName )
    {
	return find( hash( varName ) );
    }
    
    /**
     * Return the Shared object with this hash code.
     * If there is no such object returns null.
     */
    public static Shared find( int nameHash )
    {
	Shared shared = null;
	
	for( Enumeration e = vars.elements() ; e.hasMoreElements() && shared == null ; ){
	    Shared other = (Shared)e.nextElement();
	  
	    if ( nameHash == other.name )
		shared = other;
	}

	return shared;
    }
    
    /**
     * Make masters broadcast their values and request
     * non-masters' values.
     */
    public static void onNewSession(  )
    {
	for( Enumeration e = vars.elements() ; e.hasMoreElements() ; ){
	    Shared shared = (Shared)e.nextElement();
	  
	    if ( shared.isMaster() ){
		shared.sendValueToAll();
	    }
	    else {
		shared.requestValue();
	    }
	}
    }
    
    /**
     * Make masters send their values to the new client and request
     * non-masters' values.
     * Call when a new client joins a game.
     */
    public static void onJoinSession(  Player player )
    {
	for( Enumeration e = vars.elements() ; e.hasMoreElements() ; ){
	    Shared shared = (Shared)e.nextElement();
	  
	    if ( shared.isMaster() ){
		String message = shared.createValueMessage();
		shared.ns.sendCustomMessage( player, message, true );
	    }
	    else {
		shared.requestValue();
	    }
	}
    }
    
    /** 
     * return true if this message goes to a Shared object, false otherwise.
     */
    public static boolean isSharedMessage( String message )
    {
	if(   !message.startsWith( SendTag ) 
	      && !message.startsWith( RequestTag ) ){
	    return false;
	}
	else
	    return true;
    }
    
    public static void handleMessage( Player player, String message )
    {
	int start = message.indexOf( ArgSep ) + 1;
	int end   = message.indexOf( ArgSep, start );
	
	if ( end < 0 )
	    end = message.length() ;
	String varName = message.substring( start, end );
	Shared shared = Shared.find( Integer.parseInt( varName ) );
	if ( message.startsWith( SendTag ) ){
	    String value = message.substring( end + 1 );
	    if ( shared != null ){
		shared.setLocalValue( value );
		shared.setChanged();
		shared.notifyObservers();
	    }
	}
	else if ( message.startsWith( RequestTag ) ){
	    if ( shared != null ){
		if ( shared.isMaster() ){
		    String reply = shared.createValueMessage();
		    shared.ns.sendCustomMessage( player, reply, true );
		}
	    }
	}
    }
    
    /**
     * A shared variable whose master is the host.
     */
    public Shared( NetShell ns, String name )
    {
	this( ns, hash( name ), IFHOST );
    }
    
    /**
     * A shared variable whose master is the host.
     */
    public Shared( NetShell ns, int name )
    {
	this( ns, name, IFHOST );
    }
    
    /**
     * A shared variable.
     *
     * @param ns		Handle to the netshell
  	 * @param name		a unique name for this variable
     * @param master	The master for this class -- IFHOST, MASTER, or DRONE.
     */
    public Shared( NetShell ns, String name, int master )
    {
       this( ns, hash( name ), master );
    }
    
    /**
     * A shared variable.
     *
     * @param ns		Handle to the netshell
  	 * @param name		a unique name for this variable
     * @param master	The master for this class -- IFHOST, MASTER, or DRONE.
     */
    public Shared( NetShell ns, int name, int master )
    {
	vars.addElement( this );
	
	this.ns     = ns;
	this.name   = name;
	this.master = master;
	
	if ( !this.isMaster() )
	    this.requestValue();
    }

    /**
     * Discard this Shared object.  It is no longer useable after this call.
     * Discard removes the object from the collection of Shared objects,
     * so find will no longer return it.
     */
    public void discard(){
	vars.removeElement( this );
    }
    
    public int varName()
    {
	return this.name;
    }
    
    public boolean isMaster(){
	if ( this.master == IFHOST ){
		if ( ns.getPlayer() != null )
			return ns.getPlayer().isHost();
		else
			return false;
	}
	else if ( this.master == MASTER ) {
	    return true;
	}
	
	else return false;
    }
    
    /**
     * Set this value.  This override of setValue decides
     * wether to broadcast the value depending on wether
     * this instance is the master.
     */
    public void setValue( String value )
    {
	String oldValue = getLocalValue();
	
	Debug.println("Setting variable from "+oldValue+" to "+value);
	
	setLocalValue( value );
	
	if( !(oldValue.equals( getLocalValue() )) && isMaster() ){
	    sendValueToAll();
	}
    }
    
    protected abstract void setLocalValue( String value );
    
    protected abstract String getLocalValue();
    
    protected final void sendValueToAll(  )
    {
	String message = createValueMessage();
		
	ns.sendCustomMessageToAll( message, true );
    }
     
    protected final void requestValue(  )
    {
	String message = RequestTag + ArgSep + name;
		
	ns.sendCustomMessageToAll( message, true );
    }
    
    protected final String createValueMessage(  )
    {
	return SendTag + ArgSep + name + ArgSep + getLocalValue();
    }

	protected final static int hash( String s )
    {
	int v = 0;
	if( s == null )
	    return -1;
	    
	for( int i = 0, length = s.length() ; i < length ; i++ ){
	    v = v * 19 + s.charAt( i );
	}
	return v;
    }
}
