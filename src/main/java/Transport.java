/*
 * Wraps a network transport: its needs and capability bit masks are read once at construction, and
 * kind queries each test a single bit of them. equals compares both masks plus path and name,
 * while matches compares only the path.
 */
import Activision.ANet$ANetTransport;

////
// Transport
//

public class Transport implements Named {

	// Data
	ANet$ANetTransport m_trans;
	int m_nNeeds;
	int m_nCaps;
					
	// Methods
	Transport(ANet$ANetTransport trans) {
		m_trans = trans;
		m_nNeeds = m_trans.getNeeds();
		m_nCaps = m_trans.getCapabilities();
	}
	public String getName() {
		return m_trans.getName();
	}
	public String getPath() {
		return m_trans.getPath();
	}
	public boolean isVisible() {
		if ((m_nCaps & 1) == 0) {
			return false;
		}
		return true;
	}
	public boolean isInternet() {
		if ((m_nCaps & 0x20) == 0) {
			return false;
		}
		return true;
	}
	public boolean isModem() {
		if ((m_nNeeds & 0x80) == 0) {
			return false;
		}
		return true;
	}
	public boolean isSerial() {
		if ((m_nNeeds & 4) == 0) {
			return false;
		}
		return true;
	}
	public ANet$ANetTransport getANetTransport() {
		return m_trans;
	}
	/**
	 * This overloads rather than overrides Object.equals, so collections that call equals(Object)
	 * do not use it; it compares this object's cached masks with the other's live values.
	 */
	public boolean equals(Named o) {
		if (!(o instanceof Transport)) {
			return false;
		}
		Transport t = (Transport)o;
		if (m_nNeeds != t.getANetTransport().getNeeds() ||
			m_nCaps != t.getANetTransport().getCapabilities() ||
			!getPath().equals(t.getPath()) ||
			!getName().equals(t.getName())) {
			return false;
		}
		return true;
	}
	public boolean matches(Named o) {
		if (!(o instanceof Transport)) {
			return false;
		}
		Transport t = (Transport)o;
		if (!getPath().equals(t.getPath())) {
			return false;
		}
		return true;
	}
};
