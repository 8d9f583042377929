/*
 * Modal dialog that collects a room name and password and asks the shell to create that room. The
 * create button stays disabled until the name holds non-whitespace text. Pressing it, or Enter in
 * either field, runs the create listener, while the cancel button or either field's cancel action
 * only closes the dialog. doModal is called last, after every listener is attached.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class RoomDialog extends ImageDialog
   {
   static final char TITLE = 0xb2d4;
   static final char NAMELABEL = 0x0b31;
   static final char PASSWORDLABEL = 0x809d;
   static final char NAMEINPUT = 0x8543;
   static final char PASSWORDINPUT = 0xfaaf;
   static final char OKBUTTON = 0x164e;
   static final char CANCELBUTTON = 0xf230;

   public RoomDialog(Layout layout, char chID)
      {
      super(layout, chID);
      m_netshell = m_layout.getNetShell();
      m_labelTitle = new ImageLabel(m_layout, TITLE);
      m_labelName = new ImageLabel(m_layout, NAMELABEL);
      m_labelPassword = new ImageLabel(m_layout, PASSWORDLABEL);
      m_textName = new ImageText(m_layout, NAMEINPUT);
      m_textPassword = new ImageText(m_layout, PASSWORDINPUT);
      m_buttonCreate = new ImageButton(m_layout, OKBUTTON);
      m_buttonCancel = new ImageButton(m_layout, CANCELBUTTON);

      add(m_labelTitle, TITLE);
      add(m_labelName, NAMELABEL);
      add(m_labelPassword, PASSWORDLABEL);
      add(m_textName, NAMEINPUT);
      add(m_textPassword, PASSWORDINPUT);
      add(m_buttonCreate, OKBUTTON);
      add(m_buttonCancel, CANCELBUTTON);

      TextListener textListener = new TextListener()
         {
         public void textValueChanged(TextEvent e)
            {
            // Example: a name of three spaces trims to length 0 and keeps the button disabled.
            m_buttonCreate.setEnabled(m_textName.getText().trim().length() > 0);
            }
         };

      ActionListener listenerCreate = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            String strName = m_textName.getText();
            String strPassword = m_textPassword.getText();

            // Commands are queued only when testSession returns false and the trimmed name is
            // non-empty: first the same "&SELECT" command other screens send, then the create
            // request carrying name and password. The dialog closes in every case.
            if (!m_netshell.testSession(strName.trim(), "", true, true) &&
            strName.trim().length() > 0)
               {
               m_netshell.queue(215055916, -207894470, "&SELECT", null, false);
               m_netshell.queue(177083356, 592535, strName, strPassword, false);
               }
            hide();
            dispose();
            }
         };

      ActionListener listenerCancel = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            hide();
            dispose();
            }
         };

      m_textName.addTextListener(textListener);

      m_textName.addActionListener(listenerCreate);
      m_textPassword.addActionListener(listenerCreate);

      m_textName.addCancelListener(listenerCancel);
      m_textPassword.addCancelListener(listenerCancel);

      m_buttonCreate.addActionListener(listenerCreate);
      m_buttonCancel.addActionListener(listenerCancel);

      // Starts disabled because the name field starts empty, and the text listener fires only when
      // the text changes.
      m_buttonCreate.setEnabled(false);

      doModal();
      }

   public void addNotify()
      {
      super.addNotify();

      // Focus is requested here rather than in the constructor because the field needs the native
      // peer that super.addNotify creates.
      m_textName.requestFocus();
      }

   Layout m_layout = getNSLayout();
   NetShell m_netshell;

   ImageLabel m_labelTitle;
   ImageLabel m_labelName;
   ImageLabel m_labelPassword;
   ImageText m_textName;
   ImageText m_textPassword;
   ImageButton m_buttonCreate;
   ImageButton m_buttonCancel;
   }
