// Stand-in for the network library's received packet: its body, sender, receiver and error code.
package Activision;

public class ANet$Packet {
	byte[] m_body;
	int m_nSrc;
	int m_nDest;
	int m_nErr;

	public ANet$Packet(byte[] body, int nSrc, int nDest, int nErr) {
		m_body = body;
		m_nSrc = nSrc;
		m_nDest = nDest;
		m_nErr = nErr;
	}
	public byte[] getBody() {
		return m_body;
	}
	public int getSrc() {
		return m_nSrc;
	}
	public int getDest() {
		return m_nDest;
	}
	public int getErr() {
		return m_nErr;
	}
}
