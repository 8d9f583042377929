/*
 * Opens a small dialog at the given point holding one join button; pressing it queues a join
 * command for the given object, then hides and disposes the dialog. The constructor calls show
 * itself, so creating the object is enough and callers such as AreasPanel keep no reference to it.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*************************************************************************************************
  This class implements the popup menu for Areas spreadsheet.
 *************************************************************************************************
 *************************************************************************************************
 */

class AreasPopup extends ImageDialog
{
  final static char JOINBUTTON = '\u5844';
  
  NetShell m_netshell;
  
  public AreasPopup(Layout layout, char ichPopupDlg, final Named type, final Point point)
  {
    super(layout, ichPopupDlg);
    // m_layout comes from its field initializer, which has already run once super(...) returns.
    m_netshell = m_layout.getNetShell();
    m_type = type;
    ImageButton buttonJoin = new ImageButton(m_layout, JOINBUTTON);
    
    ActionListener listenerJoin = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Passes the specific object given to the constructor instead of "&HIGHLIGHT", so the join
        // does not depend on the spreadsheet's current highlight.
        m_netshell.queue(215055916, 609874, m_type, null, true);
        hide();
        dispose();
      }
    };  
    
    buttonJoin.addActionListener(listenerJoin);
    
    // Join is disabled for the object returned by getType_2, matching AreasPanel's rule.
    buttonJoin.setEnabled(type != m_netshell.getType_2());
    
    setLocation(point);
    add(buttonJoin, JOINBUTTON);  
    // Shown last, after the button is wired, placed and added.
    show();
  } // AreasPopup()
  
  //*************************************************************************************************
  Layout m_layout = getNSLayout();
  Named m_type;
} // class AreasPopup
