/*
 * Tests Command on its own and against a NetShell. On its own, it splits a typed line into words
 * and raw phrases. Against a shell, expansion resolves names, & escapes and typed verbs. Session
 * and Player flags and equality are checked at the end. Capture records the commands that
 * expansion queues, so a test can see what a typed verb became. In these tests, a command code of
 * -1 after expansion marks a rejected command.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertNull;

import Activision.ANet$ANetTransport;
import Activision.ANet$Player;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class CommandTest
{
	@Test
	void wordsSplitOnSpacesAndQuotesGroup()
	{
		// The double space after /msg yields no empty word, so the quoted name is word 1 and "the
		// end" is word 4.
		Command cmd = new Command("/msg  \"Bob Smith\" hello there \"the end\"");
		assertEquals("/msg", cmd.word(0));
		assertEquals("Bob Smith", cmd.word(1));
		assertEquals("hello", cmd.word(2));
		assertEquals("the end", cmd.word(4));
		assertEquals("", cmd.word(5));
		// A phrase is the raw rest of the line from that word, with its quotes kept, while word()
		// strips them.
		assertEquals("hello there \"the end\"", cmd.phrase(2));
		assertEquals("the end", cmd.phrase(4));
		assertEquals("", cmd.phrase(6));
		// A quote that is never closed runs to the end of the line.
		assertEquals("open end", new Command("/x \"open end").word(1));
	}

	static Vector highlight(NetShell shell, String strName)
	{
		Command cmd = new Command(NetShell.HIGHLIGHT, NetShell.CHARACTER, strName, null, true);
		cmd.expand(shell);
		return cmd.getObjects();
	}

	static String names(Vector v)
	{
		String str = "";
		for (int i = 0; i < v.size(); i++)
			str += (i > 0 ? "," : "") + ((Named)v.elementAt(i)).getName();
		return str;
	}

	@Test
	void namesMatchExactlyThenIgnoringCaseThenByPrefix() throws Exception
	{
		NetShell shell = TestShell.shell();
		assertEquals("Bob", names(highlight(shell, "Bob")));
		assertEquals("alan", names(highlight(shell, "ALAN")));
		// "Al" is a case-sensitive prefix of Alice only; "AL" matches no name that way, so the
		// prefix match ignoring case takes both names in the shell's order.
		assertEquals("Alice", names(highlight(shell, "Al")));
		assertEquals("Alice,alan", names(highlight(shell, "AL")));
		// nothing matches: the name stays a string
		assertEquals("Zed", highlight(shell, "Zed").elementAt(0));
	}

	/** A shell that keeps what is queued, with lists the test fills. */
	static class Capture extends NetShell
	{
		Vector m_vqueued = new Vector();

		Capture() throws Exception
		{
			NetShell shell = TestShell.shell();
			// The static shell reference is set to the TestShell instance, not to this Capture.
			ms_netshell = shell;
		}

		/**
		 * Records the command instead of passing it on, so the test can inspect it after
		 * expansion.
		 */
		void queue(Command cmd)
		{
			m_vqueued.addElement(cmd);
		}

		Command expand(String str, boolean fScript)
		{
			// Cleared first so queued(0) always refers to the command expanded by this call.
			m_vqueued.removeAllElements();
			Command cmd = new Command(str, fScript);
			cmd.expand(this);
			return cmd;
		}

		Command queued(int i)
		{
			return (Command)m_vqueued.elementAt(i);
		}
	}

	@Test
	void verbsIgnoreCaseNeedTheirWordsAndScriptsTakeRawCommands() throws Exception
	{
		Capture shell = new Capture();
		// The verb is matched ignoring case and becomes a queued SET of MUTED to TRUE on Bob,
		// while the typed command itself ends with code 0.
		assertEquals(0, shell.expand("/MUTE Bob", false).getCommand());
		assertEquals(NetShell.SET, shell.queued(0).getCommand());
		assertEquals("Bob", shell.queued(0).getObject());
		assertEquals("MUTED", shell.queued(0).getValue());
		assertEquals(Boolean.TRUE, shell.queued(0).getModifier());
		shell.expand("/unmute", false);
		// Without a name, the queued command targets the &HIGHLIGHT escape, and unmute uses FALSE
		// as its modifier.
		assertEquals("&HIGHLIGHT", shell.queued(0).getObject());
		assertEquals(Boolean.FALSE, shell.queued(0).getModifier());

		// /message and /info are refused here with a name given; /info is accepted once a
		// transport is set below.
		assertEquals(-1, shell.expand("/message Bob", false).getCommand());
		assertEquals(-1, shell.expand("/info Bob", false).getCommand());
		assertEquals(0, shell.expand("/u", false).getCommand());
		shell.m_tabTransport.m_cur = new Transport(new ANet$ANetTransport("LAN", "lan", 0, 1));
		assertEquals(0, shell.expand("/info Bob", false).getCommand());
		assertEquals("I?2", shell.queued(0).getValue());
		// Ping is refused with the first transport and accepted with the second, which differs in
		// its last constructor argument.
		assertEquals(-1, shell.expand("/ping Bob", false).getCommand());
		shell.m_tabTransport.m_cur = new Transport(new ANet$ANetTransport("Internet", "i", 0, 0x21));
		shell.expand("/ping Bob", false);
		assertEquals("P?", shell.queued(0).getValue());
		// Joining an unknown room fails, while /create queues CREATE as the second queued command,
		// with the last word as its value.
		assertEquals(-1, shell.expand("/join Den", false).getCommand());
		shell.expand("/create room Den key", false);
		assertEquals(NetShell.CREATE, shell.queued(1).getCommand());
		assertEquals("key", shell.queued(1).getValue());

		// /SELECT is refused as typed input and taken only when fScript is true; the script form
		// then fails if its value word is missing.
		assertEquals(-1, shell.expand("/SELECT SCREEN CHAT PLAYERS &TRUE", false).getCommand());
		Command script = shell.expand("/SELECT SCREEN CHAT PLAYERS &TRUE", true);
		assertEquals(NetShell.SELECT, script.getCommand());
		assertEquals(NetShell.SCREEN, script.getTag());
		assertEquals("PLAYERS", script.getValues().elementAt(0));
		assertEquals(Boolean.TRUE, script.getModifiers().elementAt(0));
		assertEquals(-1, shell.expand("/select SCREEN CHAT", true).getCommand());
	}

	static Player player(int nId, String strName, int nLatency)
	{
		return new Player(new ANet$Player(strName, nId, nLatency, false));
	}

	@Test
	void escapesNameTheListsAndListsMustAgreeInLength() throws Exception
	{
		Capture shell = new Capture();
		Player ann = player(1, "Ann", 10), ben = player(2, "Ben", 20);
		shell.m_tabPlayer.m_vall.addElement(ann);
		shell.m_tabPlayer.m_vall.addElement(ben);
		shell.m_tabPlayer.m_cur = ann;

		// &ALL gives both players, and the single &NULL value and &TRUE modifier are repeated for
		// each object, so every list has two entries.
		Command cmd = new Command(NetShell.HIGHLIGHT, NetShell.PLAYER, "&ALL", "&NULL", "&TRUE");
		cmd.expand(shell);
		assertEquals(2, cmd.getObjects().size());
		assertEquals(Boolean.TRUE, cmd.getModifiers().elementAt(1));
		assertNull(cmd.getValues().elementAt(1));

		// &SELECT resolves to the current player, ann.
		cmd = new Command(NetShell.SET, NetShell.PLAYER, "&SELECT", "AWAY", "&FALSE");
		cmd.expand(shell);
		assertEquals(ann, cmd.getObjects().elementAt(0));

		// Three values for two players do not agree in length, so the command becomes -1 and its
		// objects are cleared.
		cmd = new Command(NetShell.SET, NetShell.PLAYER, "&ALL", new Object[] {"a", "b", "c"}, null);
		cmd.expand(shell);
		assertEquals(-1, cmd.getCommand());
		assertNull(cmd.getObjects());

		cmd = new Command(NetShell.JOIN, NetShell.PLAYER, "", null, null);
		cmd.expand(shell);
		assertEquals(NetShell.JOIN, cmd.getCommand());
		shell.m_tabRoom.m_vall.addElement(Session.newSession("Den", "", 400, 8, true, false));
		shell.m_tabRoom.m_vall.addElement(Session.newSession("Dell", "", 400, 8, true, false));
		// "De" is a prefix of both Den and Dell, and the join is rejected.
		cmd = new Command(NetShell.JOIN, NetShell.ROOM, "De", null, null);
		cmd.expand(shell);
		assertEquals(-1, cmd.getCommand());

		// the current session's tab: nothing without a session, else the room's
		cmd = new Command(NetShell.SELECT, -207894470, "&SELECT", null, false);
		cmd.expand(shell);
		assertEquals(0, cmd.getCommand());
		shell.m_session = (Session)shell.m_tabRoom.m_vall.elementAt(0);
		cmd = new Command(NetShell.SELECT, -207894470, "&SELECT", null, false);
		cmd.expand(shell);
		assertEquals(NetShell.ROOM, cmd.getTag());
		assertEquals(shell.m_session, cmd.getObjects().elementAt(0));
	}

	@Test
	void sessionAndPlayerFlags() throws Exception
	{
		TestShell.shell();
		Session lobby = Session.newSession("Hall", "", 400, 50, true, true);
		Session game = Session.newSession("G", "pw", 400, 4, false, false);
		assertTrue(lobby.isRoom() && lobby.isLobbyRoom() && !lobby.isLocked() && !lobby.isCreated());
		assertTrue(!game.isRoom() && !game.isLobbyRoom() && game.isLocked());
		assertTrue(Session.newSession("Open", null, 400, 4, false, false).equals((Named)Session.newSession("Open", null, 400, 4, false, false)));

		Player ann = player(1, "Ann", 100);
		// Latencies 100 and 149 compare equal while 100 and 150 do not; matches() ignores latency
		// even at 900.
		assertTrue(ann.equals((Named)player(1, "Ann", 149)));
		assertFalse(ann.equals((Named)player(1, "Ann", 150)));
		assertTrue(ann.matches(player(1, "Ann", 900)));
		ann.setMuted(true);
		Player fresh = player(1, "Ann", 300);
		// copyInto takes the new latency of 300 but leaves the muted flag set on ann.
		fresh.copyInto(ann);
		assertTrue(ann.isMuted());
		assertEquals(300, ann.getLatency());
	}
}
