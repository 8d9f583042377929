/**
 * SharedInteger is a shared integer variable.
 */
public class SharedInteger
	extends Shared
{
    private int value;
    
    /**
     * Create a shared integer variable.  This variable is managed
     * by the IFHOST algorithm described in the Shared class documentation.
     */
    public SharedInteger( NetShell ns, String varName, int value )
    {
	super( ns, varName );
	setLocalValue( value );
    }
    
    public void setValue( int value )
    {
	setValue( String.valueOf(value) );
    }
    
    public int getValue(  )
    {
	return this.value;
    }
    
    protected void setLocalValue( int value )
    {
	if ( this.value != value ){
	    this.value = value;
	    setChanged();
	    notifyObservers();
	}
    }
    
    protected void setLocalValue( String value )
    {
	this.setLocalValue( Integer.parseInt( value.trim() ) );
    }
    
    protected String getLocalValue(  )
    {
	return String.valueOf( value );
    }

}
