/*
 * Shows the game sessions of the current game type as rows of a spreadsheet, with Join and Create
 * buttons, and keeps those rows in step with incoming commands. The constructor builds the
 * widgets, loads four state icons, adds a row for each matching session and bolds the session the
 * user is in. A double click on a row and the Join button follow the same steps: an update dialog
 * when on the internet and not up to date, a password dialog for a locked session, and otherwise
 * two queued commands once testSession returns false. The flags m_fBusy, m_fSelect and joinEnabled
 * are shared by select and setCursor, and they decide whether a double click or Join does
 * anything.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
		This is actually the head screen for the Game side of 
		the Netshell.
 */
public class GamesPanel extends Screen implements CardInfo {
	/**
	 * Ids handed to the layout and to widget and dialog constructors so each element can be found
	 * or placed.
	 */
	static final char LIST = 0x9152;
	static final char JOINBUTTON = 0x5844;
	static final char CREATEBUTTON = 0xed62;
	static final char LOCKEDICON = 0x5c53;
	static final char RESTRICTEDICON = 0x3950;
	static final char OPENICON = 0x44cb;
	static final char CLOSEDICON = 0xa171;
	static final char POPUPDIALOG = 0xa0e4;
	static final char GAMEDIALOG = 0xd2a2;
	static final char JOINGAMEDIALOG = 0xf680;
	static final char UPDATEDIALOG = 0x1f3d;

	NetShell m_netshell;

	public GamesPanel(Layout layout, char id) {
		super(layout, id);

		// m_layout is already set here, because its field initializer runs after super() returns
		// and before the rest of this body.
		m_netshell = m_layout.getNetShell();
		m_type = m_netshell.getType_2();

		m_ss = new Spreadsheet(m_layout, LIST);

		m_buttonJoin = new ImageButton(m_layout, JOINBUTTON);
		m_buttonCreate = new ImageButton(m_layout, CREATEBUTTON);

		m_tileLocked = m_layout.getNSLayout(LOCKEDICON).getTileImage();
		m_tileRestricted = m_layout.getNSLayout(RESTRICTEDICON).getTileImage();
		m_tileOpen = m_layout.getNSLayout(OPENICON).getTileImage();
		m_tileClosed = m_layout.getNSLayout(CLOSEDICON).getTileImage();


		m_fBusy = false;
		m_fSelect = false;

		add(m_ss, LIST);

		SpreadsheetListener listener =
			new SpreadsheetListener() {
				// Runs on a double click on a row; object is the Session of that row.
				public void execute(Object object) {
					// Just in case, the user clicks the join button at the same time the
					// user double clicks an entry. With the button disabled we will not
					// handle the double clicks. 
					if (!joinEnabled)
						return;

					// If you double click to join a game that you're already in, do nothing
					if (object != m_netshell.getSession())
						// require an update first, prompt for password if locked else attempt to join
						if (m_netshell.getTransport().isInternet() && !m_netshell.isUpToDate()) {
							new UpdateDialog(m_layout, UPDATEDIALOG);
						} else if (((Session) object).isLocked()) {
							new JoinGameDialog(m_layout, JOINGAMEDIALOG, (Session) object);
						} else if (!m_netshell.testSession(((Session) object).getName(), "", false, false)) {
							m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
							m_netshell.queue(537550, 511986, object, "", null);
						}
				}


				// update currently selected session
				public void select(Object object, boolean b) {
					m_fSelect = b;
					// Join is allowed only when a row is selected, the cursor is not busy, the
					// game type is installed and the row is not the session the user is already
					// in.
					joinEnabled = b && !m_fBusy && m_type != null && m_type.isInstalled() && object != m_netshell.getSession();
					m_buttonJoin.setEnabled(joinEnabled);
					m_netshell.queue(-1187011332, 511986, object, null, b);
				}


				// Opens the context menu for the clicked session at the clicked point.
				public void menu(Object object, Point point) {
					new GamesPopup(m_layout, POPUPDIALOG, (Session) object, point);
				}
			};

		ActionListener listenerJoin =
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Takes the first selected session; Join is enabled only while a row is
					// selected, so this press expects at least one selected game.
					Session session = m_netshell.getSelectedGames()[0];

					if (m_netshell.getTransport().isInternet() && !m_netshell.isUpToDate()) {
						new UpdateDialog(m_layout, UPDATEDIALOG);
					} else if (session.isLocked()) {
						new JoinGameDialog(m_layout, JOINGAMEDIALOG, session);
					} else if (!m_netshell.testSession(session.getName(), "", false, false)) {
						m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
						m_netshell.queue(537550, 511986, "&HIGHLIGHT", "", null);
					}
				}
			};

		ActionListener listenerCreate =
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (m_netshell.getTransport().isInternet() && !m_netshell.isUpToDate())
						new UpdateDialog(m_layout, UPDATEDIALOG);
					else
						new GameDialog(m_layout, GAMEDIALOG);
				}
			};

		m_ss.addSpreadsheetListener(listener);
		m_buttonJoin.addActionListener(listenerJoin);
		m_buttonCreate.addActionListener(listenerCreate);

		// Join stays off until select enables it; Create depends only on whether the type is
		// installed.
		joinEnabled = false;
		m_buttonJoin.setEnabled(false);
		m_buttonCreate.setEnabled(m_type != null && m_type.isInstalled());

		Session[] sessions = m_netshell.getGames();
		m_csession = sessions == null ? 0 : sessions.length;

		// A session type of 0 lists every session; any other value keeps only sessions of that
		// type, for example type 3 keeps only type-3 sessions.
		int sessionType = m_netshell.getType_2().getSessionType();
		for (int i = 0; i < m_csession; i++) {
			Session session = sessions[i];
			if (sessionType == 0 || sessionType == session.getSessionType())
				m_ss.addLine(session, getSessionData(session), getSessionSort(session));
		}

		m_ss.boldLine(m_netshell.getSession());
	}

	Layout m_layout = getNSLayout();
	Type m_type;
	Spreadsheet m_ss;

	ImageButton m_buttonJoin;
	ImageButton m_buttonCreate;

	TileImage m_tileLocked;
	TileImage m_tileRestricted;
	TileImage m_tileOpen;
	TileImage m_tileClosed;

	int m_csession;

	boolean m_fBusy;
	boolean m_fSelect;
	boolean joinEnabled;


	public void cleanUp() {
		// Sends the same command that select sends, with false, so the highlight is cleared when
		// the panel goes away.
		m_netshell.queue(-1187011332, 511986, "&HIGHLIGHT", null, false);
	}

	public void execute(Command command) {
		// current session changed: bold its line
		if (command.getCommand() == 215055916 && command.getTag() == 511986) {
			m_ss.boldLine(m_netshell.getSession());
			return;
		}

		// session changed: update line, add new session or remove it
		if (command.getCommand() == 221385637 && command.getTag() == 511986) {
			Session oldSession = (Session) command.getObject();
			Session session = (Session) command.getValue();
			// A null new value means the session is gone; a null old value means it is new and
			// gets a fresh row.
			if (session == null) // remove line
				m_ss.removeLine(oldSession);
			else // update or insert
			if (m_netshell.getType_2().getSessionType() == session.getSessionType() || m_netshell.getType_2().getSessionType() == 0) {
				if (oldSession == null)
					m_ss.addLine(session, getSessionData(session), getSessionSort(session));
				else
					m_ss.updateLine(oldSession, session, getSessionData(session), getSessionSort(session));
			}
			return;
		}
	}

	// get data for showing in listbox
	Object[] getSessionData(Session session) {
		// The row shows a state icon, the trimmed name and "players/max", such as "3/8" for 3 of 8
		// players.
		Object[] data = new Object[3];

		// graphical state
		if (session.isLaunched()) {
			if (session.isClosed())
				data[0] = m_tileClosed;
			else if (session.isLocked())
				data[0] = m_tileRestricted;
			else
				data[0] = m_tileOpen;
		} else {
			if (session.isLocked())
				data[0] = m_tileLocked;
			else
				data[0] = null;
		}

		// name
		data[1] = session.getName().trim();

		// numbers of players/max players
		data[2] = Integer.toString(session.getPlayers()) + "/" + Integer.toString(session.getMaxPlayers());

		return (data);
	}

	// get data for sorting listbox
	Object[] getSessionSort(Session session) {
		// Sort keys follow the display columns. The state key orders rows as 0 for not launched, 1
		// for launched and open, 2 for locked and not launched, 3 for launched and locked, and 4
		// for closed. The player count sorts as a number, so 10 comes after 9.
		Object[] data = new Object[3];

		// graphical state
		if (session.isLaunched()) {
			if (session.isClosed())
				data[0] = new Integer(4);
			else if (session.isLocked())
				data[0] = new Integer(3);
			else
				data[0] = new Integer(1);
		} else {
			if (session.isLocked())
				data[0] = new Integer(2);
			else
				data[0] = new Integer(0);
		}

		// name
		data[1] = session.getName().trim();

		// number of players
		data[2] = new Integer(session.getPlayers());

		return (data);
	}

	public void setCursor(Cursor cursor) {
		super.setCursor(cursor);
		// Any cursor other than the default, such as a wait cursor, marks the panel busy.
		m_fBusy = cursor != Cursor.getDefaultCursor();

		if (cursor == Cursor.getDefaultCursor()) {
			// Join is worked out again from the current selection, because select may have been
			// skipped while the panel was busy.
			Session sessions[] = m_netshell.getSelectedGames();
			joinEnabled = m_fSelect &&
					m_type != null &&
					m_type.isInstalled() &&
					(sessions != null && sessions.length > 0) &&
					sessions[0] != m_netshell.getSession();
			m_buttonJoin.setEnabled(joinEnabled);
			m_buttonCreate.setEnabled(m_type != null && m_type.isInstalled());
		} else {
			// While busy, both buttons and double-click joining are turned off.
			m_buttonJoin.setEnabled(false);
			joinEnabled = false;
			m_buttonCreate.setEnabled(false);
		}
	}

	public Vector getSubComponents() {
		// Each entry here pairs by index with the size at the same position in getSubDimensions.
		Vector vec = new Vector();
		vec.addElement(m_buttonJoin);
		vec.addElement(m_buttonCreate);
		return (vec);
	}

	public Vector getSubDimensions() {
		Vector vec = new Vector();
		// Each button gets a 60 by 22 size, in the same order as getSubComponents.
		vec.addElement(new Dimension(60, 22));
		vec.addElement(new Dimension(60, 22));
		return (vec);
	}
}
