/*
 * Pregame screen with one arguments field and a launch button, kept in step with the other players
 * through NetShell queues. Editing the field clears readiness for everyone and sends the text with
 * a "PA" prefix. execute takes such packets back, strips the prefix and copies the text into the
 * field. Launch marks this player ready and is enabled only while at least two players are
 * present, which is rechecked on each player-list command.
 */
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class PregamePanel extends Screen
   {
   static final char ARGSLABEL = 0xbe83;
   static final char ARGSINPUT = 0x3895;
   static final char LAUNCHBUTTON = 0x3a69;

   public PregamePanel(Layout layout, char chID)
      {
      super(layout, chID);
      // m_layout is already set here, because field initializers run after super(...) returns and
      // before the rest of this body.
      m_netshell = m_layout.getNetShell();
      m_labelArgs = new ImageLabel(m_layout, ARGSLABEL);
      m_textArgs = new ImageText(m_layout, ARGSINPUT);
      m_buttonLaunch = new ImageButton(m_layout, LAUNCHBUTTON);

      ActionListener actionListener = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            m_netshell.queue(31358, 208471673, "&SELECT", "READY", true);
            }
         };

      TextListener textListener = new TextListener()
         {
         public void textValueChanged(TextEvent e)
            {
            m_netshell.queue(31358, 208471673, "&ALL", "READY", false);
            // The "PA" prefix is what execute looks for and strips from incoming packet bodies, so
            // the two must change together.
            m_netshell.queue(595756, -207894470, "&SELECT",
            "PA" + m_textArgs.getText(), "NS");
            m_netshell.queue(31358, -207894470, "&SELECT", "ARGUMENTS", m_textArgs.getText());
            }
         };
      m_buttonLaunch.addActionListener(actionListener);
      m_textArgs.addTextListener(textListener);

      m_buttonLaunch.setEnabled(m_netshell.getPlayers().length > 1);

      add(m_labelArgs, ARGSLABEL);
      add(m_textArgs, ARGSINPUT);
      add(m_buttonLaunch, LAUNCHBUTTON);
      }

   public void execute(Command command)
      {
      int cmd = command.getCommand();
      int tag = command.getTag();
      if (cmd == -257121389 && tag == 0)
         {
         byte[] buf = ((Packet)command.getObject()).getBody();
         int    cb = (buf == null ? 0 : buf.length);
         // At least one byte must follow the prefix: a body of "PA-x" gives cb 4 and strArgs "-x",
         // while a bare "PA" is ignored.
         if (cb > 2 && buf[0] == 'P' && buf[1] == 'A')
            {
            String strArgs = new String(buf, 2, cb - 2);
            // Identical text is skipped, so arguments that already match the field do not reset
            // readiness again.
            if (!strArgs.equals(m_textArgs.getText()))
               {
               m_textArgs.setText(strArgs);
               m_netshell.queue(31358, 208471673, "&ALL", "READY", false);
               m_netshell.queue(31358, -207894470, "&SELECT", "ARGUMENTS", strArgs);
               }
            }
         }
      else if (cmd == 221385637 && tag == 208471673)
         {
         int cplayer = m_netshell.getPlayers().length;
         if (cplayer > 1 && m_buttonLaunch.isDisabled())
            {
            m_buttonLaunch.setEnabled(true);
            }
         else if (cplayer <= 1 && !m_buttonLaunch.isDisabled())
            {
            m_buttonLaunch.setEnabled(false);
            }
         }
      }

   public void draw(Graphics g)
      {
      }

   NetShell m_netshell;

   Layout m_layout = getNSLayout();

   ImageLabel m_labelArgs;
   ImageText m_textArgs;
   ImageButton m_buttonLaunch;

   String m_strArgs;
   }
