/*
 * Shows the session's players as rows in a spreadsheet, with a status icon, the name and a latency
 * icon, plus a mute button and an info button. The list listener queues commands to the net shell.
 * Those commands come back through execute, which adds, removes or refreshes rows and calls
 * updateHighlight. updateHighlight reads the selected players from the net shell, enables or
 * disables the buttons, and sets m_fMute. m_fMute decides both the mute button's label and whether
 * doMute sends mute or unmute.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PlayersPanel extends Screen implements CardInfo
{
	// Players panel resources

	static final char LIST = '\u9152';
	static final char MUTEBUTTON = '\u27eb';
	static final char INFOBUTTON = '\ue338';
	static final char MUTEICON = '\u9f06';
	static final char FRIENDICON = '\u5c6b';
	static final char HOSTICON = '\u7c85';
	static final char GREENICON = '\ucf10';
	static final char YELLOWICON = '\u0c0d';
	static final char REDICON = '\udcfe';

	static final char POPUPDIALOG = '\ua0e4';

	static final char GREEN = '\u2b77';
	static final char YELLOW = '\u3a84';
	static final char RED = '\u7905';

	NetShell m_netshell;
	Layout m_layout = getNSLayout();
	Spreadsheet m_ss;
	ImageButton m_buttonMute;
	ImageButton m_buttonInfo;

	TileImage m_tileMute;
	TileImage m_tileHost;
	TileImage m_tileFriend;
	TileImage m_tileGreen;
	TileImage m_tileYellow;
	TileImage m_tileRed;

	/**
	 * Latency thresholds. Below m_nPingG shows green, below m_nPingY shows yellow, and anything
	 * else shows red.
	 */
	int m_nPingG;
	int	m_nPingY;

	/**
	 * Number of selected players, as found by the last updateHighlight.
	 */
	int m_cplayer;
	Player m_playerSelect;
	/**
	 * True only when every selected player other than the local player is muted.
	 */
	boolean m_fMute;

	// constructor

	public PlayersPanel(Layout layout, char id)
	{
		super(layout, id);

		m_netshell = m_layout.getNetShell();

		m_ss = new Spreadsheet(m_layout, LIST);
		m_buttonMute = new ImageButton(m_layout, MUTEBUTTON);
		m_buttonInfo = new ImageButton(m_layout, INFOBUTTON);

		m_tileMute = m_layout.getNSLayout(MUTEICON).getTileImage();
		m_tileHost = m_layout.getNSLayout(HOSTICON).getTileImage();
		m_tileFriend = m_layout.getNSLayout(FRIENDICON).getTileImage();
		m_tileGreen = m_layout.getNSLayout(GREENICON).getTileImage();
		m_tileYellow = m_layout.getNSLayout(YELLOWICON).getTileImage();
		m_tileRed = m_layout.getNSLayout(REDICON).getTileImage();

		// Read the ping thresholds from the layout chunk.

		Chunk chunk = m_layout.getChunk();
		// With the defaults of 250 and 500, a latency of 300 fails the green test but passes the
		// yellow one, so it shows yellow.
		m_nPingG = chunk.getInt(GREEN, 250);
		m_nPingY = chunk.getInt(YELLOW, 500);

		m_cplayer = 0;

		SpreadsheetListener ssl = new SpreadsheetListener()
			{
				public void execute(Object obj)
				{
					// Executing the local player's own row does nothing. Any other row queues a
					// command with the "&SELECT" and "PRIVATE" arguments.
					if (!m_netshell.getPlayer().matches((Player)obj))
						m_netshell.queue(31358, 208471673, "&SELECT", "PRIVATE", true);
				}

				public void select(Object obj, boolean selected)
				{
					// Deselecting leaves the last selected player in m_playerSelect, but the
					// deselection is still forwarded.
					if (selected)
						m_playerSelect = (Player)obj;
					m_netshell.queue(-1187011332, 208471673, obj, null, selected);
				}

				public void menu(Object obj, Point pt)
				{
					// The popup receives every selected row, not only the row under the pointer.
					new PlayersPopup(m_layout, POPUPDIALOG, m_ss.getSelectedObjects(), pt);
				}
			};

		ActionListener alMute = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doMute();
			}
		};

		ActionListener alInfo = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				doInfo();
			}
		};

		m_ss.addSpreadsheetListener(ssl);
		m_buttonMute.addActionListener(alMute);
		m_buttonInfo.addActionListener(alInfo);

		// Both buttons stay disabled until updateHighlight finds a selection.
		m_buttonMute.setEnabled(false);
		m_buttonInfo.setEnabled(false);

		add(m_ss, LIST);
	}

	// do mute

	public void doMute()
	{
		// The toggle follows m_fMute from the last updateHighlight, so it depends on that call
		// having run after the selection changed.
		m_netshell.queue(m_fMute ? "/unmute" : "/mute", true);
	}

	// do info

	public void doInfo()
	{
		m_netshell.queue("/info", true);
	}

	public void execute(Command command)
	{
		if (command.getCommand() == 215055916 && command.getTag() == 208471673)
		{
			Debug.logln("PlayersPanel.execute: selecting " + m_netshell.getPlayer());
			m_ss.boldLine(m_netshell.getPlayer());
		}
		else if (command.getCommand() == 221385637 && command.getTag() == 208471673)
		{
			Player playerOld = (Player)command.getObject();
			Player playerNew = (Player)command.getValue();
			// A null new value removes the row and recomputes the buttons. A null old value adds a
			// row. When both are set, the old row is replaced.
			if (playerNew == null)
			{
				Debug.println("PlayersPanel.execute: updating playerOld" + playerOld.getId());
				m_ss.removeLine(playerOld);
				updateHighlight();
			}
			else if (playerOld == null)
			{
				Debug.println("PlayersPanel.execute: updating playerNew" + playerNew.getId());
				m_ss.addLine(playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
			}
			else
			{
				Debug.println("PlayersPanel.execute: updating " + playerOld.getId() + " to " + playerNew.getId());
				m_ss.updateLine(playerOld, playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
			}
		}
		else if (command.getCommand() == 31358 && command.getTag() == 208471673)
		{
			Player player = (Player)command.getObject();
			// The same player is passed as both old and new, so the row is refreshed in place.
			m_ss.updateLine(player, player, getPlayerData(player), getPlayerSort(player));
			updateHighlight();
		}
		else if (command.getCommand() == -1187011332 && command.getTag() == 208471673)
		{
			updateHighlight();
		}
	}

	Object[] getPlayerData(Player player)
	{
		Object[] objects = new Object[3];

		int nLatency = player.getLatency();
		// Muted takes priority over host, and host over friend. The host icon appears only when a
		// session exists and it is not a lobby room.
		if (player.isMuted())
			objects[0] = m_tileMute;
		else if (player.isHost() && m_netshell.getSession() != null && !m_netshell.getSession().isLobbyRoom())
			objects[0] = m_tileHost;
		else if (player.isFriend())
			objects[0] = m_tileFriend;
		else
			objects[0] = null;
		objects[1] = player.getName();
		if (nLatency < m_nPingG)
			objects[2] = m_tileGreen;
		else if (nLatency < m_nPingY)
			objects[2] = m_tileYellow;
		else
			objects[2] = m_tileRed;

		return(objects);
	}

	Object[] getPlayerSort(Player player)
	{
		Object[] objects = new Object[3];

		// Ranks are host 0, friend 1, other 2 and muted 4, followed by name and then latency.
		// Unlike the icon, the host rank ignores the session.
		if (player.isMuted())
			objects[0] = new Integer(4);
		else if (player.isHost())
			objects[0] = new Integer(0);
		else if (player.isFriend())
			objects[0] = new Integer(1);
		else
			objects[0] = new Integer(2);
		objects[1] = player.getName();
		objects[2] = new Integer(player.getLatency());

		return(objects);
	}

	void updateHighlight()
	{
		Player[] playersSelect = m_netshell.getSelectedPlayers();
		m_cplayer = (playersSelect == null) ? 0 : playersSelect.length;
		// With exactly one selected player, mute is enabled unless that player is the local one,
		// and info needs a known local player. With several selected, mute is enabled and info is
		// disabled.
		if (m_cplayer == 1)
		{
			Player playerMe = m_netshell.getPlayer();
			m_buttonMute.setEnabled(playerMe == null || !playersSelect[0].matches(playerMe));
			m_buttonInfo.setEnabled(playerMe != null);
		}
		else
		{
			m_buttonMute.setEnabled(m_cplayer > 0);
			m_buttonInfo.setEnabled(false);
		}

		// Check if all selected users but me are muted.

		boolean fMute = false;
		// The local player is skipped. The loop breaks at the first unmuted player. For example,
		// muted A then unmuted B gives true, then false and a break. Selecting only yourself
		// leaves false.
		for (int i = 0; i < m_cplayer; i++)
		{
			if (!playersSelect[i].matches(m_netshell.getPlayer()))
			{
				fMute = playersSelect[i].isMuted();
				if (!fMute)
					break;
			}
		}

		// The button is relabelled and redrawn only when the state changes. The second label is
		// used while muted.
		if (fMute != m_fMute)
		{
			m_fMute = fMute;
			m_buttonMute.setLabel(m_fMute ? m_buttonMute.m_layout.getLabel2() : m_buttonMute.m_layout.getLabel());
			m_buttonMute.draw();
		}
	}

	// implementation of CardInfo

	public Vector getSubComponents()
	{
		Vector components = new Vector();
		components.addElement(m_buttonMute);
		components.addElement(m_buttonInfo);

		return(components);
	}

	public Vector getSubDimensions()
	{
		Vector reserved = new Vector();
		// One reserved size per button, in the same order as getSubComponents.
		reserved.addElement(new Dimension(60, 22));
		reserved.addElement(new Dimension(60, 22));

		return(reserved);
	}
}
