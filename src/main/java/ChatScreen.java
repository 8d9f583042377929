/*
 * Builds a screen from a card panel of list panels (players, rooms, games, areas, servers) plus
 * chat, bottom and pre-game panels, each switched on or off by a bit in a SHOW_ mask. show() XORs
 * the applied mask with the requested one and, for each changed bit, builds panels through
 * createPanel or drops them through removePanel; both keep m_vpanel and the card panel in step.
 * execute() changes the mask or the visible card for some commands, then forwards every command to
 * every panel in m_vpanel. Turning pre-game on or off moves the card, chat and bottom panels
 * between the two layout schemes.
 */
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class ChatScreen extends Screen
{
	// Full NSLayout() scheme.
	static final char CARD          = 0x94c4;
	static final char CHATPANEL     = 0x9394;
	static final char BANNERPANEL	= 0xa044;
	static final char BOTTOMPANEL   = 0x92a1;
	static final char PREGAMEPANEL  = 0x5f6b;

	// Pre-Game Chat scheme
	static final char CARD2         = 0x0abe;
	/**
	 * While the pre-game panel is shown, show() reshapes the card, chat and bottom panels into
	 * these second-scheme cells, and moves them back to CARD, CHATPANEL and BOTTOMPANEL when it
	 * goes away.
	 */
	static final char CHATPANEL2    = 0xf42e;
	static final char BANNERPANEL2	= 0xe53e;
	static final char BOTTOMPANEL2  = 0xe225;

	// Card scheme
	static final char SERVERSPANEL  = 0x4530;
	static final char AREASPANEL    = 0x7322;
	static final char ROOMSPANEL    = 0xb8dc;
	static final char GAMESPANEL    = 0xe25f;
	static final char PLAYERSPANEL  = 0x8f2e;

	NetShell	m_netshell;

/**
 * ChatScreen constructor
 *
 * @param   layout  The parent layout
 * @param   dir     The part (or cell) of the layout
 */

	public ChatScreen( Layout layout, char dir )
	{
		super( layout, dir );
		// m_layout is already set here, because field initializers such as m_layout =
		// getNSLayout() run right after super() returns and before the rest of this body.
		m_netshell = m_layout.getNetShell();

		m_filemanager = m_netshell.getFileManager();
		m_settings = m_netshell.getSettings();
		m_vpanel = new Vector();
		m_card = new CardPanel( m_layout, ChatScreen.CARD, true );
		// Starting from 0 makes every flag in the first request count as changed, so each
		// requested panel gets created.
		m_nShow = 0;

		m_layoutCard = m_card.getNSLayout();
		add( m_card, ChatScreen.CARD );

		show( ChatScreen.SHOW_CHAT |
			  ChatScreen.SHOW_ROOMS |
			  ChatScreen.SHOW_PLAYERS |
			  ChatScreen.SHOW_BOTTOM );
        m_card.setVisibleCard( m_panelPlayers );
	}

/*
 * Instance Variables
 */
	Layout			      m_layout = getNSLayout();
	Layout                m_layoutCard;
	Settings              m_settings;
	FileManager           m_filemanager;
	Vector                m_vpanel;
	CardPanel             m_card;
	Screen                m_panelChat;
	Screen                m_panelServers;
	Screen                m_panelAreas;
	Screen                m_panelGames;
	Screen                m_panelRooms;
	Screen                m_panelPlayers;
	Screen                m_panelPregame;
	Screen				  m_panelBottom;

	/**
	 * m_nShow is the mask last applied and m_nShowNext the latest requested one. m_cShowNext
	 * counts show() calls during a pass: 0 when idle, 1 while applying, and above 1 once a nested
	 * request is waiting.
	 */
	int                   m_nShow;
	int                   m_nShowNext;
	int                   m_cShowNext;

	static final int
	SHOW_NOTHING            = 0,
	SHOW_CHAT               = 1,
	SHOW_ROOMS              = 2,
	SHOW_PLAYERS            = 4,
	SHOW_PREGAME            = 16,
	SHOW_BOTTOM				= 32;

/**
 * Clean up the ChatScreen by removing all of its panels.
 */

	public void cleanUp()
	{
		show( SHOW_NOTHING );
	}

	public NetShell getNetShell()
	{
		return m_netshell;
	}

	public Settings getSettings()
	{
		return m_settings;
	}

	synchronized void show( int nShowNext )
	{
		int nShowDiff;
		// Stored before the nested check, so a nested call leaves its mask here for the running
		// pass. synchronized lets the same thread re-enter, which is why the counter is needed.
		m_nShowNext = nShowNext;
		// A nested call only records the requested panels; the outermost call applies them.
		if( ++m_cShowNext > 1 )
		{
			return;
		}

		while( m_cShowNext > 0 && m_nShow != nShowNext )
		{
			// For example, an applied mask of 39 (chat, rooms, players, bottom) and a request of
			// 37 give a difference of 2, so only the rooms group is torn down.
			nShowDiff = m_nShow ^ nShowNext;
			m_nShow = nShowNext;

			if( (nShowDiff & SHOW_PLAYERS) != 0 )
			{
				if( (nShowNext & SHOW_PLAYERS) == 0 )
				{
				    removePanel( m_panelPlayers );
					m_panelPlayers = null;
				}
				else
					m_panelPlayers = createPanel( "PlayersPanel", PLAYERSPANEL, true );
			}

			if( (nShowDiff & SHOW_ROOMS) != 0 )
			{
				if( (nShowNext & SHOW_ROOMS) == 0 )
				{
					if( m_panelServers != null )
					{
						removePanel( m_panelServers );
						m_panelServers = null;
					}
					if( m_panelAreas != null )
					{
						removePanel( m_panelAreas );
						m_panelAreas = null;
					}
					removePanel( m_panelRooms );
					m_panelRooms = null;
					if( m_panelGames != null )
					{
						removePanel( m_panelGames );
						m_panelGames = null;
					}
				}
				else
				{
					m_panelRooms = createPanel( "RoomsPanel", ROOMSPANEL, true );
					if( m_netshell.getType_2().isLaunchable() )
						m_panelGames = createPanel( "GamesPanel", GAMESPANEL, true );
					if( !m_netshell.isTypeLocked() )
						m_panelAreas = createPanel( "AreasPanel", AREASPANEL, true );
					if( m_netshell.getTransport().isInternet() )
						m_panelServers = createPanel( "ServersPanel",
													  SERVERSPANEL, true );
				}
			}

			if( (nShowDiff & SHOW_CHAT) != 0 )
			{
				if( (nShowNext & SHOW_CHAT) == 0 )
				{
					// Chat, bottom and pre-game are added to this screen rather than to the card
					// panel, so remove() detaches them here before removePanel cleans them up.
					remove( m_panelChat );
 					removePanel( m_panelChat );
					m_panelChat = null;
				}
				else
				{
					m_panelChat = createPanel( "ChatPanel", CHATPANEL, false );
					add( m_panelChat, ChatScreen.CHATPANEL );
				}
			}

			if( (nShowDiff & SHOW_BOTTOM) != 0 )
			{
				if( (nShowNext & SHOW_BOTTOM) == 0 )
				{
					remove( m_panelBottom );
					removePanel( m_panelBottom );
					m_panelBottom = null;
				}
				else
				{
					m_panelBottom = createPanel( "BottomPanel", BOTTOMPANEL, false );
					add( m_panelBottom, ChatScreen.BOTTOMPANEL );
				}
			}

			if( (nShowDiff & SHOW_PREGAME) != 0 )
			{
				if( (nShowNext & ChatScreen.SHOW_PREGAME) == 0 )
				{
					remove( m_panelPregame );
					removePanel( m_panelPregame );
					m_panelPregame = null;
					if( m_card != null )
					{
						reshape(m_card,ChatScreen.CARD);
				    }
					if( m_panelChat != null )
						reshape( m_panelChat, ChatScreen.CHATPANEL );
					if( m_panelBottom != null )
						reshape( m_panelBottom, ChatScreen.BOTTOMPANEL );
					doLayout();
				}
				else
				{
					m_panelPregame = createPanel( "PregamePanel", PREGAMEPANEL, false );
					add( m_panelPregame, ChatScreen.PREGAMEPANEL );
					if( m_card != null )
					{
						reshape(m_card,ChatScreen.CARD2);
				    }
					if( m_panelChat != null )
						reshape( m_panelChat, ChatScreen.CHATPANEL2 );
					if( m_panelBottom != null )
						reshape( m_panelBottom, ChatScreen.BOTTOMPANEL2 );
					doLayout();
				}
			}

			// A value above 1 means a nested show() happened during this pass, so the loop runs
			// again with the flags stored by the latest call.
			if( m_cShowNext > 1 )
			{
				m_cShowNext = 1;
				nShowNext = m_nShowNext;
				continue;
			}
			m_cShowNext = 0;
		}
		// Also reached when the mask was already current and the loop never ran, which leaves the
		// count at 0 for the next call.
		m_cShowNext = 0;
	}

	/**
	 * Looks up the class configured under cls in the settings and builds it by reflection. Card
	 * panels get the card panel's layout, and the others get this screen's layout.
	 */
	Screen createPanel( String cls, char dir, boolean fCard )
	{
		Screen panel = null;
		Class c = m_settings.getClass(cls);
		if( c != null )
		{
			try
			{
				// Instantiate the configured class through its (Layout, char) constructor.
				Constructor[] rgconstructor = c.getConstructors();
				int cconstructor = (rgconstructor == null) ? 0 : rgconstructor.length;
				for( int i = 0; i < cconstructor; i++ )
				{
					Class [] cparams = rgconstructor[i].getParameterTypes();
					if( cparams != null && cparams.length == 2 &&
						cparams[0].getName().equals("Layout") &&
						cparams[1].getName().equals("char") )
					{
						Object[] params = new Object[2];
						params[0] = (fCard ? m_card.getNSLayout() : m_layout);
						params[1] = java.lang.Character.valueOf( dir );
						panel = (Screen)rgconstructor[i].newInstance( params );
						break;
					}
				}
			}
			catch( InvocationTargetException e )
			{
				e.getTargetException().printStackTrace();
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		// panel stays null when no class is configured, no constructor matches, or construction
		// throws. In each case the failure is logged and NetShell.abortApplication(1) is called.
		if( panel == null )
		{
			Debug.println( "ChatScreen.createPanel failed: "+cls );
			NetShell.abortApplication( 1 );
		}
		m_vpanel.addElement( panel );
		if( fCard )
		{
			m_card.addCard( m_layoutCard, dir, panel );
		}
		return panel;
	}

	void removePanel( Screen panel )
	{
		if( panel != null )
		{
			m_vpanel.removeElement( panel );
			m_card.removeCard( panel );
			panel.cleanUp();
		}
	}

/**
 * Process a Command. 
 *
 * @param command  The command to be processed.
 * @see Command
 */

	public void execute( Command command )
	{
		switch( command.getCommand() )
		{
			case -1187011332:
				break;
			case 215055916:
				switch( command.getTag() )
				{
					case 511986:
					case 592535:
						{
							// With the modifier true and both type and session present, pre-game
							// is cleared and players is set. Pre-game is then added back only
							// outside a room when the type supports pre-game chat, so a mask of 39
							// becomes 55. A null type or session changes nothing.
							if( (Boolean)command.getModifier() )
							{
								Type type = m_netshell.getType_2();
								Session session = m_netshell.getSession();
								if( type != null && session != null )
								{
									show( (m_nShow & ~ChatScreen.SHOW_PREGAME) |
										  ChatScreen.SHOW_PLAYERS |
										  ((!session.isRoom() &&
										    type.isPregameChat())
											? ChatScreen.SHOW_PREGAME
											: 0) );
								}
								break;
							}
							show( (m_nShow & ~ChatScreen.SHOW_PREGAME) );
						}
						break;
					case 214836460:
						{
                            String panelname = (String)command.getObject();
                            String panelcmd  = (String)command.getValue();
                            if( (Boolean)command.getModifier() )
                            {
                            	Screen panel = null;
                            	if( panelname.equals("CHAT") )
                            	{
									// The hash of panelcmd picks which panel to bring forward. A
									// picked field that is null, because its flag is off, leaves
									// the visible card unchanged.
									switch( m_netshell.hash(panelcmd) )
									{
										case -334005426:
											panel = m_panelPlayers;
											break;
										case 11258248:
											panel = m_panelRooms;
											break;
										case 9727817:
											panel = m_panelGames;
											break;
										case 9059530:
											panel = m_panelAreas;
											break;
										case -208005596:
											panel = m_panelServers;
											break;
										case -318752563:
											panel = m_panelPregame;
											break;
										default:
											break;
									}
								}
                            	if( panel != null && m_card != null )
                            		m_card.setVisibleCard( panel );
                            }
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Every command, whether handled above or not, then goes to each panel in m_vpanel in
		// creation order; the size is read once before the loop.
		for( int i = 0, n = m_vpanel.size(); i < n; i++ )
			((Screen)m_vpanel.elementAt(i)).execute( command );
	}
}
