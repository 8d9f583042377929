/*
 * Exercises the chat screen with the shell from WithPeer and with second clients of the lobby
 * server. The tests cover switching areas, creating and joining rooms and games, public, private
 * and muted chat, away notices and info replies, kicking, sorting and switching cards. Packets
 * that the peers receive are checked by body and destination, and the chat by the text the chat
 * panel shows. The last tests build ChatScreen subclasses whose createPanel asks for a show while
 * the screen is still being built.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Activision.ANet;
import Activision.ANet$Packet;
import Activision.ANet$Session;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the chat screen, with a second client of the lobby server as the other player. */
class LobbyTest extends WithPeer
{
	@Test
	void areasListTheTypesWithTheirCountsAndJoiningOneChangesTheArea() throws Exception
	{
		Screen screen = shell.m_screen;
		AreasPanel areas = (AreasPanel)chat().m_panelAreas;
		Type tiles = shell.getType_2();
		assertEquals("Tiles", tiles.getName());
		// The counts arrive from the server over time, so the test waits until the Tiles area
		// shows at least one player and one room.
		TestShell.waitFor(() -> tiles.getPlayerCount() >= 1 && tiles.getRoomCount() >= 1);
		Type mahjongg = (Type)NetShell.findNamed(shell.m_tabType.m_vall, "Mah-jongg");
		// The popup is built for the Mah-jongg type; findButton then locates that popup's button
		// to click.
		new AreasPopup(areas.getNSLayout(), AreasPanel.POPUPDIALOG, mahjongg, new java.awt.Point(0, 0));
		TestShell.click((ImageButton)findButton(AreasPopup.class));
		TestShell.waitFor(() -> shell.getType_2() == mahjongg && shell.getSession() != null);
		assertEquals(889, shell.getSession().getSessionType());
		// Changing the area replaces the chat screen object.
		assertTrue(shell.m_screen != screen);
	}

	@Test
	void roomsAreCreatedOnceAndALockedOneTakesItsPassword() throws Exception
	{
		RoomDialog dialog = new RoomDialog(chat().m_panelRooms.getNSLayout(), RoomsPanel.ROOMDIALOG);
		dialog.m_textName.setText("Den");
		dialog.m_textPassword.setText("key");
		// Called by hand so the Create button reacts to the new name.
		dialog.m_textName.textValueChanged();
		TestShell.click(dialog.m_buttonCreate);
		TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getName().equals("Den"));
		assertTrue(shell.getSession().isLocked());
		assertTrue(shell.testSession("Den", "", true, true));
		// The peer joins Den with the right password.
		peerJoins("key");

		join("Lobby", "");
		// A wrong password leaves the shell in no session, and the chat ends with the settings'
		// error string for ANet.BAD.
		join("Den", "wrong");
		assertNull(shell.getSession());
		assertTrue(chatText().trim().endsWith(shell.getSettings().getErrorString(ANet.BAD)));
		join("Den", "key");
		assertEquals("Den", shell.getSession().getName());
	}

	@Test
	void aGameIsCreatedWithItsPregameAndLeft() throws Exception
	{
		// "/create game" makes a session that is not a room, with a pregame panel and the shell's
		// player as host.
		shell.queue("/create game Match");
		TestShell.waitFor(() -> chat().m_panelPregame != null && shell.getPlayer() != null);
		assertFalse(shell.getSession().isRoom());
		assertTrue(shell.getPlayer().isHost());

		// Leaving the game is expected to clear the session and remove the pregame panel.
		shell.queue(NetShell.SELECT, -207894470, "&SELECT", null, false);
		TestShell.settle(shell);
		assertNull(shell.getSession());
		assertNull(chat().m_panelPregame);
	}

	@Test
	void chatGoesToTheRoomOrPrivatelyToTheHighlightedAndMutedPlayersAreNotShown() throws Exception
	{
		Player other = peerJoins("");
		shell.queue("hello all");
		ANet$Packet packet = received();
		// Chat lines go out with "CH" before the text, and with destination 0 for the room.
		assertEquals("CHhello all", new String(packet.getBody()));
		assertEquals(0, packet.getDest());
		// The trimmed line is empty and must send nothing; otherwise the next received() would
		// return it instead of the private line.
		shell.queue("   ".trim());

		shell.queue(NetShell.HIGHLIGHT, NetShell.PLAYER, other, null, true);
		// With a player highlighted and PRIVATE set, the line goes only to that player's id.
		shell.queue(NetShell.SET, NetShell.PLAYER, "&SELECT", "PRIVATE", true);
		shell.queue("just you");
		packet = received();
		assertEquals("CHjust you", new String(packet.getBody()));
		assertEquals(other.getId(), packet.getDest());
		// PRIVATE is turned off again so that later lines go to the room.
		shell.queue(NetShell.SET, NetShell.PLAYER, "&SELECT", "PRIVATE", false);

		peer.sendPacket(0, "CHfrom the peer".getBytes());
		TestShell.waitFor(() -> chatText().contains("from the peer"));
		shell.queue("/mute Peer");
		TestShell.settle(shell);
		assertTrue(other.isMuted());
		peer.sendPacket(0, "CHnot shown".getBytes());
		// An absence cannot be waited for, so the test gives the packet time to arrive before
		// checking that it was not shown.
		Thread.sleep(300);
		TestShell.settle(shell);
		assertFalse(chatText().contains("not shown"));
		shell.queue("/unmute Peer");
		TestShell.settle(shell);
		assertFalse(other.isMuted());
	}

	@Test
	void ctrlClickHighlightsSeveralPlayersAndThePrivateLineReachesThemAll() throws Exception
	{
		Player other = secondPeerJoins();
		Player other2 = (Player)NetShell.findNamed(shell.m_tabPlayer.m_vall, "Peer2");
		Spreadsheet list = ((PlayersPanel)chat().m_panelPlayers).m_ss;
		// Both selections run on the event thread; the second one, with CTRL held, adds Peer2
		// instead of replacing Peer.
		java.awt.EventQueue.invokeAndWait(() -> {
			list.selectLine(other, java.awt.event.InputEvent.BUTTON1_MASK);
			list.selectLine(other2, java.awt.event.InputEvent.BUTTON1_MASK | java.awt.event.InputEvent.CTRL_MASK);
		});
		TestShell.settle(shell);
		assertEquals(2, shell.getSelectedPlayers().length);
		// The test expects the line typed next to go privately to each highlighted player, with
		// that player's id as the destination.
		TestShell.click(((ChatPanel)chat().m_panelChat).m_buttonPublic);
		TestShell.settle(shell);
		type("to you two");
		assertEquals(other.getId(), received().getDest());
		assertEquals(other2.getId(), received(peer2).getDest());
		// Turned off again, as in the chat test.
		shell.queue(NetShell.SET, NetShell.PLAYER, "&SELECT", "PRIVATE", false);
	}

	@Test
	void aMessageToAPrefixOfTwoPlayersReachesBothAndShowsOnce() throws Exception
	{
		secondPeerJoins();
		// "Pe" is a prefix of both Peer and Peer2, so each of them receives the text, yet it must
		// appear only once in the local chat.
		type("/message Pe once only");
		assertEquals("CHonce only", new String(received().getBody()));
		assertEquals("CHonce only", new String(received(peer2).getBody()));
		TestShell.settle(shell);
		assertEquals(chatText().indexOf("once only"), chatText().lastIndexOf("once only"));
	}

	@Test
	void awayTellsTheOthersOnceAndInfoIsAnswered() throws Exception
	{
		peerJoins("");
		shell.queue("/away lunch");
		// Going away sends "AW", then 1 and the reason; returning sends 0 with the same reason.
		assertEquals("AW1lunch", new String(received().getBody()));
		TestShell.settle(shell);
		assertTrue(shell.getPlayer().isAway());
		type("/return");
		assertEquals("AW0lunch", new String(received().getBody()));
		Thread.sleep(300);
		// No further packet within 300 ms shows that the return was sent only once.
		assertNull(peer.receivePacket());

		peer.sendPacket(shell.getPlayer().getId(), "I?2".getBytes());
		shell.getOptions().setString("City", "Lyon");
		// The reply to the peer's request is "I!" followed by the info string that getInfo returns
		// after City is set.
		assertEquals("I!" + shell.getOptions().getInfo(), new String(received().getBody()));
	}

	@Test
	void onlyTheHostKicksAndNotInTheLobby() throws Exception
	{
		Player other = peerJoins("");
		shell.queue("/kick Peer");
		TestShell.settle(shell);
		Thread.sleep(300);
		// In the Lobby the kick has no effect, even after waiting 300 ms.
		assertFalse(peer.wasKicked());

		shell.queue("/create room Court");
		TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getName().equals("Court"));
		Player other2 = peerJoins("");
		// In the room it created, the shell is host, so the kick goes through and the player list
		// drops to the shell's own player.
		shell.queue("/kick Peer");
		TestShell.waitFor(() -> peer.wasKicked());
		TestShell.waitFor(() -> shell.getPlayers().length == 1);
	}

	@Test
	void aListSortsByItsHeadingAndTheCardsSwitch() throws Exception
	{
		shell.queue("/create room Aardvark");
		TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getName().equals("Aardvark"));
		RoomsPanel rooms = (RoomsPanel)chat().m_panelRooms;
		rooms.m_ss.sortColumn(1);
		// Sorting the same column twice reverses the order, so the first name after one sort is
		// the last name after the next.
		String strFirst = ((Named)((SSRow)rooms.m_ss.m_ssl.m_vrow.elementAt(0)).m_obj).getName();
		rooms.m_ss.sortColumn(1);
		String strLast = ((Named)((SSRow)rooms.m_ss.m_ssl.m_vrow.elementAt(rooms.m_ss.m_ssl.m_vrow.size() - 1)).m_obj).getName();
		assertEquals(strFirst, strLast);

		chat().m_card.setVisibleCard(rooms);
		// Selecting the CHAT screen with PLAYERS brings the players card forward, even though the
		// rooms card was showing.
		shell.queue(NetShell.SELECT, NetShell.SCREEN, "CHAT", "PLAYERS", true);
		TestShell.settle(shell);
		assertEquals(chat().m_panelPlayers, chat().m_card.getVisibleCard());
	}

	@Test
	void aHiddenEnterNoticeLeavesNoBlankLine() throws Exception
	{
		// With ShowEnter off, the notice of a peer entering is hidden.
		shell.getOptions().setBoolean("ShowEnter", false);
		// a new chat screen, with nothing in its chat
		for (int nType : new int[] {889, 400})
		{
			// Selecting 889 and then 400 gives a new chat screen, back on Tiles, with an empty
			// chat.
			shell.queue(NetShell.SELECT, NetShell.TYPE, nType == 889 ? "Mah-jongg" : "Tiles", null, true);
			TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getSessionType() == nType && shell.getPlayer() != null);
		}
		peerJoins("");
		TestShell.settle(shell);
		// No line break may be recorded for the hidden notice.
		assertTrue(((ChatPanel)chat().m_panelChat).m_textChat.m_vichBreak.isEmpty());
	}

	/** A chat screen whose chat panel, once built, asks for the screen without the bottom panel. */
	static class NestedShow extends ChatScreen
	{
		NestedShow(Layout layout, char dir)
		{
			super(layout, dir);
		}

		/**
		 * Runs while the constructor builds the panels, so the show asked for here arrives while
		 * another show is running.
		 */
		Screen createPanel(String cls, char dir, boolean fCard)
		{
			Screen panel = super.createPanel(cls, dir, fCard);
			if (cls.equals("ChatPanel"))
				show(SHOW_CHAT | SHOW_ROOMS | SHOW_PLAYERS);
			return panel;
		}
	}

	/**
	 * The same override, on ChatScreen_889.
	 */
	static class NestedShow889 extends ChatScreen_889
	{
		NestedShow889(Layout layout, char dir)
		{
			super(layout, dir);
		}

		Screen createPanel(String cls, char dir, boolean fCard)
		{
			Screen panel = super.createPanel(cls, dir, fCard);
			if (cls.equals("ChatPanel"))
				show(SHOW_CHAT | SHOW_ROOMS | SHOW_PLAYERS);
			return panel;
		}
	}

	@Test
	void aShowAskedForWhileAShowRunsIsCarriedOutAfterIt() throws Exception
	{
		NestedShow screen = new NestedShow(shell.getSettings().getNSLayout(), NetShell.CHATSCREEN);
		// The nested show asks for no bottom panel and runs after the outer one, so the bottom
		// panel is expected to stay null.
		assertNull(screen.m_panelBottom);
		screen.cleanUp();
		NestedShow889 screen889 = new NestedShow889(shell.getSettings().getNSLayout(), NetShell.CHATSCREEN);
		assertNull(screen889.m_panelBottom);
		screen889.cleanUp();
		TestShell.settle(shell);
	}

	@Test
	void aHighlightedRoomCanBeJoinedOnceTheBusyCursorIsGone() throws Exception
	{
		shell.queue("/create room Nook");
		TestShell.waitFor(() -> shell.getSession() != null && shell.getSession().getName().equals("Nook"));
		RoomsPanel rooms = (RoomsPanel)chat().m_panelRooms;
		Session lobby = (Session)NetShell.findNamed(shell.m_tabRoom.m_vall, "Lobby");
		java.awt.EventQueue.invokeAndWait(() -> rooms.m_ss.selectLine(lobby, java.awt.event.InputEvent.BUTTON1_MASK));
		TestShell.settle(shell);
		// A wait cursor on the panel disables Join even with a room highlighted; the default
		// cursor enables it again.
		rooms.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
		assertFalse(rooms.m_buttonJoin.m_fEnabled);
		rooms.setCursor(java.awt.Cursor.getDefaultCursor());
		assertTrue(rooms.m_buttonJoin.m_fEnabled);
	}
}
