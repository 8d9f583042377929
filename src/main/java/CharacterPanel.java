/*
 * A Screen that lists the net shell's characters in a one-column spreadsheet, with New, Delete and
 * Enter buttons in a bottom bar. The constructor builds and wires the widgets, then fills the list
 * and preselects the character named by the saved "Character" option, or else the first one. While
 * no session exists, execute recomputes two cached flags, whether any character is selected and
 * whether a transport is ready, and toggles Delete and Enter only when these change. execute also
 * keeps row contents and the bold row in step with queued commands. enter, run by the Enter
 * button, does nothing until the ready flag is set.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class CharacterPanel extends Screen
{
	/**
	 * Ids given to each child widget and dialog when it is created, and used again as the keys in
	 * add().
	 */
	static final char LIST = 0x9152;
	static final char CARDBOTTOM = 0x4e83;	// bottom buttons
	static final char NEWBUTTON = 0x849a;
	static final char DELETEBUTTON = 0x7b41;
	static final char ENTERBUTTON = 0xdffa;
	static final char CHARACTERDIALOG = 0x77d9;
	static final char CHARACTERDELETEDIALOG = 0x7c0c;

	/**
	 * The m_layout field initializer runs just after super returns, so this body works with
	 * getNSLayout's result rather than the layout argument.
	 */
	public CharacterPanel(Layout layout, char id)
	{
		super(layout, id);

		ActionListener alNew, alDelete, alEnter;
		SpreadsheetListener sl;

		m_netshell = m_layout.getNetShell();
		m_settings = m_layout.getSettings();
		m_options = m_netshell.getOptions();

		m_ss = new Spreadsheet(m_layout, LIST);
		m_bottom = new CardBottom(m_layout, CARDBOTTOM);
		m_buttonNew = new ImageButton(m_layout, NEWBUTTON);
		m_buttonDelete = new ImageButton(m_layout, DELETEBUTTON);
		m_buttonEnter = new ImageButton(m_layout, ENTERBUTTON);

		sl = new SpreadsheetListener()
		{
			public void execute(Object object)
			{
				// characters don't execute
			}

			public void select(Object object, boolean fSelect)
			{
				// Selection changes go onto the net shell queue; execute later receives a command
				// with these same codes and updates the buttons from it.
				m_netshell.queue(-1187011332, -1358336703, object, null, fSelect);
			}

			public void menu(Object object, Point pt)
			{
				// characters don't have pop-up menus
			}
		};

		alNew = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				new CharacterDialog(m_layout, CHARACTERDIALOG);
			}
		};

		alDelete = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				new CharacterDeleteDialog(m_layout, CHARACTERDELETEDIALOG);
			}
		};

		alEnter = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				enter();
			}
		};

		m_ss.addSpreadsheetListener(sl);
		m_buttonNew.addActionListener(alNew);
		m_buttonDelete.addActionListener(alDelete);
		m_buttonEnter.addActionListener(alEnter);

		// Delete and Enter start disabled because both cached flags start false; only execute
		// turns them on.
		m_buttonNew.setEnabled(!m_netshell.isCharacterLocked());
		m_buttonDelete.setEnabled(false);
		m_buttonEnter.setEnabled(false);

		add(m_ss, LIST);
		add(m_bottom, CARDBOTTOM);

		Vector vecItem = new Vector();
		vecItem.addElement(m_buttonNew);
		vecItem.addElement(m_buttonDelete);
		vecItem.addElement(m_buttonEnter);
		m_bottom.setButtons(vecItem);

		// Initialize spreadsheet with the known characters

		Character[] rgcharacter;
		Character character;
		Character characterSel = null;	// character to select
		int ccharacter;	// number of characters in list
		int icharacter;	// index of character

		String strCharacter = m_options.getString("Character", "");

		rgcharacter = m_netshell.getCharacters();
		// A null character array is treated as an empty list.
		ccharacter = rgcharacter == null ? 0 : rgcharacter.length;
		for (icharacter = 0; icharacter < ccharacter; icharacter++)
		{
			character = rgcharacter[icharacter];
			m_ss.addLine(character, getCharacterData(character), getCharacterData(character));
			if (strCharacter.equals(character.getName()))
				characterSel = character;
		}
		// When no name matched, the first character is selected; with an empty list nothing is
		// selected.
		if (characterSel == null && ccharacter > 0)
			characterSel = rgcharacter[0];
		if (characterSel != null)
			m_ss.selectLine(characterSel, 0);

		m_ss.boldLine(m_netshell.getCharacter());
	}

	public synchronized void execute(Command command)
	{
		int cmd = command.getCommand();
		int tag = command.getTag();

		// Button state is recomputed only while there is no session.
		if (m_netshell.getSession() == null)
		{
			// Starts from the cached value, so commands with other codes leave the selection flag
			// as it was.
			boolean fCharacter = m_fCharacter;
			boolean fReady = false;

			if ((cmd == 221385637 || cmd == -1187011332)
					&& tag == -1358336703)
			{
				Character[] rgc = m_netshell.getSelectedCharacters();
				int cc = rgc == null ? 0 : rgc.length;
				fCharacter = cc > 0;
			}

			if (fCharacter)
			{
				Transport transport = m_netshell.getTransport();
				if (transport != null)
				{
					// An internet transport is ready only once a server is known; any other
					// transport is ready at once, and a null transport never is.
					if (transport.isInternet())
						fReady = m_netshell.getServer() != null;
					else
						fReady = true;
				}
			}

			// Buttons change only when a flag flips, and Delete also stays off while characters
			// are locked.
			if (fCharacter != m_fCharacter)
			{
				m_fCharacter = fCharacter;
				m_buttonDelete.setEnabled(m_fCharacter && !m_netshell.isCharacterLocked());
			}

			if (fReady != m_fReady)
			{
				m_fReady = fReady;
				m_buttonEnter.setEnabled(m_fReady);
			}
		}

		if (cmd == 215055916 && tag == -1358336703)
		{
			m_ss.boldLine(m_netshell.getCharacter());
		}
		else if (cmd == 221385637 && tag == -1358336703)
		{
			Character characterOld = (Character)command.getObject();
			Character characterNew = (Character)command.getValue();

			// only add or edit characters with non-empty names
			if (characterNew != null && characterNew.getName().length() == 0)
				return;

			// A null old value means add, and the new row is selected; a null new value means
			// remove; otherwise the row is updated in place.
			if (characterOld == null) // add
			{
				m_ss.addLine(characterNew, getCharacterData(characterNew), getCharacterData(characterNew));
				m_ss.selectLine(characterNew, 0);
			}
			else if (characterNew == null) // remove
			{
				m_ss.removeLine(characterOld);
			}
			else // edit
			{
				m_ss.updateLine(characterOld, characterNew, getCharacterData(characterNew), getCharacterData(characterNew));
			}
		}
	}

	/**
	 * One column holding the character's name.
	 */
	Object[] getCharacterData(Character character)
	{
		Object[] rgoRet = new Object[1];
		rgoRet[0] = character.getName();
		return rgoRet;
	}

	void enter()
	{
		if (!m_fReady)
			return;

		Transport transport = m_netshell.getTransport();
		if (transport == null)
			return;

		if (!transport.isInternet())
		{
			m_netshell.queue(215055916, 215103243, "&SELECT", null, false);
		}

		Character character = m_netshell.getCharacter();
		Character[] rgchar = m_netshell.getSelectedCharacters();
		// Re-selects unless exactly one character is selected and it is the current one; for
		// example, two selected gives length 2, so both commands are queued. Short-circuiting
		// keeps rgchar[0] from being read when length is not 1.
		if ((rgchar == null ? 0 : rgchar.length) != 1 || rgchar[0] != character)
		{
			m_netshell.queue(215055916, -1358336703, "&SELECT", null, false);
			m_netshell.queue(215055916, -1358336703, "&HIGHLIGHT", null, true);
		}

		// Queued last, after any selection commands above.
		m_netshell.queue(215055916, 214836460, "CHAT", "", true);
	}

	// Helper data

	Layout m_layout = getNSLayout();
	Settings m_settings;
	Options m_options;
	Spreadsheet m_ss;
	CardBottom m_bottom;
	ImageButton m_buttonNew;
	ImageButton m_buttonDelete;
	ImageButton m_buttonEnter;
	NetShell m_netshell;
	boolean m_fCharacter;
	boolean m_fReady;
}
