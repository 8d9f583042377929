import Activision.ANet;
import Activision.ANet$ANetTransport;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.Vector;

/**
 * The shell: the main window, the command queue and the thread that carries the commands out.
 * Each command is expanded, applied to the shell's state one element at a time and handed to the
 * current screen.
 * <p>
 * Arguments: -type n (start area and its data files), -language l, -locktype, -lockcharacter,
 * -lobby name, -fullscreen (forced full screen).
 */
public class NetShell extends Frame
	implements NetShellTypes, Runnable
{
	// screen ids under Settings.SCREEN
	static final char SPLASHSCREEN = '\u0e11';
	static final char CONNECTIONSCREEN = '\u0e12';
	static final char CHATSCREEN = '\u0e13';

	// commands and tags (hashes, as Command spells them)
	static final int SELECT = 215055916;
	static final int HIGHLIGHT = -1187011332;
	static final int UPDATE = 221385637;
	static final int PRINT = 11016037;
	static final int TRANSPORT = -59262047;
	static final int PORT = 578881;
	static final int SERVER = 215103243;
	static final int TYPE = 609874;
	static final int GAME = 511986;
	static final int ROOM = 592535;
	static final int FRIEND = 184540418;
	static final int CONTACT = -936515432;
	static final int PLAYER = 208471673;
	static final int CHARACTER = -1358336703;
	static final int SCREEN = 214836460;
	static final int TEXT = 602821;

	static NetShell ms_netshell;

	// start settings
	String m_strType;
	String m_strLanguage = "en";
	boolean m_fTypeLocked;
	boolean m_fCharacterLocked;
	boolean m_fForceFullScreen;
	String m_strLobby = "Lobby";

	FileManager m_fm;
	Settings m_settings;
	Options m_options;
	ANet m_anet;
	Screen m_screen;

	Vector m_vcmd = new Vector();
	boolean m_fClosing;

	// what other classes read directly
	public Vector m_vtrans = new Vector();
	public ImageDialog m_dialog;
	public CustomMessages m_customMessages = new CustomMessages();
	public CustomListeners m_sessionListeners = new CustomListeners();
	public CustomListeners m_playerListeners = new CustomListeners();

	/** One list of the shell: the current object, every object and the highlighted ones. */
	static class Tab
	{
		Object m_cur;
		Vector m_vall = new Vector();
		Vector m_vsel = new Vector();
	}
	Tab m_tabTransport = new Tab();
	Tab m_tabPort = new Tab();
	Tab m_tabServer = new Tab();
	Tab m_tabType = new Tab();
	Tab m_tabGame = new Tab();
	Tab m_tabRoom = new Tab();
	Tab m_tabFriend = new Tab();
	Tab m_tabContact = new Tab();
	Tab m_tabPlayer = new Tab();
	Tab m_tabCharacter = new Tab();
	Session m_session;

	public static void main(String[] args)
	{
		NetShell netshell = new NetShell();
		netshell.init(args);
		netshell.start();
	}

	NetShell()
	{
		ms_netshell = this;
		m_tabTransport.m_vall = m_vtrans;
		addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{ queue(SELECT, SCREEN, "CLOSE", null, true); }
			});
	}

	void init(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.equals("-type") && i + 1 < args.length)
				m_strType = args[++i];
			else if (arg.equals("-language") && i + 1 < args.length)
				m_strLanguage = args[++i];
			else if (arg.equals("-lobby") && i + 1 < args.length)
				m_strLobby = args[++i];
			else if (arg.equals("-locktype"))
				m_fTypeLocked = true;
			else if (arg.equals("-lockcharacter"))
				m_fCharacterLocked = true;
			else if (arg.equals("-fullscreen"))
				m_fForceFullScreen = true;
		}
		m_fm = new FileManager(m_strType, m_strLanguage);
		m_settings = new Settings(this, m_fm);
		m_options = new Options(this);
		setTitle(m_settings.getLabel());
	}

	/** Shows the splash screen while the network layer starts, then the connection screen. */
	void start()
	{
		long timeStart = System.currentTimeMillis();
		setScreen(new SplashScreen(m_settings.getNSLayout(), SPLASHSCREEN));
		setVisible(true);
		m_settings.preload();

		m_anet = new ANet("anet.ini");
		ANet$ANetTransport[] rgtrans = m_anet.getTransports();
		for (int i = 0; i < rgtrans.length; i++)
		{
			Transport trans = new Transport(rgtrans[i]);
			if (trans.isVisible())
				m_vtrans.addElement(trans);
		}
		for (int i = 0; i < m_anet.getPortCount(); i++)
			m_tabPort.m_vall.addElement(new Port(i));
		String[] rgstrCharacter = Character.enumCharacters();
		for (int i = 0; rgstrCharacter != null && i < rgstrCharacter.length; i++)
		{
			Character character = new Character(rgstrCharacter[i]);
			character.read();
			m_tabCharacter.m_vall.addElement(character);
		}

		long timeLeft = timeStart + 1500 - System.currentTimeMillis();
		if (timeLeft > 0)
		{
			try
			{
				Thread.sleep(timeLeft);
			}
			catch (InterruptedException e)
			{
			}
		}
		setScreen(new ConnectionScreen(m_settings.getNSLayout(), CONNECTIONSCREEN));

		Thread thread = new Thread(this, "NetShell");
		thread.setDaemon(true);
		thread.start();
	}

	/** Puts a screen in the window, sized to the screen's layout rectangle. */
	void setScreen(Screen screen)
	{
		Screen screenOld = m_screen;
		m_screen = screen;
		setLayout(null);
		if (screenOld != null)
			remove(screenOld);
		addNotify();
		Insets insets = getInsets();
		Rectangle rect = screen.getNSLayout().getRectangle();
		add(screen);
		screen.setBounds(insets.left, insets.top, rect.width, rect.height);
		setSize(insets.left + rect.width + insets.right, insets.top + rect.height + insets.bottom);
		validate();
		screen.repaint();
	}

	// Statics *************************************************************
	public static NetShell getShell()
	{
		return ms_netshell;
	}

	public static void abortApplication(int nStatus)
	{
		System.exit(nStatus);
	}

	/** The shell's word hash: h = h * 19 + c over the chars, wrapping as an int. */
	public int hash(String str)
	{
		int h = 0;
		for (int i = 0; i < str.length(); i++)
			h = h * 19 + str.charAt(i);
		return h;
	}

	// Commands ************************************************************
	public void queue(String strCmd)
	{
		queue(new Command(strCmd));
	}

	public void queue(String strCmd, boolean fAlias)
	{
		queue(new Command(strCmd, fAlias));
	}

	public void queue(int nCmd, int nTag, Object obj, Object val, boolean fMod)
	{
		queue(new Command(nCmd, nTag, obj, val, fMod));
	}

	public void queue(int nCmd, int nTag, Object obj, Object val, Object mod)
	{
		queue(new Command(nCmd, nTag, obj, val, mod));
	}

	void queue(Command cmd)
	{
		synchronized (m_vcmd)
		{
			m_vcmd.addElement(cmd);
			m_vcmd.notifyAll();
		}
	}

	/** The command thread: first in, first out. */
	public void run()
	{
		for (;;)
		{
			Command cmd = null;
			synchronized (m_vcmd)
			{
				if (m_vcmd.isEmpty())
				{
					if (m_fClosing)
						abortApplication(0);
					try
					{
						m_vcmd.wait(100);
					}
					catch (InterruptedException e)
					{
					}
				}
				if (!m_vcmd.isEmpty())
				{
					cmd = (Command)m_vcmd.elementAt(0);
					m_vcmd.removeElementAt(0);
				}
			}
			if (cmd != null)
			{
				try
				{
					process(cmd);
				}
				catch (RuntimeException e)
				{
					e.printStackTrace();
				}
			}
			else
				m_settings.idle();
		}
	}

	/** Expands a command, then applies and shows it one element at a time. */
	void process(Command cmd)
	{
		cmd.expand(this);
		Debug.println(cmd.toString());
		if (cmd.getCommand() == 0)
			return;
		if (cmd.getCommand() == -1)
			return;
		Vector vobj = cmd.getObjects();
		Vector vval = cmd.getValues();
		Vector vmod = cmd.getModifiers();
		for (int i = 0; i < vobj.size(); i++)
		{
			cmd.setObject(vobj.elementAt(i));
			cmd.setValue(vval.elementAt(i));
			cmd.setModifier(vmod.elementAt(i));
			if (apply(cmd) && m_screen != null)
				m_screen.execute(cmd);
		}
	}

	/** Applies one element of a command to the shell; false when it is not to be shown. */
	boolean apply(Command cmd)
	{
		Object obj = cmd.getObject();
		Object val = cmd.getValue();
		Object mod = cmd.getModifier();
		boolean fMod = Boolean.TRUE.equals(mod);
		switch (cmd.getCommand())
		{
			case SELECT:
				if (cmd.getTag() == SCREEN)
					return selectScreen(hash(String.valueOf(obj)), val, fMod);
				break;
			case HIGHLIGHT:
			{
				Tab tab = tab(cmd.getTag());
				if (tab == null || obj == null)
					break;
				tab.m_vsel.removeElement(obj);
				if (fMod)
					tab.m_vsel.addElement(obj);
				break;
			}
		}
		return true;
	}

	boolean selectScreen(int nWhat, Object val, boolean fMod)
	{
		switch (nWhat)
		{
			case 9282956:		// CLOSE
				cleanUp();
				break;
			case 32319:			// URL
				openURL(String.valueOf(val));
				break;
			case 109813443:		// FULLSCREEN
				setExtendedState(fMod ? MAXIMIZED_BOTH : NORMAL);
				break;
		}
		return true;
	}

	void openURL(String strURL)
	{
		try
		{
			if (strURL.indexOf(':') < 0)
				strURL = "http://" + strURL;
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(strURL));
			else
				Debug.println("*** No browser for " + strURL);
		}
		catch (Exception e)
		{
			Debug.println("*** " + e);
		}
	}

	Tab tab(int nTag)
	{
		switch (nTag)
		{
			case TRANSPORT: return m_tabTransport;
			case PORT: return m_tabPort;
			case SERVER: return m_tabServer;
			case TYPE: return m_tabType;
			case GAME: return m_tabGame;
			case ROOM: return m_tabRoom;
			case FRIEND: return m_tabFriend;
			case CONTACT: return m_tabContact;
			case PLAYER: return m_tabPlayer;
			case CHARACTER: return m_tabCharacter;
		}
		return null;
	}

	/** Ends the program once the commands the screen queues on its way out are done. */
	public void cleanUp()
	{
		if (m_screen != null)
			m_screen.cleanUp();
		m_options.write();
		m_fClosing = true;
	}

	public void cancelDialAnswer()
	{
		if (m_dialog != null)
			m_dialog.hide();
		m_dialog = null;
	}

	// Accessors ***********************************************************
	public Settings getSettings()
	{
		return m_settings;
	}

	public FileManager getFileManager()
	{
		return m_fm;
	}

	public Options getOptions()
	{
		return m_options;
	}

	public ANet getANet()
	{
		return m_anet;
	}

	public Rectangle getClientRect()
	{
		Insets insets = getInsets();
		Point pt = isShowing() ? getLocationOnScreen() : getLocation();
		return new Rectangle(pt.x + insets.left, pt.y + insets.top,
			getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
	}

	public String getLobbyName()
	{
		return m_strLobby;
	}

	public boolean isTypeLocked()
	{
		return m_fTypeLocked;
	}

	public boolean isCharacterLocked()
	{
		return m_fCharacterLocked;
	}

	public boolean forceFullScreen()
	{
		return m_fForceFullScreen;
	}

	public boolean isFullScreen()
	{
		return m_fForceFullScreen || m_options.getBoolean("FullScreen", false);
	}

	public boolean isUpToDate()
	{
		return getType_2() == null || getType_2().getCurrentVersion() >= getType_2().getLatestVersion();
	}

	/** True when a create or join must not go ahead: the name is in use, or already joined. */
	public boolean testSession(String strName, String strPassword, boolean fCreate, boolean fRoom)
	{
		if (fCreate)
			return findNamed((fRoom ? m_tabRoom : m_tabGame).m_vall, strName) != null;
		return m_session != null && m_session.getName().equals(strName);
	}

	static Named findNamed(Vector v, String strName)
	{
		for (int i = 0; i < v.size(); i++)
			if (((Named)v.elementAt(i)).getName().equals(strName))
				return (Named)v.elementAt(i);
		return null;
	}

	public Object getTypeObject()
	{
		return m_tabType.m_cur;
	}

	public Vector getTypeVector(boolean fSelected)
	{
		return fSelected ? m_tabType.m_vsel : m_tabType.m_vall;
	}

	public Transport getTransport() { return (Transport)m_tabTransport.m_cur; }
	public Transport[] getTransports() { return (Transport[])toArray(m_tabTransport.m_vall, new Transport[0]); }
	public Transport[] getSelectedTransports() { return (Transport[])toArray(m_tabTransport.m_vsel, new Transport[0]); }
	public Port getPort() { return (Port)m_tabPort.m_cur; }
	public Port[] getPorts() { return (Port[])toArray(m_tabPort.m_vall, new Port[0]); }
	public Port[] getSelectedPorts() { return (Port[])toArray(m_tabPort.m_vsel, new Port[0]); }
	public Server getServer() { return (Server)m_tabServer.m_cur; }
	public Server[] getServers() { return (Server[])toArray(m_tabServer.m_vall, new Server[0]); }
	public Server[] getSelectedServers() { return (Server[])toArray(m_tabServer.m_vsel, new Server[0]); }
	public Contact getContact() { return (Contact)m_tabContact.m_cur; }
	public Contact[] getContacts() { return (Contact[])toArray(m_tabContact.m_vall, new Contact[0]); }
	public Contact[] getSelectedContacts() { return (Contact[])toArray(m_tabContact.m_vsel, new Contact[0]); }
	public Character getCharacter() { return (Character)m_tabCharacter.m_cur; }
	public Character[] getCharacters() { return (Character[])toArray(m_tabCharacter.m_vall, new Character[0]); }
	public Character[] getSelectedCharacters() { return (Character[])toArray(m_tabCharacter.m_vsel, new Character[0]); }
	public Session getSession() { return m_session; }
	public Session[] getGames() { return (Session[])toArray(m_tabGame.m_vall, new Session[0]); }
	public Session[] getSelectedGames() { return (Session[])toArray(m_tabGame.m_vsel, new Session[0]); }
	public Session[] getRooms() { return (Session[])toArray(m_tabRoom.m_vall, new Session[0]); }
	public Session[] getSelectedRooms() { return (Session[])toArray(m_tabRoom.m_vsel, new Session[0]); }
	public Player getPlayer() { return (Player)m_tabPlayer.m_cur; }
	public Player[] getPlayers() { return (Player[])toArray(m_tabPlayer.m_vall, new Player[0]); }
	public Player[] getSelectedPlayers() { return (Player[])toArray(m_tabPlayer.m_vsel, new Player[0]); }
	public Player[] getFriends() { return (Player[])toArray(m_tabFriend.m_vall, new Player[0]); }
	public Player[] getSelectedFriends() { return (Player[])toArray(m_tabFriend.m_vsel, new Player[0]); }

	static Object[] toArray(Vector v, Object[] rg)
	{
		synchronized (v)
		{
			return v.toArray(rg);
		}
	}
}
