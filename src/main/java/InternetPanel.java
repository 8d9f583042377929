/**
 * Panel whose title reflects whether the shell has a current server, and which chooses a server
 * when servers are added or change. execute reacts to three command/tag pairs. One pair only
 * updates the title. Another pushes back a shared time stamp, m_timeDefault, which the
 * server-change path also pushes forward to allow at most one selection per five seconds. The
 * server pair picks a server through selectServer, which queues commands on the shell.
 */
public class InternetPanel extends Screen
{
	static final char TITLE = '\ub2d4';
	static final char SERVERCONNECT = '\ucda3';
	static final char SERVERCONNECTED = '\u02be';
	Layout m_layout = getNSLayout();
	NetShell m_netshell;
	Settings m_settings;
	Options m_options;
	/**
	 * Time in milliseconds before which the server-change path does nothing.
	 */
	long m_timeDefault;
	ImageLabel m_labelTitle;

	public InternetPanel(Layout layout, char id)
	{
		super(layout, id);
		m_netshell = m_layout.getNetShell();
		m_settings = m_layout.getSettings();
		m_options = m_netshell.getOptions();

		m_labelTitle = new ImageLabel(m_layout, TITLE);
		add(m_labelTitle, TITLE);
		Server server = m_netshell.getServer();
		if (server == null) {
			m_labelTitle.setLabel(m_settings.getString(SERVERCONNECT, null, null));
		} else
			m_labelTitle.setLabel(m_settings.getString(SERVERCONNECTED, null, null));
	}

	public void execute(Command cmd)
	{
		if ((cmd.getCommand() == 215055916) && (cmd.getTag() == -59262047))
		{
			// Holds off automatic selection for 3.5 seconds after this command arrives.
			m_timeDefault = (System.currentTimeMillis() + 3500L);
			return;
		}

		// No return follows this branch, but the server-pair test below then fails on the command
		// value and returns.
		if ((cmd.getCommand() == 215055916) && (cmd.getTag() == 215103243))
		{
			Server server = m_netshell.getServer();
			if (server == null)
				m_labelTitle.setLabel(m_settings.getString(SERVERCONNECT, null, null));
			else {
				m_labelTitle.setLabel(m_settings.getString(SERVERCONNECTED, null, null));
			}
		}

		if ((cmd.getCommand() != 221385637) || (cmd.getTag() != 215103243))
			return;
		// The server pair carries the old server as the object and the new one as the value; an
		// old value of null marks an added server.
		Server serverOld = (Server)cmd.getObject();
		Server serverNew = (Server)cmd.getValue();

		// A server that is added is selected only when nothing is selected yet: by name if
		// the "Server" option is set, otherwise only when exactly one server exists.
		if (serverOld == null) {
			Server[] rgserverSelected = m_netshell.getSelectedServers();
			if ((rgserverSelected == null) || (rgserverSelected.length == 0)) {
				String strServerSelected = m_options.getString("Server", "");
				if (strServerSelected.length() == 0) {
					Server[] rgserver = m_netshell.getServers();
					if ((rgserverSelected != null) && (rgserver.length == 1))
						selectServer(serverNew);
				} else if (strServerSelected.equals(serverNew.getName()))
					selectServer(serverNew);
			}
			return;
		}
		// Changes that remove a server, or that arrive while a server is already current, select
		// nothing.
		if ((serverNew == null) || (m_netshell.getServer() != null)) {
			return;
		}

		long timeCurrent = System.currentTimeMillis();
		if (timeCurrent <= m_timeDefault) {
			return;
		}
		// Throttle: an accepted change at time t blocks further ones until t plus 5000 ms, so
		// events at t+1000 and t+4000 are ignored.
		m_timeDefault = (timeCurrent + 5000L);
		Server[] rgserver = m_netshell.getServers();
		int nServers = rgserver == null ? 0 : rgserver.length;
		// The loop finds the lowest-ping server, but the call below selects serverNew, not that
		// server.
		if (nServers > 0) {
			int nPing = rgserver[0].getPing();
			Server serverDefault = rgserver[0];
			for (int i = 1; i < nServers; i++) {
				Server server = rgserver[i];
				int n = server.getPing();
				if (n < nPing) {
					nPing = n;
					serverDefault = server;
				}
			}
			selectServer(serverNew);
		}
	}

	/**
	 * With no current server only the selection is queued; with a different current server
	 * "&SELECT" is queued first and then the new server. A matching server queues nothing.
	 */
	void selectServer(Server server) {
		Server serverCurrent = m_netshell.getServer();
		if (serverCurrent == null)
			m_netshell.queue(215055916, 215103243, server, null, true);
		else if (!serverCurrent.matches(server)) {
			m_netshell.queue(215055916, 215103243, "&SELECT", null, false);

			m_netshell.queue(215055916, 215103243, server, null, true);
		}
	}
}
