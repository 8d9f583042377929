/*
 * Drives the connection screen of a live NetShell through its panels and dialogs by queueing shell
 * events and clicking buttons, then checks the transport, servers, contacts, characters, options
 * and screen that the shell ends up with. Each test starts from onTheConnectionScreen, which
 * clears the server and the transport and makes sure the connection screen is showing. Most steps
 * are followed by TestShell.settle or waitFor, so the queued events have run before anything is
 * asserted. The enter helper takes a test into the lobby's chat screen. The run helper starts
 * JobRun in a separate process for jobs that end the program.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the connection screen, through its panels and the network stand-in. */
class ConnectionTest
{
	/**
	 * Both fields are set again before every test; screen is the connection screen that the shell
	 * shows after setup.
	 */
	NetShell shell;
	ConnectionScreen screen;

	@BeforeEach
	void onTheConnectionScreen() throws Exception
	{
		shell = TestShell.shell();
		// as leaving a card does; with no transport, the connection screen shows no card
		shell.queue(NetShell.SELECT, NetShell.SERVER, "&SELECT", null, false);
		shell.queue(NetShell.SELECT, NetShell.TRANSPORT, "&SELECT", null, false);
		shell.queue(NetShell.UPDATE, NetShell.SERVER, "&ALL", null, false);
		// The shell may still be on another screen here, such as the chat screen that enter()
		// leads to; CANCEL is queued only then, and the cast below needs the connection screen.
		if (!(shell.m_screen instanceof ConnectionScreen))
			shell.queue(NetShell.SELECT, NetShell.SCREEN, "CANCEL", null, true);
		TestShell.settle(shell);
		screen = (ConnectionScreen)shell.m_screen;
	}

	/**
	 * Looks up a transport by its name in the screen's table, such as "LAN", "Modem" or "Null
	 * modem"; the tests compare the result with shell.getTransport() by identity.
	 */
	Transport transport(String strName)
	{
		return (Transport)screen.m_htrans.get(strName);
	}

	@Test
	void internetListsEachServerWithItsMeasuredPingAndLossAndConnects() throws Exception
	{
		screen.m_cardTransport.setVisibleCard(screen.m_panelInternet);
		// Showing the internet card fills the server list asynchronously, so the test waits for
		// all three servers and a chosen one before it reads them.
		TestShell.waitFor(() -> shell.getServers().length == 3 && shell.getServer() != null);
		// The first server in the list is expected up with a loss of 0, and the third down with a
		// loss of 100; the chosen server's name is also written to the "Server" option.
		Server up = shell.getServers()[0], down = shell.getServers()[2];
		assertEquals("localhost:5261", up.getName());
		assertEquals(0, up.getLoss());
		assertEquals(100, down.getLoss());
		assertTrue(shell.getANet().isConnected());
		assertEquals("localhost:5261", shell.getOptions().getString("Server", null));

		// leaving the card forgets the servers and closes the connection
		screen.m_cardTransport.setVisibleCard(screen.m_panelLAN);
		TestShell.settle(shell);
		// After settling, the list is empty and LAN is the transport, because showing the LAN card
		// chooses it at once.
		assertEquals(0, shell.getServers().length);
		assertEquals(transport("LAN"), shell.getTransport());
	}

	@Test
	void lanIsChosenAtOnceAndLeftWithItsCard() throws Exception
	{
		screen.m_cardTransport.setVisibleCard(screen.m_panelLAN);
		TestShell.settle(shell);
		assertEquals(transport("LAN"), shell.getTransport());
		assertTrue(shell.getANet().isConnected());
		// Selecting the transport that is already chosen is expected to clear it and disconnect,
		// which is how a card is left.
		shell.queue(NetShell.SELECT, NetShell.TRANSPORT, transport("LAN"), null, false);
		TestShell.settle(shell);
		assertNull(shell.getTransport());
		assertFalse(shell.getANet().isConnected());
	}

	@Test
	void portSettingsIgnoreABaudThatIsNoNumber() throws Exception
	{
		Port port = shell.getPorts()[1];
		// The dialog is built straight from the modem panel's layout for the second port, without
		// opening it through the panel.
		ModemDialog dialog = new ModemDialog(screen.m_panelModem.getNSLayout(), ModemPanel.MODEMDIALOG, port);
		dialog.m_textBaud.setText("fast");
		dialog.m_textInit.setText("ATZ");
		// "fast" is not a number, so the test expects the baud to be 38400 while the init string
		// is still taken.
		TestShell.click(dialog.m_buttonAccept);
		assertEquals(38400, port.getBaud());
		assertEquals("ATZ", port.getInit());
	}

	@Test
	void dialAContactAnswerAndConnectANullModem() throws Exception
	{
		ModemPanel modem = (ModemPanel)screen.m_panelModem;
		// An UPDATE with no old contact and a new one whose id is -1 adds that contact; the two
		// are expected at the end of the list, Nobody before Carol.
		shell.queue(NetShell.UPDATE, NetShell.CONTACT, null, new Contact(-1, "Nobody", "555-0199"), null);
		shell.queue(NetShell.UPDATE, NetShell.CONTACT, null, new Contact(-1, "Carol", "555-0100"), null);
		TestShell.settle(shell);

		// a number nobody answers: the connect dialog says so
		modem.m_ssBook.selectLine(shell.getContacts()[shell.getContacts().length - 2], 0);
		TestShell.click(modem.m_buttonDial);
		TestShell.settle(shell);
		assertNull(shell.getTransport());
		// The connect dialog stays open showing error string 10 of the settings, no transport is
		// chosen, and Cancel must close the dialog.
		assertEquals(shell.getSettings().getErrorString(10), ((ConnectDialog)shell.m_dialog).m_textMsg.getText());
		TestShell.click(((ConnectDialog)shell.m_dialog).m_buttonCancel);
		assertNull(shell.m_dialog);

		modem.m_ssBook.selectLine(shell.getContacts()[shell.getContacts().length - 1], 0);
		TestShell.click(modem.m_buttonDial);
		TestShell.settle(shell);
		// Carol's number connects, so the modem transport is chosen, Carol is the current contact,
		// and the dialog is gone.
		assertEquals(transport("Modem"), shell.getTransport());
		assertEquals("Carol", shell.getContact().getName());
		assertNull(shell.m_dialog);

		// The transport is cleared first, as setup does, so Answer starts with no connection;
		// answering leaves no current contact.
		shell.queue(NetShell.SELECT, NetShell.TRANSPORT, "&SELECT", null, false);
		TestShell.click(modem.m_buttonAnswer);
		TestShell.settle(shell);
		assertEquals(transport("Modem"), shell.getTransport());
		assertNull(shell.getContact());

		// Cleared again before the null modem panel connects.
		shell.queue(NetShell.SELECT, NetShell.TRANSPORT, "&SELECT", null, false);
		TestShell.click(((NullModemPanel)screen.m_panelNullModem).m_buttonConnect);
		TestShell.settle(shell);
		assertEquals(transport("Null modem"), shell.getTransport());
	}

	@Test
	void contactsAreAddedEditedDeletedAndKept() throws Exception
	{
		Contact contact = new Contact(-1, "Dave", "555-0123");
		shell.queue(NetShell.UPDATE, NetShell.CONTACT, null, contact, null);
		TestShell.settle(shell);
		// Adding gives the contact an id of 0 or more in place of -1; the option keys below are
		// built from that id.
		int nId = contact.getId();
		assertTrue(nId >= 0);
		contact.setAddress("555-0124");
		shell.queue(NetShell.UPDATE, NetShell.CONTACT, contact, contact, null);
		TestShell.settle(shell);
		// A fresh Options reads what was stored, so this checks that the edit reached the saved
		// options under Contacts.<id>.Address.
		assertEquals("555-0124", new Options(shell).getString("Contacts." + nId + ".Address", null));

		// An UPDATE with the contact as the old value and null as the new one deletes it, and the
		// whole Contacts.<id> key is expected to be gone.
		shell.queue(NetShell.UPDATE, NetShell.CONTACT, contact, null, null);
		TestShell.settle(shell);
		assertFalse(new Options(shell).exists("Contacts." + nId));
	}

	@Test
	void charactersAreFilesAndABlankNameIsRefused() throws Exception
	{
		CharacterDialog dialog = new CharacterDialog(screen.m_panelCharacter.getNSLayout(), CharacterPanel.CHARACTERDIALOG);
		dialog.m_textName.setText("   ");
		// textValueChanged is called by hand after each setText so the Create button is checked
		// again; a name of only spaces leaves the button disabled.
		dialog.m_textName.textValueChanged();
		assertFalse(dialog.m_buttonCreate.m_fEnabled);
		dialog.m_textName.setText(" Carl ");
		dialog.m_textName.textValueChanged();
		TestShell.click(dialog.m_buttonCreate);
		TestShell.settle(shell);
		// The name is trimmed, so " Carl " becomes a file named Carl in the player folder.
		assertTrue(new File("player/Carl").isFile());

		Character carl = (Character)NetShell.findNamed(shell.m_tabCharacter.m_vall, "Carl");
		// The character is highlighted and then selected; selecting it stores its name as the
		// "Character" option.
		shell.queue(NetShell.HIGHLIGHT, NetShell.CHARACTER, carl, null, true);
		shell.queue(NetShell.SELECT, NetShell.CHARACTER, carl, null, true);
		TestShell.settle(shell);
		assertEquals("Carl", shell.getOptions().getString("Character", null));
		// An UPDATE with "&HIGHLIGHT" and no new value deletes the highlighted character: its file
		// is removed and no character is current.
		shell.queue(NetShell.UPDATE, NetShell.CHARACTER, "&HIGHLIGHT", null, null);
		TestShell.settle(shell);
		assertFalse(new File("player/Carl").exists());
		assertNull(shell.getCharacter());
	}

	@Test
	void optionsAreKeptAndFullScreenFollows() throws Exception
	{
		OptionsDialog dialog = new OptionsDialog(((ConnectionScreen)shell.m_screen).m_panelBottom.getNSLayout(), BottomPanel.OPTIONSDIALOG);
		dialog.m_textICity.setText("Lyon");
		dialog.m_cbFullScreen.setState(true);
		TestShell.click(dialog.m_buttonAccept);
		TestShell.settle(shell);
		assertEquals("Lyon", new Options(shell).getString("City", null));
		// With full screen on, the frame is expected to fill the bounds of its display.
		assertEquals(shell.getGraphicsConfiguration().getBounds().getSize(), shell.getSize());
		dialog = new OptionsDialog(((ConnectionScreen)shell.m_screen).m_panelBottom.getNSLayout(), BottomPanel.OPTIONSDIALOG);
		dialog.m_cbFullScreen.setState(false);
		TestShell.click(dialog.m_buttonAccept);
		TestShell.settle(shell);
		// With full screen off again, the frame's width is the screen's width plus the frame's
		// left and right insets.
		assertEquals(shell.m_screen.getSize().width + shell.getInsets().left + shell.getInsets().right, shell.getWidth());
	}

	@Test
	void enterShowsTheChatScreenInTheLobby() throws Exception
	{
		screen.m_cardTransport.setVisibleCard(screen.m_panelLAN);
		enter();
		assertTrue(shell.m_screen instanceof ChatScreen);
		assertEquals("Lobby", shell.getSession().getName());
		// The player in the lobby carries the name of the character that entered.
		assertEquals(shell.getCharacter().getName(), shell.getPlayer().getName());

		// back to the connection screen
		TestShell.click(((BottomPanel)((ChatScreen)shell.m_screen).m_panelBottom).m_buttonBack);
		TestShell.settle(shell);
		assertTrue(shell.m_screen instanceof ConnectionScreen);
		assertNull(shell.getSession());
	}

	void enter() throws Exception
	{
		// The first character is highlighted so the Enter button has one to use; session and
		// player are set asynchronously, hence the wait.
		shell.queue(NetShell.HIGHLIGHT, NetShell.CHARACTER, shell.getCharacters()[0], null, true);
		TestShell.settle(shell);
		TestShell.click(((CharacterPanel)screen.m_panelCharacter).m_buttonEnter);
		TestShell.waitFor(() -> shell.getSession() != null && shell.getPlayer() != null);
	}

	@Test
	void joinOnAnotherServerEntersItsLobbyWithItsPlayers() throws Exception
	{
		screen.m_cardTransport.setVisibleCard(screen.m_panelInternet);
		TestShell.waitFor(() -> shell.getServers().length == 3 && shell.getServer() != null);
		enter();
		// the other server that is up, where a player waits in the lobby
		Server first = shell.getServer(), second = shell.getServers()[first == shell.getServers()[0] ? 1 : 0];
		// A separate client named Far connects to that server and joins its Lobby of the same
		// session type, so Far should be listed among the players after the switch.
		Activision.ANet far = new Activision.ANet("anet.ini");
		assertEquals(Activision.ANet.OK, far.connect(second.getName(), "Far"));
		for (Activision.ANet$Session session : far.getSessions())
			if (session.getName().equals("Lobby") && session.getType() == shell.getType_2().getSessionType())
				far.joinSession(session, "");
		ServersPanel servers = (ServersPanel)((ChatScreen)shell.m_screen).m_panelServers;
		servers.m_ss.selectLine(second, 0);
		TestShell.settle(shell);
		TestShell.click(servers.m_buttonJoin);
		// Join moves the shell to the second server, and the wait ends once Far appears in the
		// player table.
		TestShell.waitFor(() -> shell.getServer() == second && NetShell.findNamed(shell.m_tabPlayer.m_vall, "Far") != null);
		assertEquals("Lobby", shell.getSession().getName());

		// and back through the row's popup
		ServersPopup popup = new ServersPopup(servers.getNSLayout(), ServersPanel.POPUPDIALOG, first, new java.awt.Point(0, 0));
		// Each ImageButton of the popup is clicked; this is expected to take the shell back to the
		// first server's lobby, where Far is not listed.
		for (java.awt.Component comp : popup.getComponents())
			if (comp instanceof ImageButton)
				TestShell.click((ImageButton)comp);
		TestShell.waitFor(() -> shell.getServer() == first && shell.getSession() != null && shell.getPlayer() != null);
		assertEquals("Lobby", shell.getSession().getName());
		assertNull(NetShell.findNamed(shell.m_tabPlayer.m_vall, "Far"));
		far.disconnect();
	}

	@Test
	void backOnTheConnectionScreenReturnsToTheLobby() throws Exception
	{
		screen.m_cardTransport.setVisibleCard(screen.m_panelLAN);
		enter();
		TestShell.click(((BottomPanel)((ChatScreen)shell.m_screen).m_panelBottom).m_buttonBack);
		TestShell.settle(shell);
		BottomPanel bottom = (BottomPanel)((ConnectionScreen)shell.m_screen).m_panelBottom;
		// Back on the connection screen, after a lobby has been entered, is expected to return to
		// the chat screen in the Lobby.
		TestShell.click(bottom.m_buttonBack);
		TestShell.waitFor(() -> shell.m_screen instanceof ChatScreen && shell.getSession() != null);
		assertEquals("Lobby", shell.getSession().getName());
	}

	/** Runs a job that ends the program in a process and folder of its own; returns the folder. */
	static File run(String strJob) throws Exception
	{
		// Each run gets a new temporary folder holding a copy of jar/default.jar and of game.sh,
		// so the files the job writes stay out of the working folder.
		File dir = Files.createTempDirectory("ns").toFile();
		new File(dir, "jar").mkdirs();
		Files.copy(new File("jar/default.jar").toPath(), new File(dir, "jar/default.jar").toPath());
		// The app entries written by JobRun launch sh ../../game.sh; from their apps/889 and
		// apps/400 folders, that path reaches this copy.
		Files.copy(new File("../../stubs/game.sh").toPath(), new File(dir, "game.sh").toPath());
		// The child process reuses this JVM's class path and runs JobRun in the temporary folder,
		// with its output and errors both written to out.log there.
		Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "JobRun", strJob)
			.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		try
		{
			// The job must end within 60 seconds with exit code 0; JobRun itself exits with code 3
			// if the program is still running after 30 seconds.
			assertTrue(process.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, process.exitValue());
		}
		finally
		{
			// Placed in finally so that a child which timed out is killed; after a normal end this
			// call has no effect.
			process.destroyForcibly();
		}
		return dir;
	}

	@Test
	void exitAsksAndEndsTheProgram() throws Exception
	{
		// Passing means that Yes in the exit dialog ended the program with code 0 before JobRun's
		// own exit with code 3.
		run("exit");
	}
}
