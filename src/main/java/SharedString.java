/**
 * SharedString is a shared string variable.
 */
public class SharedString
	extends Shared
{
    private String value;
    
    /**
     * Create a shared string variable.  This variable is managed
     * by the IFHOST algorithm described in the Shared class documentation.
     */
    public SharedString( NetShell ns, String varName, String value )
    {
	super( ns, varName );
	setLocalValue( value );
    }
    
    public String getValue(  )
    {
	return this.value;
    }
    
    protected void setLocalValue( String value )
    {
	if ( this.value == null || !(this.value.equals( value )) ){
	    this.value = value;
	    setChanged();
	    notifyObservers();
	}
    }
    
    protected String getLocalValue(  )
    {
	return this.value;
    }

}
