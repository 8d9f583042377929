// Stand-in for the network library's player descriptor: name, id, latency in ms, and whether the
// player is this machine's own.
package Activision;

public class ANet$Player {
	String m_strName;
	int m_nId;
	int m_nLatency;
	boolean m_fLocal;

	public ANet$Player(String strName, int nId, int nLatency, boolean fLocal) {
		m_strName = strName;
		m_nId = nId;
		m_nLatency = nLatency;
		m_fLocal = fLocal;
	}
	public String getName() {
		return m_strName;
	}
	public int getId() {
		return m_nId;
	}
	public int getLatency() {
		return m_nLatency;
	}
	public boolean getLocal() {
		return m_fLocal;
	}
}
