/**
 * Holds one serial port by zero-based index, with a display name, an init string and a baud rate.
 * equals and matches both compare only the port index, so two Ports for the same index match
 * regardless of baud or init string.
 */
public class Port implements Named
{
    Port(int nPort)
    {
    	m_nPort = nPort;
    	// Names are one-based: index 0 becomes "COM1".
    	m_strName = "COM" + Integer.toString(m_nPort + 1);
    	m_strInit = "";
    	m_nBaud = 38400;
    }

    public String getName()
    {
    	return m_strName;
    }

    public int getPort()
    {
    	return m_nPort;
    }

    public int getBaud()
    {
    	return m_nBaud;
    }

    public void setBaud(int nBaud)
    {
    	m_nBaud = nBaud;
    }

    public String getInit()
    {
    	return m_strInit;
    }

    public void setInit(String strInit)
    {
    	m_strInit = strInit;
    }

    /**
     * Takes a Named rather than Object, so it overloads rather than overrides Object.equals.
     */
    public boolean equals(Named named)
    {
    	if (!(named instanceof Port))
    	    return false;
    	Port port = (Port)named;
    	if (m_nPort != port.getPort())
    	    return false;
    	return true;
    }

    public boolean matches(Named named)
    {
    	if (!(named instanceof Port))
    	    return false;
    	Port port = (Port)named;
    	if (m_nPort != port.getPort())
    	    return false;
    	return true;
    }

    int m_nPort;
    String m_strName;
    String m_strInit;
    int m_nBaud;
}
