import Activision.Updater;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Dialog used to confirm download of an update patch.
 */
public class UpdateDialog extends ImageDialog
{

  /** Initializes the update dialog.
   * @param layout  the identification of the layout to use.
   * @param identifier  the resource identifier of the dialog.
   */
  public UpdateDialog(Layout layout, char identifier)
  {
    // The layout passed in is not stored here; m_layout comes from getNSLayout() in the field
    // initializer, which runs after super() and before the next line.
    super(layout, identifier);

    m_netshell = m_layout.getNetShell();

    m_labelTitle = new ImageLabel(m_layout, TITLE);
    m_textMsg = new ImageText(m_layout, NEEDTOUPDATE);
    m_buttonYes = new ImageButton(m_layout, OKBUTTON);
    m_buttonNo = new ImageButton(m_layout, CANCELBUTTON);

    add(m_labelTitle, TITLE);
    add(m_textMsg, NEEDTOUPDATE);
    add(m_buttonYes, OKBUTTON);
    add(m_buttonNo, CANCELBUTTON);

    ActionListener yesListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Both this dialog and the shell are hidden before the download starts, so neither stays
        // on screen while it runs.
        hide();
        m_netshell.hide();

        /* Download the patch; bring the shell back if it failed
         */
        if (!Updater.downloadPatch(m_netshell.getType_2().getProductCode(),
          String.valueOf(m_netshell.getType_2().getCurrentVersion())))
        {
          m_netshell.show();
        }
        else
        {
          m_netshell.cleanUp();
        }

        // Runs whether the download failed or succeeded, so this dialog is released on both paths.
        dispose();
      }
    };
    ActionListener noListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        hide();
        dispose();
      }
    };
    m_buttonYes.addActionListener(yesListener);
    m_buttonNo.addActionListener(noListener);

    // The constructor does not return until doModal() returns, so the listeners above must be
    // attached before this call.
    doModal();
  }


  static final char TITLE = 0xB2D4;
  
  static final char NEEDTOUPDATE = 0x9178;
  
  static final char OKBUTTON = 0x164E;
  static final char CANCELBUTTON = 0xF230;

  NetShell m_netshell;

  Layout m_layout = getNSLayout();

  ImageLabel m_labelTitle;
  ImageText m_textMsg;
  ImageButton m_buttonYes;
  ImageButton m_buttonNo;
}
