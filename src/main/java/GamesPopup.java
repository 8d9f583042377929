/*
 * Shows a modal popup at a given point with one join button that acts on the first session the net
 * shell reports as selected. A locked session opens a join dialog; otherwise the session is
 * tested, and if that test returns false two commands are queued. Either way the popup then hides
 * and disposes itself.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GamesPopup extends ImageDialog
{
	static final char JOINBUTTON = 0x5844;
	static final char JOINGAMEDIALOG = 0xf680;

	public GamesPopup(Layout layout, char ch, Session session, Point pos)
	{
		super(layout, ch);

		m_netshell = m_layout.getNetShell();
		m_session = session;
		var type = m_netshell.getType_2();

		m_buttonJoin = new ImageButton(m_layout, JOINBUTTON);
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Only element 0 is read, so an empty array would throw
				// ArrayIndexOutOfBoundsException here.
				Session sessionSelected = m_netshell.getSelectedGames()[0];
				if (sessionSelected.isLocked())
					new JoinGameDialog(m_layout, JOINGAMEDIALOG, sessionSelected);
				else
					if (!m_netshell.testSession(sessionSelected.getName(), "", false, false))
					{
						m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
						m_netshell.queue(537550, 511986, "&HIGHLIGHT", "", null);
					}
				hide();
				dispose();
			}
		};

		m_buttonJoin.addActionListener(actionListener);
		// Join is only enabled when type exists and is installed and the popup's session is not
		// the current one.
		m_buttonJoin.setEnabled(type != null && type.isInstalled() && (m_netshell.getSession() != session));
		add(m_buttonJoin, JOINBUTTON);

		setLocation(pos);
		doModal();
	}

	/**
	 * Instance initializers run after the superclass constructor returns, so this holds whatever
	 * getNSLayout yields at that point, before the constructor body reads m_layout.
	 */
	Layout m_layout = getNSLayout();
	Session m_session;
	ImageButton m_buttonJoin;
	NetShell m_netshell;
}
