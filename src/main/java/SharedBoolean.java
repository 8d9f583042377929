/**
 * SharedBoolean is a shared boolean variable.
 */
public class SharedBoolean
	extends Shared
{
    private boolean value;
    
    /**
     * Create a shared boolean variable.  This variable is managed
     * by the IFHOST algorithm described in the Shared class documentation.
     */
    public SharedBoolean( NetShell ns, String varName, boolean value )
    {
	super( ns, varName );
	setLocalValue( value );
    }
    
    public void setValue( boolean value )
    {
	setValue( value ? "t" : "f" );
    }

    public boolean getValue(  )
    {
	return this.value;
    }
    
    protected void setLocalValue( boolean value )
    {
	if ( this.value != value ){
	    this.value = value;
	    setChanged();
	    notifyObservers();
	}
    }
    
    protected void setLocalValue( String value )
    {
	String tmp = value.trim();
	
	if ( tmp.equalsIgnoreCase( "t" ) || tmp.equalsIgnoreCase( "true" ) ){
	    setLocalValue( true );
	}
	if ( tmp.equalsIgnoreCase( "f" ) || tmp.equalsIgnoreCase( "false" ) ){
	    setLocalValue( false );
	}
    }
    
    protected String getLocalValue(  )
    {
	return this.value ? "t" : "f" ;
    }

}
