import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

//////////////////////////////////////////////////////////////////////////
// Image Frame
//
//	Frame that keeps the cursors of its children in step with its own.
//
public class ImageFrame extends Frame
{
	public void addNotify()
	{
		super.addNotify();

		// force a known state
		super.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	// apply the cursor to every child component as well
	public void setCursor(Cursor cursor)
	{
		// Children are updated before the frame itself. Only direct children get the cursor.
		Component[] arc = getComponents();
		int cc = arc == null ? 0 : arc.length;
		for (int index = 0; index < cc; index++)
			{
			Component comp = arc[index];
			comp.setCursor(cursor);
			}

		super.setCursor(cursor);
	}
}
