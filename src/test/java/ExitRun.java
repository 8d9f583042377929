/** Starts the program, then answers its exit question with OK; the exit test runs it on its own. */
class ExitRun
{
	public static void main(String[] args) throws Exception
	{
		NetShell.main(args);
		NetShell shell = NetShell.getShell();
		TestShell.waitFor(() -> shell.m_screen instanceof ConnectionScreen);
		BottomPanel bottom = (BottomPanel)((ConnectionScreen)shell.m_screen).m_panelBottom;
		TestShell.click(bottom.m_buttonExit);
		TestShell.waitFor(() -> shell.getOwnedWindows().length > 0);
		for (java.awt.Window window : shell.getOwnedWindows())
			if (window instanceof ExitDialog)
				TestShell.click(((ExitDialog)window).m_buttonYes);
		Thread.sleep(30000);
	}
}
