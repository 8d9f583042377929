/*
 * Builds the pre-game screen for one game: launch, back and rules buttons, an info text, and a
 * card panel holding one options panel per game type. The game type held in Options_889 drives
 * what is shown. setOptionsShown flips the card and loads the matching info text, and it runs at
 * construction, after each card selection and on every game-type change reported to the options
 * observer. Only a host's card choice writes a new game type; any other choice is undone by the
 * following setOptionsShown. execute keeps the launch button's enabled state tied to the player
 * count.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Observable;
import java.util.Observer;

class PregamePanel_889 extends Screen
   {
   /**
    * Layout IDs: the button, text and card IDs are passed both to a component constructor and to
    * add, so the layout can place and skin that part; the *INFO IDs are keys for the info strings
    * read in setOptionsShown, and the *RULESDIALOG IDs pick the dialog the rules button opens.
    */
   static final char LAUNCHBUTTON = 0x3a69;
   static final char BACKBUTTON = 0xc311;
   static final char RULESBUTTON = 0x5005;
   static final char GAMEINFO = 0x89b4;
   static final char DYNASTYINFO = 0xecca;
   static final char PANDAMONIUMINFO = 0x8575;
   static final char CHINESEMJINFO = 0x167c;
   static final char WESTERNMJINFO = 0x4d21;
   static final char CARD = 0x94c4;
   static final char DYNASTYOPTIONSPANEL = 0x4b52;
   static final char PANDEMONIUMOPTIONSPANEL = 0x1901;
   static final char MAHJONGCOPTIONSPANEL = 0x181f;
   static final char MAHJONGWOPTIONSPANEL = 0x63f3;
   static final char DYNASTYRULESDIALOG = 0x5277;
   static final char PANDAMONIUMRULESDIALOG = 0xcea0;
   static final char CHINESEMJRULESDIALOG = 0x46fd;
   static final char WESTERNMJRULESDIALOG = 0x4644;

   public PregamePanel_889(Layout layout, char chID)
      {
      super(layout, chID);
      // this.layout is already set here, because field initializers run once the super constructor
      // returns and before this body.
      ns = this.layout.getNetShell();
      options = Options_889.getOptions(ns);
      m_strInfo = "";
      m_buttonLaunch = new ImageButton(this.layout, LAUNCHBUTTON);
      m_buttonBack = new ImageButton(this.layout, BACKBUTTON);
      m_buttonRules = new ImageButton(this.layout, RULESBUTTON);
      m_textInfo = new ImageText(this.layout, GAMEINFO, m_strInfo);
      // The card panel starts with no cards. The two built-in options panels are added directly,
      // while the two Mahjong panels are created by class name and added inside createPanel.
      m_card = new CardPanel(this.layout, CARD, null);

      m_panelDynastyOptions = new OptionsPanel_889(m_card.getNSLayout(),
                                  DYNASTYOPTIONSPANEL, Options_889.DYNASTY);
      m_card.addCard(m_card.getNSLayout(), DYNASTYOPTIONSPANEL, m_panelDynastyOptions);

      m_panelPandemoniumOptions = new OptionsPanel_889(m_card.getNSLayout(),
                                   PANDEMONIUMOPTIONSPANEL, Options_889.PANDAMONIUM);
      m_card.addCard(m_card.getNSLayout(), PANDEMONIUMOPTIONSPANEL, m_panelPandemoniumOptions);

      // createPanel calls NetShell.abortApplication when the named class cannot be found or built.
      m_panelMahjongCOptions = createPanel("ChineseOptionsPanel_889", MAHJONGCOPTIONSPANEL, m_card);
      m_panelMahjongWOptions = createPanel("WesternOptionsPanel_889", MAHJONGWOPTIONSPANEL, m_card);

      ActionListener listenerLaunch = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            // Launch and back only queue commands to the shell; launch uses tag 208471673, the
            // same tag execute checks for player-count updates.
            ns.queue(31358, 208471673, "&SELECT", "READY", true);
            }
         };

      ActionListener listenerBack = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            ns.queue(215055916, 511986, "&SELECT", null, false);
            }
         };

      ActionListener listenerRules = new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            // Opens the rules dialog for the current game type; a type outside the four cases
            // opens nothing, and no reference to the dialog is kept.
            switch (options.getGameType())
               {
               case Options_889.DYNASTY:
                  new InfoDialog(PregamePanel_889.this.layout, DYNASTYRULESDIALOG);
                  break;
               case Options_889.PANDAMONIUM:
                  new InfoDialog(PregamePanel_889.this.layout, PANDAMONIUMRULESDIALOG);
                  break;
               case Options_889.MAHJONGC:
                  new InfoDialog(PregamePanel_889.this.layout,
                  CHINESEMJRULESDIALOG);
                  break;
               case Options_889.MAHJONGW:
                  new InfoDialog(PregamePanel_889.this.layout,
                  WESTERNMJRULESDIALOG);
                  break;
               }
            }
         };

      ItemListener itemListener = new ItemListener()
         {
         public void itemStateChanged(ItemEvent ie)
            {
            // Only SELECTED events act, so the DESELECTED event for the previous card is ignored;
            // the item is the card's id string, used to find the panel component.
            if (ie.getStateChange() == ItemEvent.SELECTED)
               {
               String id = (String)ie.getItem();
               Component comp = m_card.getCard(id).getComponent();
               // type is consulted only in the Western Mahjong case, which cannot be chosen when
               // isDemo is true.
               Type_889 type = (Type_889)ns.getType_2();
               // A non-host, or a player not yet known, cannot change the game type, so
               // setOptionsShown below switches the card back. Example: a non-host on Dynasty who
               // picks the Pandemonium card sees the Dynasty card return.
               if (ns.getPlayer() != null)
                  {
                  if (ns.getPlayer().isHost())
                     {
                     if (comp == m_panelDynastyOptions)
                        {
                        options.setGameType(Options_889.DYNASTY);
                        }
                     else if (comp == m_panelPandemoniumOptions)
                        {
                        options.setGameType(Options_889.PANDAMONIUM);
                        }
                     else if (comp == m_panelMahjongCOptions)
                        {
                        options.setGameType(Options_889.MAHJONGC);
                        }
                     else if (comp == m_panelMahjongWOptions &&
                     !type.isDemo())
                        {
                        options.setGameType(Options_889.MAHJONGW);
                        }
                     }
                  }
               // Runs after every selection whether or not the type changed, so the visible card
               // always ends up matching options.getGameType().
               setOptionsShown();
               }
            }
         };

      Observer gameTypeObserver = new Observer()
         {
         // Keeps the screen in step whenever the game type changes through Options_889, not only
         // when this panel's card selection changes it.
         public void update(Observable ob, Object arg)
            {
            setOptionsShown();
            }
         };
      m_buttonLaunch.addActionListener(listenerLaunch);
      m_buttonBack.addActionListener(listenerBack);
      m_buttonRules.addActionListener(listenerRules);
      // Initial enabled state; execute updates it when its player-count command arrives, using the
      // same MINPLAYERS threshold.
      m_buttonLaunch.setEnabled(ns.getPlayers().length >= MINPLAYERS);
      m_card.addItemListener(itemListener);
      options.addGameTypeObserver(gameTypeObserver);
      add(m_buttonLaunch, LAUNCHBUTTON);
      add(m_buttonBack, BACKBUTTON);
      add(m_buttonRules, RULESBUTTON);
      add(m_textInfo, GAMEINFO);
      add(m_card, CARD);
      // Shows the card and info text for the game type already stored in options.
      setOptionsShown();
      }

   public void setGameInfo(String strInfo)
      {
      // A null string from the settings is shown as empty text, so a missing info entry clears the
      // display.
      if (strInfo != null)
         {
         m_textInfo.setText(strInfo);
         }
      else
         {
         m_textInfo.setText("");
         }
      }

   protected void setOptionsShown()
      {
      switch (options.getGameType())
         {
         case Options_889.DYNASTY:
            // The card is switched and repainted only when it differs, so repeated calls from the
            // observer and the item listener avoid needless repaints; the info text is reloaded
            // every time. A game type outside the four cases leaves card and text unchanged.
            if (m_card.getVisibleCard() != m_panelDynastyOptions)
               {
               m_card.setVisibleCard(m_panelDynastyOptions);
               m_card.repaint();
               }
            m_strInfo = ns.getSettings().getString(DYNASTYINFO, null, null);
            setGameInfo(m_strInfo);
            return;
         case Options_889.PANDAMONIUM:
            if (m_card.getVisibleCard() != m_panelPandemoniumOptions)
               {
               m_card.setVisibleCard(m_panelPandemoniumOptions);
               m_card.repaint();
               }
            m_strInfo = ns.getSettings().getString(PANDAMONIUMINFO, null, null);
            setGameInfo(m_strInfo);
            m_textInfo.repaint();
            return;
         case Options_889.MAHJONGC:
            if (m_card.getVisibleCard() != m_panelMahjongCOptions)
               {
               m_card.setVisibleCard(m_panelMahjongCOptions);
               m_card.repaint();
               }
            m_strInfo = ns.getSettings().getString(CHINESEMJINFO, null, null);
            setGameInfo(m_strInfo);
            return;
         case Options_889.MAHJONGW:
            if (m_card.getVisibleCard() != m_panelMahjongWOptions)
               {
               m_card.setVisibleCard(m_panelMahjongWOptions);
               m_card.repaint();
               }
            m_strInfo = ns.getSettings().getString(WESTERNMJINFO, null, null);
            setGameInfo(m_strInfo);
            return;
         }
      }

   public void execute(Command command)
      {
      int cmd = command.getCommand();
      int tag = command.getTag();
      // Reacts only to the command/tag pair 221385637/208471673 and toggles the button only when
      // its state must change. With MINPLAYERS at 1, zero players disables it and one or more
      // enables it.
      if (cmd == 221385637 && tag == 208471673)
         {
         int cplayer = ns.getPlayers().length;
         if (cplayer >= MINPLAYERS && m_buttonLaunch.isDisabled())
            {
            m_buttonLaunch.setEnabled(true);
            }
         else if (cplayer < MINPLAYERS && !m_buttonLaunch.isDisabled())
            {
            m_buttonLaunch.setEnabled(false);
            }
         }
      }

   /**
    * Instantiates a Screen subclass whose Class the settings return by name, using the first
    * public constructor that takes (Layout, char). It passes the card panel's own layout when
    * cards is given, and this screen's layout otherwise. Reflection exceptions are printed and
    * leave panel null; a null panel logs the class name and aborts with code 1. On success the
    * panel is also added to cards under chID.
    */
   Screen createPanel(String strClass, char chID, CardPanel cards)
      {
      Screen panel = null;
      Class classPanel = ns.getSettings().getClass(strClass);
      if (classPanel != null)
         {
         try
            {
            Constructor[] rgconstructor = classPanel.getConstructors();
            int   cconstructor = (rgconstructor == null ? 0 : rgconstructor.length);
            for (int i = 0; i < cconstructor; i++)
               {
               Class[] rgparameters = rgconstructor[i].getParameterTypes();
               // getName returns "char" for the primitive type and the bare name "Layout" for a
               // class in the default package, so only that exact signature matches.
               if (rgparameters != null && rgparameters.length == 2 &&
               rgparameters[0].getName().equals("Layout") &&
               rgparameters[1].getName().equals("char"))
                  {
                  Object[] attribs = new Object[2];
                  attribs[0] = cards != null ? cards.getNSLayout() : layout;
                  // The char is boxed as a Character, and Constructor.newInstance unwraps it for
                  // the primitive parameter.
                  attribs[1] = java.lang.Character.valueOf(chID);
                  panel = (Screen)rgconstructor[i].newInstance(attribs);
                  break;
                  }
               }
            }
         catch (InvocationTargetException exception)
            {
            // When the constructor itself threw, the panel's own exception is printed rather than
            // the reflection wrapper.
            exception.getTargetException().printStackTrace();
            }
         catch (Exception exception)
            {
            exception.printStackTrace();
            }
         }
      if (panel == null)
         {
         Debug.println("PregamePanel_889.createPanel failed: " + strClass);
         NetShell.abortApplication(1);
         }
      if (cards != null) cards.addCard(cards.getNSLayout(), chID, panel);
      return panel;
      }

   /**
    * Draws nothing itself; everything visible comes from the added components.
    */
   public void draw(Graphics g)
      {
      }
   
   /**
    * Minimum player count for enabling launch, used both at construction and in execute.
    */
   private static final int MINPLAYERS = 1;
   
   final NetShell ns;

   /**
    * Initialized before the constructor body runs; used by the constructor, the rules dialogs and
    * createPanel.
    */
   final Layout layout = getNSLayout();

   Options_889 options;

   ImageButton m_buttonLaunch;

   ImageButton m_buttonBack;

   ImageButton m_buttonRules;

   CardPanel m_card;

   ImageText m_textInfo;

   OptionsPanel_889 m_panelDynastyOptions;

   OptionsPanel_889 m_panelPandemoniumOptions;

   Screen m_panelMahjongCOptions;

   Screen m_panelMahjongWOptions;

   /**
    * Last info string loaded from the settings for the current game type; it may be null, which
    * setGameInfo shows as empty.
    */
   String m_strInfo;
   }
