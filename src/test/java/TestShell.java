/*
 * Keeps one NetShell for all tests in the JVM, plus the helpers they share to drive it. shell()
 * starts everything once: it writes the settings files, starts two lobby servers and the shell,
 * and waits for the connection screen; later calls return the same shell. settle and waitFor block
 * the test thread for at most about ten seconds. click runs on the event thread and waits for it.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Starts the one shell of the test JVM, as NetShell.main does, in the tests' working folder. */
class TestShell
{
	static NetShell ms_shell;

	/**
	 * Synchronized so two callers can't start the servers twice; ms_shell is set only after main
	 * returns.
	 */
	static synchronized NetShell shell() throws Exception
	{
		if (ms_shell == null)
		{
			// ANet makes the apps/400 and apps/889 folders when it reads these app lines.
			write("anet.ini", "transport=Internet,internet,0,0x21\ntransport=LAN,localhost:5261,0,0x01\n"
				+ "transport=Modem,localhost:5261,0x84,0x01\ntransport=Null modem,localhost:5261,0x04,0x01\nports=2\n"
				+ "server=localhost:5261\nserver=localhost:5262\nserver=localhost:5263\nphone=555-0100,localhost:5261\n"
				+ "app=400,en,1,Tiles,apps/400,sh ../../game.sh,,1.0\napp=889,en,1,Mah-jongg,apps/889,sh ../../game.sh,,1.0\n");
			// lobby.ini lists Mah-jongg at 1.1, while anet.ini installs it at 1.0.
			write("lobby.ini", "lobby=Lobby\ntype=400,Tiles,1.0\ntype=889,Mah-jongg,1.1\n");
			// two lobby servers; the third server listed is down
			for (String strPort : new String[] {"5261", "5262"})
			{
				Thread lobby = new Thread(() -> {
					try
					{
						Activision.LobbyServer.main(new String[] {"lobby.ini", strPort});
					}
					catch (IOException e)
					{
						throw new RuntimeException(e);
					}
				});
				// Daemon threads, so the servers don't keep the JVM alive once the tests end.
				lobby.setDaemon(true);
				lobby.start();
			}
			new File("player").mkdirs();
			// Saved characters for the shell; WithPeer picks the first one getCharacters returns.
			for (String strName : new String[] {"Alice", "alan", "Bob"})
				new Character(strName).write();
			NetShell.main(new String[0]);
			ms_shell = NetShell.getShell();
			waitFor(() -> ms_shell.m_screen instanceof ConnectionScreen && ms_shell.m_screen.isShowing());
		}
		return ms_shell;
	}

	/** Clicks a button as the mouse does, on the event thread: enter, press, release. */
	static void click(ImageButton button) throws Exception
	{
		java.awt.EventQueue.invokeAndWait(() -> {
			java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(button, 0, 0, java.awt.event.InputEvent.BUTTON1_MASK, 1, 1, 1, false);
			button.mouseEntered(e);
			button.mousePressed(e);
			button.mouseReleased(e);
		});
	}

	/** Waits until the shell has carried out every queued command. */
	static void settle(NetShell shell) throws Exception
	{
		// A blank marker goes to the back of the queue; once it leaves m_vcmd, every command
		// before it has been taken, and the sleep lets the last one's effects land.
		Command done = new Command(0, 0, null, null, null);
		shell.queue(done);
		waitFor(() -> !shell.m_vcmd.contains(done));
		Thread.sleep(100);
	}

	static void write(String strPath, String str) throws IOException
	{
		File file = new File(strPath);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(str);
		out.close();
	}

	static void deleteTree(File file)
	{
		// listFiles returns null for a plain file, which ends the recursion.
		File[] rgfile = file.listFiles();
		for (int i = 0; rgfile != null && i < rgfile.length; i++)
			deleteTree(rgfile[i]);
		file.delete();
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception
	{
		// Polls every 50 ms and fails with an AssertionError after ten seconds; exceptions from
		// the condition pass straight through.
		long timeEnd = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > timeEnd)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}
