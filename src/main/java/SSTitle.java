import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A spreadsheet title bar
 * 
 */
class SSTitle extends ImageCanvas implements MouseListener {
   /**
    * The parent spreadsheet
    */
   Spreadsheet m_ss;
   
   /**
    * Add the columns
    */
   public SSTitle(Layout layout, char ch, Spreadsheet ss, Vector vectorTitles) {
      // The parent constructor runs before any field initializer below, so m_layout, m_settings
      // and m_style are set from getNSLayout() by the time the title components are built with
      // m_style.
      super(layout, ch);
      m_ss = ss;
      
      // No column is pressed yet; -1 is the "none" value that draw compares against and
      // mouseReleased checks with >= 0.
      m_icolPressed = -1;
      int cCols = vectorTitles.size();
      m_rgcomp = new SSTitleComponent[cCols];
      for (int i = 0; i < cCols; ++i)
      {
         // One heading per title, indexed by position, so title i labels spreadsheet column i.
         m_rgcomp[i] = new SSTitleComponent(m_ss, vectorTitles.elementAt(i), i, m_style);
      }
      // compute dimensions
      m_dim = new Dimension(m_ss.getLineWidth(), m_style.getFontMetrics().getHeight());
      // Clicking a heading sorts the spreadsheet by that column, through mousePressed and
      // mouseReleased.
      addMouseListener(this);
   }
   
   Layout m_layout = getNSLayout();
   Settings m_settings = m_layout.getSettings();
   SSTitleComponent[] m_rgcomp;
   TextStyle m_style = m_layout.getTextStyle();
   int m_icolPressed;
   Dimension m_dim;

   /**
    * Draw now
    */
   public void draw(Graphics g) {
      // The widget may be stretched past m_dim, so columns are clipped to the real height.
      Dimension dim = getSize(); // use real size, not the dimension computed
      Dimension dimCol = new Dimension (dim.width, m_ss.getLineHeight());

      // paint a spreadsheet-style header box
      m_ss.drawBackground(g, this);
      g.setFont(m_style.font);
      Point pt = new Point(m_ss.getHScroll(), 0);
      // Shifting left by the horizontal scroll keeps headings aligned with the scrolled cells; the
      // 2 is a small left margin.
      Point ptLT = new Point(2-pt.x, 0); // left-top for string data
      for (int i = 0, c = m_rgcomp.length; i < c; ++i)
      {
         /**
          * For each column
          */
         SSTitleComponent comp = m_rgcomp[i];
         Dimension dimColWidth = new Dimension(m_ss.getColumnWidth(i), dim.height);
         // Each heading gets its own clipped context, so long text cannot spill into the next
         // column.
         Graphics gCol = g.create(ptLT.x, ptLT.y, dimColWidth.width, dimColWidth.height);
         comp.draw(gCol, (i == m_icolPressed), dimColWidth);
         gCol.dispose();
         ptLT.x += dimColWidth.width;
      }
   }

   public Dimension getPreferredSize() {
      return m_dim;
   }

   public void mouseClicked(MouseEvent e) {;}
   public void mouseEntered(MouseEvent e) {;}
   public void mouseExited(MouseEvent e) {;}

   /**
    * mousePressed
    * @param   e    MouseEvent
    */
   public void mousePressed(MouseEvent e) {
      // Locks on the spreadsheet so a press cannot interleave with sorting or row updates on the
      // same object.
      synchronized (m_ss) {
         int icolNew = getMouseColumn(e);
         // Plays the sound and repaints only on a change of pressed column; a press to the right
         // of every column stores -1.
         if (m_icolPressed != icolNew) {
            m_settings.getSoundClip("ListSort").play();
            m_icolPressed = icolNew;
            drawNow();
         }
      }
   }
   
   /**
    * mouseReleased
    * @param   e     MouseEvent
    */
   public void mouseReleased(MouseEvent e) {
      synchronized (m_ss) {
         if (m_icolPressed >= 0) {
            // A press and release count as a sort only when both fall in the same column, so
            // dragging off a heading cancels the sort.
            int iCol = getMouseColumn(e);
            //  if the same column, sort by it
            if (m_icolPressed == iCol)
            {
               m_ss.sortColumn(iCol);
            }
            else
            {
               // if different columns, do nothing
               iCol = m_icolPressed;
            }
            // Clearing the pressed state before redrawing makes the heading draw unpressed again.
            m_icolPressed = -1;
            draw();
         }
      }
   }
   
   /**
    * getMouseColumn - given a mouse event, return the column clicked
    * @param    e    Mouse event to which to compute the column
    * @return   int  Column index for the mouse
    */
   int getMouseColumn(MouseEvent e) {
      int x = e.getX() + m_ss.getHScroll();
      int xRun = 0;
      // Column edges run from x = 0, shifted by the horizontal scroll as in draw. With widths 100
      // and 50 and no scroll, x = 120 gives column 1 and x = 160 gives -1.
      for (int i = 0, c = m_ss.getColumns(); i < c; ++i)
      {
         xRun += m_ss.getColumnWidth(i);
         if (x < xRun)
         {
            return i;
         }
      }
      return -1;
   }
}
