/*
 * Chat screen with a transcript, an input line, room and player-count labels, paired
 * public/private and away/return buttons, and a vertical scrollbar. The constructor builds the
 * controls and wires listeners that turn user actions into commands queued on the net shell.
 * execute reacts to incoming commands by printing lines, filling the input, relabelling and
 * enabling buttons. chatPrint styles each line and highlights URL-like words that isURL accepts,
 * then updateScrollbar resizes the bar. The m_fBottom flag is shared by the scroll listener,
 * chatPrint and updateScrollbar and decides whether the view stays pinned to the newest line.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class ChatPanel extends Screen {

	// Tag
	static final char ROOMLABEL     = 0x0E79;
	static final char PLAYERSLABEL  = 0x89FE;
	static final char INPUT         = 0x5426;
	static final char CHAT          = 0x9D70;
	static final char SCROLLBAR     = 0xCBDA;
	static final char PUBLICBUTTON  = 0xEC03;
	static final char PRIVATEBUTTON = 0x2469;
	static final char AWAYBUTTON    = 0xDD1C;
	static final char RETURNBUTTON  = 0x590E;

	// Members
	Layout           m_layout = getNSLayout();
	NetShell         m_netshell;
	Settings         m_settings;
	Options          m_options;
	TileImage        m_tile;
	ImageLabel       m_labelRoom;
	ImageLabel       m_labelPlayers;
	ImageText        m_textChat;
	ImageText        m_textInput;
	ImageButton      m_buttonPublic, m_buttonPrivate;
	ImageButton      m_buttonAway, m_buttonReturn;
	ImageScrollbar   m_sb;
	/**
	 * Last private state this panel requested, sent as the toggle value by the private listener
	 * and used as the starting value when the player list changes.
	 */
	boolean          m_fPrivate;
	/**
	 * True when the view should follow new text; set by the scroll listener, by some styles in
	 * chatPrint and by updateScrollbar, and read only by updateScrollbar.
	 */
	boolean          m_fBottom;
	String           m_strLabel;
	/**
	 * Total player count and selected player count; the selected count is forced to zero when the
	 * only selection is the local player.
	 */
	int              m_cplayer, m_cplayerS;
	TextStyle        m_stylePlayer;
	TextStyle        m_styleURL;
	TextStyle        m_styleSend, m_styleReceive;
	TextStyle        m_stylePSend, m_stylePReceive;
	TextStyle        m_styleEmote;
	TextStyle        m_styleSystem;
	TextStyle        m_styleEnter;
	TextStyle        m_styleError;
	TextStyle        m_styleHelp;

	// Constructor
	public ChatPanel(Layout layout, char id) {
		super(layout, id);

		// Get objects
		m_netshell = m_layout.getNetShell();
		m_settings = m_layout.getSettings();
		m_options = m_netshell.getOptions();
		// Starts pinned to the bottom so the first printed lines are visible.
		m_fBottom = true;

		// Load style
		m_stylePlayer   = m_settings.getTextStyle("Player");
		m_styleURL      = m_settings.getTextStyle("URL");
		m_styleSend     = m_settings.getTextStyle("Send");
		m_styleReceive  = m_settings.getTextStyle("Receive");
		m_stylePSend    = m_settings.getTextStyle("PSend");
		m_stylePReceive = m_settings.getTextStyle("PReceive");
		m_styleEmote    = m_settings.getTextStyle("Emote");
		m_styleSystem   = m_settings.getTextStyle("System");
		m_styleEnter    = m_settings.getTextStyle("Enter");
		m_styleError    = m_settings.getTextStyle("Error");
		m_styleHelp     = m_settings.getTextStyle("Help");

		// Create controls
		m_labelRoom = new ImageLabel(m_layout, ROOMLABEL);
		m_labelPlayers = new ImageLabel(m_layout, PLAYERSLABEL);
		m_textChat = new ImageText(m_layout, CHAT);
		m_textInput = new ImageText(m_layout, INPUT);
		m_buttonPublic = new ImageButton(m_layout, PUBLICBUTTON);
		m_buttonPrivate = new ImageButton(m_layout, PRIVATEBUTTON);
		m_buttonAway = new ImageButton(m_layout, AWAYBUTTON);
		m_buttonReturn = new ImageButton(m_layout, RETURNBUTTON);
		m_sb = new ImageScrollbar(m_layout, SCROLLBAR);
		add(m_labelRoom,  ROOMLABEL);
		add(m_labelPlayers,  PLAYERSLABEL);
		add(m_textChat,   CHAT);
		add(m_textInput,  INPUT);
		add(m_buttonPublic,  PUBLICBUTTON);
		add(m_buttonPrivate,  PRIVATEBUTTON);
		add(m_buttonAway,  AWAYBUTTON);
		add(m_buttonReturn,  RETURNBUTTON);
		add(m_sb,         SCROLLBAR);

		// Input callback
		ActionListener inputListener = new ActionListener() {
			public synchronized void actionPerformed(ActionEvent event) {

				// Parse input
				String strInput = m_textInput.getText().trim();
				// Blank or whitespace-only input is ignored and left in the box.
				if (strInput.length() > 0 ) {
					Player player = m_netshell.getPlayer();

					// Check for away
					if (player != null && player.isAway()) {
						// A player who is away is switched back before the text goes out, so
						// typing ends away mode.
						m_netshell.queue(31358, 208471673, player, "AWAY", false);
					}

					// Queue message
					m_netshell.queue(strInput);
					m_textInput.setText("");
					m_textInput.requestFocus();
				}
			}
		};

		// Private callback
		ActionListener privateListener = new ActionListener() {
			public synchronized void actionPerformed(ActionEvent event) {
				Player player = m_netshell.getPlayer();
				// Toggling is allowed only while at least one other player is selected; the new
				// state is the inverse of the player's current one, not of m_fPrivate.
				if (player != null && m_cplayerS > 0) {
					m_fPrivate = !player.isPrivate();
					m_netshell.queue(31358, 208471673, "&SELECT", "PRIVATE", m_fPrivate);
				}
			}
		};

		// Away callback
		ActionListener awayListener = new ActionListener() {
			public synchronized void actionPerformed(ActionEvent event) {
				Player player = m_netshell.getPlayer();
				if (player != null) {
					// Going away takes the current input text as the away message and clears the
					// box; the same listener serves both buttons, so the second press sends the
					// return.
					if (!player.isAway()) {

						// Queue away message
						m_netshell.queue(31358, 208471673, "&SELECT", "AWAYSTR", m_textInput.getText().trim());
						m_netshell.queue(31358, 208471673, "&SELECT", "AWAY", true);
						m_textInput.setText("");
						m_textInput.requestFocus();
					} else {
						m_netshell.queue(31358, 208471673, "&SELECT", "AWAY", false);
					}
				}
			}
		};

		// Scroll callback
		AdjustmentListener scrollListener = new AdjustmentListener() {
			public synchronized void adjustmentValueChanged(AdjustmentEvent event) {
				// Pinned when the visible window reaches the end, e.g. value 300 plus visible 100
				// against maximum 400 gives true.
				m_fBottom = m_sb.getValue() + m_sb.getVisibleAmount() >= m_sb.getMaximum();
				m_textChat.setScroll(0, event.getValue());
			}
		};

		// Add listeners
		m_textInput.addActionListener(inputListener);
		m_buttonPublic.addActionListener(privateListener);
		m_buttonPrivate.addActionListener(privateListener);
		m_buttonAway.addActionListener(awayListener);
		m_buttonReturn.addActionListener(awayListener);
		m_sb.addAdjustmentListener(scrollListener);

		// Setup controls
		m_buttonPublic.setEnabled(false);
		m_buttonPrivate.setEnabled(false);
		m_buttonAway.setEnabled(false);
		m_buttonReturn.setEnabled(false);
		m_textChat.setIndent(10);
	}

	// Destroy
	protected void finalize() {
	}

	// Execute
	public void execute(Command command) {

		// Print to the chat
		int what = command.getCommand();
		int tag = command.getTag();
		// Printing happens only while the panel is showing; a true modifier also ends the line and
		// refreshes the view, but only if chatPrint reports that text was shown.
		if (what == 11016037 && tag == 602821 && isShowing() == true) {
			if ((Boolean)command.getModifier()) {
				if (chatPrint((String)command.getValue(), (String)command.getObject())) {
					m_textChat.appendBreak();
					m_textChat.updateText();
					updateScrollbar();
				}
			} else {
				chatPrint((String)command.getValue(), (String)command.getObject());
			}
			return;
		}

		// Insert text into the input
		if (what == 609874 && tag == 602821) {
			// A separating space is added only when the input already holds non-blank text.
			boolean fSpace = m_textInput.getText().trim().length() > 0;
			m_textInput.insertText((fSpace ? " " : "") + command.getObject());

		// Enter or leave a session
		} if (what == 215055916 && (tag == 592535 || tag == 511986)) {
			if ((Boolean)command.getModifier()) {
				m_labelRoom.setLabel(((Session)command.getObject()).getName());
				m_buttonAway.setEnabled(true);
				m_buttonReturn.setEnabled(true);
			} else {
				m_labelRoom.setLabel("");
				m_buttonAway.setEnabled(false);
				m_buttonReturn.setEnabled(false);
			}
		}

		// Player list changed
		if ((what == 221385637 || what == -1187011332) && tag == 208471673) {
			Player player = m_netshell.getPlayer();
			Player aPlayers[] = m_netshell.getPlayers();
			Player aPlayersS[] = m_netshell.getSelectedPlayers();
			// Null player arrays count as zero.
			int cplayer = (aPlayers == null) ? 0 : aPlayers.length;
			int cplayerS = (aPlayersS == null) ? 0 : aPlayersS.length;
			// The count label is refreshed only when the total changes or a private toggle is
			// queued below.
			boolean fSet = (m_cplayer != cplayer);
			boolean fPrivate = m_fPrivate;
			m_cplayer = cplayer;
			m_cplayerS = cplayerS;

			// Check the select count and private toggle
			if ((player != null && m_cplayerS == 1 && aPlayersS[0].matches(player)) ||
				m_cplayerS == 0) {
				fPrivate = false;
				m_cplayerS = 0;
			}

			// Set the private toggle
			if (player != null) {
				if (player.isPrivate() != fPrivate) {
					m_netshell.queue(31358, 208471673, player, "PRIVATE", fPrivate);
					fSet = true;
				}
			}

			// Reset player count
			if (fSet == true) {
				Session session = m_netshell.getSession();
				// The label is blanked when there is no session.
				m_labelPlayers.setLabel((session == null) ? "" : Integer.toString(m_cplayer));
			}

			// Set public buttons
			m_buttonPublic.setEnabled(m_cplayerS > 0);
			m_buttonPrivate.setEnabled(m_cplayerS > 0);
		}

		// Change player
		if (what == 31358 && tag == 208471673) {
			Player player = (Player)command.getObject();
			Player thisPlayer = m_netshell.getPlayer();
			// Only a change to the local player relayouts, which re-reads its private and away
			// flags in doLayout.
			if (thisPlayer != null && thisPlayer.matches(player)) {
				doLayout();
			}
		}
	}

	// Chat print
	public synchronized boolean chatPrint(String strStyle, String strText) {
		TextStyle style = null;
		boolean fPlaySound = true;
		boolean fShowText = true;

		// Hash the style name
		int hash = 0;
		for (int i = 0; i < strStyle.length(); i++) {
			hash = hash * 19 + strStyle.charAt(i);
		}
		switch (hash) {
		case 30406:
			style = m_stylePlayer;
			break;
		case 31513:
			style = m_styleSend;
			m_fBottom = true;
			break;
		case 30980:
			style = m_styleReceive;
			break;
		case 580233:
			style = m_stylePSend;
			m_fBottom = true;
			break;
		case 579700:
			style = m_stylePReceive;
			fPlaySound = m_options.getBoolean("PlayPrivate", true);
			break;
		case 26451:
			style = m_styleEmote;
			break;
		case 31737:
			style = m_styleSystem;
			fShowText = m_options.getBoolean("ShowSystem", false);
			fPlaySound = m_options.getBoolean("PlaySystem", false);
			m_fBottom = true;
			break;
		case 26475:
			style = m_styleEnter;
			fShowText = m_options.getBoolean("ShowEnter", false);
			fPlaySound = m_options.getBoolean("PlayEnter", false);
			break;
		case 26549:
			style = m_styleError;
			fPlaySound = m_options.getBoolean("PlayError", true);
			m_fBottom = true;
			break;
		case 27516:
			style = m_styleHelp;
			break;
		default:
			style = m_styleError;
			m_fBottom = true;
		}

		// Play sound
		if (fPlaySound && style.clip != null) {
			style.clip.play();
		}

		// Check for silence
		if (fShowText == false) {
			// A hidden line prints nothing, so the caller appends no line break for it.
			return false;
		}

		// Print text
		while (true) {
			// Parse each line
			String strOut = null;
			int iBreak = strText.indexOf('\n');
			if (iBreak >= 0) {
				strOut = strText.substring(0, iBreak);
				strText = strText.substring(iBreak + 1);
			} else {
				strOut = strText;
				strText = "";
			}

			// Parse line for urls
			int cch = strOut.length();
			int cchLast = 0;
			int iFind = 0;
			// An empty line is printed as one space so the break still produces a visible row.
			if (cch == 0) {
				strOut = " ";
				cch = 1;
			}
			Vector vurl = new Vector();
			while (true) {
				int iLast = iFind;

				// Find the next colon or period
				int iDot = strOut.indexOf('.', iLast);
				int iColon = strOut.indexOf(':', iLast);
				int iStop;
				if (iDot >= 0 && iColon >= 0) {
					iStop = Math.min(iDot, iColon);
				} else if (iDot >= 0) {
					iStop = iDot;
				} else if (iColon >= 0) {
					iStop = iColon;
				} else {
					break;
				}

				// Find start of word
				int iStart;
				// Searching back stops at iLast, so the start may land on the previous word's
				// trailing space; the left trim below removes it.
				for (iStart = iStop; iStart > iLast && strOut.charAt(iStart) != ' '; iStart--) {
				}

				// Find end of word
				int iEnd;
				for (iEnd = iStop; iEnd < cch && strOut.charAt(iEnd) != ' '; iEnd++) {
				}

				// Continue searching after this word
				iFind = iEnd;

				// Trim punctuation at the left
				while (iStart < iEnd && !java.lang.Character.isLetterOrDigit(strOut.charAt(iStart))) {
					iStart++;
				}

				// Trim punctuation at the right
				while (iStart < iEnd && !java.lang.Character.isLetterOrDigit(strOut.charAt(iEnd - 1))) {
					iEnd--;
				}
				String strSelect = strOut.substring(iStart, iEnd);

				// Normal style
				if (isURL(strSelect)) {
					if (cchLast < iStart) {
						m_textChat.appendText(style, strOut.substring(cchLast, iStart));
					}

					// URL style
					if (iStart < iEnd) {
						m_textChat.appendText(m_styleURL, strSelect);
					}

					// Continue
					cchLast = iEnd;
				}
			}

			// Print what's left
			if (cchLast < cch) {
				if (cchLast == 0) {
					m_textChat.appendText(style, strOut);
				} else {
					m_textChat.appendText(style, strOut.substring(cchLast));
				}
			}
			if (iBreak >= 0) {
				m_textChat.appendBreak();
			} else {
				return true;
			}
		}
	}

	// Is an url
	boolean isURL(String strUrl) {
		if (strUrl.length() == 0) {
			return false;
		}
		if (strUrl.startsWith("http:") || strUrl.startsWith("ftp:")) {
		} else if (strUrl.indexOf("..") >= 0) {
			return false;
		} else {

			// Get the extension
			int i = strUrl.lastIndexOf('.');
			// A trailing period or no period leaves no extension.
			if (i < 0 || i >= strUrl.length() - 1) {
				return false;
			}
			String strExt = strUrl.substring(i + 1).toUpperCase();
			try {

				// Get the numeric extension
				int ext = Integer.parseInt(strExt);
				if (ext < 0 || ext > 255) {
					return false;
				}

				// Split into 4 numbers
				int iDot1 = strUrl.indexOf('.', 0);
				if (iDot1 < 0) {
					return false;
				}
				int iDot2 = strUrl.indexOf('.', iDot1 + 1);
				if (iDot2 < 0) {
					return false;
				}
				int iDot3 = strUrl.indexOf('.', iDot2 + 1);
				if (iDot3 < 0) {
					return false;
				}
				if (strUrl.indexOf('.', iDot3 + 1) >= 0) {
					return false;
				}

				// Get the first 3 numbers
				try {
					i = Integer.parseInt(strUrl.substring(0, iDot1));
					if (i < 0 || i > 255) {
						return false;
					}
					i = Integer.parseInt(strUrl.substring(iDot1 + 1, iDot2));
					if (i < 0 || i > 255) {
						return false;
					}
					i = Integer.parseInt(strUrl.substring(iDot2 + 1, iDot3));
					if (i < 0 || i > 255) {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			} catch (Exception e) {

				// Get the country extension
				if (m_settings.getCountry(strExt) == null) {
					return false;
				}
			}

			// Add prefix
			String strPrefix = "http://";
			// Words starting with "ftp." get an ftp scheme, all others http.
			if (strUrl.toLowerCase().startsWith("ftp.")) {
				strPrefix = "ftp://";
			}
			strUrl = strPrefix + strUrl;
		}
		try {

			// Validate the url
			new URL(strUrl);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	// Update the scrollbar
	void updateScrollbar() {

		// Update the scroll
		Dimension dimSb = m_sb.getSize();
		Dimension dimText = m_textChat.getTextSize();
		Dimension dimScroll = m_textChat.getScrollSize();
		// When the visible area is taller than the content, the text is offset by the difference,
		// e.g. 200 against 150 scrolls to -50, and the bar is hidden.
		if (dimText.height > dimScroll.height) {
			m_textChat.setScroll(0, dimScroll.height - dimText.height);
			m_sb.setVisible(false);
			m_fBottom = true;
			return;
		}

		// Limit the lines
		m_textChat.limitLines(80);
		Dimension dimScrollNew = m_textChat.getScrollSize();

		// Update the vertical
		m_fBottom |= m_sb.getValue() - dimScroll.height + dimScrollNew.height < 0;
		m_sb.setMaximum(dimScrollNew.height);
		m_sb.setVisibleAmount(dimText.height);
		m_sb.setUnitIncrement(m_textChat.getLineSize().height);
		// Following the bottom sets both the bar and the text to the last full page.
		if (m_fBottom) {
			m_sb.setValue(dimScrollNew.height - dimText.height);
			m_textChat.setScroll(0, dimScrollNew.height - dimText.height);
		}
		m_sb.setVisible(true);
	}

	// Add notify
	public void addNotify() {
		super.addNotify();
		// Focus goes to the input once the panel is attached to a native peer.
		m_textInput.requestFocus();
	}

	// Do layout
	public void doLayout() {
		// The scrollbar is recomputed after the parent lays out controls, since sizes may have
		// changed.
		super.doLayout();
		updateScrollbar();

		// Set the button states
		Player player = m_netshell.getPlayer();
		// Each pair shows exactly one button, chosen from the player's private and away flags.
		if (player != null) {
			m_buttonPublic.setVisible(!player.isPrivate());
			m_buttonPrivate.setVisible(player.isPrivate());
			m_buttonAway.setVisible(!player.isAway());
			m_buttonReturn.setVisible(player.isAway());

		// No player
		} else {
			m_buttonPublic.setVisible(true);
			m_buttonPrivate.setVisible(false);
			m_buttonAway.setVisible(true);
			m_buttonReturn.setVisible(false);
		}
	}
}
