import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.jupiter.api.Test;

class ChunkTest
{
	static Chunk read(byte[] rgb)
	{
		Chunk chunk = new Chunk();
		chunk.read(new ByteArrayInputStream(rgb));
		return chunk;
	}

	static byte[] binary(Chunk chunk)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		chunk.write(out);
		return out.toByteArray();
	}

	@Test
	void binaryRoundTripKeepsValuesSortedAndNested()
	{
		Chunk chunk = new Chunk();
		chunk.getChunk('\uf000').setRectangle(Layout.RECT, new Rectangle(0, 5, 300, 70000));
		chunk.setString('\u0001', "low");
		chunk.setInt("Count", -7);
		chunk.setBoolean('\u8000', true);
		Chunk back = read(binary(chunk));
		assertEquals(new Rectangle(0, 5, 300, 70000), back.getChunk('\uf000').getRectangle(Layout.RECT, null));
		assertEquals("low", back.getString('\u0001', null));
		assertEquals(-7, back.getInt("Count", 0));
		assertEquals(true, back.getBoolean('\u8000', false));
	}

	@Test
	void textNamesAreHashedAndItsValuesTyped() throws Exception
	{
		TestShell.write("inc.txt", "NS\nExtra = 5\n");
		Chunk chunk = read(("NS\n# comment\nName = \"a b\"\nBox = [1, 2, 3, 4]\nTint = (255, 128, 0)\n"
			+ "Outer { Inner = 0x10 }\nCopy : Outer { More = true }\ninclude \"inc.txt\"\nNested { include \"inc.txt\" }\n").getBytes());
		assertEquals("a b", chunk.getString((char)(((('N' * 19 + 'a') * 19 + 'm') * 19) + 'e'), null));
		assertEquals(new Rectangle(1, 2, 3, 4), chunk.getRectangle("Box", null));
		assertEquals(0xff8000, chunk.getInt("Tint", 0));
		assertEquals(16, chunk.getInt("Outer.Inner", 0));
		assertEquals(16, chunk.getInt("Copy.Inner", 0));
		assertEquals(true, chunk.getBoolean("Copy.More", false));
		assertFalse(chunk.exists("Outer.More"));
		assertEquals(5, chunk.getInt("Extra", 0));
		assertEquals(5, chunk.getInt("Nested.Extra", 0));
		new File("inc.txt").delete();
	}

	@Test
	void pointersResolveFromTheTopAlsoAfterABinaryRoundTrip()
	{
		Chunk chunk = read("NS\nStyles { Plain { Size = 11 } }\nWidget { Look = Styles.Plain }\n".getBytes());
		assertEquals(11, chunk.getChunk("Widget").getChunk("Look").getInt("Size", 0));
		Chunk back = read(binary(chunk));
		assertEquals(11, back.getInt("Widget.Look.Size", 0));
	}

	@Test
	void anUnknownHeaderLeavesTheChunkUnchanged()
	{
		Chunk chunk = read("XX\nName = \"a\"\n".getBytes());
		assertFalse(chunk.getIDs().hasMoreElements());
	}

	@Test
	void aValueWithoutATypeIsNotWritten()
	{
		Chunk chunk = new Chunk();
		chunk.getChunk("Inner").setObject("Cache", new Object());
		chunk.getChunk("Inner").setString("Kept", "yes");
		chunk.setString("After", "x");
		Chunk back = read(binary(chunk));
		assertEquals("yes", back.getString("Inner.Kept", null));
		assertEquals("x", back.getString("After", null));
	}

	@Test
	void textWrittenByWriteAsciiReadsBackTheSame()
	{
		Chunk chunk = new Chunk();
		chunk.setInt("Count", -7);
		chunk.setString("Quote", "a 5\" tile");
		chunk.setString('\u0001', "by tag");
		chunk.getChunk("Styles").setInt("Size", 11);
		chunk.find("Look", true).setPointer(new Chunk.Pointer(new char[] {chunk.find("Styles", false).getTag()}));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		chunk.writeAscii(out);
		Chunk back = read(out.toByteArray());
		assertEquals(-7, back.getInt("Count", 0));
		assertEquals("a 5\" tile", back.getString("Quote", null));
		assertEquals("by tag", back.getString('\u0001', null));
		assertEquals(11, back.getInt("Look.Size", 0));
	}

	@Test
	void aBinaryPointerToNothingReadsEmptyAndLeavesTheValuesOnItsPath()
	{
		Chunk chunk = new Chunk();
		chunk.setInt("Value", 5);
		chunk.getChunk("Styles").getChunk("Plain").setInt("Size", 11);
		chunk.find("Alias", true).setPointer(new Chunk.Pointer(new char[] {chunk.find("Styles", false).getTag()}));
		char chPlain = chunk.find("Styles.Plain", false).getTag();
		chunk.find("Dangling", true).setPointer(new Chunk.Pointer(new char[] {chunk.find("Value", false).getTag(), chPlain}));
		chunk.find("Through", true).setPointer(new Chunk.Pointer(new char[] {chunk.find("Alias", false).getTag(), chPlain}));
		Chunk back = read(binary(chunk));
		assertFalse(back.getChunk("Dangling").getIDs().hasMoreElements());
		assertEquals(5, back.getInt("Value", 0));
		assertEquals(11, back.getChunk("Through").getInt("Size", 0));
	}
}
