import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class CommandTest
{
	@Test
	void wordsSplitOnSpacesAndQuotesGroup()
	{
		Command cmd = new Command("/msg  \"Bob Smith\" hello there \"the end\"");
		assertEquals("/msg", cmd.word(0));
		assertEquals("Bob Smith", cmd.word(1));
		assertEquals("hello", cmd.word(2));
		assertEquals("the end", cmd.word(4));
		assertEquals("", cmd.word(5));
		assertEquals("hello there \"the end\"", cmd.phrase(2));
		assertEquals("the end", cmd.phrase(4));
		assertEquals("", cmd.phrase(6));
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
		assertEquals("Alice", names(highlight(shell, "Al")));
		assertEquals("Alice,alan", names(highlight(shell, "AL")));
		// nothing matches: the name stays a string
		assertEquals("Zed", highlight(shell, "Zed").elementAt(0));
	}
}
