/*
 * Builds one tree of Chunk nodes describing every screen, its strings and its chat styles, then
 * writes that tree into each zip named on the command line. main calls build first and serialises
 * m_chunk into memory only afterwards, so everything must be added before that write. build fills
 * the root, then buildConnection, buildChat and buildPregame889 lay out the screens. Those
 * builders call small widget helpers, and each helper fetches a child chunk of the parent under a
 * key char, then sets its rectangle, colour, label and style. The key chars are constants of the
 * panel classes, so a widget is placed under the same key its class uses.
 */
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the data file netshell.ns, the layout of every screen, through Chunk's own API and writes
 * it as the entry ns/netshell.ns of each jar named on the command line (jar/default.jar of a
 * working folder, whose player folder for the characters it also makes). The Maven build runs it.
 */
public class DataBuilder
{
	// colours
	static final int BACK = 0x1e2a3a;
	/**
	 * Colours are packed 0xRRGGBB ints that color() stores under Settings.COLOR_RGB. All of them
	 * are non-negative, so node() treats each one as a real colour, including BLACK's zero.
	 */
	static final int PANEL = 0x2b3d55;
	static final int LIST = 0xf4f1e8;
	static final int BUTTON = 0x3f6e9e;
	static final int WHITE = 0xffffff;
	static final int BLACK = 0x000000;
	static final int GREY = 0x8a94a0;
	static final int GOLD = 0xffd35a;
	static final int SELECT = 0x2f5f8f;
	static final int PRESSED = 0x204060;

	/** What the usage verb (/?) prints. */
	static final String USAGE = "/mute [name], /unmute [name]: stop or again show a player's chat\n"
		+ "/info [name]: where a player is\n/ping [name]: a player's round trip (Internet)\n"
		+ "/message name text: a private message\n/kick [name]: send a player out (host)\n"
		+ "/away [text]: say you are away\n/join game|room name [password]\n"
		+ "/create game|room name [password]\n/u: download the newer version (Internet)\n/?: this list\n";

	/**
	 * The single tree that every build method adds to. main serialises it once, after build
	 * returns.
	 */
	Chunk m_chunk = new Chunk();

	/**
	 * The tree is serialised once and the same bytes go into every jar, so three arguments give
	 * three identical archives. With no arguments the tree is still built, but no file is made. An
	 * IOException from any file ends the loop, and later arguments are then not written.
	 */
	public static void main(String[] args) throws IOException
	{
		DataBuilder builder = new DataBuilder();
		builder.build();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		builder.m_chunk.write(out);
		for (int i = 0; i < args.length; i++)
		{
			File file = new File(args[i]);
			// For "work/jar/default.jar" this makes work/jar. getParentFile returns null for a
			// bare name such as "default.jar", so each argument needs at least one folder part.
			file.getParentFile().mkdirs();
			// For "work/jar/default.jar" the player folder is work/player, beside the jar's
			// folder. For "jar/default.jar" the grandparent is null, and File(null, "player")
			// resolves to "player" in the working folder.
			new File(file.getParentFile().getParentFile(), "player").mkdirs();
			// FileOutputStream replaces any existing file of that name, so stale entries from an
			// earlier run do not survive.
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
			zip.putNextEntry(new ZipEntry("ns/netshell.ns"));
			zip.write(out.toByteArray());
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("txt/usage.txt"));
			// getBytes uses the platform charset. USAGE holds only ASCII characters, so the bytes
			// come out the same on the usual charsets.
			zip.write(USAGE.getBytes());
			zip.closeEntry();
			// close writes the zip's central directory. Without it the archive cannot be read.
			zip.close();
		}
	}

	void build()
	{
		m_chunk.setString(Settings.LABEL, "NetShell");
		// The STRING child is fetched again by buildPregame889 under the same key, and its entries
		// join these.
		Chunk strings = m_chunk.getChunk(Settings.STRING);
		strings.setString(InternetPanel.SERVERCONNECT, "Internet: choose a server to connect to.");
		strings.setString(InternetPanel.SERVERCONNECTED, "Internet: connected.");
		// Each message's key is "Error" plus its array position, so the 22 entries give Error0 to
		// Error21. Inserting a message shifts the key of every later one, and Error0 maps to the
		// empty string.
		String[] rgstrError = {"", "Out of memory.", "Not found.", "The session is full.", "Bad size.",
			"Refused.", "Busy.", "Already in use.", "Internal error.",
			"The line is busy.", "Nobody answers that number.", "No dial tone.", "The modem does not respond.",
			"No network.", "Wrong version of the communication library.", "The network does not respond.",
			"The host does not respond.", "Opened.", "Closed.", "Started.", "Finished.", "Deleted."};
		for (int i = 0; i < rgstrError.length; i++)
			strings.setString("Error" + i, rgstrError[i]);
		// what the shell prints in the chat
		strings.setString("Info", "%1: %2");
		// %1 and %2 are stored as written. These strings hold the placeholders and nothing here
		// fills them.
		strings.setString("Ping", "%1: %2 ms");
		strings.setString("Away", "%1 is away: %2");
		strings.setString("Back", "%1 is back.");
		strings.setString("Enter", "%1 has come in.");

		Chunk screen = m_chunk.getChunk(Settings.SCREEN);
		// The splash image is 400 by 200 at (200, 200) on an 800 by 600 screen, which leaves 200
		// pixels on each side, so it is centred.
		Chunk splash = node(screen, NetShell.SPLASHSCREEN, 0, 0, 800, 600, BACK);
		Chunk image = node(splash, SplashScreen.SPLASH, 200, 200, 400, 200, PANEL);
		image.setString(Layout.LABEL, "NetShell");
		buildConnection(node(screen, NetShell.CONNECTIONSCREEN, 0, 0, 800, 600, BACK));
		// The chat screen is 1000 by 700, larger than the 800 by 600 splash and connection
		// screens, and its bottom panel is placed to match.
		buildChat(node(screen, NetShell.CHATSCREEN, 0, 0, 1000, 700, BACK));

		// the styles of the chat's lines
		Chunk styles = m_chunk.getChunk(Settings.STYLE);
		// rgstrStyle and rgrgb are parallel and must both hold 11 entries. Style i takes colour
		// rgrgb[i], so a shorter colour array throws ArrayIndexOutOfBoundsException.
		String[] rgstrStyle = {"Player", "URL", "Send", "Receive", "PSend", "PReceive", "Emote", "System", "Enter", "Error", "Help"};
		int[] rgrgb = {0x1e5aa0, 0x0645ad, 0x000000, 0x203040, 0x7a1fa0, 0x7a1fa0, 0x6a6a00, 0x707070, 0x2a7a2a, 0xb01010, 0x1a6a6a};
		for (int i = 0; i < rgstrStyle.length; i++)
		{
			Chunk style = styles.getChunk(rgstrStyle[i]);
			// The flags hang on array position. Only index 1, "URL", is clickable and underlined,
			// and only index 0, "Player", is bold. Inserting a style at the front would move both
			// flags.
			style.setBoolean(Settings.STYLE_CLICK, i == 1);
			style.getChunk(Settings.STYLE_FONT).setInt(Settings.FONT_SIZE, 12);
			style.getChunk(Settings.STYLE_FONT).setString(Settings.FONT_FONT, "sansserif");
			style.getChunk(Settings.STYLE_FONT).setBoolean(Settings.FONT_BOLD, i == 0);
			style.getChunk(Settings.STYLE_FONT).setBoolean(Settings.FONT_UNDERLINE, i == 1);
			color(style, Settings.STYLE_NORMALF, rgrgb[i]);
			color(style, Settings.STYLE_NORMALB, LIST);
			color(style, Settings.STYLE_HIGHLIGHTF, WHITE);
			color(style, Settings.STYLE_HIGHLIGHTB, SELECT);
		}
	}

	// Connection screen *****************************************************
	void buildConnection(Chunk conn)
	{
		// The card spans x 10 to 530, and the character panel starts at 540 and ends at 790. Each
		// gap, and the right margin to 800, is 10. The card ends at y 490, and the bottom panel
		// starts at 500.
		Chunk card = cardPanel(conn, ConnectionScreen.CARD, 10, 10, 520, 480);
		// Titles start at x 140, clear of the slider column, which runs from x 5 to 130.
		label(card, CardPanel.TITLE, 140, 8, 370, 22, "Connection", 14, true);
		label(card, CardPanel.TEXT, 140, 32, 370, 20, "Choose how to connect, then a character.", 11, false);

		Chunk internet = page(card, ConnectionScreen.INTERNETPANEL, "Internet");
		label(internet, InternetPanel.TITLE, 10, 10, 350, 24, "", 12, true);

		Chunk lan = page(card, ConnectionScreen.LANPANEL, "LAN");
		text(lan, LANPanel.TITLE, 10, 10, 350, 80, "Play with others on the local network.");

		Chunk modem = page(card, ConnectionScreen.MODEMPANEL, "Modem");
		// Column widths must add to the sheet width less its 16-pixel scroll bar: 180 + 174 = 354
		// = 370 − 16. The label, width and justify lists each need the same number of
		// comma-separated entries.
		sheet(modem, ModemPanel.CONTACTLIST, 0, 0, 370, 150, "Name,Number", "180,174", "L,L");
		sheet(modem, ModemPanel.PORTLIST, 0, 160, 370, 130, "Port,Baud,Init", "100,100,154", "L,R,L");
		// At width 370 each of the three slots is (370 − 20) / 3 = 116 wide.
		cardBottom(modem, ModemPanel.CARDBOTTOM, 0, 300, 370, 40);
		// slotButton gives these six buttons no rectangle of their own. Only the strip's slots
		// carry rectangles.
		slotButton(modem, ModemPanel.NEWBUTTON, "New");
		slotButton(modem, ModemPanel.EDITBUTTON, "Edit");
		slotButton(modem, ModemPanel.DELETEBUTTON, "Delete");
		slotButton(modem, ModemPanel.INITBUTTON, "Init");
		slotButton(modem, ModemPanel.DIALBUTTON, "Dial");
		slotButton(modem, ModemPanel.ANSWERBUTTON, "Answer");
		// okCancel(360, 170) puts OK at x 180 − 110 = 70 and Cancel at x 190, both at y 170 − 45 =
		// 125.
		Chunk contact = dialog(modem, ModemPanel.CONTACTDIALOG, 360, 170, "Contact");
		label(contact, ContactDialog.NAMELABEL, 15, 45, 90, 22, "Name", 11, false);
		input(contact, ContactDialog.NAMEINPUT, 110, 45, 230, 22);
		label(contact, ContactDialog.ADDRLABEL, 15, 80, 90, 22, "Number", 11, false);
		input(contact, ContactDialog.ADDRINPUT, 110, 80, 230, 22);
		okCancel(contact, 360, 170, "OK", "Cancel");
		confirm(modem, ModemPanel.CONTACTDELETEDIALOG, "Delete contact", "Delete the contact %1?");
		Chunk port = dialog(modem, ModemPanel.MODEMDIALOG, 360, 170, "Modem settings: ");
		label(port, ModemDialog.BAUDLABEL, 15, 45, 90, 22, "Baud", 11, false);
		input(port, ModemDialog.BAUDINPUT, 110, 45, 230, 22);
		label(port, ModemDialog.INITLABEL, 15, 80, 90, 22, "Init string", 11, false);
		input(port, ModemDialog.INITINPUT, 110, 80, 230, 22);
		okCancel(port, 360, 170, "OK", "Cancel");
		Chunk connect = dialog(modem, ModemPanel.CONNECTDIALOG, 320, 150, "Modem");
		// The dialling and answering texts share one rectangle, so they would overlap if both were
		// drawn.
		text(connect, ModemPanel.DIALTEXT, 15, 40, 290, 50, "Dialling...");
		text(connect, ModemPanel.ANSWERTEXT, 15, 40, 290, 50, "Waiting for a call...");
		button(connect, ConnectDialog.CANCELBUTTON, 110, 105, 100, 30, "Cancel");
		Chunk nomodem = dialog(modem, ModemPanel.NOMODEMDIALOG, 320, 150, "Modem");
		text(nomodem, NoModemDialog.TEXT, 15, 40, 290, 50, "No modem was found.");
		button(nomodem, NoModemDialog.CANCELBUTTON, 110, 105, 100, 30, "OK");

		Chunk nullmodem = page(card, ConnectionScreen.NULLMODEMPANEL, "Null modem");
		// 354 is again 370 − 16, so the single column fills the sheet up to the scroll bar.
		sheet(nullmodem, NullModemPanel.LIST, 0, 0, 370, 290, "Port", "354", "L");
		slotButton(nullmodem, NullModemPanel.CONNECTBUTTON, "Connect");

		Chunk character = node(conn, ConnectionScreen.CHARACTERPANEL, 540, 10, 250, 480, PANEL);
		sheet(character, CharacterPanel.LIST, 5, 5, 240, 420, "Character", "224", "L");
		// 432 + 40 = 472 keeps the strip inside the panel's 480 height.
		cardBottom(character, CharacterPanel.CARDBOTTOM, 5, 432, 240, 40);
		slotButton(character, CharacterPanel.NEWBUTTON, "New");
		slotButton(character, CharacterPanel.DELETEBUTTON, "Delete");
		slotButton(character, CharacterPanel.ENTERBUTTON, "Enter");
		Chunk create = dialog(character, CharacterPanel.CHARACTERDIALOG, 360, 140, "New character");
		label(create, CharacterDialog.NAMELABEL, 15, 50, 90, 22, "Name", 11, false);
		input(create, CharacterDialog.NAMEINPUT, 110, 50, 230, 22);
		okCancel(create, 360, 140, "Create", "Cancel");
		confirm(character, CharacterPanel.CHARACTERDELETEDIALOG, "Delete character", "Delete the character %1?");

		bottomPanel(conn, 0, 500);
	}

	// Chat screen ***********************************************************
	void buildChat(Chunk chat)
	{
		// The card and CARD2 share one rectangle. CARD2 passes −1, so it gets a rectangle and no
		// colour, and the same holds for CHATPANEL2 and BOTTOMPANEL2 below.
		Chunk card = node(chat, ChatScreen.CARD, 10, 10, 470, 580, PANEL);
		slider(card, 40, 530);
		label(card, CardPanel.SESSION, 140, 8, 320, 24, "", 14, true);
		node(card, CardPanel.DATA, 140, 40, 320, 480, PANEL);
		cardBottom(card, CardPanel.BOTTOM, 140, 525, 320, 45);
		node(chat, ChatScreen.CARD2, 10, 10, 470, 580, -1);

		Chunk players = page(card, ChatScreen.PLAYERSPANEL, "Players");
		// 56 + 200 + 48 = 304 = 320 − 16. MULTIPLE is set on the returned sheet chunk, not on its
		// data child.
		sheet(players, PlayersPanel.LIST, 0, 0, 320, 480, "Status,Player,Ping", "56,200,48", "C,L,C").setBoolean(Spreadsheet.MULTIPLE, true);
		Chunk mute = slotButton(players, PlayersPanel.MUTEBUTTON, "Mute");
		// LABEL2 gives the mute button a second caption next to its "Mute" label.
		mute.setString(Layout.LABEL2, "Unmute");
		slotButton(players, PlayersPanel.INFOBUTTON, "Info");
		icon(players, PlayersPanel.MUTEICON, GREY);
		icon(players, PlayersPanel.HOSTICON, GOLD);
		icon(players, PlayersPanel.FRIENDICON, 0x3070d0);
		icon(players, PlayersPanel.GREENICON, 0x30b030);
		icon(players, PlayersPanel.YELLOWICON, 0xe0c020);
		icon(players, PlayersPanel.REDICON, 0xd03030);
		// The popup's height follows its button count: five buttons give 10 + 30 × 5 = 160.
		// Buttons sit at y 5, 35, …, 125, each 26 tall.
		popup(players, PlayersPanel.POPUPDIALOG, new char[] {PlayersPopup.PINGBUTTON, PlayersPopup.INFOBUTTON,
			PlayersPopup.MUTEBUTTON, PlayersPopup.UNMUTEBUTTON, PlayersPopup.KICKBUTTON},
			new String[] {"Ping", "Info", "Mute", "Unmute", "Kick"});

		Chunk rooms = page(card, ChatScreen.ROOMSPANEL, "Rooms");
		sheet(rooms, RoomsPanel.LIST, 0, 0, 320, 480, "Lock,Room,Players", "40,204,60", "C,L,R");
		slotButton(rooms, RoomsPanel.JOINBUTTON, "Join");
		slotButton(rooms, RoomsPanel.CREATEBUTTON, "Create");
		icon(rooms, RoomsPanel.LOCKEDICON, 0xb05020);
		// The join dialog is built twice, once under the popup and once under the panel, each
		// under its own key. Each place therefore has its own copy, and a change to one does not
		// reach the other.
		Chunk roomsPopup = popup(rooms, RoomsPanel.POPUPDIALOG, new char[] {RoomsPopup.JOINBUTTON}, new String[] {"Join"});
		joinDialog(roomsPopup, RoomsPopup.JOINROOMDIALOG, "Join room");
		joinDialog(rooms, RoomsPanel.JOINROOMDIALOG, "Join room");
		createDialog(rooms, RoomsPanel.ROOMDIALOG, "Create room");

		Chunk games = page(card, ChatScreen.GAMESPANEL, "Games");
		sheet(games, GamesPanel.LIST, 0, 0, 320, 480, "State,Game,Players", "50,194,60", "C,L,R");
		slotButton(games, GamesPanel.JOINBUTTON, "Join");
		slotButton(games, GamesPanel.CREATEBUTTON, "Create");
		icon(games, GamesPanel.LOCKEDICON, 0xb05020);
		icon(games, GamesPanel.RESTRICTEDICON, 0xe0c020);
		icon(games, GamesPanel.OPENICON, 0x30b030);
		icon(games, GamesPanel.CLOSEDICON, 0xd03030);
		Chunk gamesPopup = popup(games, GamesPanel.POPUPDIALOG, new char[] {GamesPopup.JOINBUTTON}, new String[] {"Join"});
		joinDialog(gamesPopup, GamesPopup.JOINGAMEDIALOG, "Join game");
		joinDialog(games, GamesPanel.JOINGAMEDIALOG, "Join game");
		Chunk create = createDialog(games, GamesPanel.GAMEDIALOG, "Create game");
		text(create, GameDialog.TEXT, 15, 40, 330, 20, "You will host the game.");
		confirm(games, GamesPanel.UPDATEDIALOG, "Update", "A newer version of this game is out. Download it now?");

		Chunk areas = page(card, ChatScreen.AREASPANEL, "Areas");
		// Five columns add to 34 + 120 + 56 + 50 + 44 = 304, the same 320 − 16 as the other lists.
		sheet(areas, AreasPanel.LIST, 0, 0, 320, 480, "Inst,Area,Players,Rooms,Games", "34,120,56,50,44", "C,L,R,R,R");
		slotButton(areas, AreasPanel.JOINBUTTON, "Join");
		icon(areas, AreasPanel.INSTALLEDICON, 0x30b030);
		icon(areas, AreasPanel.UPDATEICON, 0xe0c020);
		popup(areas, AreasPanel.POPUPDIALOG, new char[] {AreasPopup.JOINBUTTON}, new String[] {"Join"});

		Chunk servers = page(card, ChatScreen.SERVERSPANEL, "Servers");
		sheet(servers, ServersPanel.LIST, 0, 0, 320, 480, "Server,Ping", "254,50", "L,C");
		slotButton(servers, ServersPanel.JOINBUTTON, "Join");
		icon(servers, ServersPanel.GREENICON, 0x30b030);
		icon(servers, ServersPanel.YELLOWICON, 0xe0c020);
		icon(servers, ServersPanel.REDICON, 0xd03030);
		popup(servers, ServersPanel.POPUPDIALOG, new char[] {ServersPopup.JOINBUTTON}, new String[] {"Join"});

		// the chat panel: its chat text takes what the panel gains or loses in height
		Chunk panel = node(chat, ChatScreen.CHATPANEL, 490, 10, 500, 580, PANEL);
		panel.setDimension(Layout.SIZE, new java.awt.Dimension(500, 580));
		panel.setRectangle(Layout.TILE, new Rectangle(0, 60, 0, 410));
		label(panel, ChatPanel.ROOMLABEL, 5, 5, 490, 20, "", 12, true);
		label(panel, ChatPanel.PLAYERSLABEL, 5, 27, 490, 18, "", 11, false);
		// The log runs from x 5 to 479, and the scroll bar from 479 to 495, which leaves 5 pixels
		// to the panel's 500 width.
		Chunk log = node(panel, ChatPanel.CHAT, 5, 50, 474, 430, LIST);
		log.setBoolean(ImageText.MULTIPLE, true);
		style(log, 12, false, BLACK, LIST, WHITE, SELECT, false);
		scrollbar(panel, ChatPanel.SCROLLBAR, 479, 50, 16, 430);
		input(panel, ChatPanel.INPUT, 5, 488, 490, 24);
		// Public and Private share one rectangle, and so do Away and Return at x 255. Each pair
		// takes the same spot.
		button(panel, ChatPanel.PUBLICBUTTON, 5, 520, 240, 30, "Public");
		button(panel, ChatPanel.PRIVATEBUTTON, 5, 520, 240, 30, "Private");
		button(panel, ChatPanel.AWAYBUTTON, 255, 520, 240, 30, "Away");
		button(panel, ChatPanel.RETURNBUTTON, 255, 520, 240, 30, "Return");
		node(chat, ChatScreen.CHATPANEL2, 490, 390, 500, 200, -1);

		// At (100, 600) the 800 by 100 bottom panel leaves 100 pixels on each side of the
		// 1000-wide screen and ends exactly at its 700 height.
		bottomPanel(chat, 100, 600);
		node(chat, ChatScreen.BOTTOMPANEL2, 100, 600, 800, 100, -1);

		// The pre-game panel takes the upper 370 pixels of the chat panel's rectangle, at the same
		// x 490 and width 500.
		Chunk pregame = node(chat, ChatScreen.PREGAMEPANEL, 490, 10, 500, 370, PANEL);
		label(pregame, PregamePanel.ARGSLABEL, 10, 10, 480, 22, "Arguments for the game", 12, true);
		input(pregame, PregamePanel.ARGSINPUT, 10, 40, 480, 24);
		button(pregame, PregamePanel.LAUNCHBUTTON, 10, 330, 120, 30, "Launch");
		// chat is passed as well, because the 889 pre-game also adds its players panel and card
		// bottom directly to the chat screen.
		buildPregame889(chat, pregame);
	}

	/** The pre-game of session type 889: game types with their options, and computer players. */
	void buildPregame889(Chunk chat, Chunk pregame)
	{
		// Launch, Back and Rules sit at x 10, 140 and 270 on one row at y 330. Each is 120 wide,
		// with a 10-pixel gap between them.
		button(pregame, PregamePanel_889.BACKBUTTON, 140, 330, 120, 30, "Back");
		button(pregame, PregamePanel_889.RULESBUTTON, 270, 330, 120, 30, "Rules");
		text(pregame, PregamePanel_889.GAMEINFO, 10, 250, 480, 70, "");
		Chunk card = node(pregame, PregamePanel_889.CARD, 0, 0, 500, 245, PANEL);
		label(card, CardPanel.TITLE, 140, 5, 350, 22, "Game", 14, true);
		slider(card, 5, 235);
		node(card, CardPanel.DATA, 140, 32, 355, 210, PANEL);
		// The bottom here is a plain one-pixel node rather than a cardBottom, so it has no button
		// slots.
		node(card, CardPanel.BOTTOM, 140, 243, 355, 1, PANEL);

		Chunk dynasty = page(card, PregamePanel_889.DYNASTYOPTIONSPANEL, "Dynasty");
		// layoutOptions fills the row at y 5, so the power-tile box goes under it at y 40.
		layoutOptions(dynasty);
		label(dynasty, OptionsPanel_889.USEPOWERTILESLABEL, 50, 40, 250, 22, "Use power tiles", 11, false);
		checkbox(dynasty, OptionsPanel_889.USEPOWERTILES, 5, 40, 40, 22);
		layoutOptions(page(card, PregamePanel_889.PANDEMONIUMOPTIONSPANEL, "Pandemonium"));

		Chunk chinese = page(card, PregamePanel_889.MAHJONGCOPTIONSPANEL, "Chinese");
		// The keys are the char constants that ChineseOptionsPanel_889 passes to its
		// ImageCheckbox, ImageLabel and add calls, so a renamed or renumbered constant there finds
		// its layout here only under the same key. Rows fall at y 0, 22, 44 and 66. The last ends
		// at 86, above the headings at 92.
		options(chinese, 5, 0, new char[] {ChineseOptionsPanel_889.FLOWERS, ChineseOptionsPanel_889.THROWER,
			ChineseOptionsPanel_889.SPECIAL, ChineseOptionsPanel_889.FALSEDECLARATION}, new char[] {ChineseOptionsPanel_889.FLOWERSLABEL,
			ChineseOptionsPanel_889.THROWERLABEL, ChineseOptionsPanel_889.SPECIALLABEL, ChineseOptionsPanel_889.FALSEDECLARATIONLABEL},
			new String[] {"Flowers", "Thrower pays all", "Special hands", "False declaration penalty"});
		label(chinese, ChineseOptionsPanel_889.PAYMENTLABEL, 5, 92, 170, 20, "Payment", 11, true);
		options(chinese, 5, 116, new char[] {ChineseOptionsPanel_889.WINNERHANDS, ChineseOptionsPanel_889.FISH, ChineseOptionsPanel_889.ALL},
			new char[] {ChineseOptionsPanel_889.WINNERHANDSLABEL, ChineseOptionsPanel_889.FISHLABEL, ChineseOptionsPanel_889.ALLLABEL},
			new String[] {"Winning hand", "Winning hand and fish", "All hands"});
		label(chinese, ChineseOptionsPanel_889.MINIMUMLABEL, 185, 92, 165, 20, "Minimum score", 11, true);
		// The minimum-score column starts at x 185, beside Payment. Its four rows run from y 116
		// to 182, and 182 + 20 = 202 fits the data area's 210 height.
		options(chinese, 185, 116, new char[] {ChineseOptionsPanel_889.CHICKEN, ChineseOptionsPanel_889.ONEFAN,
			ChineseOptionsPanel_889.TWOFAN, ChineseOptionsPanel_889.THREEFAN}, new char[] {ChineseOptionsPanel_889.CHICKENLABEL,
			ChineseOptionsPanel_889.ONEFANLABEL, ChineseOptionsPanel_889.TWOFANLABEL, ChineseOptionsPanel_889.THREEFANLABEL},
			new String[] {"Chicken hand", "1 fan", "2 fan", "3 fan"});

		Chunk western = page(card, PregamePanel_889.MAHJONGWOPTIONSPANEL, "Western");
		options(western, 5, 0, new char[] {WesternOptionsPanel_889.FLOWERS, WesternOptionsPanel_889.GOULASH,
			WesternOptionsPanel_889.JOKERS, WesternOptionsPanel_889.KITTY}, new char[] {WesternOptionsPanel_889.FLOWERSLABEL,
			WesternOptionsPanel_889.GOULASHLABEL, WesternOptionsPanel_889.JOKERSLABEL, WesternOptionsPanel_889.KITTYLABEL},
			new String[] {"Flowers", "Goulash", "Jokers", "Kitty"});
		label(western, WesternOptionsPanel_889.RESTRICTIONSLABEL, 5, 92, 170, 20, "Winning hands", 11, true);
		options(western, 5, 116, new char[] {WesternOptionsPanel_889.UNRESTRICTED, WesternOptionsPanel_889.ONECHOW},
			new char[] {WesternOptionsPanel_889.UNRESTRICTEDLABEL, WesternOptionsPanel_889.ONECHOWLABEL},
			new String[] {"Unrestricted", "One chow only"});
		label(western, WesternOptionsPanel_889.SPECIALHANDSLABEL, 185, 92, 165, 20, "Special hands", 11, true);
		options(western, 185, 116, new char[] {WesternOptionsPanel_889.FORBIDDEN, WesternOptionsPanel_889.ALLOWED,
			WesternOptionsPanel_889.REQUIRED}, new char[] {WesternOptionsPanel_889.FORBIDDENLABEL, WesternOptionsPanel_889.ALLOWEDLABEL,
			WesternOptionsPanel_889.REQUIREDLABEL}, new String[] {"Forbidden", "Allowed", "Required"});

		// rgchRules and rgstrGame are parallel. Dialog i takes title rgstrGame[i] plus " rules".
		char[] rgchRules = {PregamePanel_889.DYNASTYRULESDIALOG, PregamePanel_889.PANDAMONIUMRULESDIALOG,
			PregamePanel_889.CHINESEMJRULESDIALOG, PregamePanel_889.WESTERNMJRULESDIALOG};
		String[] rgstrGame = {"Dynasty", "Pandemonium", "Chinese Mah-jongg", "Western Mah-jongg"};
		for (int i = 0; i < rgchRules.length; i++)
		{
			Chunk rules = dialog(pregame, rgchRules[i], 400, 220, rgstrGame[i] + " rules");
			// "\\n" in Java source stores a backslash followed by n, not a line break. The
			// InfoDialog keys are read by name through constant().
			text(rules, constant(InfoDialog.class, "TEXT"), 15, 40, 370, 125,
				"Take the tiles in turn to complete your hand.\\nThe options of the game type apply.");
			// 150 + 100 + 150 = 400, so Close is centred in the 400-wide dialog.
			button(rules, constant(InfoDialog.class, "CANCELBUTTON"), 150, 175, 100, 30, "Close");
		}

		// This is the same STRING key build filled, so these entries are added beside the error
		// and chat strings.
		Chunk strings = m_chunk.getChunk(Settings.STRING);
		strings.setString(PregamePanel_889.DYNASTYINFO, "Dynasty: clear the layout by matching pairs of free tiles.");
		strings.setString(PregamePanel_889.PANDAMONIUMINFO, "Pandemonium: match free tiles faster than the others.");
		strings.setString(PregamePanel_889.CHINESEMJINFO, "Chinese Mah-jongg for four players.");
		strings.setString(PregamePanel_889.WESTERNMJINFO, "Western Mah-jongg for four players.");
		strings.setString(OptionsPanel_889.LAYOUTDIALOGTITLE, "Choose a layout");
		strings.setString(constant(Options_889.class, "DYNASTYLAYOUT"), "Dynasty.pat");
		strings.setString(constant(Options_889.class, "PANDAMONIUMLAYOUT"), "Pandemonium.pat");
		strings.setString(PlayersPanel2_889.AIPLAYERNAME, "Computer %1");

		// the players of the game, computer players among them, where the card panel was
		Chunk players = node(chat, ChatScreen_889.PLAYERSPANEL2, 10, 10, 470, 520, PANEL);
		// 56 + 250 + 80 + 58 = 444 = 460 − 16.
		sheet(players, PlayersPanel2_889.LIST, 5, 5, 460, 510, "Status,Player,Level,Ping", "56,250,80,58", "C,L,C,C").setBoolean(Spreadsheet.MULTIPLE, true);
		Chunk mute = slotButton(players, PlayersPanel2_889.MUTEBUTTON, "Mute");
		mute.setString(Layout.LABEL2, "Unmute");
		slotButton(players, PlayersPanel2_889.INFOBUTTON, "Info");
		slotButton(players, PlayersPanel2_889.ADDBUTTON, "Add computer");
		icon(players, PlayersPanel2_889.MUTEICON, GREY);
		icon(players, PlayersPanel2_889.HOSTICON, GOLD);
		icon(players, PlayersPanel2_889.FRIENDICON, 0x3070d0);
		icon(players, PlayersPanel2_889.GREENICON, 0x30b030);
		icon(players, PlayersPanel2_889.YELLOWICON, 0xe0c020);
		icon(players, PlayersPanel2_889.REDICON, 0xd03030);
		icon(players, PlayersPanel2_889.BEGINNERICON, 0x9fd0ff);
		icon(players, PlayersPanel2_889.ADVANCEDICON, 0x3f6e9e);
		icon(players, PlayersPanel2_889.EXPERTICON, 0x1e2a3a);
		// Eight buttons give this popup a height of 10 + 30 × 8 = 250.
		popup(players, PlayersPanel2_889.POPUPDIALOG, new char[] {Players2Popup.PINGBUTTON, Players2Popup.INFOBUTTON,
			Players2Popup.MUTEBUTTON, Players2Popup.UNMUTEBUTTON, Players2Popup.KICKBUTTON, Players2Popup.BEGINNERBUTTON,
			Players2Popup.ADVANCEDBUTTON, Players2Popup.EXPERTBUTTON},
			new String[] {"Ping", "Info", "Mute", "Unmute", "Kick", "Beginner", "Advanced", "Expert"});
		// At width 470 each slot is (470 − 20) / 3 = 150 wide.
		cardBottom(chat, ChatScreen_889.CARDBOTTOM2, 10, 540, 470, 45);
	}

	/** The layout file of a game type: its name and a button to browse for it. */
	void layoutOptions(Chunk page)
	{
		// The label runs from x 5 to 85, the input from 90 to 270, and Browse from 275 to 350, all
		// within the 355-wide data area.
		label(page, OptionsPanel_889.LAYOUTLABEL, 5, 5, 80, 22, "Layout", 11, false);
		input(page, OptionsPanel_889.LAYOUTINPUT, 90, 5, 180, 22);
		button(page, OptionsPanel_889.BROWSEBUTTON, 275, 4, 75, 24, "Browse");
	}

	/** Check boxes, one under the other, each with its label on its right. */
	void options(Chunk page, int x, int y, char[] rgchBox, char[] rgchLabel, String[] rgstr)
	{
		// rgchLabel and rgstr are indexed by rgchBox's positions, so both must be at least as
		// long, or the loop throws. Each row steps 22 pixels for a 20-tall box, and the label
		// starts 6 pixels right of the 36-wide box. For y = 116 and i = 2 the row is at y 160.
		for (int i = 0; i < rgchBox.length; i++)
		{
			checkbox(page, rgchBox[i], x, y + 22 * i, 36, 20);
			label(page, rgchLabel[i], x + 42, y + 22 * i, 125, 20, rgstr[i], 11, false);
		}
	}

	/** A constant the class keeps to itself, read by its name. */
	static char constant(Class c, String strName)
	{
		try
		{
			// getDeclaredField sees only fields declared in c itself, not inherited ones.
			// setAccessible lets a private field be read.
			java.lang.reflect.Field field = c.getDeclaredField(strName);
			field.setAccessible(true);
			// null as the object works only for a static field. An instance field throws
			// NullPointerException, and a field of a type that cannot widen from char throws
			// IllegalArgumentException. Neither is caught below.
			return field.getChar(null);
		}
		catch (ReflectiveOperationException e)
		{
			// A misspelt name surfaces as NoSuchFieldException, wrapped here. The build then fails
			// instead of writing a layout under a wrong key.
			throw new IllegalStateException(e);
		}
	}

	void bottomPanel(Chunk parent, int x, int y)
	{
		// The node always uses ConnectionScreen's BOTTOMPANEL key, including when the parent is
		// the chat screen.
		Chunk bottom = node(parent, ConnectionScreen.BOTTOMPANEL, x, y, 800, 100, PANEL);
		// The left buttons step 100 pixels from x 10. Member and Publisher sit at the right, and
		// the last ends at 690 + 100 = 790.
		button(bottom, BottomPanel.EXITBUTTON, 10, 10, 90, 30, "Exit");
		button(bottom, BottomPanel.BACKBUTTON, 110, 10, 90, 30, "Back");
		button(bottom, BottomPanel.OPTIONSBUTTON, 210, 10, 90, 30, "Options");
		button(bottom, BottomPanel.HELPBUTTON, 310, 10, 90, 30, "Help");
		button(bottom, BottomPanel.MEMBERBUTTON, 590, 10, 90, 30, "Member");
		button(bottom, BottomPanel.LOGOBUTTON, 690, 10, 100, 30, "Publisher");
		label(bottom, BottomPanel.QUICKHELP, 10, 55, 780, 30, "", 11, false);

		Chunk options = dialog(bottom, BottomPanel.OPTIONSDIALOG, 480, 430, "Options");
		char[] rgchLabel = {OptionsDialog.NAMELABEL, OptionsDialog.CITYLABEL, OptionsDialog.STATELABEL,
			OptionsDialog.COUNTRYLABEL, OptionsDialog.TAGLABEL};
		char[] rgchInput = {OptionsDialog.NAMEINPUT, OptionsDialog.CITYINPUT, OptionsDialog.STATEINPUT,
			OptionsDialog.COUNTRYINPUT, OptionsDialog.TAGINPUT};
		String[] rgstr = {"Name", "City", "State", "Country", "Tag"};
		// The five rows fall at y 45, 75, 105, 135 and 165, so the message headings at 205 start
		// below them.
		for (int i = 0; i < rgchLabel.length; i++)
		{
			label(options, rgchLabel[i], 20, 45 + 30 * i, 100, 22, rgstr[i], 11, false);
			input(options, rgchInput[i], 130, 45 + 30 * i, 320, 22);
		}
		label(options, OptionsDialog.MESSAGELABEL, 20, 205, 120, 22, "Messages", 11, true);
		label(options, OptionsDialog.DISPLAYLABEL, 170, 205, 80, 22, "Show", 11, true);
		label(options, OptionsDialog.SOUNDLABEL, 270, 205, 80, 22, "Sound", 11, true);
		label(options, OptionsDialog.ERRORLABEL, 20, 235, 120, 22, "Errors", 11, false);
		label(options, OptionsDialog.PRIVATELABEL, 20, 265, 120, 22, "Private", 11, false);
		label(options, OptionsDialog.SYSTEMLABEL, 20, 295, 120, 22, "System", 11, false);
		label(options, OptionsDialog.ENTERLABEL, 20, 325, 120, 22, "Arrivals", 11, false);
		// The Show boxes at x 180 and the Sound boxes at x 280 line up under their headings at 170
		// and 270. Errors and Private have only a Sound box.
		checkbox(options, OptionsDialog.PLAYERRORCHECKBOX, 280, 235, 40, 22);
		checkbox(options, OptionsDialog.PLAYPRIVATECHECKBOX, 280, 265, 40, 22);
		checkbox(options, OptionsDialog.SHOWSYSTEMCHECKBOX, 180, 295, 40, 22);
		checkbox(options, OptionsDialog.PLAYSYSTEMCHECKBOX, 280, 295, 40, 22);
		checkbox(options, OptionsDialog.SHOWENTERCHECKBOX, 180, 325, 40, 22);
		checkbox(options, OptionsDialog.PLAYENTERCHECKBOX, 280, 325, 40, 22);
		label(options, OptionsDialog.FULLSCREENLABEL, 20, 355, 120, 22, "Full screen", 11, false);
		checkbox(options, OptionsDialog.FULLSCREENCHECKBOX, 180, 355, 40, 22);
		// For 480 by 430, OK lands at x 130 and Cancel at 250, both at y 385.
		okCancel(options, 480, 430, "OK", "Cancel");

		confirm(bottom, BottomPanel.EXITDIALOG, "Exit", "Do you really want to quit?");
	}

	// Widgets ***************************************************************
	/** A child with a rectangle and, unless rgb is negative, a colour. */
	Chunk node(Chunk parent, char ch, int x, int y, int w, int h, int rgb)
	{
		Chunk chunk = parent.getChunk(ch);
		chunk.setRectangle(Layout.RECT, new Rectangle(x, y, w, h));
		// A negative rgb skips the colour child. Every colour constant is 0 or more, so BLACK's
		// zero is still stored.
		if (rgb >= 0)
			color(chunk, Layout.COLOR, rgb);
		return chunk;
	}

	static void color(Chunk chunk, char ch, int rgb)
	{
		chunk.getChunk(ch).setInt(Settings.COLOR_RGB, rgb);
	}

	/** A text style: font, normal and highlight colours, and whether it takes input. */
	static Chunk style(Chunk chunk, int nSize, boolean fBold, int fore, int back, int foreHi, int backHi, boolean fInput)
	{
		// fInput sets both INPUT and SELECT. An input style is therefore selectable, and every
		// other style is neither.
		Chunk style = chunk.getChunk(Layout.STYLE);
		Chunk font = style.getChunk(Settings.STYLE_FONT);
		font.setInt(Settings.FONT_SIZE, nSize);
		font.setString(Settings.FONT_FONT, "sansserif");
		font.setBoolean(Settings.FONT_BOLD, fBold);
		color(style, Settings.STYLE_NORMALF, fore);
		color(style, Settings.STYLE_NORMALB, back);
		color(style, Settings.STYLE_HIGHLIGHTF, foreHi);
		color(style, Settings.STYLE_HIGHLIGHTB, backHi);
		style.setBoolean(Settings.STYLE_INPUT, fInput);
		style.setBoolean(Settings.STYLE_SELECT, fInput);
		return style;
	}

	Chunk label(Chunk parent, char ch, int x, int y, int w, int h, String str, int nSize, boolean fBold)
	{
		// A label passes −1, so its own node gets no background colour. Only its style's colours
		// apply.
		Chunk chunk = node(parent, ch, x, y, w, h, -1);
		chunk.setString(Layout.LABEL, str);
		style(chunk, nSize, fBold, WHITE, PANEL, GOLD, SELECT, false);
		return chunk;
	}

	/** Read-only text over several lines. */
	Chunk text(Chunk parent, char ch, int x, int y, int w, int h, String str)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, PANEL);
		chunk.setString(Layout.LABEL, str);
		chunk.setBoolean(ImageText.MULTIPLE, true);
		style(chunk, 12, false, WHITE, PANEL, GOLD, SELECT, false);
		return chunk;
	}

	Chunk input(Chunk parent, char ch, int x, int y, int w, int h)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, LIST);
		style(chunk, 12, false, BLACK, LIST, WHITE, SELECT, true);
		return chunk;
	}

	Chunk button(Chunk parent, char ch, int x, int y, int w, int h, String str)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, BUTTON);
		return buttonLook(chunk, str);
	}

	/** A button placed in a card bottom's slot, which gives it its rectangle. */
	Chunk slotButton(Chunk parent, char ch, String str)
	{
		// No rectangle is set here, unlike button(). The chunk keeps none of its own.
		Chunk chunk = parent.getChunk(ch);
		color(chunk, Layout.COLOR, BUTTON);
		return buttonLook(chunk, str);
	}

	static Chunk buttonLook(Chunk chunk, String str)
	{
		chunk.setString(Layout.LABEL, str);
		// The button's normal background is GREY, and PRESSED is the highlight background.
		style(chunk, 12, true, WHITE, GREY, GOLD, PRESSED, false);
		return chunk;
	}

	/** A check box: its ON look shows while unchecked, its OFF look while checked. */
	Chunk checkbox(Chunk parent, char ch, int x, int y, int w, int h)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, PANEL);
		// Each look is given its caption and style first. Its Layout.COLOR is then set to GREY for
		// the "no" look and to BUTTON for the "yes" look.
		buttonLook(chunk.getChunk(ImageCheckbox.ON), "no");
		color(chunk.getChunk(ImageCheckbox.ON), Layout.COLOR, GREY);
		buttonLook(chunk.getChunk(ImageCheckbox.OFF), "yes");
		color(chunk.getChunk(ImageCheckbox.OFF), Layout.COLOR, BUTTON);
		return chunk;
	}

	/** A list with column headings, rows, a scroll bar and the text shown while it is empty. */
	Chunk sheet(Chunk parent, char ch, int x, int y, int w, int h, String strLabels, String strWidths, String strJustify)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, LIST);
		chunk.setString(Spreadsheet.LABEL, strLabels);
		chunk.setString(Spreadsheet.WIDTH, strWidths);
		chunk.setString(Spreadsheet.JUSTIFY, strJustify);
		// Title and data stop at w − 16, where the scroll bar begins. For w = 320 both are 304
		// wide and the bar sits at x 304. Data starts at y 20, under the 20-tall title, and fills
		// the remaining h − 20.
		Chunk title = node(chunk, Spreadsheet.TITLE, 0, 0, w - 16, 20, BUTTON);
		style(title, 11, true, BACK, LIST, SELECT, LIST, false);
		Chunk data = node(chunk, Spreadsheet.DATA, 0, 20, w - 16, h - 20, LIST);
		style(data, 12, false, BLACK, LIST, WHITE, SELECT, false);
		Chunk scroll = node(chunk, Spreadsheet.SCROLLBAR, w - 16, 0, 16, h, GREY);
		for (char chPart : new char[] {ImageScrollbar.UPBUTTON, ImageScrollbar.DOWNBUTTON, ImageScrollbar.SLIDER})
		{
			Chunk part = scroll.getChunk(chPart);
			part.setDimension(Layout.SIZE, new java.awt.Dimension(16, 16));
			// Only the slider gets the button colour. The up and down arrows get PRESSED. Each
			// part is 16 by 16, matching the bar's fixed 16 width.
			color(part, Layout.COLOR, chPart == ImageScrollbar.SLIDER ? BUTTON : PRESSED);
		}
		Chunk empty = label(chunk, Spreadsheet.TEXT, 6, 24, w - 28, 20, "(none)", 11, false);
		// The second style call writes the same style keys that label() just set, so the "(none)"
		// text ends up grey on the list colour.
		style(empty, 11, false, GREY, LIST, GREY, LIST, false);
		return chunk;
	}

	/** A small square drawn in a list's cell. */
	static void icon(Chunk parent, char ch, int rgb)
	{
		Chunk chunk = parent.getChunk(ch);
		chunk.setDimension(Layout.SIZE, new java.awt.Dimension(12, 12));
		color(chunk, Layout.COLOR, rgb);
	}

	Chunk scrollbar(Chunk parent, char ch, int x, int y, int w, int h)
	{
		Chunk scroll = node(parent, ch, x, y, w, h, GREY);
		for (char chPart : new char[] {ImageScrollbar.UPBUTTON, ImageScrollbar.DOWNBUTTON, ImageScrollbar.SLIDER})
		{
			Chunk part = scroll.getChunk(chPart);
			// Here the parts are w by w, so they stay square at whatever width the bar is given,
			// unlike the fixed 16 in sheet().
			part.setDimension(Layout.SIZE, new java.awt.Dimension(w, w));
			color(part, Layout.COLOR, chPart == ImageScrollbar.SLIDER ? BUTTON : PRESSED);
		}
		return scroll;
	}

	/** A popup of buttons, one under the other; it opens at the mouse. */
	Chunk popup(Chunk parent, char ch, char[] rgch, String[] rgstr)
	{
		// The height is 10 + 30 × n for n buttons. One button gives 40.
		Chunk chunk = node(parent, ch, 0, 0, 110, 10 + 30 * rgch.length, PANEL);
		for (int i = 0; i < rgch.length; i++)
			button(chunk, rgch[i], 5, 5 + 30 * i, 100, 26, rgstr[i]);
		return chunk;
	}

	/** The password asked for a locked room or game; the name follows the name label. */
	Chunk joinDialog(Chunk parent, char ch, String strTitle)
	{
		Chunk chunk = dialog(parent, ch, 360, 170, strTitle);
		label(chunk, JoinRoomDialog.NAMELABEL, 15, 45, 330, 22, "Name: ", 11, false);
		label(chunk, JoinRoomDialog.PASSWORDLABEL, 15, 80, 90, 22, "Password", 11, false);
		input(chunk, JoinRoomDialog.PASSWORDINPUT, 110, 80, 230, 22);
		okCancel(chunk, 360, 170, "Join", "Cancel");
		return chunk;
	}

	/** The name and password of a new room or game. */
	Chunk createDialog(Chunk parent, char ch, String strTitle)
	{
		Chunk chunk = dialog(parent, ch, 360, 200, strTitle);
		label(chunk, RoomDialog.NAMELABEL, 15, 70, 90, 22, "Name", 11, false);
		input(chunk, RoomDialog.NAMEINPUT, 110, 70, 230, 22);
		label(chunk, RoomDialog.PASSWORDLABEL, 15, 105, 90, 22, "Password", 11, false);
		input(chunk, RoomDialog.PASSWORDINPUT, 110, 105, 230, 22);
		okCancel(chunk, 360, 200, "Create", "Cancel");
		return chunk;
	}

	/** A card panel: the tabs on the left, the pages' area and the strip of page buttons. */
	Chunk cardPanel(Chunk parent, char ch, int x, int y, int w, int h)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, PANEL);
		// For h = 480 the tab column is 470 tall from y 5, which leaves 5 pixels at the bottom.
		slider(chunk, 5, h - 10);
		// For 520 by 480 the page area is 370 by 360, from y 60 to 420. The strip below starts at
		// 480 − 55 = 425 and ends at 470.
		node(chunk, CardPanel.DATA, 140, 60, w - 150, h - 120, PANEL);
		cardBottom(chunk, CardPanel.BOTTOM, 140, h - 55, w - 150, 45);
		return chunk;
	}

	/** The column of a card panel's tabs, one tab a card. */
	void slider(Chunk card, int y, int h)
	{
		// Each tab item is 125 by 30, the full width of the 125-wide column.
		Chunk item = node(card, CardPanel.SLIDER, 5, y, 125, h, PANEL).getChunk(CardSlider.ITEM);
		item.setDimension(Layout.SIZE, new java.awt.Dimension(125, 30));
		color(item, Layout.COLOR, PANEL);
		style(item, 12, true, WHITE, GREY, 0x9fd0ff, GOLD, false);
	}

	Chunk page(Chunk card, char ch, String strLabel)
	{
		// A page gets a label and colour but no rectangle.
		Chunk chunk = card.getChunk(ch);
		chunk.setString(Layout.LABEL, strLabel);
		color(chunk, Layout.COLOR, PANEL);
		return chunk;
	}

	/** A strip of up to three button slots, or two wider ones. */
	Chunk cardBottom(Chunk parent, char ch, int x, int y, int w, int h)
	{
		Chunk chunk = node(parent, ch, x, y, w, h, PANEL);
		// Integer division drops remainders. For w = 370 the three slots are 116 wide at x 0, 126
		// and 252, ending at 368. The two wide slots are 180 wide at x 0 and 190.
		int wButton = (w - 20) / 3;
		node(chunk, CardBottom.BUTTON1, 0, 5, wButton, 30, -1);
		node(chunk, CardBottom.BUTTON2, wButton + 10, 5, wButton, 30, -1);
		node(chunk, CardBottom.BUTTON3, 2 * wButton + 20, 5, wButton, 30, -1);
		node(chunk, CardBottom.BUTTON1OF2, 0, 5, (w - 10) / 2, 30, -1);
		node(chunk, CardBottom.BUTTON2OF2, (w + 10) / 2, 5, (w - 10) / 2, 30, -1);
		return chunk;
	}

	/** A dialog, centred (its rectangle at 0,0), with its title. */
	Chunk dialog(Chunk parent, char ch, int w, int h, String strTitle)
	{
		// The rectangle is always at (0, 0). Only w and h carry meaning.
		Chunk chunk = node(parent, ch, 0, 0, w, h, PANEL);
		label(chunk, CardPanel.TITLE, 15, 8, w - 30, 24, strTitle, 14, true);
		return chunk;
	}

	void okCancel(Chunk dialog, int w, int h, String strOK, String strCancel)
	{
		// The buttons sit 45 pixels above the dialog's bottom, OK 110 left of the centre and
		// Cancel 10 right of it. For w = 360 that is x 70 and 190.
		button(dialog, ImageButton.OKBUTTON, w / 2 - 110, h - 45, 100, 30, strOK);
		button(dialog, ImageButton.CANCELBUTTON, w / 2 + 10, h - 45, 100, 30, strCancel);
	}

	/** A question with OK and Cancel; %1 in the question is the name asked about. */
	Chunk confirm(Chunk parent, char ch, String strTitle, String strQuestion)
	{
		Chunk chunk = dialog(parent, ch, 340, 160, strTitle);
		// Every confirm dialog, whether for contact, character, update or exit, puts its question
		// under ExitDialog's AREYOUSURE key.
		text(chunk, ExitDialog.AREYOUSURE, 15, 40, 310, 60, strQuestion);
		okCancel(chunk, 340, 160, "OK", "Cancel");
		return chunk;
	}
}
