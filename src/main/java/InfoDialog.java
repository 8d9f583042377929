/*
 * Builds a modal information dialog with a title, a message and a cancel button, each placed by
 * its key in the dialog's layout. Before the message is shown, its text is rewritten so that
 * backslash escapes become line breaks or literal backslashes. The cancel button hides and
 * disposes the dialog, and the dialog goes modal only after every child and the listener are in
 * place.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InfoDialog extends ImageDialog
{
	private static final char TITLE = '\ub2d4';
	private static final char TEXT = '\u6265';
	private static final char CANCELBUTTON = '\uf230';
	private Layout m_layout = getNSLayout();
	private NetShell ns;
	private ImageLabel m_labelTitle;
	private ImageText m_textMsg;
	private ImageButton m_buttonCancel;

	public InfoDialog(Layout layout, char id)
	{
		super(layout, id);
		ns = m_layout.getNetShell();
		m_labelTitle = new ImageLabel(m_layout, TITLE);
		m_textMsg = new ImageText(m_layout, TEXT);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

		m_textMsg.setTrimStrings(true);
		// The escape pass runs only when the message contains at least one backslash; otherwise
		// the text is left exactly as loaded.
		int escapeIndex = m_textMsg.getText().indexOf("\\");
		if (escapeIndex >= 0) {
			int startIndex = 0;
			// The original text is copied out first because the field is then cleared and rebuilt
			// piece by piece.
			String source = new String(m_textMsg.getText());
			m_textMsg.setText("");

			// A backslash in the last position ends the loop, so it is kept as plain text by the
			// final append; for example "Hi\" stays "Hi\".
			while ((escapeIndex >= 0) && (escapeIndex < source.length() - 1)) {
				String segment = source.substring(startIndex, escapeIndex);
				// Skipping two characters drops both the backslash and the escape letter, so an
				// unrecognized escape such as "\t" disappears from the output.
				startIndex = escapeIndex + 2;
				m_textMsg.appendText(segment);

				// For example "A\nB\\C" becomes "A", a break, "B", a single backslash, then "C".
				switch (source.charAt(escapeIndex + 1)) {
				case 'R':
				case 'r':
				case 'N':
				case 'n':
					m_textMsg.appendBreak();
					break;
				case '\\':
					m_textMsg.appendText("\\");
					break;
				}

				escapeIndex = source.indexOf("\\", startIndex);
			}
			m_textMsg.appendText(source.substring(startIndex));
		}

		add(m_labelTitle, TITLE);
		add(m_textMsg, TEXT);
		add(m_buttonCancel, CANCELBUTTON);

		ActionListener actCancel = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		};
		m_buttonCancel.addActionListener(actCancel);
		m_textMsg.setIndent(20);

		doModal();
	}
}
