import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A spreadsheet column heading
 * 
 */
class SSTitleComponent {

   /**
    * The parent spreadsheet
    */
   Spreadsheet m_ss;
   Settings m_settings;
   Object m_obj; // what are we working with
   String m_str;
   TextStyle m_style; // use this text style
   FontMetrics m_fm;
   Dimension m_dim;
   int m_nColumn; // what column are we in
   int m_nJustify;

   public SSTitleComponent(Spreadsheet ss, Object obj, int nColumn, TextStyle style) {
      m_ss = ss;
      m_settings = m_ss.getSettings();
      m_obj = obj;
      // A null title shows as an empty string, and draw skips it entirely.
      m_str = (m_obj == null) ? "" : m_obj.toString().trim();
      m_style = style;
      m_fm = m_style.getFontMetrics();
      // The width is measured once here, so right and centre alignment do not remeasure on every
      // paint.
      m_dim = new Dimension(m_fm.stringWidth(m_str), m_fm.getMaxAscent() + 1);
      m_nColumn = nColumn;
      m_nJustify = m_ss.getColumnJustify(m_nColumn);
   }
   
   public void draw(Graphics g, boolean fPressed, Dimension dimBox) {
      if (m_obj == null) return; // do nothing if no obj
      // draw the string at the baseline, justified as the column is
      int xPad = 2;
      int yBase = m_fm.getHeight();
      // Centres a line of text vertically. With a box 20 high and a font height of 14, yOffset is
      // 3 and the baseline is 17 minus the descent.
      int yOffset = (dimBox.height - yBase) / 2;
      int x = xPad;
      int y = yBase + yOffset - m_fm.getDescent();
      // 0 is left, 1 is right, and any other value centres; centring is clamped at 0 so wide text
      // still starts at the left edge.
      if (m_nJustify == 0) {
         x = xPad;
      } else if (m_nJustify == 1) {
         x = dimBox.width - xPad - m_dim.width;
      } else {
         x = Math.max(0, (dimBox.width - m_dim.width) / 2);
      }
      // A pressed heading moves its text one pixel right and down to look sunken.
      if (fPressed) {
         ++x;
         ++y;
      }
      g.setColor(m_style.colorNormalF);
      g.drawString(m_str, x, y);
   }
}
