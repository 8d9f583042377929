/*
 * Shows a modal dialog where the user edits their name, city, state, country and tag and a set of
 * display and sound flags, then saves them to the shell's Options store. The constructor reads
 * each current value from Options into a text field or checkbox, using a fallback when the key is
 * missing, and places every component by its layout id. The OK button and Enter in any text field
 * run accept and close the dialog, while Cancel and a text field's cancel close it without saving.
 * accept copies every control back under the same keys used for reading, then writes the store
 * once. The full-screen checkbox exists only when the shell does not force full screen, and both
 * methods test that same condition.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsDialog extends ImageDialog {
	// Layout resource ids of the dialog's components
	final static char TITLE = 0xB2D4;

	final static char NAMELABEL = 0x0B31;
	final static char CITYLABEL = 0x44A9;
	final static char STATELABEL = 0xBB2F;
	final static char COUNTRYLABEL = 0x60C2;

	final static char TAGLABEL = 0xC7BE;

	final static char MESSAGELABEL = 0xB6C5;
	final static char DISPLAYLABEL = 0x83B2;
	final static char SOUNDLABEL = 0xBF0D;
	final static char ERRORLABEL = 0xFD58;
	final static char PRIVATELABEL = 0x89C5;
	final static char SYSTEMLABEL = 0x4D2D;
	final static char ENTERLABEL = 0xBC10;

	final static char FULLSCREENLABEL = 0x285D;

	final static char NAMEINPUT = 0x8543;
	final static char CITYINPUT = 0xBEBB;
	final static char STATEINPUT = 0x3541;
	final static char COUNTRYINPUT = 0xDAD4;

	final static char TAGINPUT = 0x41D0;

	final static char SHOWSYSTEMCHECKBOX = 0x7653;
	final static char SHOWENTERCHECKBOX = 0xF296;
	final static char PLAYERRORCHECKBOX = 0x233F;
	final static char PLAYPRIVATECHECKBOX = 0xB66E;
	final static char PLAYSYSTEMCHECKBOX = 0x9516;
	final static char PLAYENTERCHECKBOX = 0x0F27;
	final static char FULLSCREENCHECKBOX = 0xBAFE;

	final static char OKBUTTON = 0x164E;
	final static char CANCELBUTTON = 0xF230;

	/**
	 * Shell that supplies the Options store, the full-screen state and the queue that accept posts
	 * to.
	 */
	NetShell m_netshell;

	public OptionsDialog(Layout layout, char id) {
		super(layout, id);

		// m_layout is already set here, because Java runs field initializers right after super
		// returns and before the rest of the constructor body.
		m_netshell = m_layout.getNetShell();
		m_options = m_netshell.getOptions();

		m_labelTitle = new ImageLabel(m_layout, TITLE);
		m_labelName = new ImageLabel(m_layout, NAMELABEL);
		m_labelCity = new ImageLabel(m_layout, CITYLABEL);
		m_labelState = new ImageLabel(m_layout, STATELABEL);
		m_labelCountry = new ImageLabel(m_layout, COUNTRYLABEL);
		m_labelTag = new ImageLabel(m_layout, TAGLABEL);
		m_labelMessage = new ImageLabel(m_layout, MESSAGELABEL);
		m_labelDisplay = new ImageLabel(m_layout, DISPLAYLABEL);
		m_labelSound = new ImageLabel(m_layout, SOUNDLABEL);
		m_labelError = new ImageLabel(m_layout, ERRORLABEL);
		m_labelPrivate = new ImageLabel(m_layout, PRIVATELABEL);
		m_labelSystem = new ImageLabel(m_layout, SYSTEMLABEL);
		m_labelEnter = new ImageLabel(m_layout, ENTERLABEL);

		// Each text field starts from its stored string, with an empty string passed as the
		// fallback, so a first run shows blank fields.
		m_textIName = new ImageText(m_layout, NAMEINPUT, m_options.getString(
				"Name", ""));
		m_textICity = new ImageText(m_layout, CITYINPUT, m_options.getString(
				"City", ""));
		m_textIState = new ImageText(m_layout, STATEINPUT, m_options.getString(
				"State", ""));
		m_textICountry = new ImageText(m_layout, COUNTRYINPUT, m_options
				.getString("Country", ""));

		m_textITag = new ImageText(m_layout, TAGINPUT, m_options.getString(
				"Tag", ""));

		// Fallbacks for a missing key: ShowSystem, PlayError, PlayPrivate and PlaySystem start
		// checked, and ShowEnter and PlayEnter start unchecked. accept writes the same key names,
		// so a key renamed here must also be renamed there.
		m_cbShowSystem = new ImageCheckbox(m_layout, SHOWSYSTEMCHECKBOX,
				m_options.getBoolean("ShowSystem", true));
		m_cbShowEnter = new ImageCheckbox(m_layout, SHOWENTERCHECKBOX, m_options
				.getBoolean("ShowEnter", false));
		m_cbPlayError = new ImageCheckbox(m_layout, PLAYERRORCHECKBOX, m_options
				.getBoolean("PlayError", true));
		m_cbPlayPrivate = new ImageCheckbox(m_layout, PLAYPRIVATECHECKBOX,
				m_options.getBoolean("PlayPrivate", true));
		m_cbPlaySystem = new ImageCheckbox(m_layout, PLAYSYSTEMCHECKBOX,
				m_options.getBoolean("PlaySystem", true));
		m_cbPlayEnter = new ImageCheckbox(m_layout, PLAYENTERCHECKBOX, m_options
				.getBoolean("PlayEnter", false));

		m_buttonAccept = new ImageButton(m_layout, OKBUTTON);
		m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

		add(m_labelTitle, TITLE);
		add(m_labelName, NAMELABEL);
		add(m_labelCity, CITYLABEL);
		add(m_labelState, STATELABEL);
		add(m_labelCountry, COUNTRYLABEL);
		add(m_labelTag, TAGLABEL);
		add(m_labelMessage, MESSAGELABEL);
		add(m_labelDisplay, DISPLAYLABEL);
		add(m_labelSound, SOUNDLABEL);
		add(m_labelError, ERRORLABEL);
		add(m_labelPrivate, PRIVATELABEL);
		add(m_labelSystem, SYSTEMLABEL);
		add(m_labelEnter, ENTERLABEL);

		add(m_textIName, NAMEINPUT);
		add(m_textICity, CITYINPUT);
		add(m_textIState, STATEINPUT);
		add(m_textICountry, COUNTRYINPUT);

		add(m_textITag, TAGINPUT);

		add(m_cbShowSystem, SHOWSYSTEMCHECKBOX);
		add(m_cbShowEnter, SHOWENTERCHECKBOX);
		add(m_cbPlayError, PLAYERRORCHECKBOX);
		add(m_cbPlayPrivate, PLAYPRIVATECHECKBOX);
		add(m_cbPlaySystem, PLAYSYSTEMCHECKBOX);
		add(m_cbPlayEnter, PLAYENTERCHECKBOX);

		// When the shell forces full screen, the full-screen label and checkbox are never created,
		// so m_cbFullScreen stays null.
		if (!m_netshell.forceFullScreen()) {
			m_labelFullScreen = new ImageLabel(m_layout, FULLSCREENLABEL);
			m_cbFullScreen = new ImageCheckbox(m_layout, FULLSCREENCHECKBOX,
					m_netshell.isFullScreen());

			add(m_labelFullScreen, FULLSCREENLABEL);
			add(m_cbFullScreen, FULLSCREENCHECKBOX);
		}

		add(m_buttonAccept, OKBUTTON);
		add(m_buttonCancel, CANCELBUTTON);

		// Saving runs before hide and dispose, so the controls are read while the dialog still
		// exists.
		ActionListener acceptListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept();
				hide();
				dispose();
			}
		};

		// Closes without touching Options, so edits made in the dialog are discarded.
		ActionListener cancelListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
				dispose();
			}
		};

		m_buttonCancel.addActionListener(cancelListener);
		m_buttonAccept.addActionListener(acceptListener);

		// An action event from a text field, such as pressing Enter, saves and closes the dialog
		// just like the OK button.
		m_textIName.addActionListener(acceptListener);
		m_textICity.addActionListener(acceptListener);
		m_textIState.addActionListener(acceptListener);
		m_textICountry.addActionListener(acceptListener);
		m_textITag.addActionListener(acceptListener);

		m_textIName.addCancelListener(cancelListener);
		m_textICity.addCancelListener(cancelListener);
		m_textIState.addCancelListener(cancelListener);
		m_textICountry.addCancelListener(cancelListener);
		m_textITag.addCancelListener(cancelListener);

		// Called only after every component and listener is attached, so the dialog opens fully
		// wired.
		doModal();
	}

	/**
	 * Synchronized so that two overlapping accept calls on the same dialog cannot interleave their
	 * writes into Options.
	 */
	public synchronized void accept() {
		m_options.setString("Name", m_textIName.getText());
		m_options.setString("City", m_textICity.getText());
		m_options.setString("State", m_textIState.getText());
		m_options.setString("Country", m_textICountry.getText());

		m_options.setString("Tag", m_textITag.getText());

		m_options.setBoolean("ShowSystem", m_cbShowSystem.getState());
		m_options.setBoolean("ShowEnter", m_cbShowEnter.getState());
		m_options.setBoolean("PlayError", m_cbPlayError.getState());
		m_options.setBoolean("PlayPrivate", m_cbPlayPrivate.getState());
		m_options.setBoolean("PlaySystem", m_cbPlaySystem.getState());
		m_options.setBoolean("PlayEnter", m_cbPlayEnter.getState());

		// Repeats the constructor's test, because m_cbFullScreen exists only when full screen is
		// not forced.
		if (!m_netshell.forceFullScreen()) {
			m_options.setBoolean("FullScreen", m_cbFullScreen.getState());

			// Besides storing the choice, hands the new checkbox state to the shell's queue under
			// the FULLSCREEN name.
			m_netshell.queue(215055916, 214836460,
					"FULLSCREEN", null, m_cbFullScreen.getState());
		}

		// Persists the store once, after every key has been set.
		m_options.write();
	}

	/**
	 * Runs before the constructor body, which reads it to get the shell.
	 */
	Layout m_layout = getNSLayout();
	Options m_options;

	ImageLabel m_labelTitle;

	ImageLabel m_labelName;
	ImageLabel m_labelCity;
	ImageLabel m_labelState;
	ImageLabel m_labelCountry;

	ImageLabel m_labelTag;

	ImageLabel m_labelMessage;
	ImageLabel m_labelDisplay;
	ImageLabel m_labelSound;

	ImageLabel m_labelError;
	ImageLabel m_labelPrivate;
	ImageLabel m_labelSystem;
	ImageLabel m_labelEnter;

	ImageLabel m_labelFullScreen;

	ImageText m_textIName;
	ImageText m_textICity;
	ImageText m_textIState;
	ImageText m_textICountry;

	ImageText m_textITag;

	ImageCheckbox m_cbShowSystem;
	ImageCheckbox m_cbShowEnter;
	ImageCheckbox m_cbPlayError;
	ImageCheckbox m_cbPlayPrivate;
	ImageCheckbox m_cbPlaySystem;
	ImageCheckbox m_cbPlayEnter;

	ImageCheckbox m_cbFullScreen;

	ImageButton m_buttonAccept;
	ImageButton m_buttonCancel;
}
