import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Starts the one shell of the test JVM, as NetShell.main does, in the tests' working folder. */
class TestShell
{
	static NetShell ms_shell;

	static synchronized NetShell shell() throws Exception
	{
		if (ms_shell == null)
		{
			write("anet.ini", "transport=Internet,internet,0,0x21\ntransport=LAN,lan,0,0x01\n"
				+ "transport=Modem,modem,0x84,0x01\ntransport=Null modem,serial,0x04,0x01\nports=2\n");
			new File("player").mkdirs();
			for (String strName : new String[] {"Alice", "alan", "Bob"})
				new Character(strName).write();
			NetShell.main(new String[0]);
			ms_shell = NetShell.getShell();
			waitFor(() -> ms_shell.m_screen instanceof ConnectionScreen && ms_shell.m_screen.isShowing());
		}
		return ms_shell;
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
		long timeEnd = System.currentTimeMillis() + 10000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > timeEnd)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}
}
