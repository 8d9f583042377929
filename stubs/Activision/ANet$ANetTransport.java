// Stand-in for the network library's transport descriptor: a name, a path,
// the needs bits (0x04 serial, 0x80 modem) and the capability bits (0x01 visible, 0x20 internet).
package Activision;

public class ANet$ANetTransport {
	String m_strName;
	String m_strPath;
	int m_nNeeds;
	int m_nCaps;

	public ANet$ANetTransport(String strName, String strPath, int nNeeds, int nCaps) {
		m_strName = strName;
		m_strPath = strPath;
		m_nNeeds = nNeeds;
		m_nCaps = nCaps;
	}
	public String getName() {
		return m_strName;
	}
	public String getPath() {
		return m_strPath;
	}
	public int getNeeds() {
		return m_nNeeds;
	}
	public int getCapabilities() {
		return m_nCaps;
	}
}
