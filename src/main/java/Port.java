/**
 * Names a serial port "COM" plus its one-based number from a zero-based index, and holds its baud
 * rate, 38400 by default, and init string, empty by default; equals and matches both compare only
 * the port index.
 */
public class Port implements Named
{
    Port(int nPort_)
    {
    	m_nPort = nPort_;
    	// Example: index 0 gives "COM1", index 2 gives "COM3".
    	m_strName = new StringBuffer("COM").append(Integer.toString(m_nPort + 1)).toString();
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

    public void setBaud(int nBaud_)
    {
    	m_nBaud = nBaud_;
    }

    public String getInit()
    {
    	return m_strInit;
    }

    public void setInit(String strInit_)
    {
    	m_strInit = strInit_;
    }

    /**
     * Takes a Named parameter, so it overloads rather than overrides Object.equals.
     */
    public boolean equals(Named named_)
    {
    	if (!(named_ instanceof Port))
    	    return false;
    	Port port = (Port)named_;
    	if (m_nPort != port.getPort())
    	    return false;
    	return true;
    }

    public boolean matches(Named named_)
    {
    	if (!(named_ instanceof Port))
    	    return false;
    	Port port = (Port)named_;
    	if (m_nPort != port.getPort())
    	    return false;
    	return true;
    }

    int m_nPort;
    String m_strName;
    String m_strInit;
    int m_nBaud;
}
