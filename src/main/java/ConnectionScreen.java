/*
 * Builds the connection screen: a card panel with one card per transport the NetShell reports,
 * plus a character panel and a bottom panel. The constructor sorts each transport into internet,
 * modem, null-modem (serial but not modem) or LAN, creates each kind of panel at most once, and
 * maps transport names to transports in m_htrans. itemStateChanged looks the card name up in that
 * map and turns selection changes into messages queued on the NetShell. execute passes each
 * command to every panel that exists, and cleanUp queues a fixed set of messages after the bottom
 * panel cleans up.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

// CONNECTION
public
class ConnectionScreen extends Screen
	implements ItemListener
  {
  static final char CARD =				0x94C4;
  static final char CHARACTERPANEL =	0xA547;
  static final char BANNERPANEL =		0xA044;
  static final char BOTTOMPANEL =		0x92A1;
  static final char INTERNETPANEL =		0x484F;
  static final char LANPANEL =			0x6B6B;
  static final char MODEMPANEL =		0x26FA;
  static final char NULLMODEMPANEL =	0xE2F9;
  static final char TEXT =				0x6265;
  static final char NOMODEMDIALOG =		0xD8B5;

	public ConnectionScreen(
			Layout layout,
			char	ch) {
	super(layout,ch);

	m_netshell = m_layout.getNetShell();

	m_options = m_netshell.getOptions();

	// Create sub-screens
	m_cardTransport = new CardPanel(m_layout,CARD,false);
	m_panelCharacter = new CharacterPanel(m_layout,CHARACTERPANEL);
	m_panelBottom = new BottomPanel(m_layout,BOTTOMPANEL);

	// Create transport panels
	m_htrans = new Hashtable();
	Layout layoutChild = m_cardTransport.getNSLayout();
	Transport[] rgtrans = m_netshell.getTransports();
	// A null transport list counts as empty, so no transport cards are added.
	int		ctrans = (rgtrans == null) ? 0 : rgtrans.length;
	// The NetShell's current transport, whose card is shown first.
	Transport	trans = m_netshell.getTransport();
	Screen	panelSelected = null;
	for (int i = 0; i < ctrans; ++i) {
		Transport	transNew = rgtrans[i];
		Screen		panelNew = null;
		String		strName = transNew.getName();
		char		chCard;
		// The order of the tests matters: isInternet is checked before isSerial, and anything that
		// is neither internet nor serial goes to the LAN panel.
		if (transNew.isInternet()) {
			// Panels are shared, so two internet transports get the same panel object, added as
			// two cards under different names.
			if (m_panelInternet == null)
				m_panelInternet = new InternetPanel(layoutChild,INTERNETPANEL);
			panelNew = m_panelInternet;
			chCard = INTERNETPANEL;
		} else if (transNew.isSerial()) {
			if (transNew.isModem()) {
				if (m_panelModem == null)
					m_panelModem = new ModemPanel(layoutChild,MODEMPANEL);
				panelNew = m_panelModem;
				chCard = MODEMPANEL;
			} else {
				if (m_panelNullModem == null)
					m_panelNullModem = new NullModemPanel(layoutChild,NULLMODEMPANEL);
				panelNew = m_panelNullModem;
				chCard = NULLMODEMPANEL;
			}
		} else {
			if (m_panelLAN == null)
				m_panelLAN = new LANPanel(layoutChild,LANPANEL);
			panelNew = m_panelLAN;
			chCard = LANPANEL;
		}
		// panelNew is set on every branch, so every name goes into the map; a later transport with
		// a duplicate name replaces the earlier entry.
		if (panelNew != null)
			m_htrans.put(strName,transNew);
		m_cardTransport.addCard(layoutChild,chCard,panelNew,strName);
		// Only the first card whose transport is the current one is chosen.
		if (panelSelected == null && transNew == trans)
			panelSelected = panelNew;
		}
	m_cardTransport.addItemListener(this);
	if (panelSelected != null)
		m_cardTransport.setVisibleCard(panelSelected);

	// Add panels
	add(m_cardTransport,CARD);
	add(m_panelCharacter,CHARACTERPANEL);
	add(m_panelBottom,BOTTOMPANEL);
	}

	NetShell		m_netshell;
	/**
	 * The initializer runs after the superclass constructor and before the body, so m_layout is
	 * ready when the body asks it for the NetShell.
	 */
	Layout			m_layout = getNSLayout();
	Settings		m_settings;
	Options			m_options;
	CardPanel		m_cardTransport;
	Screen			m_panelInternet;
	Screen			m_panelLAN;
	Screen			m_panelModem;
	Screen			m_panelNullModem;
	Screen			m_panelCharacter;
	Screen			m_panelBottom;

	/**
	 * Card name to Transport, used by itemStateChanged to resolve the event item.
	 */
	Hashtable		m_htrans;

public
void cleanUp() {
	m_panelBottom.cleanUp();

	// Three "&SELECT" and three "&HIGHLIGHT" messages, all queued with the flag false, after the
	// bottom panel has cleaned up.
	m_netshell.queue(215055916,-1358336703,"&SELECT",null,false);
	m_netshell.queue(215055916,215103243,"&SELECT",null,false);
	m_netshell.queue(215055916,-59262047,"&SELECT",null,false);
	m_netshell.queue(-1187011332,-1358336703,"&HIGHLIGHT",null,false);
	m_netshell.queue(-1187011332,215103243,"&HIGHLIGHT",null,false);
	m_netshell.queue(-1187011332,-59262047,"&HIGHLIGHT",null,false);
	}

public
void execute(Command cmd) {
	// The character and bottom panels always exist, but a transport panel exists only if a
	// matching transport was found, hence the null checks.
	m_panelCharacter.execute(cmd);
	m_panelBottom.execute(cmd);
	if (m_panelInternet != null)
		m_panelInternet.execute(cmd);
	if (m_panelLAN != null)
		m_panelLAN.execute(cmd);
	if (m_panelModem != null)
		m_panelModem.execute(cmd);
	if (m_panelNullModem != null)
		m_panelNullModem.execute(cmd);
	}

public
void itemStateChanged(ItemEvent event) {
	// The event item is the card's name string, and names not in m_htrans are ignored.
	String		str = (String)event.getItem();
	Transport	transNew = (Transport)m_htrans.get(str);
	if (transNew == null)
		return;
	// On selection, a transport is queued only if it differs from the current one and is not
	// serial; the transport itself is the payload and the flag is true.
	if (event.getStateChange() == ItemEvent.SELECTED) {
		if (transNew != m_netshell.getTransport())
			if (!transNew.isSerial())
				m_netshell.queue(215055916,-59262047,transNew,null,true);
	  } else {
		// When the current transport's card is deselected, any modem dial or answer is cancelled
		// first, then three messages are queued with the flag false.
		if (transNew == m_netshell.getTransport()) {
			if (transNew.isModem())
				m_netshell.cancelDialAnswer();
			m_netshell.queue(215055916,215103243,"&SELECT",null,false);
			m_netshell.queue(215055916,-59262047,transNew,null,false);
			m_netshell.queue(221385637,215103243,"&ALL",null,false);
		  }
		}
	}
  }
