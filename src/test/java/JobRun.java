/*
 * Sets up its folder with anet.ini, lobby.ini and a patch, starts the lobby server on port 5271 in
 * a daemon thread, then starts NetShell and drives it through the job named in args[0]. The job is
 * expected to end the process. If it does not, the process exits with code 3 after 30 seconds,
 * which ConnectionTest.run reports as a failure.
 */
import java.io.File;
import java.nio.file.Files;

/**
 * Runs one job that ends the program, in a process of its own (the tests start it in a folder of
 * its own): "exit" answers the exit question with OK; "launch" starts a game with a second player
 * once both are ready; "update" downloads the newer version of an area that is behind.
 */
class JobRun
{
	public static void main(String[] args) throws Exception
	{
		// The 889 app entry gives version 1.0 while lobby.ini lists type 889 at 1.1 with a patch,
		// so 889 is the area that is behind; 400 is at 1.0 in both files.
		TestShell.write("anet.ini", "transport=Internet,internet,0,0x21\ntransport=LAN,localhost:5271,0,0x01\n"
			+ "server=localhost:5271\napp=889,en,1,Mah-jongg,apps/889,sh ../../game.sh,,1.0\n"
			+ "app=400,en,1,Tiles,apps/400,sh ../../game.sh,,1.0\n");
		TestShell.write("lobby.ini", "type=889,Mah-jongg,1.1\ntype=400,Tiles,1.0\npatch=889.1.en,patches/patch.txt\n");
		TestShell.write("patches/patch.txt", "version 1.1");
		Thread lobby = new Thread(() -> {
			try
			{
				Activision.LobbyServer.main(new String[] {"lobby.ini", "5271"});
			}
			catch (Exception e)
			{
			}
		});
		// A daemon thread, so it does not keep the process alive once the program ends.
		lobby.setDaemon(true);
		lobby.start();
		// A fixed pause so the server thread can start listening before NetShell connects.
		Thread.sleep(500);
		new File("player").mkdirs();
		// Written before NetShell starts, so the character panel has a character to enter with.
		new Character("Runner").write();
		// The update job runs as type 889, the area that is behind; the other jobs run as type
		// 400.
		NetShell.main(new String[] {"-type", args[0].equals("update") ? "889" : "400"});
		NetShell shell = NetShell.getShell();
		TestShell.waitFor(() -> shell.m_screen instanceof ConnectionScreen);
		ConnectionScreen screen = (ConnectionScreen)shell.m_screen;
		if (args[0].equals("exit"))
		{
			TestShell.click(((BottomPanel)screen.m_panelBottom).m_buttonExit);
			TestShell.waitFor(() -> shell.getOwnedWindows().length > 0);
			for (java.awt.Window window : shell.getOwnedWindows())
				if (window instanceof ExitDialog)
					TestShell.click(((ExitDialog)window).m_buttonYes);
		}
		else
		{
			// The update job uses the Internet card, whose server is the local lobby; the other
			// jobs use LAN.
			screen.m_cardTransport.setVisibleCard(args[0].equals("update") ? screen.m_panelInternet : screen.m_panelLAN);
			TestShell.waitFor(() -> ((CharacterPanel)screen.m_panelCharacter).m_buttonEnter.m_fEnabled);
			TestShell.click(((CharacterPanel)screen.m_panelCharacter).m_buttonEnter);
			TestShell.waitFor(() -> shell.getPlayer() != null);
			if (args[0].equals("update"))
			{
				TestShell.click(((GamesPanel)((ChatScreen_889)shell.m_screen).m_panelGames).m_buttonCreate);
				TestShell.waitFor(() -> shell.getOwnedWindows().length > 0);
				for (java.awt.Window window : shell.getOwnedWindows())
					if (window instanceof UpdateDialog)
						TestShell.click(((UpdateDialog)window).m_buttonYes);
			}
			else
			{
				shell.queue("/create game Match");
				TestShell.waitFor(() -> shell.getSession() != null && !shell.getSession().isRoom());
				Activision.ANet peer = new Activision.ANet("anet.ini");
				peer.connect("localhost:5271", "Second");
				for (Activision.ANet$Session session : peer.getSessions())
					if (session.getName().equals("Match"))
						peer.joinSession(session, "");
				TestShell.waitFor(() -> shell.getPlayers().length == 2);
				// Sent to destination 0, as room-wide lines are in LobbyTest; the launch button is
				// expected to be enabled after this packet.
				peer.sendPacket(0, "RD1".getBytes());
				PregamePanel pregame = (PregamePanel)((ChatScreen)shell.m_screen).m_panelPregame;
				TestShell.waitFor(() -> pregame.m_buttonLaunch.m_fEnabled);
				TestShell.click(pregame.m_buttonLaunch);
			}
		}
		Thread.sleep(30000);
		System.exit(3);
	}
}
