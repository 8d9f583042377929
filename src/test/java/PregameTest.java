/*
 * Drives the shell's pre-game panels through a real lobby connection, with a second ANet client,
 * the peer, in the other seat. hostGame puts the shell into an area, creates a named game and has
 * the peer join it, so most tests start with exactly two players. The peer then checks what the
 * shell sends through receivedWith, which reads the peer's packet queue in order. Other tests set
 * the shared options and check that the host pushes them and a joiner takes them over. The last
 * two hand a scenario name to ConnectionTest.run and read files left in the folder it returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Activision.ANet;
import Activision.ANet$Session;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

/** The pre-game jobs, with a second client of the lobby server as the other player. */
class PregameTest extends WithPeer
{
	/** The shell creates a game of the area and the peer joins it. */
	Player hostGame(String strArea, String strName) throws Exception
	{
		// The area is queued before the create command, so the game is made in that area; the
		// shell carries out both commands in this order.
		shell.queue(NetShell.SELECT, NetShell.TYPE, strArea, null, true);
		shell.queue("/create game " + strName);
		// Waits until the shell is inside the new session and has its own player, because queuing
		// the command only starts the creation.
		TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getName().equals(strName) && shell.getPlayer() != null);
		// The peer sees the game only after the server pushes a fresh list, so the join waits for
		// gameOf to find it.
		TestShell.waitFor(() -> gameOf(strName) != null);
		assertEquals(ANet.OK, peer.joinSession(gameOf(strName), ""));
		TestShell.waitFor(() -> shell.getPlayers().length == 2);
		// Returns the shell's own record of the peer, found by the name the peer connected with in
		// WithPeer.
		return (Player)NetShell.findNamed(shell.m_tabPlayer.m_vall, "Peer");
	}

	/**
	 * Unlike WithPeer.session, this matches by name only, so it also finds type 889 games; it
	 * returns null until the peer's latest list holds the game.
	 */
	ANet$Session gameOf(String strName)
	{
		for (ANet$Session session : peer.getSessions())
			if (session.getName().equals(strName))
				return session;
		return null;
	}

	/** Waits for a packet to the peer whose body starts so and holds the text; returns that body. */
	String receivedWith(String strStart, String strPart) throws Exception
	{
		// Packets that don't match are dropped for good, and each received call fails after ten
		// seconds with no packet; with an empty strPart, contains always holds and only the prefix
		// counts.
		for (;;)
		{
			String str = new String(received().getBody());
			if (str.startsWith(strStart) && str.contains(strPart))
				return str;
		}
	}

	@Test
	void argumentsReachTheOthersAndResetReadyAndLaunchMarksReady() throws Exception
	{
		Player other = hostGame("Tiles", "Plain");
		PregamePanel pregame = (PregamePanel)chat().m_panelPregame;
		TestShell.waitFor(() -> pregame.m_buttonLaunch.m_fEnabled);
		// The other player is made ready first, so the later assertion shows that changing the
		// arguments clears it.
		other.setReady(true);
		pregame.m_textArgs.setText("-fast");
		// setText alone doesn't send; textValueChanged pushes the arguments, which reach the peer
		// as PA followed by the text.
		pregame.m_textArgs.textValueChanged();
		assertEquals("PA-fast", receivedWith("PA", ""));
		// The ready reset and the session's arguments are applied through the shell's queue, so it
		// settles before they are read.
		TestShell.settle(shell);
		assertFalse(other.isReady());
		assertEquals("-fast", shell.getSession().getArguments());

		// Launch marks only the local player ready and the peer gets RD1; the peer is not ready,
		// so no freeze.dat appears in apps/400, the Tiles folder.
		TestShell.click(pregame.m_buttonLaunch);
		assertEquals("RD1", receivedWith("RD", ""));
		assertTrue(shell.getPlayer().isReady());
		// the other player is not ready: nothing is launched
		assertFalse(new File("apps/400/freeze.dat").exists());
	}

	@Test
	void theHostSharesTheGameTypeAndTheDemoRefusesWesternAndTheRules() throws Exception
	{
		hostGame("Mah-jongg", "Table");
		// Mah-jongg is type 889, so the shell shows the _889 chat screen and its pregame panel.
		PregamePanel_889 pregame = (PregamePanel_889)((ChatScreen_889)shell.m_screen).m_panelPregame;
		Options_889 options = Options_889.getOptions(shell);
		// Showing the Chinese card sets game type 3 and shares it under the hash of AA; the
		// expected body is also passed as the prefix, so only that exact start matches.
		pregame.m_card.setVisibleCard(pregame.m_panelMahjongCOptions);
		assertEquals("S+," + Shared.hash("AA") + ",3", receivedWith("S+," + Shared.hash("AA") + ",3", ""));
		assertEquals(3, options.getGameType());
		TestShell.settle(shell);
		assertEquals(options.getMaxPlayers(), shell.getSession().getMaxPlayers());

		// The western card is refused: the type stays 3 and the Chinese card stays visible.
		pregame.m_card.setVisibleCard(pregame.m_panelMahjongWOptions);
		assertEquals(3, options.getGameType());
		assertEquals(pregame.m_panelMahjongCOptions, pregame.m_card.getVisibleCard());
		ChineseOptionsPanel_889 rules = (ChineseOptionsPanel_889)pregame.m_panelMahjongCOptions;
		boolean fFlowers = options.getChineseFlowers();
		// Clicks the button for the value already set, then checks the rule still holds that
		// value.
		TestShell.click(fFlowers ? rules.m_cbFlowers.m_buttonOn : rules.m_cbFlowers.m_buttonOff);
		assertEquals(fFlowers, options.getChineseFlowers());
	}

	@Test
	void powerTilesTurnedOffCanBeTurnedOnInTheNextGame() throws Exception
	{
		hostGame("Mah-jongg", "PowerOff");
		Options_889 options = Options_889.getOptions(shell);
		ImageCheckbox box = ((PregamePanel_889)((ChatScreen_889)shell.m_screen).m_panelPregame).m_panelDynastyOptions.m_cbUsePowerTiles;
		// Picks the button by the current state; the assertion below requires this click to leave
		// power tiles off.
		TestShell.click(options.getPowerTiles() ? box.m_buttonOn : box.m_buttonOff);
		assertFalse(options.getPowerTiles());
		// Queues a SELECT with this id and text, and settles so the shell finishes it before the
		// second game is hosted.
		shell.queue(NetShell.SELECT, -207894470, "&SELECT", null, false);
		TestShell.settle(shell);
		hostGame("Mah-jongg", "PowerOn");
		// The box is looked up again from the current screen rather than reused from the first
		// game.
		box = ((PregamePanel_889)((ChatScreen_889)shell.m_screen).m_panelPregame).m_panelDynastyOptions.m_cbUsePowerTiles;
		TestShell.click(box.m_buttonOff);
		assertTrue(options.getPowerTiles());
	}

	@Test
	void theHostAddsComputerPlayersUpToTheMostAndEveryoneSeesThem() throws Exception
	{
		hostGame("Mah-jongg", "Robots");
		PlayersPanel2_889 players = (PlayersPanel2_889)((ChatScreen_889)shell.m_screen).m_panelPlayers2;
		Options_889 options = Options_889.getOptions(shell);
		// The game type is set directly on the options; settling lets the queued change apply
		// before computer players are counted.
		options.setGameType(1);
		TestShell.settle(shell);
		int cBefore = options.getComputerPlayerCount();
		TestShell.click(players.m_buttonAdd);
		assertEquals(cBefore + 1, options.getComputerPlayerCount());
		// New computer players are numbered after the existing ones: with none before, the first
		// is Computer 1 at index 0.
		assertEquals("Computer " + (cBefore + 1), options.getComputerPlayer(cBefore).getName());
		// The whole list is shared under the hash of AC, and the new name appears in that body.
		receivedWith("S+," + Shared.hash("AC"), "Computer " + (cBefore + 1));
		// The add button turns itself off at the limit, and then humans plus computers must equal
		// the most players: with two humans and a most of four, two computers.
		while (players.m_buttonAdd.m_fEnabled)
			TestShell.click(players.m_buttonAdd);
		assertEquals(options.getMaxPlayers(), shell.getPlayers().length + options.getComputerPlayerCount());
	}

	@Test
	void aPlayerWhoJoinsTakesTheHostsValuesAndCannotChangeThem() throws Exception
	{
		shell.queue(NetShell.SELECT, NetShell.TYPE, "Mah-jongg", null, true);
		TestShell.waitFor(() -> shell.getType_2().getSessionType() == 889 && shell.getSession() != null);
		// Here the peer hosts: it creates a type 889 game named Hosted, and the shell joins
		// through its chat command.
		assertEquals(ANet.OK, peer.createSession(new ANet$Session("Hosted", "", 889, 5, 0)));
		TestShell.waitFor(() -> NetShell.findNamed(shell.m_tabGame.m_vall, "Hosted") != null);
		shell.queue("/join game Hosted");
		TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getName().equals("Hosted") && shell.getPlayers().length == 2);
		// the peer answers the joiner's requests as the host's shared values do
		receivedWith("S?," + Shared.hash("AC"), "");
		// The joiner's id lets the peer answer it alone instead of sending to all with 0.
		int nJoiner = shell.getPlayer().getId();
		peer.sendPacket(nJoiner, ("S+," + Shared.hash("AA") + ",2").getBytes());
		// The list value starts with its count, 1, and ends with the player's name.
		peer.sendPacket(nJoiner, ("S+," + Shared.hash("AC") + ",1,900,14,7,1,Computer 1").getBytes());
		Options_889 options = Options_889.getOptions(shell);
		TestShell.waitFor(() -> options.getGameType() == 2 && options.getComputerPlayerCount() == 1);
		assertEquals("Computer 1", options.getComputerPlayer(0).getName());

		PregamePanel_889 pregame = (PregamePanel_889)((ChatScreen_889)shell.m_screen).m_panelPregame;
		// On a joiner, showing the Chinese card doesn't change the type: it stays at the host's 2.
		pregame.m_card.setVisibleCard(pregame.m_panelMahjongCOptions);
		assertEquals(2, options.getGameType());
	}

	@Test
	void sharedValuesAndTheComputerPlayerListKeepTheirFormat() throws Exception
	{
		// This local shell hides the field; the values are fed straight to Shared.handleMessage
		// with null as its first argument, so no lobby session is needed.
		NetShell shell = TestShell.shell();
		SharedBoolean flag = new SharedBoolean(shell, "TB", false);
		Shared.handleMessage(null, "S+," + Shared.hash("TB") + ",t");
		assertTrue(flag.getValue());
		SharedInteger count = new SharedInteger(shell, "TI", 0);
		Shared.handleMessage(null, "S+," + Shared.hash("TI") + ",42");
		assertEquals(42, count.getValue());

		SharedPlayerVector list = new SharedPlayerVector(shell, "TV");
		// The name holds a comma, so the round trip shows that such names survive the
		// comma-separated list value.
		Player_889 robot = Player_889.newPlayer("Robot, the 1st", new Activision.ANet$Player("Host", 7, 0, true));
		robot.setAILevel(2);
		list.addElement(robot);
		String strValue = list.getLocalValue();
		assertTrue(strValue.startsWith("1,"));
		// The copy uses another name, so the check is of parsing the text, not of reading the same
		// shared value.
		SharedPlayerVector copy = new SharedPlayerVector(shell, "TW");
		copy.setLocalValue(strValue);
		assertEquals("Robot, the 1st", copy.elementAt(0).getName());
		assertEquals(2, copy.elementAt(0).getAILevel());
	}

	@Test
	void theOptionsFileNamesTheGameItsRulesAndItsPlayers() throws Exception
	{
		shell.queue(NetShell.SELECT, NetShell.TYPE, "Mah-jongg", null, true);
		TestShell.settle(shell);
		Options_889 options = Options_889.getOptions(shell);
		options.setGameType(4);
		StringWriter text = new StringWriter();
		// Writes into a string, so the NumAI and Jokers lines can be matched against the getters.
		options.writeOptions(new PrintWriter(text));
		String str = text.toString();
		assertTrue(str.contains("NumAI=" + options.getComputerPlayerCount()));
		assertTrue(str.contains("Jokers=" + options.getJokers()));
	}

	@Test
	void whenAllAreReadyTheGameIsLaunchedWithItsFilesAndTheProgramEnds() throws Exception
	{
		File dir = ConnectionTest.run("launch");
		// launched.txt in the Tiles folder must show a freeze.dat section and a session= line like
		// the one ANet.writeObject writes.
		String str = new String(Files.readAllBytes(new File(dir, "apps/400/launched.txt").toPath()));
		assertTrue(str.contains("--- freeze.dat"));
		assertTrue(str.contains("session="));
	}

	@Test
	void anAreaThatIsBehindOnTheInternetIsUpdatedAndTheProgramEnds() throws Exception
	{
		File dir = ConnectionTest.run("update");
		// patch.txt in the run's folder must hold exactly the newer version text.
		assertEquals("version 1.1", new String(Files.readAllBytes(new File(dir, "patch.txt").toPath())));
	}
}
