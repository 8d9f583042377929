/*
 * Checks the program's start: the shared shell shows the connection screen, and runs in fresh
 * temporary folders show that a bad data folder or a bad data file ends the program with status 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;

class StartTest
{
	@Test
	void startShowsTheConnectionScreenWithItsCardsAndCharacters() throws Exception
	{
		NetShell shell = TestShell.shell();
		ConnectionScreen screen = (ConnectionScreen)shell.m_screen;
		// Four transport cards and three characters, matching the four transports and the three
		// character files that TestShell prepares.
		assertEquals(4, screen.m_cardTransport.m_vcard.size());
		assertTrue(screen.m_panelCharacter.isShowing() && screen.m_panelBottom.isShowing());
		assertEquals(3, shell.getCharacters().length);
	}

	/** Runs the program in a folder of its own and returns its exit status. */
	static int run(File dir) throws Exception
	{
		// Runs NetShell with this JVM's class path in the given folder, sending its output to
		// out.log; a run that takes more than 30 seconds fails the test.
		Process process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "NetShell")
			.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
		try
		{
			assertTrue(process.waitFor(30, TimeUnit.SECONDS));
			return process.exitValue();
		}
		finally
		{
			process.destroyForcibly();
		}
	}

	@Test
	void aDataFolderWithoutItsSourceOrWithBadTextEndsTheStart() throws Exception
	{
		File dir = Files.createTempDirectory("ns").toFile();
		// An empty data/default/ns folder with no inf text stops the start; then text with an
		// unclosed brace stops it too.
		new File(dir, "data/default/ns").mkdirs();
		assertEquals(1, run(dir));

		TestShell.write(dir + "/data/default/inf/netshell.inf", "NS\nOuter {\n  Inner = 1\n");
		assertEquals(1, run(dir));
	}

	@Test
	void aTruncatedDataFileEndsTheStart() throws Exception
	{
		File dir = Files.createTempDirectory("ns").toFile();
		new File(dir, "jar").mkdirs();
		// The first entry of the real jar is read and only its first half is written as
		// ns/netshell.ns, so that data file ends early.
		byte[] rgb = Files.readAllBytes(new File("jar/default.jar").toPath());
		java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(rgb));
		in.getNextEntry();
		byte[] rgbData = in.readAllBytes();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "jar/default.jar")));
		zip.putNextEntry(new ZipEntry("ns/netshell.ns"));
		zip.write(rgbData, 0, rgbData.length / 2);
		zip.close();
		assertEquals(1, run(dir));
	}
}
