/*
 * A named player record whose Chunk data is stored in a file named after the character inside a
 * "player" directory under the working directory. read, write and delete each return without
 * effect when the name is empty, the directory is missing, the resolved path falls outside that
 * directory or names a directory, and they swallow I/O errors. write sets the "Init" flag that
 * isNew checks, so a record counts as new until it has been written once. equals and matches both
 * compare names only.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Character extends Chunk implements Named
{
	Character(String name)
	{
		super();
		m_strName = name;
	}

	public boolean isNew()
	{
		if (getBoolean("Init", false))
			return false;
		return true;
	}

	// Named

	public String getName()
	{
		return m_strName;
	}

	public synchronized void setName(String strName)
	{
		// A name can be set only once, while the current one is empty.
		if (m_strName.length() > 0)
			return;	// can't change name if it has one
		m_strName = strName;
	}

	public synchronized void read()
	{
		File dir;
		File file;
		InputStream stream;

		if (m_strName.length() == 0)
			return;

		dir = getPlayerDirectory();
		if (dir == null)
			return;

		file = new File(dir, m_strName);
		// The canonical-path check turns away names such as "../x" or absolute paths that would
		// resolve outside the player directory.
		if (!isInDirectory(dir, file))
			return;
		if (!file.exists() || file.isDirectory())	// does file exist?
			return;

		try
		{
			stream = new FileInputStream(file);
			read(stream);
			stream.close();
		}
		catch(FileNotFoundException e)
		{
			// we checked above, is it a problem?
		}
		catch(IOException e)
		{
			// failed so just don't do anything
		}
	}

	public synchronized void write()
	{
		File dir;
		File file;
		OutputStream stream;

		if (m_strName.length() == 0)
			return;

		// The flag is set before the directory checks, so the in-memory record stops counting as
		// new even when nothing gets written.
		setBoolean("Init", true);

		dir = getPlayerDirectory();
		if (dir == null)
			return;

		file = new File(dir, m_strName);
		if (!isInDirectory(dir, file))
			return;
		if (file.isDirectory())	// is it a directory?
			return;

		try
		{
			// Opening the stream replaces any existing file of that name.
			stream = new FileOutputStream(file);
			write(stream);
			stream.close();
		}
		catch(IOException e)
		{
			// if we can't write just don't do anything
		}
	}

	public synchronized void delete()
	{
		File dir;
		File file;

		if (m_strName.length() == 0)
			return;

		dir = getPlayerDirectory();
		if (dir == null)
			return;

		file = new File(dir, m_strName);
		if (!isInDirectory(dir, file))
			return;
		if (file.isDirectory())
			return;	// don't delete directory

		// The result of the delete is ignored, so a failed delete is silent.
		file.delete();
	}

	public boolean equals(Named named)
	{
		if (!(named instanceof Character))
			return false;

		Character character = (Character)named;
		// Every comparison also logs the current stack through Debug.
		Debug.logStack("Comparing " + getName() + " to " + character.getName() + "; stack is:");
		return getName().equals(character.getName());
	}

	public boolean matches(Named named)
	{
		if (!(named instanceof Character))
			return false;

		Character character = (Character)named;
		Debug.logStack("Matching " + getName() + " to " + character.getName() + "; stack is:");
		return getName().equals(character.getName());
	}

	// Static methods

	static File getPlayerDirectory()
	{
		File dir;

		dir = new File("player");
		if (dir.exists() && dir.isDirectory())
			return dir;
		return null;
	}

	private static boolean isInDirectory(File dir, File file)
	{
		try
		{
			String strBase = dir.getCanonicalPath();
			// The trailing separator keeps sibling names from matching, e.g. base "/x/player"
			// becomes "/x/player/", so "/x/player2/a" is rejected.
			if (!strBase.endsWith(File.separator))
				strBase += File.separator;
			return file.getCanonicalPath().startsWith(strBase);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	public static String[] enumCharacters()
	{
		File dir;

		dir = getPlayerDirectory();
		// Null when there is no player directory; otherwise the name of every entry in it, which
		// may include subdirectories.
		return dir == null ? null : dir.list();
	}

	String m_strName;
}
