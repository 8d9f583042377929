/**
 * Holds a contact's numeric id, name and address, all of which can be set. equals(Named) is true
 * only for another Contact with the same id, name and address. matches(Named) compares the id
 * alone, so a contact whose name or address was edited still matches its earlier self.
 */
public
class
Contact implements Named

  {
	Contact(int nId,String strName,String strAddr) {
	m_nId = nId;
	m_strName = strName;
	m_strAddr = strAddr;
	}

	int		m_nId;
	String	m_strName;
	String	m_strAddr;

public int getId() {
	return m_nId;
	}
public String getName() {
	return m_strName;
	}
public String getAddress() {
	return m_strAddr;
	}

public void setId(int nId) {
	m_nId = nId;
	}
public void setName(String strName) {
	m_strName = strName;
	}
public void setAddress(String strAddr) {
	m_strAddr = strAddr;
	}

public boolean equals(Named named) {
	if (!(named instanceof Contact))
		return false;
	Contact contact = (Contact)named;
	if (m_nId != contact.getId())
		return false;
	if (!m_strName.equals(contact.getName()))
		return false;
	if (!m_strAddr.equals(contact.getAddress()))
		return false;
	return true;
	}

public boolean matches(Named named) {
	if (!(named instanceof Contact))
		return false;
	Contact contact = (Contact)named;
	if (m_nId != contact.getId())
		return false;
	return true;
	}
  }
