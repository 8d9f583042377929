/*
 * Checks the order in which FileManager looks for a named file. Before the tests, small jars are
 * made in the jar folder, each holding txt/order.txt whose text is the jar's own name, so the text
 * read shows which source answered. Folders under data that take the place of a jar are checked
 * too. The jars and those folders are removed after the tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FileManagerTest
{
	/**
	 * Type with language, type alone, and default with language; each name becomes jar/<name>.jar.
	 */
	static final String[] SOURCES = {"777_xx", "777", "default_xx"};

	static void jar(String strName, String strEntry, String str) throws Exception
	{
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("jar/" + strName + ".jar"));
		zip.putNextEntry(new ZipEntry(strEntry));
		zip.write(str.getBytes());
		zip.close();
	}

	@BeforeAll
	static void makeSources() throws Exception
	{
		new File("jar").mkdirs();
		for (String strSource : SOURCES)
			jar(strSource, "txt/order.txt", strSource);
	}

	@AfterAll
	static void removeSources() throws Exception
	{
		for (String strSource : SOURCES)
			new File("jar/" + strSource + ".jar").delete();
		TestShell.deleteTree(new File("data/777"));
		TestShell.deleteTree(new File("data/778"));
	}

	static String read(FileManager fm, String strName) throws Exception
	{
		InputStream in = fm.getInputStream(strName);
		return in == null ? null : new String(in.readAllBytes());
	}

	@Test
	void typeAndLanguageComeFirstThenTypeThenLanguageThenDefault() throws Exception
	{
		// The name is asked for in capitals yet still found, and type 777 with language xx picks
		// 777_xx over 777.
		assertEquals("777_xx", read(new FileManager("777", "xx"), "ORDER.TXT"));
		assertEquals("777", read(new FileManager("777", "yy"), "order.txt"));
		// An unknown type falls through to the default jar for the language.
		assertEquals("default_xx", read(new FileManager("888", "xx"), "order.txt"));
		assertEquals(null, read(new FileManager(null, null), "order.txt"));
		// The three-argument form with null and true is expected to find nothing here, even though
		// default_xx.jar holds the file.
		assertNull(new FileManager("888", "xx").getInputStream("order.txt", null, true));
	}

	@Test
	void aFolderHidesTheJarOfItsNameAndIsCompiledFromItsText() throws Exception
	{
		TestShell.write("data/777/inf/netshell.inf", "NS\nWord = \"Folder\"\n");
		new File("data/777/ns").mkdirs();
		TestShell.write("data/777/txt/order.txt", "folder");
		FileManager fm = new FileManager("777", "yy");
		// The data/777 folder wins over 777.jar, which would answer "777".
		assertEquals("folder", read(fm, "order.txt"));
		Chunk chunk = new Chunk();
		// netshell.ns is built from the text in inf/netshell.inf, into the empty ns folder made
		// above.
		chunk.read(fm.getInputStream("netshell.ns"));
		assertEquals("Folder", chunk.getString("Word", null));
		assertNull(read(fm, "missing.txt"));
		TestShell.write("data/777/txt/empty.txt", "");
		// An empty file gives an empty array, not null.
		assertEquals(0, fm.getBytes("empty.txt").length);
	}

	@Test
	void aFolderWithACompiledFileAndNoSourceKeepsIt() throws Exception
	{
		Chunk chunk = new Chunk();
		chunk.setString("Word", "Shipped");
		new File("data/778/ns").mkdirs();
		java.io.FileOutputStream out = new java.io.FileOutputStream("data/778/ns/netshell.ns");
		chunk.write(out);
		out.close();
		Chunk back = new Chunk();
		// With no inf text beside it, the compiled file already in the ns folder is read as it is.
		back.read(new FileManager("778", "yy").getInputStream("netshell.ns"));
		assertEquals("Shipped", back.getString("Word", null));
	}
}
