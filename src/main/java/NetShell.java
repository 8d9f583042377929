/*
 * Runs the program's main window and a single command thread that changes the shell's state. User
 * and network events become Command objects queued on m_vcmd. run takes them first in, first out,
 * expands each, and applies each object/value/modifier element to the Tab lists and the session
 * through apply; it then passes the elements apply accepts to the current Screen's execute. When
 * the queue is empty, run calls poll, which turns ANet packets, kicks and list changes into
 * further commands through pollLists and diff. Those helpers call process directly, so nested
 * commands run at once, ahead of anything still queued.
 */
import Activision.ANet;
import Activision.ANet$ANetServer;
import Activision.ANet$ANetTransport;
import Activision.ANet$InstalledApp;
import Activision.ANet$Packet;
import Activision.ANet$Player;
import Activision.ANet$Session;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The shell: the main window, the command queue and the thread that carries the commands out.
 * Each command is expanded, applied to the shell's state one element at a time and handed to the
 * current screen.
 * <p>
 * Arguments: -type n (start area and its data files), -language l, -locktype, -lockcharacter,
 * -lobby name, -fullscreen (forced full screen).
 */
public class NetShell extends ImageFrame
	implements NetShellTypes, Runnable
{
	// screen ids under Settings.SCREEN
	static final char SPLASHSCREEN = '\u0e11';
	/**
	 * Values the screens are built with and looked up by; SPLASHSCREEN, CONNECTIONSCREEN and
	 * CHATSCREEN are passed to the screen constructors below.
	 */
	static final char CONNECTIONSCREEN = '\u0e12';
	static final char CHATSCREEN = '\u0e13';

	// commands and tags (hashes, as Command spells them)
	static final int SELECT = 215055916;
	static final int HIGHLIGHT = -1187011332;
	static final int UPDATE = 221385637;
	static final int PRINT = 11016037;
	static final int JOIN = 537550;
	/**
	 * Each constant equals hash of its word, for example hash("SET") is 83*19+69 = 1646, then
	 * 1646*19+84 = 31358, so the switches below can compare hashed words with these constants.
	 */
	static final int SET = 31358;
	static final int SEND = 595756;
	static final int RECEIVE = -257121389;
	static final int CREATE = 177083356;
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

	// the style codes ChatPanel.chatPrint picks a style by, named for the style they pick
	static final int STYLE_PLAYER = 30406;
	/**
	 * A code goes to the chat as the two-char key styleKey builds, never as the number itself.
	 */
	static final int STYLE_SEND = 31513;
	static final int STYLE_RECEIVE = 30980;
	static final int STYLE_PSEND = 580233;
	static final int STYLE_PRECEIVE = 579700;
	static final int STYLE_ENTER = 26475;
	static final int STYLE_EMOTE = 26451;
	static final int STYLE_ERROR = 26549;
	static final int STYLE_HELP = 27516;

	/**
	 * The last constructed shell, which getShell returns; the constructor sets it first.
	 */
	static NetShell ms_netshell;

	// start settings
	String m_strType;
	/**
	 * Defaults used when the matching argument is not given.
	 */
	String m_strLanguage = "en";
	boolean m_fTypeLocked;
	boolean m_fCharacterLocked;
	boolean m_fForceFullScreen;
	/**
	 * The -lobby argument overrides this; other classes read it through getLobbyName.
	 */
	String m_strLobby = "Lobby";

	FileManager m_fm;
	Settings m_settings;
	Options m_options;
	ANet m_anet;
	Screen m_screen;

	/**
	 * The command queue and also the lock that queue and run wait and notify on; any thread may
	 * add to it, and only run removes from it.
	 */
	Vector m_vcmd = new Vector();
	/**
	 * Set by cleanUp; run ends the program the next time it finds the queue empty, so commands
	 * queued during cleanup still run first.
	 */
	boolean m_fClosing;
	/**
	 * Keeps the server-measuring thread looping; while it is false, poll drops any measurements
	 * that arrive.
	 */
	boolean m_fMeasure;
	/**
	 * Makes the next poll call pollLists even if ANet reports no change; enter sets it after a
	 * session is entered.
	 */
	boolean m_fPlayers;
	/**
	 * Set when a READY change is applied; process checks it after all elements of a command and
	 * calls launch.
	 */
	boolean m_fLaunch;
	/**
	 * The player limit given to every session that enter creates.
	 */
	static final int MAXPLAYERS = 16;
	/**
	 * Hand-off from the measuring thread to poll: the thread stores a fresh vector, and poll takes
	 * it and sets the field back to null.
	 */
	Vector m_vmeasured;

	// what other classes read directly
	public Vector m_vtrans = new Vector();
	/**
	 * The open dial or answer dialog, if any; it is hidden and cleared once a non-Internet
	 * transport connects or when cancelDialAnswer runs.
	 */
	public ImageDialog m_dialog;
	public CustomMessages m_customMessages = new CustomMessages();
	public CustomListeners m_sessionListeners = new CustomListeners();
	public CustomListeners m_playerListeners = new CustomListeners();

	/** One list of the shell: the current object, every object and the highlighted ones. */
	static class Tab
	{
		/**
		 * The selected entry, or null; update clears it when that entry is removed and moves it to
		 * the replacement when that entry is replaced.
		 */
		Object m_cur;
		/**
		 * Every entry of the list; diff and update keep it in line with the network or the saved
		 * options.
		 */
		Vector m_vall = new Vector();
		/**
		 * The highlighted entries, in the order they were last highlighted.
		 */
		Vector m_vsel = new Vector();
	}
	/**
	 * One Tab per list tag; tab(nTag) maps a tag to its Tab and returns null for the others.
	 */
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
	/**
	 * The game or room now joined, or null; enter sets it after a successful join or create, and
	 * leave clears it.
	 */
	Session m_session;

	/**
	 * The work continues on the command thread that start launches; the program ends through
	 * abortApplication.
	 */
	public static void main(String[] args)
	{
		NetShell netshell = new NetShell();
		netshell.init(args);
		netshell.start();
	}

	NetShell()
	{
		// Registered before anything else, so code reached from init can already use getShell.
		ms_netshell = this;
		m_tabTransport.m_vall = m_vtrans;
		// Closing the window only queues SELECT SCREEN "CLOSE", so shutdown runs on the command
		// thread after any commands already waiting.
		addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent e)
				{ queue(SELECT, SCREEN, "CLOSE", null, true); }
			});
	}

	void init(String[] args)
	{
		// Options that take a value are read only when another argument follows; unknown arguments
		// are skipped, and a repeated option keeps its last value.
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
		// Built after parsing so that the file manager gets the chosen type and language.
		m_fm = new FileManager(m_strType, m_strLanguage);
		m_settings = new Settings(this, m_fm);
		m_options = new Options(this);
		setTitle(m_settings.getLabel());
	}

	/** Shows the splash screen while the network layer starts, then the connection screen. */
	void start()
	{
		// Recorded so that the splash screen stays up at least 1500 ms, counted from here.
		long timeStart = System.currentTimeMillis();
		setScreen(new SplashScreen(m_settings.getNSLayout(), SPLASHSCREEN));
		setVisible(true);
		m_settings.preload();

		m_anet = new ANet("anet.ini");
		ANet$ANetTransport[] rgtrans = m_anet.getTransports();
		for (int i = 0; i < rgtrans.length; i++)
		{
			Transport trans = new Transport(rgtrans[i]);
			// Only transports that report themselves visible are listed.
			if (trans.isVisible())
				m_vtrans.addElement(trans);
		}
		ANet$InstalledApp[] rgapp = m_anet.getInstalledApps();
		for (int i = 0; i < rgapp.length; i++)
		{
			Object type = NetShellTypes.newType(rgapp[i]);
			m_tabType.m_vall.addElement(type);
			// The first installed app becomes current, and any later app whose session type, as a
			// string, equals -type replaces it; for example, -type 5 with apps of types 3 and 5
			// picks the type 5 app.
			if (m_tabType.m_cur == null || String.valueOf(rgapp[i].getSessionType()).equals(m_strType))
				m_tabType.m_cur = type;
		}
		// With no installed apps, a placeholder type of session type 0 is used, which pollLists
		// treats as matching sessions of every type.
		if (m_tabType.m_cur == null)
			m_tabType.m_cur = NetShellTypes.newType(null, 0);
		NetShellTypes.setActive(m_tabType.m_cur, true);
		// One Port entry per port index ANet reports.
		for (int i = 0; i < m_anet.getPortCount(); i++)
			m_tabPort.m_vall.addElement(new Port(i));
		// Contacts are rebuilt from the "Contacts" chunk of the options, one per stored id; a
		// missing field falls back to 0 or "".
		for (Enumeration e = m_options.getChunk("Contacts").getIDs(); e.hasMoreElements();)
		{
			Chunk chunk = m_options.getChunk("Contacts").getChunk(((java.lang.Character)e.nextElement()).charValue());
			m_tabContact.m_vall.addElement(new Contact(chunk.getInt("Id", 0), chunk.getString("Name", ""), chunk.getString("Address", "")));
		}
		// A null result from enumCharacters leaves the list empty.
		String[] rgstrCharacter = Character.enumCharacters();
		for (int i = 0; rgstrCharacter != null && i < rgstrCharacter.length; i++)
		{
			Character character = new Character(rgstrCharacter[i]);
			character.read();
			m_tabCharacter.m_vall.addElement(character);
		}

		// For example, if loading took 400 ms the thread sleeps the remaining 1100 ms; if it took
		// longer than 1500 ms there is no wait.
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

		// The command thread starts last, once the connection screen is up; as a daemon thread it
		// does not keep the JVM running by itself.
		Thread thread = new Thread(this, "NetShell");
		thread.setDaemon(true);
		thread.start();
	}

	/** Puts a screen in the window, sized to the screen's layout rectangle. */
	void setScreen(Screen screen)
	{
		// The old screen is removed before the new one is added, and the null layout lets
		// setBounds place the screen.
		Screen screenOld = m_screen;
		m_screen = screen;
		setLayout(null);
		if (screenOld != null)
			remove(screenOld);
		// Creates the window's native peer, so that getInsets returns the real border sizes rather
		// than zeros.
		addNotify();
		Insets insets = getInsets();
		Rectangle rect = screen.getNSLayout().getRectangle();
		add(screen);
		// The screen sits inside the borders at its layout size, and setFullScreen then sizes the
		// window around it.
		screen.setBounds(insets.left, insets.top, rect.width, rect.height);
		setFullScreen();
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
		// Words longer than a few letters wrap past the int range, which is why several command
		// constants are negative.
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

	public void queue(String strCmd, boolean fScript)
	{
		queue(new Command(strCmd, fScript));
	}

	public void queue(int nCmd, int nTag, Object obj, Object val, boolean fMod)
	{
		queue(new Command(nCmd, nTag, obj, val, fMod));
	}

	public void queue(int nCmd, int nTag, Object obj, Object val, Object mod)
	{
		queue(new Command(nCmd, nTag, obj, val, mod));
	}

	/**
	 * Any thread may call this; notifyAll wakes run if it is waiting on the empty queue.
	 */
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
				// On an empty queue the program ends if closing; otherwise the thread waits up to
				// 100 ms for a new command.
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
				// Checked again because the wait may end on its timeout with nothing queued.
				if (!m_vcmd.isEmpty())
				{
					cmd = (Command)m_vcmd.elementAt(0);
					m_vcmd.removeElementAt(0);
				}
			}
			// The command is processed outside the lock, so other threads can queue while it runs.
			if (cmd != null)
			{
				// A RuntimeException is only printed, so one failing command does not stop the
				// thread.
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
			{
				// With no command waiting, settings get idle time and the network is polled, about
				// every 100 ms while the queue stays empty; a busy queue delays polling.
				m_settings.idle();
				poll();
			}
		}
	}

	/** Expands a command, then applies and shows it one element at a time. */
	void process(Command cmd)
	{
		// expand fills the object, value and modifier vectors; a command of 0 means nothing to do,
		// and -1 means the command could not be read.
		cmd.expand(this);
		Debug.println(cmd.toString());
		if (cmd.getCommand() == 0)
			return;
		if (cmd.getCommand() == -1)
		{
			Object obj = cmd.getObject();
			// The error line names the object when there is one, as "/obj: " before the error
			// text.
			print((obj == null ? "" : "/" + obj + ": ") + m_settings.getErrorString(ANet.BAD), STYLE_ERROR);
			return;
		}
		Vector vobj = cmd.getObjects();
		Vector vval = cmd.getValues();
		Vector vmod = cmd.getModifiers();
		// The three vectors are parallel: element i of each forms one step, which is applied and,
		// if apply agrees, shown by the screen.
		for (int i = 0; i < vobj.size(); i++)
		{
			cmd.setObject(vobj.elementAt(i));
			cmd.setValue(vval.elementAt(i));
			cmd.setModifier(vmod.elementAt(i));
			if (apply(cmd) && m_screen != null)
				m_screen.execute(cmd);
		}
		// Checked once after every element, so several READY changes in one command lead to a
		// single launch check.
		if (m_fLaunch)
			launch();
	}

	/** Applies one element of a command to the shell; false when it is not to be shown. */
	boolean apply(Command cmd)
	{
		Object obj = cmd.getObject();
		Object val = cmd.getValue();
		// Only Boolean.TRUE counts as set; null or any other modifier means false.
		boolean fMod = Boolean.TRUE.equals(cmd.getModifier());
		int nTag = cmd.getTag();
		Tab tab = tab(nTag);
		switch (cmd.getCommand())
		{
			case SELECT:
				// For SCREEN the object is a word, hashed here and handled by selectScreen.
				if (nTag == SCREEN)
					return selectScreen(hash(String.valueOf(obj)), val, fMod);
				// A null object is allowed through, and select then returns false for it.
				if (tab == null || (obj != null && !(obj instanceof Named)))
					return false;
				return select(nTag, tab, (Named)obj, fMod);
			case HIGHLIGHT:
				if (tab == null || !(obj instanceof Named))
					return false;
				// Removing before adding prevents duplicates and moves a re-highlighted entry to
				// the end; a false modifier only removes it.
				tab.m_vsel.removeElement(obj);
				if (fMod)
					tab.m_vsel.addElement(obj);
				break;
			case SET:
				// For SET the value is the word naming the change, hashed, and the modifier is its
				// setting.
				if (nTag == PLAYER && obj instanceof Player)
					return set((Player)obj, hash(String.valueOf(val)), cmd.getModifier());
				if ((nTag == GAME || nTag == ROOM) && obj == m_session && obj != null)
					return setSession(hash(String.valueOf(val)), cmd.getModifier());
				return false;
			case SEND:
				if (val == null)
					return false;
				// a line to several players shows once in the sender's chat
				if (nTag == PLAYER && obj instanceof Player)
					send((Player)obj, String.valueOf(val), hash(String.valueOf(cmd.getModifier())), cmd.getObjects().indexOf(obj) == 0);
				else if ((nTag == GAME || nTag == ROOM) && obj == m_session && obj != null)
					send(null, String.valueOf(val), hash(String.valueOf(cmd.getModifier())), true);
				// SEND always returns false, so screens never receive it; chat text reaches them
				// through print.
				return false;
			case JOIN:
			case CREATE:
				if (nTag != GAME && nTag != ROOM)
					return false;
				// Screens learn of a successful join or create through the SELECT that enter
				// issues, so these commands return false.
				enter(cmd.getCommand() == CREATE, nTag == ROOM, obj, val == null ? "" : String.valueOf(val));
				return false;
			case UPDATE:
				// Rejects a step with neither an old nor a new entry, or with entries that are not
				// Named.
				if (tab == null || (obj == null && val == null) || (obj != null && !(obj instanceof Named)) || (val != null && !(val instanceof Named)))
					return false;
				update(nTag, tab, (Named)obj, (Named)val);
				break;
		}
		// HIGHLIGHT, UPDATE and commands with no case here, such as PRINT and RECEIVE, return true
		// and reach the screen.
		return true;
	}

	/** Makes obj current (fMod) or stops it; false when nothing changed. */
	boolean select(int nTag, Tab tab, Named obj, boolean fMod)
	{
		// Games and rooms can only be selected when they are the current session; deselecting it
		// leaves it, and selecting it again changes nothing but still returns true.
		if (nTag == GAME || nTag == ROOM)
		{
			if (obj == null || obj != m_session)
				return false;
			if (!fMod)
				leave();
			return true;
		}
		if (!fMod)
		{
			if (obj == null || obj != tab.m_cur)
				return false;
			// Dropping the transport, or an Internet server, disconnects ANet; dropping the
			// transport also ends server measuring.
			if (nTag == TRANSPORT || (nTag == SERVER && getTransport() != null && getTransport().isInternet()))
				m_anet.disconnect();
			if (nTag == TRANSPORT)
				m_fMeasure = false;
			tab.m_cur = null;
			return true;
		}
		if (obj == null)
			return false;
		switch (nTag)
		{
			case TRANSPORT:
			{
				Transport trans = (Transport)obj;
				tab.m_cur = trans;
				// An Internet transport does not connect here; it starts measuring, and the
				// connection is made later when a SERVER is selected.
				if (trans.isInternet())
				{
					m_fMeasure = true;
					measureServers();
				}
				else
				{
					String strAddress = trans.getPath();
					// A modem dials the current contact's phone address; a null address fails as
					// MODEM_NOANSWER without calling connect.
					if (trans.isModem() && getContact() != null)
						strAddress = m_anet.getPhoneAddress(getContact().getAddress());
					int err = strAddress == null ? ANet.MODEM_NOANSWER : m_anet.connect(strAddress, getPlayerName());
					if (err != ANet.OK)
					{
						// On failure the transport is not kept as current.
						tab.m_cur = null;
						showError(err);
						return false;
					}
					if (m_dialog != null)
						m_dialog.hide();
					m_dialog = null;
				}
				break;
			}
			case SERVER:
			{
				// The server becomes current and is saved only after connect succeeds.
				int err = m_anet.connect(obj.getName(), getPlayerName());
				if (err != ANet.OK)
				{
					showError(err);
					return false;
				}
				tab.m_cur = obj;
				m_options.setString("Server", obj.getName());
				m_options.write();
				break;
			}
			case CHARACTER:
				tab.m_cur = obj;
				m_options.setString("Character", obj.getName());
				m_options.write();
				// When already connected, the new character's name is passed to the network at
				// once.
				if (m_anet.isConnected())
					m_anet.setName(obj.getName());
				break;
			case CONTACT:
				tab.m_cur = obj;
				m_options.setInt("Contact", ((Contact)obj).getId());
				m_options.write();
				break;
			case PORT:
				tab.m_cur = obj;
				m_options.setInt("Port", ((Port)obj).getPort());
				m_options.write();
				break;
			case TYPE:
				// Selecting the type already current changes nothing.
				if (obj == tab.m_cur)
					return false;
				if (m_session != null)
					process(new Command(SELECT, m_session.isRoom() ? ROOM : GAME, m_session, null, Boolean.FALSE));
				NetShellTypes.setActive(tab.m_cur, false);
				tab.m_cur = obj;
				NetShellTypes.setActive(obj, true);
				// the lists hold the new area's sessions, then its screen is built
				pollLists();
				// The connection screen is kept; any other screen is cleaned up and replaced by a
				// new chat screen for the area.
				if (!(m_screen instanceof ConnectionScreen))
				{
					m_screen.cleanUp();
					setScreen(newChatScreen());
				}
				break;
			default:
				tab.m_cur = obj;
				break;
		}
		return true;
	}

	/** The chat screen of the area, built as Settings names its class. */
	Screen newChatScreen()
	{
		try
		{
			// Settings names the class, which must have a public (Layout, char) constructor; any
			// failure prints the trace and ends the program with status 1.
			return (Screen)m_settings.getClass("ChatScreen").getConstructor(Layout.class, char.class)
				.newInstance(m_settings.getNSLayout(), CHATSCREEN);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			abortApplication(1);
			return null;
		}
	}

	/** Changes a player: local marks, or this player's state, which the others are told of. */
	boolean set(Player player, int nWhat, Object mod)
	{
		// As in apply, only Boolean.TRUE counts as on; fMe tells whether the change is to the
		// local player.
		boolean f = Boolean.TRUE.equals(mod);
		boolean fMe = player == getPlayer();
		switch (nWhat)
		{
			// Muting only marks another player here; the local player cannot be muted.
			case 10649435:		// MUTED
				if (!fMe)
					player.setMuted(f);
				break;
			case 542126:		// KICK
				// A kick goes ahead only when set, aimed at someone else, requested by the host,
				// and not in the lobby room.
				if (f && !fMe && getPlayer() != null && getPlayer().isHost() && m_session != null && !m_session.isLobbyRoom())
					m_anet.kickPlayer(player.getId());
				break;
			case 478566:		// AWAY
				// Only the local player's own change is applied and broadcast as "AW", the flag
				// and the away text; for example, away with "lunch" sends "AW1lunch".
				if (!fMe || player.isAway() == f)
					return false;
				player.setAway(f);
				// 1565 is not the chat kind, so send passes the body on as it is.
				send(null, "AW" + (f ? "1" : "0") + player.getAwayString(), 1565, false);
				break;
			case -1012451461:	// AWAYSTR
				if (!fMe)
					return false;
				player.setAwayString(String.valueOf(mod));
				break;
			case -318128261:	// PRIVATE
				if (!fMe)
					return false;
				player.setPrivate(f);
				break;
			case 11184439:		// READY
				// Any player's flag is stored, but only the local player's change is broadcast as
				// "RD1" or "RD0".
				player.setReady(f);
				if (fMe)
					send(null, "RD" + (f ? "1" : "0"), 1565, false);
				m_fLaunch = true;
				break;
			default:
				return false;
		}
		return true;
	}

	/** Changes the current session: its most players (by its host) or its launch arguments. */
	boolean setSession(int nWhat, Object mod)
	{
		// The player limit changes only with an Integer and when the local player is host; the new
		// description then goes to the network.
		if (nWhat == 1709220494 && mod instanceof Integer && getPlayer() != null && getPlayer().isHost())	// MAXPLAYERS
		{
			m_session.setMaxPlayers(((Integer)mod).intValue());
			m_anet.setSessionDesc(m_session.getANetSession());
		}
		else if (nWhat == -325662346)		// ARGUMENTS
			m_session.setArguments(String.valueOf(mod));
		return true;
	}

	/** When every player of the game is ready, and enough are there, the game is handed over and started. */
	void launch()
	{
		// Cleared first, so each READY change leads to a single check.
		m_fLaunch = false;
		Player[] rgplayer = getPlayers();
		// Rooms never launch; a game needs at least minPlayersForLaunch players, and the loop
		// below requires all of them to be ready; for example, with a minimum of 2, three players
		// and one not ready, nothing happens.
		if (m_session == null || m_session.isRoom() || rgplayer.length < getType_2().minPlayersForLaunch())
			return;
		for (int i = 0; i < rgplayer.length; i++)
			if (!rgplayer[i].isReady())
				return;
		getType_2().freeze(this);
		getType_2().execute(this);
	}

	/** Sends chat ("CH", shown here too when fShow) or a shell packet ("NS", as it is) to a player or to the session. */
	void send(Player player, String strBody, int nKind, boolean fShow)
	{
		if (m_session == null)
			return;
		// 1345 is hash("CH"), that is 67*19+72; any other kind is sent without a prefix.
		if (nKind == 1345)		// CH
		{
			if (getPlayer() != null && fShow)
				print(getPlayer().getName() + ": ", STYLE_PLAYER, false);
			if (fShow)
				print(strBody, player == null ? STYLE_SEND : STYLE_PSEND);
			strBody = "CH" + strBody;
		}
		// No player means destination 0, the whole session; a packet is never sent to the local
		// player.
		if (player == null)
			m_anet.sendPacket(0, strBody.getBytes());
		else if (player != getPlayer())
		{
			// A ping request stores the send time in the player's custom data, and receive
			// measures the reply against it.
			if (strBody.startsWith("P?"))
				player.setCustomData(Long.valueOf(System.currentTimeMillis()));
			m_anet.sendPacket(player.getId(), strBody.getBytes());
		}
	}

	/** Carries out what another player sent; false when the sender is not in the list. */
	boolean receive(ANet$Packet packet)
	{
		Player sender = null;
		// The sender is found by id; with duplicate ids, the last match wins.
		for (int i = 0; i < m_tabPlayer.m_vall.size(); i++)
			if (((Player)m_tabPlayer.m_vall.elementAt(i)).getId() == packet.getSrc())
				sender = (Player)m_tabPlayer.m_vall.elementAt(i);
		if (sender == null)
			return false;
		String str = new String(packet.getBody());
		if (str.startsWith("CH"))
		{
			// Lines from a muted player are dropped but still count as handled.
			if (sender.isMuted())
				return true;
			print(sender.getName() + ": ", STYLE_PLAYER, false);
			// Destination 0 marks a line sent to everyone; any other destination is shown in the
			// private style.
			print(str.substring(2), packet.getDest() == 0 ? STYLE_RECEIVE : STYLE_PRECEIVE);
		}
		else if (str.startsWith("I?"))
			m_anet.sendPacket(sender.getId(), ("I!" + m_options.getInfo()).getBytes());
		else if (str.startsWith("I!"))
			print(m_settings.getString("Info", sender.getName(), str.substring(2)), STYLE_HELP);
		else if (str.startsWith("P?"))
			m_anet.sendPacket(sender.getId(), "P!".getBytes());
		else if (str.startsWith("P!") && sender.getCustomData() instanceof Long)
			print(m_settings.getString("Ping", sender.getName(),
				String.valueOf(System.currentTimeMillis() - ((Long)sender.getCustomData()).longValue())), STYLE_HELP);
		else if (str.startsWith("AW") && str.length() > 2)
		{
			// The third char is the flag and the rest is the away text; for example, "AW1lunch"
			// gives away with "lunch".
			sender.setAway(str.charAt(2) == '1');
			sender.setAwayString(str.substring(3));
			process(new Command(SET, PLAYER, sender, "AWAY", Boolean.valueOf(sender.isAway())));
			print(sender.isAway() ? m_settings.getString("Away", sender.getName(), sender.getAwayString())
				: m_settings.getString("Back", sender.getName(), null), STYLE_EMOTE);
		}
		else if (str.startsWith("RD") && str.length() > 2)
			process(new Command(SET, PLAYER, sender, "READY", Boolean.valueOf(str.charAt(2) == '1')));
		else if (str.startsWith("S+") || str.startsWith("S?"))
			m_customMessages.handleMessage(sender, str);
		else
			process(new Command(RECEIVE, 0, new Packet(packet), null, null));
		return true;
	}

	void print(String str, int nStyle)
	{
		print(str, nStyle, true);
	}

	/** Prints in the chat; fBreak ends the line. */
	void print(String str, int nStyle, boolean fBreak)
	{
		// Runs through process at once rather than the queue, so printed lines appear in order
		// with the commands that print them.
		process(new Command(PRINT, TEXT, str, styleKey(nStyle), Boolean.valueOf(fBreak)));
	}

	/** A key whose hash is the style code, as ChatPanel hashes the key it is given. */
	static String styleKey(int nStyle)
	{
		// Since hash(key) = (n/19)*19 + n%19 = n, the key hashes back to the code; for example,
		// 30406 gives chars 1600 and 6, and 1600*19+6 = 30406.
		return new String(new char[] {(char)(nStyle / 19), (char)(nStyle % 19)});
	}

	/** Joins or creates a game or room; the screens learn of it as a SELECT of the session. */
	void enter(boolean fCreate, boolean fRoom, Object obj, String strPassword)
	{
		Session session;
		if (fCreate)
		{
			// A created session needs a non-blank String name; otherwise a BAD error is shown.
			if (!(obj instanceof String) || ((String)obj).trim().length() == 0)
			{
				showError(ANet.BAD);
				return;
			}
			session = Session.newSession((String)obj, strPassword, NetShellTypes.getSessionType(m_tabType.m_cur),
				MAXPLAYERS, fRoom, false);
			int err = m_anet.createSession(session.getANetSession());
			if (err != ANet.OK)
			{
				showError(err);
				return;
			}
			session.setANetSession(session.getANetSession());
			// The new session is added to the game or room list right away, before the network
			// reports it.
			process(new Command(UPDATE, fRoom ? ROOM : GAME, null, session, null));
		}
		else
		{
			// A join needs an existing Session object; otherwise an EMPTY error is shown.
			if (!(obj instanceof Session))
			{
				showError(ANet.EMPTY);
				return;
			}
			session = (Session)obj;
			int err = m_anet.joinSession(session.getANetSession(), strPassword);
			if (err != ANet.OK)
			{
				showError(err);
				return;
			}
		}
		// Set before the SELECT, so the check in select that the object is the current session
		// passes.
		m_session = session;
		process(new Command(SELECT, fRoom ? ROOM : GAME, session, null, Boolean.TRUE));
		// Forces the next poll to list the session's players.
		m_fPlayers = true;
	}

	/** Leaves the current game or room: its players go, then the session. */
	void leave()
	{
		m_anet.leaveSession();
		// Works on a copy, because each UPDATE removes a player from the list being walked.
		Vector vplayers = (Vector)m_tabPlayer.m_vall.clone();
		for (int i = 0; i < vplayers.size(); i++)
			process(new Command(UPDATE, PLAYER, vplayers.elementAt(i), null, null));
		m_tabPlayer.m_cur = null;
		m_session = null;
	}

	/** Adds (no old), removes (no new) or replaces a list entry, and keeps what the list stands for. */
	void update(int nTag, Tab tab, Named old, Named obj)
	{
		if (old == null && obj != null && nTag == CONTACT)
		{
			// A new contact gets one more than the highest id, or 0 for an empty list; for
			// example, ids 0 and 3 give 4.
			int nId = 0;
			for (int i = 0; i < tab.m_vall.size(); i++)
				nId = Math.max(nId, ((Contact)tab.m_vall.elementAt(i)).getId() + 1);
			((Contact)obj).setId(nId);
		}
		if (old == null)
			tab.m_vall.addElement(obj);
		else if (obj == null)
		{
			// A removed entry is also dropped from the highlights and, if current, no longer
			// current.
			tab.m_vall.removeElement(old);
			tab.m_vsel.removeElement(old);
			if (tab.m_cur == old)
				tab.m_cur = null;
		}
		else if (old != obj)
		{
			// A replacement takes the old entry's place, highlight and current status; when old
			// and obj are the same object, the lists stay as they are.
			int i = tab.m_vall.indexOf(old);
			if (i >= 0)
				tab.m_vall.setElementAt(obj, i);
			if (tab.m_vsel.removeElement(old))
				tab.m_vsel.addElement(obj);
			if (tab.m_cur == old)
				tab.m_cur = obj;
		}
		if (nTag == CHARACTER)
		{
			// A character is saved whenever the new entry has a name, and its file is deleted when
			// it is removed.
			if (obj != null && obj.getName().length() > 0)
				((Character)obj).write();
			else if (old != null && obj == null)
				((Character)old).delete();
		}
		else if (nTag == CONTACT)
		{
			// The whole contact book is rebuilt and saved after any change, one chunk per id.
			Chunk book = new Chunk();
			for (int i = 0; i < tab.m_vall.size(); i++)
			{
				Contact contact = (Contact)tab.m_vall.elementAt(i);
				Chunk chunk = book.getChunk(String.valueOf(contact.getId()));
				chunk.setInt("Id", contact.getId());
				chunk.setString("Name", contact.getName());
				chunk.setString("Address", contact.getAddress());
			}
			m_options.find("Contacts", true).setChunk(book);
			m_options.write();
		}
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
			case 486864:		// CHAT
				// from the chat screen after a server switch: built anew, it enters that server's lobby
				if (!(m_screen instanceof ConnectionScreen))
					m_screen.cleanUp();
				pollLists();
				setScreen(newChatScreen());
				break;
			case 174930074:		// CANCEL
				// Back on the connection screen goes to the chat screen as Enter does
				if (m_screen instanceof ConnectionScreen)
				{
					((CharacterPanel)((ConnectionScreen)m_screen).m_panelCharacter).enter();
					break;
				}
				if (m_session != null)
					leave();
				m_screen.cleanUp();
				setScreen(new ConnectionScreen(m_settings.getNSLayout(), CONNECTIONSCREEN));
				break;
			case 109813443:		// FULLSCREEN
				setFullScreen();
				break;
			case 520281:		// HELP
				if (getType_2() != null && getType_2().isInstalled())
					openURL(new java.io.File(getType_2().getANetInstalledApp().getCwd(), "help.html").toURI().toString());
				break;
			case 551151:		// LOCK
				setCursor(fMod ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
				break;
		}
		// Every screen word returns true, so the screens see it as well.
		return true;
	}

	String getPlayerName()
	{
		return getCharacter() == null ? "" : getCharacter().getName();
	}

	/** Shows a network error: in the dialog of a dial or answer, else in the log and the chat. */
	void showError(int err)
	{
		String str = m_settings.getErrorString(err);
		Debug.println("*** " + str);
		// While a ConnectDialog is open, the message goes to its text instead of the chat.
		if (m_dialog instanceof ConnectDialog)
			((ConnectDialog)m_dialog).m_textMsg.setText(str);
		else
			print(str, STYLE_ERROR);
	}

	/** Measures the Internet servers again in the background; the results come as UPDATE SERVER. */
	void measureServers()
	{
		Thread thread = new Thread("Servers")
			{
			public void run()
				{
				// Every 10 seconds the whole server list is fetched and published as a new vector,
				// until m_fMeasure turns false.
				while (m_fMeasure)
					{
					ANet$ANetServer[] rgserver = m_anet.getServers();
					Vector v = new Vector();
					for (int i = 0; i < rgserver.length; i++)
						v.addElement(new Server(rgserver[i]));
					m_vmeasured = v;
					try
						{
						Thread.sleep(10000);
						}
					catch (InterruptedException e)
						{
						}
					}
				}
			};
		thread.setDaemon(true);
		thread.start();
	}

	/** Turns what the network reports into the commands the screens handle. */
	void poll()
	{
		// Takes the latest measurement and clears the field, so each vector is compared with the
		// list once.
		Vector vmeasured = m_vmeasured;
		m_vmeasured = null;
		if (vmeasured != null && m_fMeasure)
			diff(SERVER, m_tabServer, vmeasured);
		// a sender not listed yet came in with a list change before the packet
		for (ANet$Packet packet; (packet = m_anet.receivePacket()) != null;)
			if (!receive(packet) && (m_anet.hasChanged() || m_fPlayers))
			{
				pollLists();
				receive(packet);
			}
		// A kick is handled as deselecting the session, which leaves it.
		if (m_session != null && m_anet.wasKicked())
			process(new Command(SELECT, m_session.isRoom() ? ROOM : GAME, m_session, null, Boolean.FALSE));
		if (m_anet.hasChanged() || m_fPlayers)
			pollLists();
	}

	/** Brings the lists of types, games, rooms and players in line with the network. */
	void pollLists()
	{
		// Cleared first, so a request made while the lists are being refreshed still takes effect.
		m_fPlayers = false;
		ANet.TypeInfo[] rginfo = m_anet.getTypeInfos();
		for (int i = 0; i < rginfo.length; i++)
		{
			Object type = null;
			// Types are matched by session type; unknown ones are added, and a change in counts is
			// reported as an UPDATE of the same object.
			for (int j = 0; j < m_tabType.m_vall.size() && type == null; j++)
				if (NetShellTypes.getSessionType(m_tabType.m_vall.elementAt(j)) == rginfo[i].m_nType)
					type = m_tabType.m_vall.elementAt(j);
			if (type == null)
				process(new Command(UPDATE, TYPE, null, NetShellTypes.newType(rginfo[i].m_strName, rginfo[i].m_nType), null));
			else if (NetShellTypes.setCounts(type, rginfo[i].m_cplayers, rginfo[i].m_crooms, rginfo[i].m_cgames))
				process(new Command(UPDATE, TYPE, type, type, null));
		}
		Vector vgames = new Vector();
		Vector vrooms = new Vector();
		ANet$Session[] rgsession = m_anet.getSessions();
		int nType = NetShellTypes.getSessionType(m_tabType.m_cur);
		for (int i = 0; i < rgsession.length; i++)
		{
			// Type 0 takes sessions of every type.
			if (nType != 0 && rgsession[i].getType() != nType)
				continue;
			Session session = Session.newSession(rgsession[i]);
			(session.isRoom() ? vrooms : vgames).addElement(session);
		}
		diff(GAME, m_tabGame, vgames);
		diff(ROOM, m_tabRoom, vrooms);

		Vector vplayers = new Vector();
		// Without a session the list is empty, so diff removes every player.
		ANet$Player[] rgplayer = m_session == null ? new ANet$Player[0] : m_anet.getPlayers();
		for (int i = 0; i < rgplayer.length; i++)
		{
			Player player = Player.newPlayer(rgplayer[i]);
			player.setHost(player.getId() == m_anet.getHostId());
			vplayers.addElement(player);
		}
		diff(PLAYER, m_tabPlayer, vplayers);
		for (int i = 0; i < m_tabPlayer.m_vall.size(); i++)
		{
			Player player = (Player)m_tabPlayer.m_vall.elementAt(i);
			// A change of host flips the flag on the kept player object and reports it.
			if (player.isHost() != (player.getId() == m_anet.getHostId()))
			{
				player.setHost(!player.isHost());
				process(new Command(UPDATE, PLAYER, player, player, null));
			}
			// The first local player found becomes current and is announced with a SELECT, once
			// per session.
			if (player.isLocal() && m_tabPlayer.m_cur == null)
			{
				m_tabPlayer.m_cur = player;
				process(new Command(SELECT, PLAYER, player, null, Boolean.TRUE));
				// the session's players are known now: the shared values go to them or come from them
				m_sessionListeners.update(null, m_session);
			}
		}
	}

	/** Compares a list with what the network reports now: removed, changed and new entries. */
	void diff(int nTag, Tab tab, Vector vnew)
	{
		// Removals go first, compared with a copy, because each UPDATE changes tab.m_vall.
		Vector vold = (Vector)tab.m_vall.clone();
		for (int i = 0; i < vold.size(); i++)
			if (match(vnew, (Named)vold.elementAt(i)) == null)
				process(new Command(UPDATE, nTag, vold.elementAt(i), null, null));
		for (int i = 0; i < vnew.size(); i++)
		{
			Named obj = (Named)vnew.elementAt(i);
			Named old = match(vold, obj);
			if (old == null)
			{
				process(new Command(UPDATE, nTag, null, obj, null));
				// "Enter" lines print only once the local player is known, so the first listing of
				// a session does not announce everyone already there.
				if (nTag == PLAYER && m_tabPlayer.m_cur != null)
				{
					m_playerListeners.update(null, obj);
					print(m_settings.getString("Enter", obj.getName(), null), STYLE_ENTER);
				}
			}
			else if (!old.equals(obj) && obj instanceof Session)
			{
				// the session and the player keep their objects, with the network's new values
				((Session)obj).copyInto((Session)old);
				// Sessions and players keep their identity: the new values are copied into the old
				// object, which is reported as replaced by itself.
				process(new Command(UPDATE, nTag, old, old, null));
			}
			else if (!old.equals(obj) && obj instanceof Player)
			{
				((Player)obj).copyInto((Player)old);
				process(new Command(UPDATE, nTag, old, old, null));
			}
			else if (!old.equals(obj))
				process(new Command(UPDATE, nTag, old, obj, null));
		}
	}

	static Named match(Vector v, Named obj)
	{
		// matches decides identity and equals decides change; the first matching entry is
		// returned, or null.
		for (int i = 0; i < v.size(); i++)
			if (((Named)v.elementAt(i)).matches(obj))
				return (Named)v.elementAt(i);
		return null;
	}

	/** Full screen, the window covers the screen; else it is the size of the current screen. */
	void setFullScreen()
	{
		// Full screen takes the bounds of the window's graphics configuration; otherwise the
		// window wraps the screen's layout size plus its borders.
		if (isFullScreen())
			setBounds(getGraphicsConfiguration().getBounds());
		else
		{
			Insets insets = getInsets();
			Rectangle rect = m_screen.getNSLayout().getRectangle();
			setSize(insets.left + rect.width + insets.right, insets.top + rect.height + insets.bottom);
		}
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
			// Failures, such as a malformed URI, are only logged.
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
		// Tags without a list, such as SCREEN and TEXT, get null.
		return null;
	}

	/** Ends the program once the commands the screen queues on its way out are done. */
	public void cleanUp()
	{
		// Screen cleanup may queue commands; they still run because run ends the program only once
		// the queue is empty.
		if (m_screen != null)
			m_screen.cleanUp();
		m_options.write();
		m_fClosing = true;
	}

	/** Sends a custom message to one player of the session; nothing without a session. */
	public void sendCustomMessage(Player player, String strMsg, boolean fReliable)
	{
		// The message bytes go straight to the player's id, without the "CH" prefix.
		if (m_session != null && player != null)
			m_anet.sendPacket(player.getId(), strMsg.getBytes());
	}

	/** Sends a custom message to every other player of the session; nothing without a session. */
	public void sendCustomMessageToAll(String strMsg, boolean fReliable)
	{
		Player[] rgplayer = getPlayers();
		for (int i = 0; i < rgplayer.length; i++)
			if (!rgplayer[i].isLocal())
				sendCustomMessage(rgplayer[i], strMsg, fReliable);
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
		// Screen coordinates when shown; otherwise the location relative to the parent.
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
		// The -fullscreen argument wins over the saved "FullScreen" option.
		return m_fForceFullScreen || m_options.getBoolean("FullScreen", false);
	}

	public boolean isUpToDate()
	{
		// With no current type, the program counts as up to date.
		return getType_2() == null || getType_2().getCurrentVersion() >= getType_2().getLatestVersion();
	}

	/** True when a create or join must not go ahead: the name is in use, or already joined. */
	public boolean testSession(String strName, String strPassword, boolean fCreate, boolean fRoom)
	{
		// For a create, a name already in the game or room list blocks it; for a join, being in a
		// session of that name does.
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
		// Holds the vector's lock while copying into an array of the given element type.
		synchronized (v)
		{
			return v.toArray(rg);
		}
	}
}
