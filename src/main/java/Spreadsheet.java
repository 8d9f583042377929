/*
 * Lays out a spreadsheet-style list: a title row, a data list and a vertical scrollbar, with a
 * text label shown instead of the list while it holds no rows. The constructor reads
 * comma-separated column labels, widths and justifications from the layout chunk. Row edits pass
 * through synchronized methods to the list and then resize the scrollbar. doLayout stretches one
 * column to fill extra window width, and the list's callbacks are forwarded to every registered
 * SpreadsheetListener.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

public class Spreadsheet extends ImagePanel {

public static final int LEFT		= 0;
public static final int RIGHT		= 1;
public static final int CENTER		= 2;

/**
 * Chunk keys read by the constructor; TITLE, DATA, SCROLLBAR and TEXT also name the child
 * components passed to add.
 */
static final char LABEL		= 0x5114;	// (string) label do display for column
static final char WIDTH		= 0x0b12;	// (int) width of column
static final char JUSTIFY		= 0xa1d4;	// (char) l left, c center, r right
static final char MULTIPLE	= 0xc9c0;	// (boolean) multiple line selection
static final char TITLE			= 0xb2d4;	// (SSTitle) title component
static final char DATA			= 0xafb2;	// (SSList) data component
static final char SCROLLBAR	= 0xcbda;	// (ImageScrollbar) scrollbar
static final char TEXT			= 0x6265;	// (ImageLabel) text to display if nothing

	SSTitle m_sst;
	SSList m_ssl;
	ImageScrollbar m_sbV;
	Vector m_vlisten;

	Layout m_layout = getNSLayout();
	Settings m_settings;

	TextStyle m_style;
	TextStyle m_styleTitle;
	/**
	 * Configured total width of all columns; m_nWidthMod and m_rgnWidthMod hold the widths after
	 * doLayout stretches a column.
	 */
	int m_nWidth;
	int m_nWidthMod;
	int m_nHeight;
	int[] m_rgnWidth;
	int[] m_rgnWidthMod;
	int[] m_rgnJustify;
	int m_nColumns;
	int m_nSortColumn;
	boolean m_fAscending;
	boolean m_fSelectBusy;
	Object m_objSelectMutex;

	ImageLabel m_text;

	/**
	 * Splits on commas and trims each piece, keeping empty pieces: "a, b,,c" gives "a", "b", "",
	 * "c", and "a," gives "a", "". An empty string still yields one empty element, because the
	 * loop runs once before ichEnd reaches ichMax.
	 */
	Vector split(String s) {
		Vector vs = new Vector();
		int ichMax = s.length();
		int ichStart = -1;
		int ichEnd = -1;
		while (ichEnd < ichMax) {
			ichStart = ++ichEnd;
			while ((ichEnd < ichMax) && (s.charAt(ichEnd) != ',')) {
				ichEnd++;
			}
			vs.addElement(s.substring(ichStart, ichEnd).trim());
		}
		return vs;
	}

	/**
	 * The label list sets the column count, so the width and justification lists are indexed by
	 * label position.
	 */
	public Spreadsheet(Layout layout, char nID) {
		super(layout, nID);
		Vector vs;
		Chunk chunk = m_layout.getChunk();
		boolean fMultiple;
		int i;

		m_text = new ImageLabel(m_layout, TEXT);

		fMultiple = chunk.getBoolean(MULTIPLE, false);

		vs = split(chunk.getString(LABEL, ""));
		Vector vsWidth = split(chunk.getString(WIDTH, ""));
		Vector vsJustify = split(chunk.getString(JUSTIFY, ""));

		m_nColumns = vs.size();
		if ((vsWidth.size() != m_nColumns) || (vsJustify.size() != m_nColumns)) {
			Debug.println("*** Column mismatch!!");
		}

		m_nWidth = m_nWidthMod = 0;
		m_rgnWidth = new int[m_nColumns];
		m_rgnWidthMod = new int[m_nColumns];
		m_rgnJustify = new int[m_nColumns];
		for (i = 0; i < m_nColumns; i++) {
			int nWidth;
			try {
				nWidth = Integer.parseInt((String) vsWidth.elementAt(i));
			} catch (NumberFormatException ex) {
				nWidth = 0;
			}
			String strJustify = ((String) vsJustify.elementAt(i)).toUpperCase();
			m_nWidth += nWidth;
			m_nWidthMod += nWidth;
			m_rgnWidth[i] = m_rgnWidthMod[i] = nWidth;
			// Both short and long forms are accepted after upper-casing; any other text leaves the
			// array's default of 0, which is LEFT.
			if (strJustify.equals("L")) {
				m_rgnJustify[i] = LEFT;
			} else if (strJustify.equals("R")) {
				m_rgnJustify[i] = RIGHT;
			} else if (strJustify.equals("C")) {
				m_rgnJustify[i] = CENTER;
			} else if (strJustify.equals("LEFT")) {
				m_rgnJustify[i] = LEFT;
			} else if (strJustify.equals("RIGHT")) {
				m_rgnJustify[i] = RIGHT;
			} else if (strJustify.equals("CENTER")) {
				m_rgnJustify[i] = CENTER;
			}
		}

		m_style = m_layout.getNSLayout(DATA).getTextStyle();
		m_styleTitle = m_layout.getNSLayout(TITLE).getTextStyle();
		// Row height is the font's maximum ascent plus 4, e.g. an ascent of 12 gives 16-pixel
		// rows.
		m_nHeight = m_style.getFontMetrics().getMaxAscent() + 4; // leave 2-pixel margin

		m_vlisten = new Vector();
		m_fSelectBusy = false;
		m_objSelectMutex = new Object();

		m_sst = new SSTitle(m_layout, TITLE, this, vs);
		m_ssl = new SSList(m_layout, DATA, this, fMultiple);
		m_sbV = new ImageScrollbar(m_layout, SCROLLBAR);

		AdjustmentListener listener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent ae) {
				// Redraws under the spreadsheet's lock so a scroll cannot draw while a
				// synchronized row edit is changing the list.
				synchronized (Spreadsheet.this) {
					m_ssl.draw();
				}
			}
		};
		m_sbV.setValues(0, 0, 0, 1);
		m_sbV.addAdjustmentListener(listener);

		add(m_ssl, DATA);
		add(m_sst, TITLE);
		add(m_sbV, SCROLLBAR);
		add(m_text, TEXT);

		// Exactly one of the list and the empty-text label stays visible; the row methods below
		// keep that pairing as rows come and go.
		if (m_ssl.isEmpty()) {
			m_ssl.hide();
		} else {
			m_text.hide();
		}
	}

	public synchronized void addLine(
		Object objNS, Object[] objLine, Object[] objFormat) {
		if (m_ssl.isEmpty()) {
			m_ssl.show();
			m_text.hide();
		}
		m_ssl.addLine(objNS, objLine, objFormat);
		updateScrollbar();
	}

	public synchronized void updateLine(
		Object oldObjNS, Object objNS, Object[] objLine, Object[] objFormat) {
		m_ssl.updateLine(oldObjNS, objNS, objLine, objFormat);
		updateScrollbar();
	}

	public synchronized void updateAddLine(
		Object oldObjNS, Object objNS, Object[] objLine, Object[] objFormat) {
		if (m_ssl.isEmpty()) {
			m_ssl.show();
			m_text.hide();
		}
		m_ssl.updateAddLine(oldObjNS, objNS, objLine, objFormat);
		updateScrollbar();
	}

	public synchronized void removeLine(Object objNS) {
		m_ssl.removeLine(objNS);
		if (m_ssl.isEmpty()) {
			m_ssl.hide();
			m_text.show();
		}
		updateScrollbar();
	}

	public synchronized void boldLine(Object objNSHot) {
		m_ssl.boldLine(objNSHot);
	}

	public synchronized void removeAllLines() {
		m_ssl.removeAllLines();
		m_ssl.hide();
		m_text.show();
		updateScrollbar();
	}

	public synchronized void selectLine(Object objNS, int modifier) {
		m_ssl.select(objNS, modifier);
		m_ssl.updateSelection();
	}

	public synchronized void sortColumn(int nColumn) {
		// Clicking the current sort column flips the direction; a new column starts ascending.
		// Since the fields start as column 0 and false, the first sort on column 0 comes out
		// ascending.
		if (m_nSortColumn == nColumn) {
			m_fAscending = ! m_fAscending;
		} else {
			m_nSortColumn = nColumn;
			m_fAscending = true;
		}
		m_ssl.sortColumn(m_nSortColumn, m_fAscending);
	}

	public int getColumns() {
		return m_nColumns;
	}

	public int getRows() {
		return m_ssl.getRows();
	}

	public Object getRow(int nPos) {
		return m_ssl.getRow(nPos).getObject();
	}

	public int getColumnJustify(int nColumn) {
		return m_rgnJustify[nColumn];
	}

	public int getColumnWidth(int nColumn) {
		return m_rgnWidthMod[nColumn];
	}

	/**
	 * Returns the live stretched-width array, so callers see later doLayout changes.
	 */
	public int[] getColumnWidths() {
		return m_rgnWidthMod;
	}

	public int getLineWidth() {
		return m_nWidthMod;
	}

	public int getLineHeight() {
		return m_nHeight;
	}

	public int getHScroll() {
		return 0;
	}

	public int getVScroll() {
		return m_sbV.getValue();
	}

	public TextStyle getTextStyle() {
		return m_style;
	}

	public TextStyle getTitleTextStyle() {
		return m_styleTitle;
	}

	public synchronized Object[] getSelectedObjects()
	{
		return m_ssl.getSelectedObjects();
	}

	public Settings getSettings() {
		return m_settings;
	}

	public synchronized void addSpreadsheetListener(SpreadsheetListener listener) {
		m_vlisten.addElement(listener);
	}

	public synchronized void removeSpreadsheetListener(SpreadsheetListener listener) {
		m_vlisten.removeElement(listener);
	}

	/**
	 * Not synchronized; the listener count is read once before the loop.
	 */
	public void selectObject(Object objNS, boolean fSelect) {
		int cListen = m_vlisten.size();
		for (int iListen = 0; iListen < cListen; iListen++) {
			SpreadsheetListener listen = (SpreadsheetListener) m_vlisten.elementAt(iListen);
			listen.select(objNS, fSelect);
		}
	}

	public void executeObject(Object objNS) {
		int cListen = m_vlisten.size();
		for (int iListen = 0; iListen < cListen; iListen++) {
			SpreadsheetListener listen = (SpreadsheetListener) m_vlisten.elementAt(iListen);
			listen.execute(objNS);
		}
	}

	public void menuObject(Object objNS, Point ptPopup) {
		int cListen = m_vlisten.size();
		for (int iListen = 0; iListen < cListen; iListen++) {
			SpreadsheetListener listen = (SpreadsheetListener) m_vlisten.elementAt(iListen);
			listen.menu(objNS, ptPopup);
		}
	}

	// Stock Methods

	public void addNotify() {
		super.addNotify();
	}

	/**
	 * When the list is wider than the configured total, the surplus goes to the last LEFT column,
	 * or the last column if none is LEFT. Example: widths 100 and 50 (total 150) in a 200-pixel
	 * list give that column 100 + 200 - 2 - 150 = 148 and a line width of 198.
	 */
	public void doLayout() {
		super.doLayout();
		Dimension dimWindow = m_ssl.getSize();
		if (dimWindow.width > m_nWidth) {
			int iColumn;
			for (iColumn = m_nColumns - 1; iColumn >= 0; iColumn--) {
				if (m_rgnJustify[iColumn] == LEFT) {
					break;
				}
			}
			if (iColumn < 0) {
				iColumn = m_nColumns - 1;
			}
			// Skips stretching when there are no columns, since iColumn is then -1.
			if (iColumn >= 0) {
				m_rgnWidthMod[iColumn] = m_rgnWidth[iColumn]
					+ dimWindow.width - 2 // leave 2-pixel margin
					- m_nWidth;
				m_nWidthMod = dimWindow.width - 2; // leave 2-pixel margin
			}
		} else {
			// A narrower window goes back to the configured widths.
			System.arraycopy(m_rgnWidth, 0, m_rgnWidthMod, 0, m_nColumns);
			m_nWidthMod = m_nWidth;
		}
		// The scrollbar is sized before the children lay out so they read current widths and
		// scroll position.
		updateScrollbar();
		m_ssl.doLayout();
		m_sst.doLayout();
		m_sbV.doLayout();
	}

	void updateScrollbar() {
		Dimension dimSSL = m_ssl.getSize();
		int cRows = m_ssl.getRows();
		// Example: 10 rows of 20 pixels need 200 pixels; a 150-pixel list shows the scrollbar with
		// maximum 10 and visible amount and page step of 150 / 20 = 7 rows.
		boolean fVScroll = (cRows * m_nHeight) > (dimSSL.height); // no margins
		if (fVScroll) {
			m_sbV.setVisible(true);
			m_sbV.setMaximum(cRows);
			m_sbV.setVisibleAmount(dimSSL.height / m_nHeight);
			m_sbV.setUnitIncrement(1);
			m_sbV.setBlockIncrement(dimSSL.height / m_nHeight);
		} else {
			m_sbV.setVisible(false);
			// With everything visible, scrolling resets to the top so no rows stay hidden above.
			m_sbV.setValue(0);
		}
	}
}
