/*
 * Puts a NetShell into the "Lobby" session under the "Tiles" selection before each test and
 * connects a second ANet client named "Peer" on localhost:5261, which is disconnected after each
 * test. When the shell starts on the ConnectionScreen, setup picks the LAN card, the first
 * character and the chat screen before choosing the type. The helpers let tests have the peer join
 * the shell's session, poll the peer for packets, read the chat text and find buttons in the
 * shell's dialogs.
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
		shell.queue(NetShell.SELECT, NetShell.TYPE, "Tiles", null, true);
		TestShell.settle(shell);
		// The join is skipped when the shell already sits in a session named "Lobby", so setup
		// works whichever screen the shell starts on.
		if (shell.getSession() == null || !shell.getSession().getName().equals("Lobby"))
			join("Lobby", "");
		TestShell.waitFor(() -> shell.getSession() != null && shell.getPlayer() != null);
		peer = new ANet("anet.ini");
		assertEquals(ANet.OK, peer.connect("localhost:5261", "Peer"));
	}

	@AfterEach
	void peerLeaves()
	{
		peer.disconnect();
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
		// The peer's session list can lag behind the shell, so this waits until a matching session
		// appears instead of passing null to joinSession.
		TestShell.waitFor(() -> session(shell.getSession().getName()) != null);
		assertEquals(ANet.OK, peer.joinSession(session(shell.getSession().getName()), strPassword));
		// Two players means the shell and the peer.
		TestShell.waitFor(() -> shell.getPlayers().length == 2);
		return (Player)NetShell.findNamed(shell.m_tabPlayer.m_vall, "Peer");
	}

	ANet$Session session(String strName)
	{
		// Only sessions of type 400 match, so a session with the same name but another type is
		// skipped.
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
		ANet$Packet[] packet = new ANet$Packet[1];
		// The one-element array lets the lambda keep the packet that ended the wait.
		TestShell.waitFor(() -> (packet[0] = peer.receivePacket()) != null);
		return packet[0];
	}

	/** The first button of the open dialog of that class. */
	java.awt.Component findButton(Class c) throws Exception
	{
		TestShell.waitFor(() -> window(c) != null);
		for (java.awt.Component comp : window(c).getComponents())
			if (comp instanceof ImageButton)
				return comp;
		return null;
	}

	java.awt.Window window(Class c)
	{
		// Hidden windows are skipped, so a dialog that was closed but not disposed is not found.
		for (java.awt.Window window : shell.getOwnedWindows())
			if (c.isInstance(window) && window.isVisible())
				return window;
		return null;
	}

}
