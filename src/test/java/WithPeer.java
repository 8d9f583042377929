/*
 * Puts the one shared shell into the Tiles lobby before each test and connects a fresh ANet client
 * named Peer to the first lobby server. While the shell still shows its connection screen, setup
 * first picks LAN, the first character and the chat screen. Subclasses then use the peer to join
 * the shell's session and read packets sent to it, and they inspect the chat and dialogs. After
 * each test the peer and any second client are disconnected.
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

/** A shell in a lobby, with a second client of the lobby server as the other player. */
abstract class WithPeer
{
	NetShell shell;
	ANet peer;
	/**
	 * Made only by secondPeerJoins, and null otherwise, which peerLeaves checks.
	 */
	ANet peer2;

	@BeforeEach
	void inTheLobby() throws Exception
	{
		shell = TestShell.shell();
		if (shell.m_screen instanceof ConnectionScreen)
		{
			ConnectionScreen screen = (ConnectionScreen)shell.m_screen;
			screen.m_cardTransport.setVisibleCard(screen.m_panelLAN);
			shell.queue(NetShell.SELECT, NetShell.CHARACTER, shell.getCharacters()[0], null, true);
			shell.queue(NetShell.SELECT, NetShell.SCREEN, "CHAT", "", true);
		}
		// Always goes back to the Tiles area, so a test that ended in another area or in a game
		// starts from the same place.
		shell.queue(NetShell.SELECT, NetShell.TYPE, "Tiles", null, true);
		TestShell.settle(shell);
		// Joins the Lobby room only when the shell isn't already in it.
		if (shell.getSession() == null || !shell.getSession().getName().equals("Lobby"))
			join("Lobby", "");
		TestShell.waitFor(() -> shell.getSession() != null && shell.getPlayer() != null);
		peer = new ANet("anet.ini");
		// connect waits up to five seconds for the server's first lists, so the peer's sessions
		// are known soon after.
		assertEquals(ANet.OK, peer.connect("localhost:5261", "Peer"));
	}

	@AfterEach
	void peerLeaves()
	{
		peer.disconnect();
		if (peer2 != null)
			peer2.disconnect();
	}

	ChatScreen chat()
	{
		return (ChatScreen)shell.m_screen;
	}

	void join(String strName, String strPassword) throws Exception
	{
		shell.queue("/join room " + strName + " " + strPassword);
		TestShell.settle(shell);
	}

	/** The peer joins the shell's session and the shell sees it. */
	Player peerJoins(String strPassword) throws Exception
	{
		// The peer learns of games only from server pushes, so this waits until its list holds a
		// Tiles session of that name.
		TestShell.waitFor(() -> session(shell.getSession().getName()) != null);
		assertEquals(ANet.OK, peer.joinSession(session(shell.getSession().getName()), strPassword));
		TestShell.waitFor(() -> shell.getPlayers().length == 2);
		return (Player)NetShell.findNamed(shell.m_tabPlayer.m_vall, "Peer");
	}

	/** A third client, "Peer2", joins the shell's session after the peer, and the shell sees it. */
	Player secondPeerJoins() throws Exception
	{
		Player other = peerJoins("");
		peer2 = new ANet("anet.ini");
		assertEquals(ANet.OK, peer2.connect("localhost:5261", "Peer2"));
		assertEquals(ANet.OK, peer2.joinSession(session(shell.getSession().getName()), ""));
		TestShell.waitFor(() -> shell.getPlayers().length == 3);
		return other;
	}

	/** Types a line into the chat's input and ends it with Enter, as the player does. */
	void type(String str) throws Exception
	{
		ImageText input = ((ChatPanel)chat().m_panelChat).m_textInput;
		java.awt.EventQueue.invokeAndWait(() -> {
			// Calls the input's action handler with its tag directly instead of sending a key
			// event.
			input.setText(str);
			input.actionPerformed(input.m_tag, 0, 0);
		});
	}

	ANet$Session session(String strName)
	{
		// Checks type 400 too, so a Mah-jongg game with a Tiles room's name is not picked.
		for (ANet$Session session : peer.getSessions())
			if (session.getName().equals(strName) && session.getType() == 400)
				return session;
		return null;
	}

	String chatText()
	{
		return ((ChatPanel)chat().m_panelChat).m_textChat.getText();
	}

	ANet$Packet received() throws Exception
	{
		return received(peer);
	}

	static ANet$Packet received(ANet client) throws Exception
	{
		// A one-element array lets the lambda keep what it took; each poll removes a packet, so
		// the first non-null one is returned.
		ANet$Packet[] packet = new ANet$Packet[1];
		TestShell.waitFor(() -> (packet[0] = client.receivePacket()) != null);
		return packet[0];
	}

	/** The first button of the open dialog of that class. */
	java.awt.Component findButton(Class c) throws Exception
	{
		TestShell.waitFor(() -> window(c) != null);
		// Only the window's direct children are searched; null if none is an ImageButton.
		for (java.awt.Component comp : window(c).getComponents())
			if (comp instanceof ImageButton)
				return comp;
		return null;
	}

	java.awt.Window window(Class c)
	{
		// Only visible owned windows count, so a closed dialog of the same class is skipped.
		for (java.awt.Window window : shell.getOwnedWindows())
			if (c.isInstance(window) && window.isVisible())
				return window;
		return null;
	}

}
