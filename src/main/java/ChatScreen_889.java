/*
 * Builds a chat screen from a card panel of list panels plus chat, bottom and pre-game panels,
 * each switched by a bit in a SHOW_ mask that show() applies by creating or removing only the
 * panels whose bits changed. Panels come from createPanel, which instantiates configured classes
 * by reflection and records them in m_vpanel so execute() can forward every command to them.
 * Pre-game mode clears the computer players from the options and adds a second players panel and a
 * CardBottom button bar beside the pre-game panel. It also hides the card panel and moves chat and
 * bottom into the second scheme; leaving pre-game reverses each step.
 */
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class ChatScreen_889 extends Screen
{
	// Full NSLayout() scheme.
	static final char CARD = 0x94c4;
	static final char CHATPANEL = 0x9394;
	static final char BANNERPANEL = 0xa044;
	static final char BOTTOMPANEL = 0x92a1;
	static final char PREGAMEPANEL = 0x5f6b;
	// Pre-Game Chat scheme
	static final char CHATPANEL2 = 0xf42e;
	static final char BANNERPANEL2 = 0xe53e;
	static final char BOTTOMPANEL2 = 0xe225;

	/**
	 * These two cells are used only in pre-game mode, for the second players panel and the
	 * CardBottom bar, both added directly to this screen.
	 */
	static final char PLAYERSPANEL2 = 0xa09c;
	static final char CARDBOTTOM2 = 0xd3eb;
	static final char SERVERSPANEL = 0x4530;
	static final char AREASPANEL = 0x7322;
	static final char ROOMSPANEL = 0xb8dc;
	static final char GAMESPANEL = 0xe25f;
	static final char PLAYERSPANEL = 0x8f2e;
	NetShell m_netshell;

	public ChatScreen_889(final Layout parent, final char dir)
	{
		super(parent, dir);
		m_netshell = m_layout.getNetShell();
		m_filemanager = m_netshell.getFileManager();
		m_settings = m_netshell.getSettings();
		m_vpanel = new Vector();
		m_card = new CardPanel(m_layout, CARD, true);
		m_nShow = 0;

		m_layoutCard = m_card.getNSLayout();
		add(m_card, CARD);

		show(SHOW_CHAT | SHOW_ROOMS | SHOW_PLAYERS | SHOW_BOTTOM);
		m_card.setVisibleCard(m_panelPlayers);
	}

	Layout m_layout = getNSLayout();
	Layout m_layoutCard;
	Settings m_settings;
	FileManager m_filemanager;
	Vector m_vpanel;
	CardPanel m_card;
	/**
	 * m_cardbottom and m_panelPlayers2 are non-null only while the pre-game flag is applied.
	 */
	CardBottom m_cardbottom;
	Screen m_panelChat;
	Screen m_panelServers;
	Screen m_panelAreas;
	Screen m_panelGames;
	Screen m_panelRooms;
	Screen m_panelPlayers;
	Screen m_panelPlayers2;
	Screen m_panelPregame;
	Screen m_panelBottom;

	/**
	 * m_nShow is the applied mask and m_nShowNext the latest request. m_cShowNext is 0 when idle,
	 * 1 during a pass, and higher when a nested show() arrived mid-pass.
	 */
	int m_nShow;
	int m_nShowNext;
	int m_cShowNext;

	static final int SHOW_NOTHING = 0;
	static final int SHOW_CHAT = 1;
	static final int SHOW_ROOMS = 2;
	static final int SHOW_PLAYERS = 4;
	static final int SHOW_PREGAME = 16;
	static final int SHOW_BOTTOM = 32;

	public void cleanUp()
	{
		show(SHOW_NOTHING);
	}

	public NetShell getNetShell()
	{
		return m_netshell;
	}

	public Settings getSettings()
	{
		return m_settings;
	}

	synchronized void show(int nShowNext)
	{
		int nShowDiff;
		m_nShowNext = nShowNext;
		// A nested call only records the requested panels; the outermost call applies them.
		if (++m_cShowNext > 1)
		{
			return;
		}
		while (m_cShowNext > 0 && m_nShow != nShowNext)
		{
			// For example, going from 37 (chat, players, bottom) to 53 gives a difference of 16,
			// so only the pre-game step runs.
			nShowDiff = m_nShow ^ nShowNext;
			m_nShow = nShowNext;
			if ((nShowDiff & SHOW_PLAYERS) != 0)
			{
				if ((nShowNext & SHOW_PLAYERS) == 0)
				{
					removePanel(m_panelPlayers);
					remove(m_panelPlayers);
					m_panelPlayers = null;
				}
				else
				{
					m_panelPlayers = createPanel("PlayersPanel", PLAYERSPANEL, true);
				}
			}
			if ((nShowDiff & SHOW_ROOMS) != 0)
			{
				if ((nShowNext & SHOW_ROOMS) == 0)
				{
					if (m_panelServers != null)
					{
						removePanel(m_panelServers);
						m_panelServers = null;
					}
					if (m_panelAreas != null)
					{
						removePanel(m_panelAreas);
						m_panelAreas = null;
					}
					// The rooms panel is always built with its group, so it is removed
					// unconditionally; the other three depended on type and transport when the
					// group was built.
					removePanel(m_panelRooms);
					m_panelRooms = null;
					if (m_panelGames != null)
					{
						removePanel(m_panelGames);
						m_panelGames = null;
					}
				}
				else
				{
					m_panelRooms = createPanel("RoomsPanel", ROOMSPANEL, true);
					if (m_netshell.getType_2().isLaunchable())
					{
						m_panelGames = createPanel("GamesPanel", GAMESPANEL, true);
					}
					if (!m_netshell.isTypeLocked())
					{
						m_panelAreas = createPanel("AreasPanel", AREASPANEL, true);
					}
					if (m_netshell.getTransport().isInternet())
					{
						m_panelServers = createPanel("ServersPanel", SERVERSPANEL, true);
					}
				}
			}
			if ((nShowDiff & SHOW_CHAT) != 0)
			{
				if ((nShowNext & SHOW_CHAT) == 0)
				{
					remove(m_panelChat);
					removePanel(m_panelChat);
					m_panelChat = null;
				}
				else
				{
					m_panelChat = createPanel("ChatPanel", CHATPANEL, false);
					add(m_panelChat, CHATPANEL);
				}
			}
			if ((nShowDiff & SHOW_BOTTOM) != 0)
			{
				if ((nShowNext & SHOW_BOTTOM) == 0)
				{
					remove(m_panelBottom);
					removePanel(m_panelBottom);
					m_panelBottom = null;
				}
				else
				{
					m_panelBottom = createPanel("BottomPanel", BOTTOMPANEL, false);
					add(m_panelBottom, BOTTOMPANEL);
				}
			}
			if ((nShowDiff & SHOW_PREGAME) != 0)
			{
				if ((nShowNext & SHOW_PREGAME) == 0)
				{
					// Leaving pre-game detaches and discards the three pre-game-only components,
					// shows the card panel again and returns chat and bottom to their first-scheme
					// cells.
					remove(m_panelPregame);
					remove(m_panelPlayers2);
					remove(m_cardbottom);
					removePanel(m_panelPregame);
					removePanel(m_panelPlayers2);
					m_panelPregame = null;
					m_panelPlayers2 = null;
					m_cardbottom = null;
					m_card.setVisible(true);
					if (m_panelChat != null)
					{
						reshape(m_panelChat, CHATPANEL);
					}
					if (m_panelBottom != null)
					{
						reshape(m_panelBottom, BOTTOMPANEL);
					}
					doLayout();
				}
				else
				{
					// Computer players are cleared from this netshell's options before the
					// pre-game panels are built.
					Options_889.getOptions(m_netshell).removeAllComputerPlayers();
					m_panelPregame = createPanel("PregamePanel", PREGAMEPANEL, false);
					m_panelPlayers2 = createPanel("PlayersPanel2", PLAYERSPANEL2, false);
					m_cardbottom = new CardBottom(m_layout, CARDBOTTOM2);
					add(m_panelPregame, PREGAMEPANEL);
					add(m_panelPlayers2, PLAYERSPANEL2);
					add(m_cardbottom, CARDBOTTOM2);
					// The card panel is hidden rather than moved into another cell, unlike the
					// full-scheme ChatScreen.
					m_card.setVisible(false);
					// The bar gets its buttons only when the configured second players panel
					// implements CardInfo; otherwise it is left as constructed.
					if (m_panelPlayers2 instanceof CardInfo)
					{
						m_cardbottom.setButtons(((CardInfo)m_panelPlayers2).getSubComponents());
					}
					if (m_panelChat != null)
					{
						reshape(m_panelChat, CHATPANEL2);
					}
					if (m_panelBottom != null)
					{
						reshape(m_panelBottom, BOTTOMPANEL2);
					}
					doLayout();
				}
			}
			// Above 1 means show() was called again during this pass; loop once more with the
			// latest stored flags.
			if (m_cShowNext > 1)
			{
				// Back to 1 so the pass continues with the newest mask and a further nested call
				// is noticed again.
				m_cShowNext = 1;
				nShowNext = m_nShowNext;
				continue;
			}
			m_cShowNext = 0;
		}
		// Also reached when the requested mask already matched, so the counter is ready for the
		// next call.
		m_cShowNext = 0;
	}

	/**
	 * Picks the first public constructor whose parameter types are named Layout and char, passing
	 * the card panel's layout for card panels and this screen's layout otherwise.
	 */
	Screen createPanel(final String cls, final char dir, final boolean fCard)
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
      		// A missing class, no matching constructor or a throwing constructor all leave panel
      		// null, which logs the class name and calls NetShell.abortApplication(1).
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

	void removePanel(final Screen panel)
	{
		if (panel != null)
		{
			// The panel stops receiving forwarded commands, is removed from the card panel and
			// then runs its own cleanUp.
			m_vpanel.removeElement(panel);
			m_card.removeCard(panel);
			panel.cleanUp();
		}
	}

	public void execute(final Command command)
	{
		switch (command.getCommand())
		{
			case -1187011332:
				{
					break;
				}
			case 215055916:
				{
					switch (command.getTag())
					{
						case 511986:
						case 592535:
							// With modifier true, a mask of 37 outside a room with pre-game chat
							// becomes 53; inside a room it stays 37. A null type or session leaves
							// the mask as it is.
							if ((Boolean)command.getModifier())
							{
								final Type type = m_netshell.getType_2();
								final Session session = m_netshell.getSession();
								if (type != null && session != null)
								{
									// Pre-game is added only outside a room when the type supports
									// pre-game chat.
									show((m_nShow & ~SHOW_PREGAME) | SHOW_PLAYERS | ((session.isRoom() || !type.isPregameChat()) ? 0 : SHOW_PREGAME));
								}
								break;
							}
							// With modifier false, only the pre-game flag is cleared and the other
							// panels stay.
							show((m_nShow & ~SHOW_PREGAME));
						break;
						case 214836460:
							{
								String panelname = (String)command.getObject();
								String panelcmd = (String)command.getValue();
								if ((Boolean)command.getModifier())
								{
									Screen panel = null;
									if (panelname.equals("CHAT"))
									{
										// The hash of panelcmd chooses the card to show; an
										// unknown hash or a null field leaves the visible card as
										// it was.
										switch (m_netshell.hash(panelcmd))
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
										}
									}
									if (panel != null && m_card != null)
									{
										m_card.setVisibleCard(panel);
									}
								}
							}
							break;
					}
					break;
				}
		}
		// After any local handling, each panel in m_vpanel receives the same command, with the
		// count taken once before the loop.
		for (int i = 0, n = m_vpanel.size(); i < n; i++)
		{
			((Screen)m_vpanel.elementAt(i)).execute(command);
		}
	}


}
