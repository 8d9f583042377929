/*
 * Builds an options screen that keeps a layout path text field and, for Dynasty, a power tiles
 * checkbox in step with the shared Options_889 object. Widget listeners write user edits into the
 * options only when the local player is a host who is not ready, and for the layout field also not
 * in a demo. Otherwise they put the stored value back. Observers registered on the options push
 * changes made elsewhere into the widgets. Each listener and observer first compares the widget
 * with the stored value and acts only when they differ. The game passed at construction fixes, for
 * the panel's lifetime, which layout getter, setter and observer list are used.
 */
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Observable;
import java.util.Observer;

/**
 * Options screen for the board layout file and, for Dynasty only, power tiles. Dynasty uses the
 * Dynasty layout; any other game uses the Shanghai layout.
 */
class OptionsPanel_889 extends Screen {
	// Layout resource ids of the panel's components
	final static char LAYOUTLABEL = 0x9B6A;

	final static char LAYOUTINPUT = 0x157C;
	final static char BROWSEBUTTON = 0xA110;
	final static char USEPOWERTILES = 0xF537;

	final static char USEPOWERTILESLABEL = 0xFF79;

	final static char LAYOUTDIALOGTITLE = 0x605A;

	/**
	 * These are appended directly to the installed app's working directory, so they begin with a
	 * backslash separator.
	 */
	final static String dynastyLayoutSubDir = "\\Layouts\\Dynasty";
	final static String pandaLayoutSubDir = "\\Layouts\\Shanghai";

	/**
	 * Fetched from the NetShell. The panel both reads and writes it, and registers its observers
	 * on it.
	 */
	protected Options_889 options;
	protected int game;
	protected NetShell ns;
	protected Layout layout;

	protected ImageLabel m_labelLayout;
	protected ImageText m_textLayout;
	protected ImageButton m_buttonBrowse;
	protected ImageLabel m_labelPowerTiles;
	protected ImageCheckbox m_cbUsePowerTiles;

	public OptionsPanel_889(Layout layout, char id, int game) {
		super(layout, id);

		Layout nslayout = getNSLayout();
		ns = nslayout.getNetShell();
		options = Options_889.getOptions(ns);
		this.game = game;

		m_labelLayout = new ImageLabel(nslayout, LAYOUTLABEL);
		m_textLayout = new ImageText(nslayout, LAYOUTINPUT);
		m_buttonBrowse = new ImageButton(nslayout, BROWSEBUTTON);

		// The power tiles widgets exist only for Dynasty. Every later use of them is guarded by the
		// same test.
		if (this.game == Options_889.DYNASTY) {
			m_labelPowerTiles = new ImageLabel(nslayout, USEPOWERTILESLABEL);
			m_cbUsePowerTiles = new ImageCheckbox(nslayout, USEPOWERTILES,
					options.getPowerTiles());
			// The checkbox stays enabled whatever its state; the item listener turns back a change
			// that is not the host's.
			m_cbUsePowerTiles.setEnabled(true);
			m_textLayout.setText(options.getDLayoutType());
		} else {
			m_textLayout.setText(options.getPLayoutType());
		}

		// Only a host that is not yet ready may change the power tiles setting
		ItemListener powerTilesItemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Acts only when the checkbox and the stored value differ. A state equal to the
				// options, such as one just restored below or set by the observer, therefore does
				// nothing here.
				if (m_cbUsePowerTiles.getState() != options.getPowerTiles()) {
					if (ns.getPlayer() == null || !ns.getPlayer().isHost()
							|| ns.getPlayer().isReady()) {
						m_cbUsePowerTiles
								.setState(options.getPowerTiles());
					} else {
						options.setPowerTiles(m_cbUsePowerTiles
								.getState());
					}
				}
			}
		};

		// Mirrors power tiles changes made outside this panel into the checkbox, repainting only
		// when the state actually changed.
		Observer powerTilesObserver = new Observer() {
			public void update(Observable o, Object arg) {
				if (m_cbUsePowerTiles.getState() != options.getPowerTiles()) {
					m_cbUsePowerTiles.setState(options.getPowerTiles());
					m_cbUsePowerTiles.repaint();
				}
			}
		};

		ActionListener browseListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FilenameFilter patFilter = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (name.endsWith(".pat")) {
							return true;
						} else {
							return false;
						}
					}
				};

				// Demo runs may not browse, even for a host who is not ready.
				Type_889 type = (Type_889) ns.getType_2();
				if (ns.getPlayer() == null || !ns.getPlayer().isHost()
						|| ns.getPlayer().isReady() || type.isDemo()) {
					return;
				}

				String dialogTitle = ns.getSettings().getString(
						LAYOUTDIALOGTITLE, null, null);
				// The NetShell serves as the dialog's owner frame. The dialog opens in the game's
				// layout directory with the current layout preselected.
				FileDialog layoutDialog = new FileDialog(ns, dialogTitle);
				layoutDialog.setFilenameFilter(patFilter);
				if (OptionsPanel_889.this.game == Options_889.DYNASTY) {
					layoutDialog.setDirectory(ns.getType_2()
							.getANetInstalledApp().getCwd()
							+ dynastyLayoutSubDir);
					layoutDialog.setFile(options.getDLayoutType());
				} else {
					layoutDialog.setDirectory(ns.getType_2()
							.getANetInstalledApp().getCwd()
							+ pandaLayoutSubDir);
					layoutDialog.setFile(options.getPLayoutType());
				}
				layoutDialog.setLocation(0, 0);
				// FileDialog is modal by default, so the lines below run after it closes.
				// getFile() returns null when the user cancels, which leaves the options
				// unchanged.
				layoutDialog.show();
				if (layoutDialog.getFile() != null) {
					if (OptionsPanel_889.this.game == Options_889.DYNASTY) {
						// The stored value is directory plus file name. For example, directory
						// "X\Layouts\Dynasty\" and file "a.pat" give "X\Layouts\Dynasty\a.pat".
						// The text field is not set here; it follows through the layout observer.
						options.setDLayoutType(layoutDialog.getDirectory()
								+ layoutDialog.getFile());
					} else {
						options.setPLayoutType(layoutDialog.getDirectory()
								+ layoutDialog.getFile());
					}
				}
			}
		};

		TextListener layoutTextListener = new TextListener() {
			public void textValueChanged(TextEvent e) {
				String s;

				if (OptionsPanel_889.this.game == Options_889.DYNASTY) {
					s = options.getDLayoutType();
				} else {
					s = options.getPLayoutType();
				}
				Type_889 type = (Type_889) ns.getType_2();

				// Runs on every edit. A text equal to the stored value needs neither a reset nor a
				// write.
				if (!m_textLayout.getText().equals(s)) {
					if (ns.getPlayer() == null || !ns.getPlayer().isHost()
							|| ns.getPlayer().isReady() || type.isDemo()) {
						// Not allowed to edit: restore the stored layout, scrolled to its end
						m_textLayout.setText(s);
						// Worked example: with a text size width of 120 and a scroll size width of
						// 300, the scroll offset is 180. When the scroll width is not larger, the
						// offset is 0.
						int iTextWidth = m_textLayout.getTextSize().width;
						int iScrollWidth = m_textLayout.getScrollSize().width;

						if (iScrollWidth > iTextWidth) {
							m_textLayout.setScroll(iScrollWidth - iTextWidth, 0);
						} else {
							m_textLayout.setScroll(0, 0);
						}
					} else {
						// The whole current text is stored on each accepted edit. A layout
						// observer that then runs finds the field equal and leaves it alone.
						if (OptionsPanel_889.this.game == Options_889.DYNASTY) {
							options.setDLayoutType(m_textLayout.getText());
						} else {
							options.setPLayoutType(m_textLayout.getText());
						}
					}
				}
			}
		};

		// Mirrors layout changes, including those from the browse dialog, into the text field
		// using the same scroll-to-end rule as the text listener.
		Observer layoutObserver = new Observer() {
			public void update(Observable o, Object arg) {
				String s;

				if (OptionsPanel_889.this.game == Options_889.DYNASTY) {
					s = options.getDLayoutType();
				} else {
					s = options.getPLayoutType();
				}

				if (!m_textLayout.getText().equals(s)) {
					m_textLayout.setText(s);
					int iTextWidth = m_textLayout.getTextSize().width;
					int iScrollWidth = m_textLayout.getScrollSize().width;

					if (iScrollWidth > iTextWidth) {
						m_textLayout.setScroll(iScrollWidth - iTextWidth, 0);
					} else {
						m_textLayout.setScroll(0, 0);
					}
					m_textLayout.repaint();
				}
			}
		};

		// Listeners are attached after the initial setText calls above, so filling the field at
		// construction does not go through the permission check.
		m_textLayout.addTextListener(layoutTextListener);
		m_buttonBrowse.addActionListener(browseListener);
		// The power tiles listener and observer are registered only for Dynasty, because
		// m_cbUsePowerTiles is null for other games.
		if (game == Options_889.DYNASTY) {
			options.addDLayoutTypeObserver(layoutObserver);
			m_cbUsePowerTiles.addItemListener(powerTilesItemListener);
			options.addPowerTilesObserver(powerTilesObserver);
		} else {
			options.addPLayoutTypeObserver(layoutObserver);
		}

		// Each component is added under the same id it was created with.
		add(m_labelLayout, LAYOUTLABEL);
		add(m_textLayout, LAYOUTINPUT);
		add(m_buttonBrowse, BROWSEBUTTON);

		if (game == Options_889.DYNASTY) {
			add(m_labelPowerTiles, USEPOWERTILESLABEL);
			add(m_cbUsePowerTiles, USEPOWERTILES);
		}
	}

	/**
	 * Paints nothing itself; the screen's content is the added components.
	 */
	public void draw(Graphics g) {
	}
}
