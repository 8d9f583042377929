/*
 * Builds a bottom bar of image buttons and a quick-help label whose default text is the contents
 * of build.txt joined into one line. Each button's listener either queues a command to the
 * NetShell under tag 214836460 or opens a dialog. The Help and Back buttons are added only when
 * the current type and the character and transport allow them. Each constructed panel registers in
 * the static list ms_vbottom until cleanUp removes it. The static setQuickHelp picks the first
 * visible registered panel and routes the text through BottomThread, which waits briefly so that a
 * burst of calls shows only the last text.
 */
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

/*************************************************************************************************
  This is the bottom panel containing the 6 buttons and the help.
 *************************************************************************************************
 *************************************************************************************************
 */

class BottomPanel extends Screen implements LayoutManager
{
  final static char EXITBUTTON = '\u6904';
  final static char BACKBUTTON = '\uc311';
  final static char HELPBUTTON = '\u2f77';
  final static char MEMBERBUTTON = '\uab44';
  final static char OPTIONSBUTTON = '\u4e78';
  final static char LOGOBUTTON = '\u6f2d';
  
  final static char QUICKHELP = '\ue5c6';
  final static char OPTIONSDIALOG = '\uf9d2';
  final static char EXITDIALOG = '\u145e';
  
  NetShell m_netshell;
  
  public BottomPanel(Layout layout, char ichSection)
  {
    super(layout, ichSection);
    m_netshell = m_layout.getNetShell();
    m_settings = m_layout.getSettings();
    m_buttonMember = new ImageButton(m_layout, MEMBERBUTTON);
    m_buttonOptions = new ImageButton(m_layout, OPTIONSBUTTON);
    m_buttonHelp = new ImageButton(m_layout, HELPBUTTON);
    m_buttonBack = new ImageButton(m_layout, BACKBUTTON);
    m_buttonExit = new ImageButton(m_layout, EXITBUTTON);
    m_buttonLogo = new ImageButton(m_layout, LOGOBUTTON);
    
    // Starts empty, so a missing or unreadable build.txt leaves blank default help text.
    m_strInfo = "";
    InputStream is = m_netshell.getFileManager().getInputStream("build.txt");
    
    if (is != null)
    {
      // The try-with-resources closes the stream however reading ends. Any read error is
      // swallowed, and whatever lines were read so far stay in m_strInfo.
      try (is)
      {
        DataInputStream dis = new DataInputStream(is);
        String str = dis.readLine();
        
        while (str != null)
        {
          // Each line is followed by a space, so the lines "a" and "b" give "a b ".
          m_strInfo += str + " ";
          str = dis.readLine();
        } // while ()
      } // try
      catch (Exception exception)
      {
      } // catch()
    } // if ()
     
    m_labelHelp = new ImageLabel(m_layout, QUICKHELP, m_strInfo);
    
    Type type = m_netshell.getType_2();
    Transport transport = m_netshell.getTransport();
    Character character = m_netshell.getCharacter();
    
    // These flags are computed once here, so later changes in the shell neither add nor remove
    // buttons.
    boolean fMember = true;
    boolean fOptions = true;
    // Help is offered only when a current type exists and is installed.
    boolean fHelp = (type != null && type.isInstalled());
    // Back needs both a character and a transport.
    boolean fBack = (character != null && transport != null);
    boolean fExit = true;
    boolean fLink = true;
    
    ActionListener listenerMember = new ActionListener()
    {
      public void actionPerformed(final ActionEvent event)
      {
        m_settings.getSoundClip("Startup").play();
        m_netshell.queue(215055916, 214836460, "URL", "www.memberlink.example", true);
      }
    };
    
    ActionListener listenerOptions = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        new OptionsDialog(m_layout, OPTIONSDIALOG);
      } // actionPerformed()
    };
    
    ActionListener listenerHelp = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        m_settings.getSoundClip("HelpButton").play();
        m_netshell.queue(215055916, 214836460, "HELP", null, true);
      } // actionPerformed()
    };
    
    ActionListener listenerBack = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        m_netshell.queue(215055916, 214836460, "CANCEL", null, true);
      }
    };
    
    ActionListener listenerExit = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        new ExitDialog(m_layout, EXITDIALOG);
      } // actionPerformed()
    };
    
    ActionListener listenerLink = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        m_netshell.queue(215055916, 214836460, "URL", "www.publisher.example", true);
      }
    };
    
    m_buttonMember.addActionListener(listenerMember);
    m_buttonOptions.addActionListener(listenerOptions);
    m_buttonHelp.addActionListener(listenerHelp);
    m_buttonBack.addActionListener(listenerBack);
    m_buttonExit.addActionListener(listenerExit);
    m_buttonLogo.addActionListener(listenerLink);

    // Buttons are added in this order. A button whose flag is false is never added, though its
    // listener is still attached.
    if (fExit)
      add(m_buttonExit, EXITBUTTON);
    if (fBack)
      add(m_buttonBack, BACKBUTTON);
    if (fOptions)
      add(m_buttonOptions, OPTIONSBUTTON);
    if (fHelp)
      add(m_buttonHelp, HELPBUTTON);
    if (fMember)
      add(m_buttonMember, MEMBERBUTTON);
    if (fLink)
      add(m_buttonLogo, LOGOBUTTON);
    
    add(m_labelHelp, QUICKHELP);
    // Registration makes this panel a target for setQuickHelp. cleanUp must be called to drop it;
    // otherwise the static list keeps it.
    ms_vbottom.addElement(this);
  } // BottomPanel()
  
  public void cleanUp()
  {
    ms_vbottom.removeElement(this);
  }
  
  public static void setQuickHelp(String str)
  {
    // The size is read once. If a panel is removed during the scan, elementAt can throw; the catch
    // below ignores this and no help is shown.
    int cvbottom = ms_vbottom.size();
    
    try
    {
      for (int ivbottom = 0; ivbottom < cvbottom; ivbottom++)
      {
        BottomPanel bottom = (BottomPanel)ms_vbottom.elementAt(ivbottom);
        
        // Only the first panel that is both showing and visible gets the text; hidden panels are
        // skipped.
        if (bottom.isShowing() && bottom.isVisible())
        {
          BottomThread.setTimer(bottom, str);
          break;
        } // if ()
      } // for ()
    } // try
    catch(Exception exception)
    {
    } // catch()
  } // setQuickHelp()
  
  public void onTimer(String str)
  {
    // Null restores the build info text saved by the constructor.
    if (str != null)
      m_labelHelp.setLabel(str);
    else
      m_labelHelp.setLabel(m_strInfo);
  } // onTimer()
  
  //*************************************************************************************************
  Layout m_layout = getNSLayout();
  Settings m_settings;
  ImageButton m_buttonMember;
  ImageButton m_buttonOptions;
  ImageButton m_buttonHelp;
  ImageButton m_buttonBack;
  ImageButton m_buttonExit;
  ImageButton m_buttonLogo;
  ImageLabel m_labelHelp;
  String m_strInfo;
  
  //**************************************************************************************************
  
  static class BottomThread extends Thread
  {
    /**
     * These hold the deadline, target panel and text of the latest request. Each setTimer call
     * overwrites all three, so only the most recent request is delivered.
     */
    static long ms_time;
    static BottomThread ms_this;
    static BottomPanel ms_bottom;
    static String ms_strHelp;
    
    public static synchronized void setTimer(BottomPanel bottom, String strHelp)
    {
      // The deadline moves to 50 ms past the newest call. For example, calls at 0 ms and 30 ms
      // give a deadline of 80 ms, and only the second text is shown.
      ms_time = System.currentTimeMillis() + 50;
      ms_bottom = bottom;
      ms_strHelp = strHelp;
      
      // At most one thread runs at a time. While one is waiting, later calls only update the
      // shared fields it will read.
      if (ms_this == null)
      {
        ms_this = new BottomThread();
        ms_this.start();
      } // if ()
    } // setTimer()

    BottomThread()
    {
      super("Bottom");
    } // BottomThread
    
    public void run()
    {
      long time;
      
      // ms_time is reread on each pass, so a call made during the sleep extends the wait instead
      // of being missed.
      while ((time = System.currentTimeMillis()) < ms_time)
      {
        try
        {
          Thread.sleep(ms_time - time);
        } // try
        catch(Exception exception)
        {
        } // catch()
      } // while()
      
      // Under setTimer's lock, so a call made meanwhile is either shown here or starts a new thread.
      synchronized (BottomThread.class)
      {
        ms_bottom.onTimer(ms_strHelp);
        // Clearing ms_this lets the next setTimer call start a fresh thread.
        ms_this = null;
        ms_bottom = null;
      }
    } // run()
  } // class BottomThread
  
  //*************************************************************************************************
  
  static Vector ms_vbottom = new Vector();
} // class BottomPanel
