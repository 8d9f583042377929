// Stand-in for the network library's session descriptor: a room or game with its name, password,
// session type, player counts, user flags (1 room, 2 lobby), flags (8 server session) and a stable
// id (karma).
package Activision;

public class ANet$Session {
	String m_strName;
	String m_strPassword;
	int m_nType;
	int m_nMaxPlayers;
	int m_nCurPlayers;
	int m_dwUser1;
	int m_nFlags;
	int m_nKarma;

	public ANet$Session(String strName, String strPassword, int nType, int nMaxPlayers, int dwUser1) {
		m_strName = strName;
		m_strPassword = strPassword;
		m_nType = nType;
		m_nMaxPlayers = nMaxPlayers;
		m_dwUser1 = dwUser1;
	}
	public String getName() {
		return m_strName;
	}
	public String getPassword() {
		return m_strPassword;
	}
	public void setPassword(String strPassword) {
		m_strPassword = strPassword;
	}
	public int getType() {
		return m_nType;
	}
	public int getCurPlayers() {
		return m_nCurPlayers;
	}
	public int getMaxPlayers() {
		return m_nMaxPlayers;
	}
	public void setMaxPlayers(int nMaxPlayers) {
		m_nMaxPlayers = nMaxPlayers;
	}
	public int getDwUser1() {
		return m_dwUser1;
	}
	public int getFlags() {
		return m_nFlags;
	}
	public int getKarma() {
		return m_nKarma;
	}
}
