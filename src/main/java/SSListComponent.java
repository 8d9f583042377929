import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

class SSListComponent
	{
	Spreadsheet m_ss;
	SSList m_ssl;
	Object m_obj;
	Object m_objId;
	int m_nColumn;
	TextStyle m_style;
	FontMetrics m_fm;
	String m_str;
	Dimension m_dim;
	int m_nJustify;
	boolean m_fHighlight;
	boolean m_fBold;

	public SSListComponent(Spreadsheet ss, SSList ssl, Object objId, Object obj, int nColumn, TextStyle style)
		{
		/* Constructor */
		m_ss = ss;
		m_ssl = ssl;
		m_obj = obj;
		m_objId = objId;
		m_nColumn = nColumn;

		/* Initialize with text style */
		m_style = style;
		m_fm = m_style.getFontMetrics();

		/* Create the string and it's dimensions */
		m_str = (m_obj == null) ? "" : m_obj.toString();
		m_dim = new Dimension(m_fm.stringWidth(m_str), m_fm.getMaxAscent()+1);

		/* Get column justifications */
		m_nJustify = m_ss.getColumnJustify(m_nColumn);

		/* Initialize status */
		m_fHighlight = false;
		m_fBold = false;
		}

	public void setHighlight(boolean fHighlight)
		{
		/* Sets the highlight status of the component */
		m_fHighlight = fHighlight;
		}

	public void setBold(boolean fBold)
		{
		/* Sets the bold status of the component */
		m_fBold = fBold;
		}

	public void draw(Graphics g, Dimension dim)
		{
		/* Draws the component within the specified rectangle using the
		/*  supplied graphics context.
		/**/
		if (m_obj == null)
			return;

		/* Draw image if it is a TileImage object */
		if (m_obj instanceof TileImage)
			{
			/* Draw it now */
			TileImage ti = (TileImage) m_obj;
			Dimension dimImage = ti.getSize();
			Point ptImage = new Point(0, dimImage.height-m_dim.height-1);

			/* Justification: 0 = left, 1 = right, otherwise centered */
			if (m_nJustify == 0)
				ptImage.x = 0-2;
			else if (m_nJustify == 1)
				ptImage.x = 0-(dim.width-2-dimImage.width);
			else
				ptImage.x = 0-Math.max(0, (dim.width-dimImage.width)/2);
			ti.draw(g, m_ssl, dimImage, ptImage);
			return;
			}

		/* Set the text color */
		if (m_fHighlight)
			g.setColor(m_style.colorSelectedF);
		else if (m_fBold)
			g.setColor(m_style.colorSelectedB);
		else
			g.setColor(m_style.colorNormalF);

		/* Draw the string with the column's justification */
		if (m_nJustify == 0)
			g.drawString(m_str, 2, m_dim.height+1);
		else if (m_nJustify == 1)
			g.drawString(m_str, dim.width-2-m_dim.width, m_dim.height+1);
		else
			g.drawString(m_str, Math.max(0, (dim.width-m_dim.width)/2), m_dim.height+1);
		}
	}
