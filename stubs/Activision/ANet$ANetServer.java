// Stand-in for the network library's server descriptor: a lobby server's host name with its
// measured average round trip and loss.
package Activision;

public class ANet$ANetServer {
	String m_strHostname;
	int m_nRtt;
	int m_nLoss;

	public ANet$ANetServer(String strHostname, int nRtt, int nLoss) {
		m_strHostname = strHostname;
		m_nRtt = nRtt;
		m_nLoss = nLoss;
	}
	public String getHostname() {
		return m_strHostname;
	}
	public int getRtt_ms_avg() {
		return m_nRtt;
	}
	public int getLoss_percent() {
		return m_nLoss;
	}
}
