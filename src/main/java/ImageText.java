/*
 * Displays and edits one string as styled, wrapped and scrollable text on an image canvas, with
 * selection and a caret. The text lives in m_str, and several sorted index vectors describe it:
 * m_vichTag and m_vtag hold the end of each style run and its style, m_vichBreak holds forced row
 * starts, and m_vichLine and m_vnIndent hold the end and indent of each wrapped row. Edit methods
 * change the string and raise m_fStringChanged or m_fInvalid. updateText or draw then calls wrap
 * to rebuild rows from some row onward, and draw repaints only the rows it marks dirty, using
 * copyArea after a scroll. Mouse, key and focus handlers turn points into indices and pass every
 * caret or range change through setSelection, which clamps it and, for read-only text, keeps it
 * inside runs of selectable styles.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.Vector;

/**
 * Implements CursorListener so the blink driver, registered through CursorThread.setFocus on focus
 * changes, can toggle the caret through cursorVisible.
 */
public class ImageText extends ImageCanvas implements
  CursorListener, FocusListener, MouseListener, MouseMotionListener,
  KeyListener {

  /**
   * Values for m_nJustify; getScroll reads them to offset rows that are narrower than the view.
   */
  public static final int LEFT   = 0;
  public static final int RIGHT  = 1;
  public static final int CENTER = 2;
  /**
   * Keys looked up in the layout chunk by construct: WIDTH gives the character limit, JUSTIFY the
   * alignment text and MULTIPLE the multi-row switch.
   */
  static final char WIDTH   = 0x0b12;
  static final char JUSTIFY = 0xa1d4;
  static final char MULTIPLE = 0xc9c0;

  /**
   * Layout fetched through getNSLayout in construct; it supplies the chunk, the default style and
   * the label template.
   */
  Layout      m_layout;
  /**
   * Default style, used for text past the last run and for all text while input is allowed; its
   * normal background is the fill colour of the whole area.
   */
  TextStyle   m_tag;
  String      m_str;
  /**
   * Metrics of the default font; getIndexFromPoint measures characters with these whatever run
   * they fall in.
   */
  FontMetrics m_fm;
  /**
   * height is the row height: the default font height, raised by appendText(tag, str) to the
   * tallest run font. width is set by wrap.
   */
  Dimension   m_dim;
  ImageScrollbar m_sb;

  /**
   * Length of m_str, updated after every change; updateText cuts the text back to m_ccol when that
   * limit is positive.
   */
  int         m_cch;

  /**
   * m_ichMin and m_ichLim are the selection in ascending order; m_ichStart is the anchor and
   * m_ichFinish the moving end, which may lie before the anchor.
   */
  int         m_ichMin;
  int         m_ichLim;
  int         m_ichStart;
  int         m_ichFinish;
  /**
   * 1 for a single row, 2 when MULTIPLE is set; any value above 1 turns on wrapping and row-based
   * keys.
   */
  int         m_crow;
  /**
   * Character limit from WIDTH; 0 means no limit.
   */
  int         m_ccol;
  int         m_nJustify;
  /**
   * Range of runs that a selection begun at m_ichStart may cover, worked out in setSelection;
   * m_tagStart is the style at the anchor.
   */
  int         m_itagMin;
  int         m_itagLim;
  int         m_itagStart;
  TextStyle   m_tagStart;

  /**
   * Listeners for text changes, Enter/click actions and Escape cancels, called in the order added.
   */
  Vector      m_vtl;
  Vector      m_val;
  Vector      m_vcl;

  /**
   * End index of each wrapped row. Row r runs from the end of row r-1 (0 for row 0) to element r.
   */
  Vector      m_vichLine;
  /**
   * Pixel indent of each row, kept in step with m_vichLine.
   */
  Vector      m_vnIndent;
  /**
   * Indent for continuation rows of a wrapped line, applied only when input is off.
   */
  int         m_nIndent;

  /**
   * Current pixel offset of the view. m_ptScrollLast is the offset at the last paint, and draw
   * compares the two to decide what to copy.
   */
  Point       m_ptScroll;
  Point       m_ptScrollLast;

  boolean     m_fFocus;
  boolean     m_fPressed;
  boolean     m_fSingleLine;
  boolean     m_fShowCaret;
  /**
   * Row affinity of a caret that sits exactly on a row end: true keeps it at the end of the
   * earlier row, false moves it to the start of the next (see getRowFromIndex).
   */
  boolean     m_fEndCaret;
  /**
   * Set when rows must be rewrapped before the next paint.
   */
  boolean     m_fInvalid;
  boolean     m_fAllowSelect;
  boolean     m_fAllowInput;
  /**
   * Forces updateText to rewrap from row 0 rather than from near the edit.
   */
  boolean     m_fStringChanged;
  /**
   * When set, each run is trimmed before it is measured or drawn.
   */
  boolean     m_fTrimStrings;

  /**
   * View size at the last wrap or paint; draw rewraps everything when the width differs.
   */
  Dimension   m_dimTextSize;
  /**
   * Rows spanned by the selection at the last paint, repainted next time so the old highlight is
   * erased. -1 means none.
   */
  int         m_irowMin;
  int         m_irowLim;
  /**
   * First row not yet painted since the last rewrap; draw repaints from here down.
   */
  int         m_irowInvalid;

  /**
   * Lock for m_fBusy only, so mouseDragged can test the flag without waiting for the instance
   * lock.
   */
  final Object m_objBusy = new Object();
  boolean     m_fBusy;

  /**
   * Styles of the appended runs; m_vichTag holds the exclusive end index of each run in ascending
   * order.
   */
  Vector      m_vtag;
  Vector      m_vichTag;

  /**
   * Indices where wrap must start a new row, in ascending order and without repeats at the same
   * index.
   */
  Vector      m_vichBreak;

  ///////////////////////////////////////////////////////////////
  // Creation
  ///////////////////////////////////////////////////////////////

  public ImageText (Layout layout, char ch) {

    super (layout, ch);

    construct("");
  }

  public ImageText (Layout layout, char ch, String text) {

    super (layout, ch);

    construct(text);
  }

  void construct (String text) {

    // Reads the layout back through getNSLayout once the superclass constructor has run.
    m_layout      = getNSLayout();
    Chunk chunk   = m_layout.getChunk();
    // Defaults to "L"; trimming and uppercasing let values like " right" match.
    String sJustify = chunk.getString(JUSTIFY, "L").trim().toUpperCase();

    // An unrecognised value leaves m_nJustify at its default of 0, which is LEFT.
    if ( sJustify.equals ("L") )
      m_nJustify = LEFT;
    else if ( sJustify.equals ("R") )
      m_nJustify = RIGHT;
    else if ( sJustify.equals ("C") )
      m_nJustify = CENTER;
    else if ( sJustify.equals ("LEFT") )
      m_nJustify = LEFT;
    else if ( sJustify.equals ("RIGHT") )
      m_nJustify = RIGHT;
    else if ( sJustify.equals ("CENTER") )
      m_nJustify = CENTER;

    m_tag         = m_layout.getTextStyle();
    m_fm          = m_tag.getFontMetrics();
    m_dim         = new Dimension (0, m_fm.getHeight());
    m_ccol        = chunk.getInt(WIDTH, 0);
    // Any value above 1 enables wrapping, so 2 only acts as a flag here.
    m_crow        =  chunk.getBoolean(MULTIPLE, false) ? 2 : 1;
    m_fSingleLine =  m_ccol == 1;
    m_fShowCaret  = false;
    m_fEndCaret   = true;
    m_fAllowSelect= m_tag.getAllowSelect();
    m_fAllowInput = m_tag.getAllowInput();
    m_fStringChanged = false;
    m_fTrimStrings = false;
    m_vtl         = new Vector();
    m_val         = new Vector();
    m_vcl         = new Vector();
    m_ptScroll    = new Point (0, 0);
    m_ptScrollLast= new Point (0, 0);
    m_vichLine    = new Vector();
    m_vnIndent    = new Vector();
    m_nIndent     = 0;
    m_fFocus      = false;
    m_fPressed    = false;
    m_fSingleLine = true;
    // Marks the rows dirty so the first paint wraps the text.
    m_fInvalid    = true;
    m_dimTextSize = new Dimension (0, 0);
    m_vtag        = new Vector();
    m_vichTag     = new Vector();
    m_vichBreak   = new Vector();
    // -1 means no selection rows have been painted yet.
    m_irowMin     = -1;
    m_irowLim     = -1;
    m_irowInvalid = 0;

    // Seeds one empty row so row lookups work before the first wrap.
    m_vichLine.addElement (new Integer(0));
    m_vnIndent.addElement (new Integer(0));

    // The label is a template: the first "%1" is replaced by the text, otherwise the text is
    // appended. Example: label "Name: %1 *" with text "Bob" gives "Name: Bob *".
    String label  = m_layout.getLabel();
    int ichStart  = label.indexOf("%1");
    if (ichStart < 0)
      setText(label+text);
    else
      setText(label.substring(0, ichStart)+text+
        label.substring(ichStart+2));

    setBackground(m_tag.colorNormalB);
    setForeground(m_tag.colorNormalF);
    addMouseListener(this);
    // Focus, drag and key handling are attached only for selectable styles, so a non-selectable
    // field reacts to presses alone.
    if ( m_fAllowSelect ) {
      addFocusListener(this);
      addMouseMotionListener(this);
      addKeyListener(this);
    }
  }

  ///////////////////////////////////////////////////////////////
  // Accessors
  ///////////////////////////////////////////////////////////////

  public TextStyle getTag() {

    return m_tag;
  }

  public String getText() {

    // Returns a new String, so callers get their own object.
    return new String (m_str);
  }

  public Dimension getLineSize() {

    // A single row reports the full text width; a multi-row view reports the component width less
    // 2 pixels.
    if ( m_crow == 1 )
      return new Dimension (getStringWidth(0, m_cch), m_dim.height);
    else
      return new Dimension (getSize().width-2, m_dim.height);
  }

  public Dimension getScrollSize() {

    if ( m_crow == 1 )
      return new Dimension (getStringWidth(0, m_cch), m_dim.height);
    else
      return new Dimension (getSize().width-2,
        m_dim.height * m_vichLine.size());
  }

  public synchronized void setScroll (int x, int y) {

    // Sets the offset directly and then calls draw().
    m_ptScroll.x = x;
    m_ptScroll.y = y;
    draw();
  }

  public void setIndent (int nIndent) {

    // Takes effect at the next wrap, and only on continuation rows of read-only text.
    m_nIndent = nIndent;
  }

  public Dimension getPreferredSize() {

    // Width of the whole text on one row; height of m_crow rows.
    return new Dimension (getStringWidth(0, m_cch), m_dim.height*m_crow);
  }

  Dimension getTextSize() {

    Dimension dim   = getSize();

    // One pixel narrower than the component; wrapping and painting use this width.
    return new Dimension (dim.width-1, dim.height);
  }

  public void setEchoChar (char echoChar) {
  }

  public synchronized void setText (String str) {

    // Replacing the text drops every run and break and resets the row height to the default font.
    m_str           = str;
    m_fStringChanged= true;
    m_cch           = str.length();
    m_vtag.removeAllElements();
    m_vichTag.removeAllElements();
    m_vichBreak.removeAllElements();
    m_dim.height    = m_fm.getHeight();
    // Anchor and finish are set to -1 so that setSelection sees a moved anchor and recomputes the
    // run range; the caret then goes to the end.
    m_ichStart      = -1;
    m_ichFinish     = -1;

    setSelection(m_cch);
    updateText();
  }

  public void setTrimStrings (boolean fTrimStrings) {

    m_fTrimStrings = fTrimStrings;
  }

  public synchronized void insertText (String str) {

    // Ignored unless input is allowed.
    if ( !m_fAllowInput )
      return;

    int cch         = str.length();
    // Replaces the selection with str and puts the caret after it. Example: "hello" with 1..3
    // selected plus "X" gives "hXlo" with the caret at 2.
    m_str           = m_str.substring(0, m_ichMin) + str +
      m_str.substring(m_ichLim);
    m_ichMin       += cch;
    m_cch           = m_str.length();
    setSelection(m_ichMin);
    m_fStringChanged = true;
    updateText();
  }

  public synchronized void appendText (String str) {

    // Runs only when input is off, the reverse of insertText. It neither wraps nor paints; a later
    // updateText or draw does.
    if ( m_fAllowInput )
      return;

    m_str          += str;
    m_fStringChanged = true;
    m_cch           = m_str.length();
    setSelection(m_cch);
  }

  public synchronized void appendText (TextStyle tag, String str) {

    if ( m_fAllowInput )
      return;

    // An empty string is stored as one space so the run still has a length and its end index
    // differs from the one before.
    if ( str.length() == 0 )
      m_str        = m_str + " ";
    else
      m_str        = m_str + str;
    m_fStringChanged= true;
    m_cch           = m_str.length();
    m_vtag.addElement(tag);
    // The run ends at the new text end; later appends start new runs after it.
    m_vichTag.addElement(new Integer(m_cch));
    // Row height grows to fit the tallest run font; it is never reduced here.
    m_dim.height    = Math.max (m_dim.height, tag.getFontMetrics().getHeight());

    setSelection(m_cch);
  }

  public synchronized void appendBreak () {

    if ( m_fAllowInput )
      return;

    int size = m_vichBreak.size();

    // A second break at the same index is dropped, so breaks stay strictly ascending.
    if ( (size > 0) && ((((Integer)m_vichBreak.elementAt(size-1)).intValue()) == m_cch) )
      return;

    m_vichBreak.addElement (new Integer(m_cch));
    m_fStringChanged = true;
  }

  /**
   * Trims old text once the row count exceeds ncRows by more than 10: the first ten rows of text
   * are cut and every index vector is shifted.
   */
  public synchronized void limitLines (int ncRows) {

    if ( m_vichLine.size() <= ncRows + 10 )
      return;

    // Cut point is the end of row 9. Example: with rows ending at 0..9 → 300, the first 300
    // characters go.
    int ichMin      = getIndexFromRow(10);
    m_str           = m_str.substring(ichMin);
    m_cch           = m_str.length();

    int nc          = m_vichBreak.size();
    // Leading entries at or before the cut are removed; nc then counts the remaining entries,
    // which are moved back by ichMin.
    for ( ; (nc>0) && (((Integer)m_vichBreak.elementAt(0)).intValue() <=
      ichMin); nc-- )
      m_vichBreak.removeElementAt(0);
    for ( int n=0; n<nc; n++ ) {
      int ich       = ((Integer)(m_vichBreak.elementAt(n))).intValue();
      m_vichBreak.setElementAt (new Integer(ich-ichMin), n);
    }

    nc              = m_vichTag.size ();
    for ( ; (nc>0) && (((Integer)(m_vichTag.elementAt(0))).intValue() <=
      ichMin); nc-- ) {
      m_vichTag.removeElementAt(0);
      m_vtag.removeElementAt(0);
    }
    for ( int n=0; n<nc; n++ ) {
      int ich       = ((Integer)(m_vichTag.elementAt(n))).intValue();
      m_vichTag.setElementAt (new Integer(ich-ichMin), n);
    }

    nc              = m_vichLine.size ();
    // Each removed row also moves both scroll offsets up one row, so the visible text stays in
    // place.
    for ( ; (nc>0) && (((Integer)(m_vichLine.elementAt(0))).intValue() <=
      ichMin); nc-- ) {
      m_vichLine.removeElementAt(0);
      m_vnIndent.removeElementAt(0);
      m_ptScroll.y -= m_dim.height;
      m_ptScrollLast.y -= m_dim.height;
    }
    for ( int n=0; n<nc; n++ ) {
      int ich       = ((Integer)(m_vichLine.elementAt(n))).intValue();
      m_vichLine.setElementAt (new Integer(ich-ichMin), n);
    }

    // Moves the selection back by the cut; setSelection clamps anything that falls below 0.
    setSelection(m_ichStart-ichMin, m_ichFinish-ichMin);
  }

  public synchronized void setSelection (int ich) {

    setSelection(ich, ich);
  }

  public synchronized void setSelection (int ich, int ichLim) {

    // For read-only text the selection is held inside a block of selectable runs around the
    // anchor.
    if ( !m_fAllowInput ) {
      int size      = m_vtag.size();
      // The run range is recomputed only when the anchor moves, so a drag keeps the block found at
      // the press.
      if ( ich != m_ichStart ) {
        m_itagStart = getITagFromIndex(ich);
        // An index past the last run belongs to the default style.
        m_tagStart  = (m_itagStart == size) ? m_tag :
          ((TextStyle)m_vtag.elementAt(m_itagStart));
        // The search starts with the run before the anchor's run as the lower bound and the
        // anchor's run as the upper bound, then widens over neighbouring selectable runs.
        m_itagMin   = m_itagStart - 1;
        m_itagLim   = m_itagStart;
        if ( m_tagStart.getAllowSelect() ) {
          while ( (m_itagMin >= 0) &&
            ((TextStyle)m_vtag.elementAt(m_itagMin)).getAllowSelect() )
            m_itagMin--;
          while ( (m_itagLim < size-1) &&
            ((TextStyle)m_vtag.elementAt(m_itagLim+1)).getAllowSelect() )
            m_itagLim++;
          // If the block reaches the last run and the default style is selectable, it extends into
          // the trailing default text (index size maps to m_cch).
          if ( (m_itagLim == size-1) && m_fAllowSelect )
            m_itagLim++;
        }
      }

      // Example: runs end at 5, 10 and 15, run 0 is not selectable, runs 1 and 2 are, and the
      // anchor is 7. The block is then 5..m_cch, and the finish is clamped into it.
      int ichTagMin = getIndexFromITag(m_itagMin);
      int ichTagLim = getIndexFromITag(m_itagLim);
      if ( m_tagStart.getAllowSelect() ) {
        if ( ichLim > ichTagLim )
          ichLim    = ichTagLim;
        if ( ichLim < ichTagMin )
          ichLim    = ichTagMin;
      }
      else {
        // When the anchor's style is not selectable, any range snaps to the end of the block, so a
        // drag covers the whole run; mouseReleased collapses it again.
        if ( ichLim != ich )
          ichLim    = ichTagLim;
      }
    }
    else {
      // Editable text is treated as one run in the default style.
      m_itagStart   = 0;
      m_tagStart    = m_tag;
    }

    // For a bare caret, moving right or reaching the text end gives end-of-row affinity, and
    // moving left or reaching 0 gives start-of-row. Otherwise the previous affinity stays.
    if ( ich == ichLim ) {
      if ( ichLim > m_ichFinish ) // Moving right
        m_fEndCaret = true;
      else if ( ichLim == m_cch )
        m_fEndCaret = true;
      else if ( ichLim < m_ichFinish )
        m_fEndCaret = false;
      else if ( ichLim == 0 )
        m_fEndCaret = false;
    }
    else
      m_fEndCaret   = ich < ichLim;
    m_ichStart      = ich;
    m_ichFinish     = ichLim;

    // Clamping to 0..m_cch happens after the affinity test, which therefore sees the raw values.
    if ( m_ichStart > m_cch )
      m_ichStart    = m_cch;
    else if ( m_ichStart < 0 )
      m_ichStart    = 0;
    if ( m_ichFinish > m_cch )
      m_ichFinish   = m_cch;
    else if ( m_ichFinish < 0 )
      m_ichFinish   = 0;

    // Ordered bounds used by editing, copying and drawing.
    if ( m_ichStart < m_ichFinish ) {
      m_ichMin      = m_ichStart;
      m_ichLim      = m_ichFinish;
    }
    else {
      m_ichMin      = m_ichFinish;
      m_ichLim      = m_ichStart;
    }
  }

  synchronized void updateText() {

    // Enforces the character limit and clamps the selection to the shorter text.
    if ( (m_ccol > 0) && (m_cch > m_ccol) ) {
      m_str         = m_str.substring(0, m_ccol);
      m_cch         = m_ccol;
      setSelection(m_ichStart, m_ichFinish);
    }

    m_fShowCaret    = true;
    m_fInvalid      = true;

    // When the component is not showing, m_fInvalid stays set and draw rewraps later.
    if ( isShowing() && isVisible() ) {
      Dimension dim = getTextSize();
      // If the width is unchanged, only the affected rows are rewrapped. A width change is left to
      // draw, which rewraps from row 0 and records the new width.
      if ( dim.width == m_dimTextSize.width ) {
        if ( m_fStringChanged ) {
          wrap(dim, 0);
          m_fStringChanged = false;
        }
        else {
          // An edit can pull words back onto the row above, so wrapping restarts one row before
          // the edit. Example: an edit on row 4 rewraps from row 3. Read-only text only grows at
          // the end, so only the last row is redone.
          if ( m_fAllowInput )
            wrap(dim, Math.max(getRowFromIndex(m_ichMin)-1, 0));
          else
            wrap(dim, m_vichLine.size()-1);
        }
        m_fInvalid = false;
      }
      draw();
    }
  }

  void wrap(Dimension dim, int irow) {

    // A single row holds all the text. When the text is wider than the view and focused, the
    // horizontal scroll keeps the caret visible. Example: view 100, text 300, caret at x 250 and
    // scroll 0 gives a scroll of 150.
    if ( m_crow == 1 ) {
      m_dim.width   = getStringWidth(0, m_cch);
      m_vichLine.setElementAt(new Integer(m_cch), 0);
      m_vnIndent.setElementAt(new Integer(0), 0);
      if ( (dim.width < m_dim.width) && m_fFocus && m_fAllowSelect ) {
        int x       = getStringWidth(0, m_ichFinish);
        if ( x - m_ptScroll.x < 0 )
          m_ptScroll.x = x;
        if ( x - m_ptScroll.x > dim.width )
          m_ptScroll.x = x - dim.width;
        if ( m_dim.width - m_ptScroll.x < dim.width )
          m_ptScroll.x = m_dim.width - dim.width;
      }
      else
        m_ptScroll.x = 0;
      // Centres the row vertically; the value is negative when the view is taller than the row,
      // which pushes the text down.
      m_ptScroll.y  = (m_dim.height - dim.height)/2;
      return;
    }

    int cch         = 0;
    int nWidth      = 0;
    int ichMin      = 0;
    int ichLim      = 0;
    int nIndent     = (Integer)m_vnIndent.elementAt(irow);
    int nLine       = 0;
    int ichStart    = 0;
    int ichBreak    = 0;
    int ichTag      = 0;
    TextStyle tag;
    FontMetrics fm;

    // Keeps rows before irow and drops the rest; irow 0 clears them all.
    if ( irow != 0 ) {
      int n         = m_vichLine.size();
      while ( n-- > irow ) {
        m_vichLine.removeElementAt(n);
        m_vnIndent.removeElementAt(n);
      }
    }
    else {
      m_vichLine.removeAllElements();
      m_vnIndent.removeAllElements();
    }

    nLine           = m_vichLine.size();
    // Wrapping resumes at the end of the last kept row, with that position's font and the next
    // break and run end.
    ichStart        = getIndexFromRow(nLine);
    ichMin          = ichStart;
    ichBreak        = findNextBreak(ichStart);
    ichTag          = findNextTag(ichStart);
    m_irowInvalid   = nLine;
    tag             = getTagFromIndex(ichStart);
    fm              = tag.getFontMetrics();
    for ( ichLim=ichStart; ichLim<m_cch; ichLim++ ) {

      char ch       = m_str.charAt (ichLim);
      cch           = fm.charWidth(ch);
      nWidth       += cch;
      // ichMin tracks the last space seen, as a place to break the row.
      if ( ch == ' ' )
        ichMin      = ichLim;

      // A row ends when the accumulated width plus indent passes the view width, or when a forced
      // break index is reached.
      if ( (nWidth+nIndent > dim.width) || (ichLim == ichBreak) ) {
        m_vnIndent.addElement (new Integer(nIndent));
        // wrap after the last space of the line if there is one
        if ( (nWidth+nIndent > dim.width) &&
          (ichMin > ichStart) && (ichMin < ichLim) ) {
          // Moves the break to just after the last space, so the overflowing word starts the next
          // row. Example: "aa bbb" overflowing at index 5 ends the row at 3. A space at the row
          // start or at the overflow point does not count.
          ichLim    = ichMin+1;
          cch       = m_fm.charWidth(m_str.charAt(ichLim));
        }

        // Continuation rows of read-only text get m_nIndent; a row begun by a forced break, or any
        // row while input is allowed, starts at 0.
        nIndent     = (ichLim == ichBreak) || m_fAllowInput ? 0 : m_nIndent;

        ichStart    = ichLim;
        ichMin      = ichLim;
        ichBreak    = findNextBreak(ichLim);
        ichTag      = findNextTag(ichLim);
        tag         = getTagFromIndex(ichLim);
        fm          = tag.getFontMetrics();
        // The new row's width starts with its first character's width, since the loop step moves
        // past that character.
        nWidth      = cch;

        m_vichLine.addElement (new Integer(ichLim));
        nLine       += 1;
      }
      else {
        // Entering the next style run switches to that run's font metrics.
        if ( ichLim == ichTag ) {
          ichTag    = findNextTag(ichLim);
          tag       = getTagFromIndex(ichLim);
          fm        = tag.getFontMetrics();
        }
      }
    }

    // Closes the last row at the text end.
    m_vichLine.addElement (new Integer(ichLim));
    m_vnIndent.addElement (new Integer(nIndent));
    nLine          += 1;
    m_ptScroll.x    = 0;
    m_dim.width     = dim.width;

    int yCaret      = getRowFromIndex(m_ichFinish)*m_dim.height;
    int yLast       = nLine*m_dim.height;

    // When the rows overflow and the view is focused or read-only, and selection is allowed,
    // editable text keeps the caret row visible and the scroll is clamped to 0..yLast-height.
    if ( (dim.height < yLast) && (m_fFocus || !m_fAllowInput) && m_fAllowSelect ) {
      if ( m_fAllowInput ) {
        if ( yCaret - m_ptScroll.y < 0 )
          m_ptScroll.y = yCaret;
        if ( yCaret - m_ptScroll.y > dim.height - m_dim.height )
          m_ptScroll.y = yCaret - dim.height + m_dim.height;
      }
      if ( m_ptScroll.y < 0 )
        m_ptScroll.y = 0;
      if ( yLast - m_ptScroll.y < dim.height ) {
        m_ptScroll.y = yLast - dim.height;
      }
    }
    else {
      // Otherwise editable or selectable text is aligned to the bottom and plain text is centred.
      // Example: 3 rows of 16 in a view 100 high give -52 and -26.
      if ( m_fAllowInput || m_fAllowSelect )
        m_ptScroll.y = yLast - dim.height;
      else
        m_ptScroll.y= (yLast - dim.height)/2;
    }
  }

  /**
   * Adds the justification offset for a row of ichMin..ichLim. Example: view 200 and text 120 give
   * -80 for RIGHT and -40 for CENTER; callers negate this, which moves the text right.
   */
  Point getScroll (Dimension dim, int ichMin, int ichLim) {

    Dimension dimText = new Dimension(getStringWidth(ichMin,ichLim),0);
    Point pt          = new Point(m_ptScroll.x, m_ptScroll.y);

    if ( dim.width > dimText.width ) {
      if ( m_nJustify == RIGHT )
        pt.x        = -(dim.width - dimText.width);
      else if ( m_nJustify == CENTER )
        pt.x        = -(dim.width - dimText.width)/2;
    }

    return pt;
  }

  int getIndexFromPoint (Point pt) {

    // Picks the row from y plus the scroll. Above the text gives 0, below it gives the text
    // length.
    int irow        = (pt.y + m_ptScroll.y)/ m_dim.height;
    int cline       = m_vichLine.size();

    if ( irow < 0 )
      return 0;
    if ( irow >= cline )
      return m_str.length();

    int ichStart    = irow == 0 ? 0 : ((Integer)(m_vichLine.elementAt(irow-1))).intValue();
    int ichLim      = ((Integer)(m_vichLine.elementAt(irow))).intValue();
    int nIndent     = (Integer)m_vnIndent.elementAt(irow);
    Point pt2       = getScroll (getTextSize(), ichStart, ichLim);
    int x           = pt.x + pt2.x - nIndent;
    int ich;
    for ( ich=ichStart; ich<ichLim; ich++ ) {
      char ch       = m_str.charAt(ich);
      int  cch      = m_fm.charWidth (ch);

      // A point past the midpoint of a character maps to the index after it. Example: 8-pixel
      // characters and x 13 give the row start plus 2.
      if ( x < cch ) {
        if ( x < cch/2 )
          return ich;
        else
          return ich+1;
      }

      x            -= cch;
    }

    return ichLim;
  }

  /**
   * Inverse of getIndexFromPoint; the arrow and page keys shift its y by a row or page and map the
   * result back.
   */
  Point getPointFromIndex (int ich) {

    int cch         = m_str.length();
    if ( ich < 0 )
      ich           = 0;
    if ( ich > cch )
      ich           = cch;

    // The row depends on m_fEndCaret when ich lies on a row end.
    int irow        = getRowFromIndex(ich);
    int ichStart    = irow == 0 ? 0 : ((Integer)(m_vichLine.elementAt(irow-1))).intValue();
    int ichLim      = ((Integer)(m_vichLine.elementAt(irow))).intValue();
    int nIndent     = (Integer)m_vnIndent.elementAt(irow);
    Point pt        = getScroll (getTextSize(), ichStart, ichLim);

    return new Point (getStringWidth(ichStart, ich)-pt.x-nIndent, irow*m_dim.height-pt.y);

  }

  /**
   * Binary search over row ends. An exact hit on an end is settled by m_fEndCaret. Example: ends
   * 10, 20 and 25 with ich 20 give row 1 or 2, and ich 15 gives 1. Indices past every end give the
   * last row.
   */
  int getRowFromIndex (int ich) {

    int cline       = m_vichLine.size();
    int min         = 0;
    int lim         = cline-1;

    while ( min < lim ) {
      int n         = (min+lim)/2;
      int ichLim    = ((Integer)(m_vichLine.elementAt(n))).intValue();
      if ( ich < ichLim ) {
        lim         = n;
        continue;
      }
      if ( ich > ichLim ) {
        min         = n + 1;
        continue;
      }
      return m_fEndCaret ? n : n + 1;
    }

    return min;
  }

  int getIndexFromRow (int irow) {

    // Row 0 starts at 0; every other row starts at the end of the row before it.
    return irow <= 0 ? 0 : ((Integer)(m_vichLine.elementAt(irow-1))).intValue();
  }

  /**
   * Returns the first run whose end is greater than ich; run ends are exclusive. Example: ends 5
   * and 10 give 0 for ich 3, 1 for ich 5 and 2 for ich 12.
   */
  int getITagFromIndex (int ich) {

    int csize       = m_vtag.size();
    int min         = 0;
    int lim         = csize;

    // lim starts at size, so an index at or past the last tag end gives size.
    while ( min < lim ) {
      int n         = (min+lim)/2;
      int ichLim    = ((Integer)(m_vichTag.elementAt(n))).intValue();
      if ( ich < ichLim ) {
        lim         = n;
        continue;
      }
      if ( ich > ichLim ) {
        min         = n + 1;
        continue;
      }
      return n+1;
    }

    return min;
  }

  /**
   * Maps a run number to its end index; -1 gives 0 and anything past the last run gives m_cch,
   * which lets setSelection's bounds run past the runs.
   */
  int getIndexFromITag (int itag) {

    if ( itag < 0 )
      return 0;
    if ( itag >= m_vichTag.size() )
      return m_cch;

    return ((Integer)(m_vichTag.elementAt(itag))).intValue();
  }

  TextStyle getTagFromIndex (int ich) {

    int itag        = getITagFromIndex (ich);
    if ( itag == m_vtag.size() )
      return m_tag;

    return (TextStyle)(m_vtag.elementAt(itag));
  }

  /**
   * Start of the run holding ich. Example: ends 5 and 10 with ich 7 give 5.
   */
  int findPreviousTag (int ich) {

    int itag        = getITagFromIndex(ich);
    if ( itag == 0 )
      return 0;

    return ((Integer)(m_vichTag.elementAt(itag-1))).intValue();
  }

  /**
   * End of the run holding ich, or m_cch past the last run. Example: ends 5 and 10 with ich 7 give
   * 10.
   */
  int findNextTag (int ich) {

    int itag        = getITagFromIndex(ich);
    if ( itag == m_vtag.size() )
      return m_cch;

    return ((Integer)(m_vichTag.elementAt(itag))).intValue();
  }

  /**
   * Binary search for the next forced break. Example: breaks 5 and 10 give 5 for ich 3 and 10 for
   * ich 5.
   */
  int findNextBreak (int ich) {

    int csize       = m_vichBreak.size();
    int min         = 0;
    int lim         = csize-1;

    while ( min < lim ) {
      int n         = (min+lim)/2;
      int ichLim    = ((Integer)(m_vichBreak.elementAt(n))).intValue();
      if ( ich < ichLim ) {
        lim         = n;
        continue;
      }
      else if ( ich > ichLim ) {
        min         = n+1;
        continue;
      }
      else
        min = lim   = n + 1;
    }

    // With no breaks it returns m_cch, which wrap's loop never reaches, so no break fires.
    if ( min == csize )
      return m_cch;

    return ((Integer)(m_vichBreak.elementAt(min))).intValue();
  }

  /**
   * Skips spaces to the left, then the word, and returns the word start. Example: "ab  cd" from 6
   * gives 4, and from 4 gives 0.
   */
  int findPreviousWord (int ich) {

    while ( --ich >= 0 ) {
      if ( m_str.charAt(ich) != ' ' )
        break;
    }

    while ( ich >= 0 ) {
      if ( m_str.charAt(ich) == ' ' )
        break;
      --ich;
    }

    return ich + 1;
  }

  /**
   * Skips to the end of the word and then past the spaces after it. A double-click at 1 in "ab
   * cd" therefore selects 0..4, "ab  ".
   */
  int findNextWord (int ich) {

    int cch         = m_str.length();

    while ( ich < cch ) {
      if ( m_str.charAt(ich) == ' ' )
        break;
      ich++;
    }

    while ( ich < cch ) {
      if ( m_str.charAt(ich) != ' ' )
        break;
      ich++;
    }

    return ich;
  }

  /**
   * Sums the width of each run piece with that run's font. An empty range measures "" and returns
   * 0.
   */
  int getStringWidth (int ichMin, int ichLim) {

    int       ich;
    int       ichLimTag;
    int       cch;
    int       nWidth      = 0;

    ich              = ichMin;
    ichLimTag        = Math.min(ichLim, findNextTag(ichMin));
    while ( true ) {
      if ( m_fTrimStrings )
        cch             = getTagFromIndex(ich).getFontMetrics().
          stringWidth(m_str.substring(ich, ichLimTag).trim());
      else
        cch             = getTagFromIndex(ich).getFontMetrics().
          stringWidth(m_str.substring(ich, ichLimTag));
      nWidth         += cch;
      if ( ichLimTag == ichLim )
        break;
      ich              = ichLimTag;
      ichLimTag        = Math.min(ichLim, findNextTag(ichLimTag));
    }

    return nWidth;
  }

  ///////////////////////////////////////////////////////////////
  // Editing functions
  ///////////////////////////////////////////////////////////////

  void editClear() {

    // With no selection nothing is removed; insertText("") deletes the selected text and does
    // nothing when input is off.
    if ( m_ichStart != m_ichFinish )
      insertText("");
  }

  void editCut() {

    // Copies before clearing, since clearing loses the selected text.
    editCopy();
    editClear();
  }

  void editCopy() {

    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection sel = new StringSelection(m_str.substring(m_ichMin, m_ichLim));
    // The selection object acts as both the contents and the clipboard owner.
    clipboard.setContents(sel, sel);
  }

  void editPaste() {

    Transferable transferable = Toolkit.getDefaultToolkit().
      getSystemClipboard().getContents(this);
    if ( transferable == null )
      return;

    // Only plain-string contents are pasted; flavour and I/O failures leave the text unchanged.
    try {
      insertText((String)transferable.
        getTransferData(DataFlavor.stringFlavor));
    }
    catch (UnsupportedFlavorException e) {
    }
    catch (IOException e) {
    }
  }

  ///////////////////////////////////////////////////////////////
  // Event listeners
  ///////////////////////////////////////////////////////////////

  public synchronized void addTextListener (TextListener l) {

    m_vtl.addElement (l);
  }

  public synchronized void removeTextListener (TextListener l) {

    m_vtl.removeElement (l);
  }

  public synchronized void addActionListener (ActionListener l) {

    m_val.addElement (l);
  }

  public synchronized void removeActionListener (ActionListener l) {

    m_val.removeElement (l);
  }

  public synchronized void addCancelListener (ActionListener l) {

    m_vcl.addElement (l);
  }

  public synchronized void removeCancelListener (ActionListener l) {

    m_vcl.removeElement (l);
  }

  void textValueChanged() {

    // No event is built when nobody listens. setText and insertText do not call this; the key
    // handlers do after edits.
    int csize = m_vtl.size();
    if ( csize == 0 )
      return;

    TextEvent e = new TextEvent (this, TextEvent.TEXT_VALUE_CHANGED);
    for ( int n=0; n<csize; n++ )
      ((TextListener)m_vtl.elementAt(n)).textValueChanged(e);
  }

  void actionPerformed (TextStyle tag, int ichMin, int ichLim) {

    // The command string is the given slice of text; the style's own handler runs before the added
    // listeners. Enter passes 0..0, an empty command.
    ActionEvent e = new ActionEvent (this, ActionEvent.ACTION_PERFORMED,
      m_str.substring(ichMin, ichLim));
    tag.actionPerformed(e);
    int csize = m_val.size();
    for ( int n=0; n<csize; n++ )
      ((ActionListener)m_val.elementAt(n)).actionPerformed(e);
  }

  void actionCanceled() {

    // Escape sends the cancel listeners an ACTION_PERFORMED event with an empty command.
    ActionEvent e = new ActionEvent (this, ActionEvent.ACTION_PERFORMED,"");
    int csize = m_vcl.size();
    for ( int n=0; n<csize; n++ )
      ((ActionListener)m_vcl.elementAt(n)).actionPerformed(e);
  }

  ///////////////////////////////////////////////////////////////
  // Draw text
  ///////////////////////////////////////////////////////////////

  public synchronized void draw (Graphics g) {

    Dimension dim = getTextSize();

    // A new width is recorded here and forces a full rewrap; otherwise dirty rows are rewrapped as
    // in updateText.
    if ( dim.width !=  m_dimTextSize.width ) {
      m_dimTextSize.width = dim.width;
      wrap(dim, 0);
    }
    else if ( m_fInvalid ){
      if ( m_fAllowInput )
        wrap(dim, Math.max(getRowFromIndex(m_ichMin)-1, 0));
      else
        wrap(dim, m_vichLine.size()-1);
    }

    int     irow;
    Point   pt;
    int     ich;
    int     ichLim;
    boolean f;
    Color   backgroundColor;
    int     ichLastLine;
    int     irowFirst   = 0;
    // Rows to visit run up to the view bottom plus one, capped at the row count. Example: scroll
    // 40, height 100 and rows of 16 give 9.
    int     irowLim     = Math.min (
      m_vichLine.size(), Math.max (
        (m_ptScroll.y + dim.height)/m_dim.height + 1, 0));
    // Selection and caret rows count only with focus and selection; -1 keeps them out of the
    // repaint test.
    int     irowAnchor  = m_fFocus && m_fAllowSelect ? getRowFromIndex(m_ichMin) : -1;
    int     irowAnchorLim=m_fFocus && m_fAllowSelect ? getRowFromIndex(m_ichLim) : -1;
    int     irowCaret   = m_fFocus && m_fAllowSelect ? getRowFromIndex(m_ichFinish) : -1;
    int     irowLimInvalid = irowLim;
    int     irowMinInvalid = irowFirst;
    Rectangle   rScrollLast;
    Rectangle   rScroll;
    int     xScroll;
    int     yScroll;

    // Full repaint when the height changed, when every row is dirty, or whenever input is allowed.
    // Swapping the invalid bounds makes the row test true for every row.
    if ( (dim.height != m_dimTextSize.height) || (m_irowInvalid == 0) || m_fAllowInput ) {

      m_dimTextSize.height = dim.height;

      // repaint every visible row
      irowMinInvalid = irowLim;
      irowLimInvalid = 0;

      backgroundColor = m_tag.colorNormalB;
      g.setColor (backgroundColor);
      g.fillRect (0, 0, dim.width+2, dim.height);
    }
    else if ( (m_ptScroll.y != m_ptScrollLast.y) || (m_ptScroll.x != m_ptScrollLast.x) ) {
      rScrollLast = new Rectangle (0, 0, dim.width+2, dim.height);
      rScroll     = new Rectangle (0, 0, dim.width+2, dim.height);
      xScroll     = m_ptScrollLast.x - m_ptScroll.x;
      yScroll     = m_ptScrollLast.y - m_ptScroll.y;

      if ( xScroll < 0 ) {
        rScrollLast.x       -= xScroll;
        rScrollLast.width   += xScroll;
        rScroll.width       += xScroll;
      }
      else {
        rScrollLast.width   -= xScroll;
        rScroll.x           += xScroll;
        rScroll.width       -= xScroll;
      }
      if ( yScroll < 0 ) {
        rScrollLast.y       -= yScroll;
        rScrollLast.height  += yScroll;
        rScroll.height      += yScroll;
      }
      else {
        rScrollLast.height  -= yScroll;
        rScroll.y           += yScroll;
        rScroll.height      -= yScroll;
      }

      if ( (rScrollLast.width > 0) && (rScrollLast.height > 0) ) {
        g.copyArea (rScrollLast.x, rScrollLast.y, rScrollLast.width,
          rScrollLast.height, xScroll, yScroll);
      }

      // Rows at or beyond the edges of the previously shown range are repainted; rows inside it
      // were moved by copyArea.
      irowMinInvalid = Math.max ((m_ptScrollLast.y)/ m_dim.height, 0);
      irowLimInvalid = Math.max ((m_ptScrollLast.y + m_dimTextSize.height)/ m_dim.height, 0);
    }

    g.setFont (m_tag.font);

    // pt.y is the top of the first visible row, negative when that row is partly scrolled off.
    irow            = Math.max (m_ptScroll.y/ m_dim.height, 0);

    pt              = new Point (0, irow* m_dim.height- m_ptScroll.y);

    ichLastLine     = irowLim;
    ichLim          = 0;
    while ( irow < irowLim ) {
      // A row is repainted if it is new since the last wrap, lies at or past an invalid edge, or
      // holds the current or the previous selection.
      f             = irow >= m_irowInvalid ||
        irow <= irowMinInvalid ||
        irow >= irowLimInvalid ||
        ((irow >= irowAnchor) && (irow <= irowAnchorLim)) ||
        ((irow >= m_irowMin) && (irow <= m_irowLim));

      if ( f ) {
        // Consecutive rows reuse the previous end index; ichLastLine starts at irowLim, so the
        // first row always looks its start up.
        ich         = irow == ichLastLine+1 ? ichLim : getIndexFromRow(irow);
        ichLim      = getIndexFromRow(irow+1);
        ichLastLine = irow;

        backgroundColor = m_tag.colorNormalB;
        g.setColor (backgroundColor);
        g.fillRect (0, pt.y, dim.width+2, m_dim.height);

        Point pt2   = getScroll (dim, ich, ichLim);
        // Row x is the negated justification offset plus the row indent.
        pt.x        = -pt2.x + ((Integer)m_vnIndent.elementAt(irow)).intValue();
        if ( m_fFocus && m_fAllowSelect ) {
          // Clips the selection to this row, then draws it in up to three pieces, each advancing
          // pt.x by its width, so the caret lands after the selected part.
          int       ichMin  = Math.min(Math.max(ich, m_ichMin), ichLim);
          int       ichCaret= Math.min(Math.max(ich, m_ichLim), ichLim);

          if ( (ichMin == ichCaret) &&
            (!m_fShowCaret || !m_fAllowInput) )
            drawString (g, pt, ich, ichLim, false);
          else {
            if ( ichMin > ich )
              pt.x += drawString (g, pt, ich, ichMin, false);
            if ( ichMin != ichCaret )
              pt.x += drawString (g, pt, ichMin, ichCaret, true);
            if ( ichCaret < ichLim )
              drawString (g, pt, ichCaret, ichLim, false);
            // The caret is drawn only with an empty selection and only on its own row.
            if ( (m_ichMin == m_ichLim) && (irow == irowCaret) )
              drawCaret (g, pt);
          }
        }
        else
          drawString (g, pt, ich, ichLim, false);
      }

      pt.y         += m_dim.height;

      irow++;
    }

    // Records rows, selection and scroll so the next paint can be incremental.
    m_fInvalid      = false;
    m_irowInvalid   = irowLim;

    m_irowMin       = irowAnchor;
    m_irowLim       = irowAnchorLim;
    m_ptScrollLast.x  = m_ptScroll.x;
    m_ptScrollLast.y  = m_ptScroll.y;
  }

  /**
   * Draws ich..ichLim one run at a time and returns the total width, which the caller uses to move
   * the pen.
   */
  int drawString (Graphics g, Point pt, int ich, int ichLim, boolean fSelect) {

    int         ichLimTag = ich;
    TextStyle   tag;
    FontMetrics fm;
    String      str;
    int         cch;
    Color       foregroundColor;
    Color       backgroundColor;
    int         nWidthTotal = 0;

    ichLimTag        = Math.min(ichLim, findNextTag(ich));
    while ( true ) {
      tag            = getTagFromIndex (ich);
      fm             = tag.getFontMetrics();
      str            = m_str.substring (ich, ichLimTag);
      if ( m_fTrimStrings )
        str           = str.trim();
      cch            = fm.stringWidth (str);
      if ( fSelect ) {
        foregroundColor = tag.colorSelectedF;
        backgroundColor = tag.colorSelectedB;
      }
      else {
        foregroundColor = tag.colorNormalF;
        backgroundColor = tag.colorNormalB;
      }

      // The area was already cleared with the default background, so only other backgrounds are
      // filled.
      if ( backgroundColor != m_tag.colorNormalB ) {
        g.setColor (backgroundColor);
        g.fillRect (pt.x+nWidthTotal, pt.y, cch+1, m_dim.height);
      }
      if ( tag.font != m_tag.font )
        g.setFont (tag.font);
      g.setColor (foregroundColor);
      // Text sits one pixel right of the pen, with its baseline at the row bottom minus the run
      // font's descent.
      g.drawString (str, 1+pt.x+nWidthTotal, pt.y+ m_dim.height- fm.getDescent());
      if ( tag.font != m_tag.font )
        g.setFont (m_tag.font);

      // The underline is drawn on the row's last pixel line across the run's measured width.
      if ( tag.getUnderline() )
        g.drawLine (pt.x+nWidthTotal, pt.y+ m_dim.height-1, pt.x+nWidthTotal+cch,
          pt.y+ m_dim.height-1);

      nWidthTotal   += cch;

      if ( ichLimTag == ichLim )
        break;

      ich            = ichLimTag;
      ichLimTag      = Math.min(ichLim, findNextTag(ichLimTag));
    }

    return nWidthTotal;
  }

  void drawCaret( Graphics g, Point pt ) {

    // One-pixel vertical line the full row height, shown only while blinking on and input is
    // allowed.
    if ( m_fShowCaret && m_fAllowInput ) {
      g.setColor (m_tag.colorSelectedB);
      g.drawLine (pt.x, pt.y, pt.x, pt.y+ m_dim.height- 1);
    }
  }

  ///////////////////////////////////////////////////////////////
  // Cursor listener
  ///////////////////////////////////////////////////////////////

  public boolean isFocusTraversable () {

    // Only editable text takes focus by traversal.
    return m_fAllowInput;
  }

  public synchronized void cursorVisible (boolean fCursor) {

    // Repeated states are ignored, and repainting happens only with focus and a bare caret.
    if ( fCursor == m_fShowCaret )
      return;

    m_fShowCaret = fCursor;
    if ( m_fFocus && (m_ichStart == m_ichFinish) )
      draw();
  }

  ///////////////////////////////////////////////////////////////
  // Focus listener
  ///////////////////////////////////////////////////////////////

  public void focusGained (FocusEvent e) {

    if ( m_fFocus )
      return;

    m_fFocus          = true;
    m_fShowCaret      = true;
    // Focus gained other than by a press selects all editable text; a press sets m_fPressed first,
    // so its own caret placement is kept.
    if ( !m_fPressed && m_fAllowInput )
      setSelection (0, m_cch);
    draw();
    CursorThread.setFocus (this, true);
  }

  public synchronized void focusLost (FocusEvent e) {

    if ( !m_fFocus )
      return;

    // Without focus draw paints no highlight or caret, so this repaint clears them.
    m_fFocus          = false;
    m_fShowCaret      = false;
    draw();
    CursorThread.setFocus (this, false);
  }

  ///////////////////////////////////////////////////////////////
  // Mouse listener
  ///////////////////////////////////////////////////////////////

   public void mouseClicked (MouseEvent e) {
   }

   public void mouseEntered (MouseEvent e) {
   }

   public void mouseExited (MouseEvent e) {
   }

   public synchronized void mousePressed (MouseEvent e) {

     int ich;

     // The primary button places or selects text; any other button pastes into an empty editable
     // selection, or copies an existing one.
     if ( (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 ) {
       // A second press before release is ignored.
       if ( m_fPressed )
         return;

       m_fPressed       = true;
       ich              = getIndexFromPoint (e.getPoint());
       // Editable text uses the default style; read-only text uses the run under the pointer.
       TextStyle tag    = m_fAllowInput ? m_tag : getTagFromIndex(ich);
       // A clickable run fires an action carrying that whole run's text.
       if ( tag.getAllowClick() )
         actionPerformed(tag, findPreviousTag(ich), findNextTag(ich));

       // A single click, or a non-selectable run, sets a caret; further clicks select the word and
       // its trailing spaces.
       if ( (e.getClickCount() == 1) || !tag.getAllowSelect() )
         setSelection(ich, ich);
       else
         setSelection(findPreviousWord(ich), findNextWord(ich));

       // Without focus it is requested, and focusGained repaints.
       if ( m_fFocus ) {
         m_fShowCaret     = true;
         draw();
       }
       else if (m_fAllowInput || m_fAllowSelect)
         requestFocus();
     }
     else {
       if ( m_ichFinish == m_ichStart ) {
         if ( m_fAllowInput )
           editPaste();
       }
       else if ( m_fAllowSelect )
         editCopy();
     }
   }

   public synchronized void mouseReleased (MouseEvent e) {

     if ( !m_fPressed )
       return;
     m_fPressed = false;

     // A press in a non-selectable run left the selection stretched to the run end; release
     // collapses it to the anchor.
     if ( !m_tagStart.getAllowSelect() && (m_ichStart != m_ichFinish) ) {
       setSelection(m_ichStart);
       draw();
     }
   }

  ///////////////////////////////////////////////////////////////
  // Mouse motion listener
  ///////////////////////////////////////////////////////////////

   public void mouseDragged (MouseEvent e) {

     int ich;

     // Drag events that arrive while one is still being handled are dropped.
     synchronized ( m_objBusy ) {
       if ( m_fBusy )
         return;
       m_fBusy = true;
     }

     synchronized ( this ) {
       // Extends from the anchor only during a focused press that began in a selectable run, and
       // repaints only when the end moved.
       if ( m_fFocus && m_fPressed && m_tagStart.getAllowSelect() ) {
         ich = getIndexFromPoint (e.getPoint());
         if ( ich != m_ichFinish ) {
           setSelection(m_ichStart, ich);
           draw();
         }
       }
     }

     synchronized ( m_objBusy ) {
       m_fBusy     = false;
     }
   }

   public void mouseMoved (MouseEvent e) {

   }

  ///////////////////////////////////////////////////////////////
  // Key listener
  ///////////////////////////////////////////////////////////////

  public synchronized void keyPressed(KeyEvent e) {

    int       ch        = e.getKeyCode();
    boolean   fShift    = (e.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
    boolean   fControl  = (e.getModifiers() & KeyEvent.CTRL_MASK) != 0;
    boolean   f;
    Point     pt;
    int       cyPage;
    int       irow;
    int       ich;

    // Keys act only with focus and input allowed; read-only text handles only Ctrl+C, at the end.
    if ( m_fFocus && m_fAllowInput ) {
      switch ( ch ) {
        case KeyEvent.VK_BACK_SPACE :
          // With no selection, Backspace first extends one character left; at index 0 the clamp
          // leaves it empty and nothing happens.
          if ( m_ichStart == m_ichFinish )
            setSelection(m_ichStart-1, m_ichFinish);
          if ( m_ichStart == m_ichFinish )
            break;
          editClear();
          textValueChanged();
          break;
        case KeyEvent.VK_DELETE :
          // Shift+Delete cuts.
          if ( fShift ) {
            editCut();
    	      textValueChanged();
            break;
          }
          if ( m_ichStart == m_ichFinish )
            setSelection(m_ichStart, m_ichFinish+1);
          if ( m_ichStart == m_ichFinish )
            break;
          editClear();
	        textValueChanged();
          break;
        case KeyEvent.VK_UP :
          if ( m_crow > 1 ) {
            // Ctrl scrolls one row without moving the caret, Shift extends the finish, a bare
            // caret moves up one row and a selection collapses from its top. Ctrl+Shift does
            // nothing. End affinity is kept unless the caret is at 0.
            f = m_fEndCaret;
            if ( !fControl || !fShift ) {
              if ( fControl ) {
                m_ptScroll.y -= m_dim.height;
              }
              else if ( fShift ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y -= m_dim.height;
                setSelection(m_ichStart, getIndexFromPoint(pt));
              }
              else if ( m_ichStart == m_ichFinish ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y -= m_dim.height;
                setSelection(getIndexFromPoint(pt));
              }
              else {
                pt = getPointFromIndex(m_ichMin);
                pt.y -= m_dim.height;
                setSelection(getIndexFromPoint(pt));
              }
            }
            m_fEndCaret = f && (m_ichFinish != 0);
            updateText();
            break;
          }
          // a single line handles Up like Left
        case KeyEvent.VK_LEFT :
          // Ctrl moves by words, Shift extends by one, a bare caret steps left and a selection
          // collapses to its left edge.
          if ( fControl && fShift )
            setSelection(m_ichStart, findPreviousWord(m_ichFinish));
          else if ( fControl )
            setSelection(findPreviousWord(m_ichMin));
          else if ( fShift )
            setSelection(m_ichStart, m_ichFinish-1);
          else if ( m_ichStart == m_ichFinish )
            setSelection(m_ichMin-1);
          else
            setSelection(m_ichMin);
          updateText();
          break;
        case KeyEvent.VK_DOWN :
          if ( m_crow > 1 ) {
            // Mirror of Up; end affinity is forced once the caret reaches the text end.
            f = m_fEndCaret;
            if ( !fControl || !fShift ) {
              if ( fControl ) {
                m_ptScroll.y += m_dim.height;
              }
              else if ( fShift ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y += m_dim.height;
                setSelection(m_ichStart, getIndexFromPoint(pt));
              }
              else if ( m_ichStart == m_ichFinish ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y += m_dim.height;
                setSelection(getIndexFromPoint(pt));
              }
              else {
                pt = getPointFromIndex(m_ichLim);
                pt.y += m_dim.height;
                setSelection(getIndexFromPoint(pt));
              }
            }
            m_fEndCaret = f || (m_ichFinish == m_cch);
            updateText();
            break;
          }
          // a single line handles Down like Right
        case KeyEvent.VK_RIGHT :
          // Mirror of Left, moving toward the text end.
          if ( fControl && fShift )
            setSelection(m_ichStart, findNextWord(m_ichFinish));
          else if ( fControl )
            setSelection(findNextWord(m_ichLim));
          else if ( fShift )
            setSelection(m_ichStart, m_ichFinish+1);
          else if ( m_ichStart == m_ichFinish )
            setSelection(m_ichLim+1);
          else
            setSelection(m_ichLim);
          updateText();
          break;
        case KeyEvent.VK_PAGE_DOWN :
          if ( m_crow > 1 ) {
            f = m_fEndCaret;
            // Moves the caret by the view height and scrolls by the same amount; Ctrl only
            // scrolls. wrap then clamps the scroll.
            cyPage = getTextSize().height;
            if ( !fControl ) {
              if ( fShift ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y += cyPage;
                setSelection(m_ichStart, getIndexFromPoint(pt));
              }
              else if ( m_ichStart == m_ichFinish ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y += cyPage;
                setSelection(getIndexFromPoint(pt));
              }
              else {
                pt = getPointFromIndex(m_ichLim);
                pt.y += cyPage;
                setSelection(getIndexFromPoint(pt));
              }
            }
            m_ptScroll.y += cyPage;
            m_fEndCaret = f || (m_ichFinish == m_cch);
            updateText();
            break;
          }
          // a single line handles Page Down like End
        case KeyEvent.VK_END :
          // Ctrl goes to the text end. Otherwise the caret goes to its row's end, stepping back
          // one with end affinity so a caret on a row end stays on its row. Example: rows ending
          // 10 and 20 with the caret at 10 and no end affinity give 20.
          if ( fControl )
            ich = m_str.length();
          else {
            irow = getRowFromIndex(m_ichFinish - (m_fEndCaret ? 1 : 0));
            ich = ((Integer)(m_vichLine.elementAt(irow))).intValue();
          }
          if ( fShift )
            setSelection(m_ichStart, ich);
          else
            setSelection(ich);
          updateText();
          break;
        case KeyEvent.VK_PAGE_UP :
          if ( m_crow > 1 ) {
            f = m_fEndCaret;
            // Mirror of Page Down, moving up.
            cyPage = getTextSize().height;
            if ( !fControl ) {
              if ( fShift ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y -= cyPage;
                setSelection(m_ichStart, getIndexFromPoint(pt));
              }
              else if ( m_ichStart == m_ichFinish ) {
                pt = getPointFromIndex(m_ichFinish);
                pt.y -= cyPage;
                setSelection(getIndexFromPoint(pt));
              }
              else {
                pt = getPointFromIndex(m_ichMin);
                pt.y -= cyPage;
                setSelection(getIndexFromPoint(pt));
              }
            }
            m_ptScroll.y -= cyPage;
            m_fEndCaret = f && (m_ichFinish != 0);
            updateText();
            break;
          }
          // a single line handles Page Up like Home
        case KeyEvent.VK_HOME :
          // Ctrl goes to 0; otherwise to the start of the caret's row, chosen as for End.
          if ( fControl )
            ich = 0;
          else {
            irow = getRowFromIndex(m_ichFinish - (m_fEndCaret ? 1 : 0));
            ich = irow == 0 ? 0 : ((Integer)(m_vichLine.elementAt(irow-1))).intValue();
          }
          if ( fShift )
            setSelection(m_ichStart, ich);
          else
            setSelection(ich);
          updateText();
          break;
        // Only Ctrl+C copies; a bare C arrives as a typed character through keyTyped.
        case KeyEvent.VK_C :
          if ( !fControl )
            break;
          editCopy();
          break;
        case KeyEvent.VK_V :
          if ( !fControl )
            break;
          editPaste();
          textValueChanged();
          break;
        case KeyEvent.VK_INSERT :
          if ( !fShift )
            break;
          editPaste();
          textValueChanged();
          break;
        case KeyEvent.VK_X :
          if ( !fControl )
            break;
          editCut();
          textValueChanged();
          break;
        case KeyEvent.VK_ENTER :
          // Fires an action with an empty command in the default style.
          actionPerformed(m_tag, 0, 0);
          break;
        case KeyEvent.VK_ESCAPE :
          actionCanceled();
          break;
      }
    }
    else if ( m_fFocus && m_tagStart.getAllowSelect() && (m_ichStart != m_ichFinish)  ) {
      // Read-only selectable text allows copying a selection only.
      if ( ch == KeyEvent.VK_C ) {
        if ( fControl )
          editCopy();
      }
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public synchronized void keyTyped(KeyEvent e) {

    char   ch;

    // Control characters are left to keyPressed; any other typed character replaces the selection
    // and notifies text listeners.
    if ( m_fFocus && m_fAllowInput ) {
      ch = e.getKeyChar();
      new java.lang.Character(ch);
      if ( !java.lang.Character.isISOControl(ch) ) {
        insertText (new String (""+ch));
        textValueChanged();
      }
    }
  }
}
