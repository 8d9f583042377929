/*
 * Builds an options screen for a Chinese game variant whose checkboxes mirror a shared Options_889
 * object obtained from the NetShell, and keeps the boxes and the options in step in both
 * directions. Clicks go through two ItemListeners: one for the four independent on/off options,
 * and one for the payment and minimum-score groups, where each group behaves as a single-choice
 * set. Both listeners accept a change only from a present host who is not ready and not in a demo;
 * otherwise they put the box back to the stored value. One Observer, registered on all six option
 * kinds, pulls every box back into line with Options_889 whenever any of them reports a change.
 */
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * All wiring happens in the constructor; after construction the class only holds the widgets and
 * an empty draw.
 */
class ChineseOptionsPanel_889 extends Screen
{
    /**
     * Widget ids: each one is passed to a widget's constructor and again to add, so a box or label
     * and its layout slot share one id; here they are only used as keys.
     */
    static final char FLOWERS        = 0xae6c;
    static final char FLOWERSLABEL   = 0xe058;
    static final char THROWER        = 0xdc43;
    static final char THROWERLABEL   = 0xd79d;
    static final char PAYMENTLABEL   = 0x9ab6;
    static final char WINNERHANDS    = 0xb385;
    static final char WINNERHANDSLABEL = 0xbde3;
    static final char FISH           = 0xf084;
    static final char FISHLABEL      = 0xeca0;
    static final char ALL            = 0x6419;
    static final char ALLLABEL       = 0x949f;
    static final char SPECIAL        = 0x11f1;
    static final char SPECIALLABEL   = 0xd427;
    static final char FALSEDECLARATION      = 0xe9db;
    static final char FALSEDECLARATIONLABEL = 0x2665;
    static final char MINIMUMLABEL   = 0x41da;
    static final char CHICKEN        = 0xf7ad;
    static final char CHICKENLABEL   = 0xd45b;
    static final char ONEFAN         = 0x8669;
    static final char ONEFANLABEL    = 0x0f8f;
    static final char TWOFAN         = 0x613f;
    static final char TWOFANLABEL    = 0x8591;
    static final char THREEFAN       = 0x677d;
    static final char THREEFANLABEL  = 0x97cb;

    /**
     * Shared options object from Options_889.getOptions(ns); the listeners write to it and the
     * observer reads from it, so every box's correct state is defined by this object.
     */
    Options_889 options;
    /**
     * Kept so the listeners can look up the local player and game type on every event, which means
     * host and ready status are read fresh each time rather than at construction.
     */
    NetShell ns;

    public ChineseOptionsPanel_889(Layout parent, char id)
    {
        super(parent, id);

        Layout layout = getNSLayout();
        ns = layout.getNetShell();

        // Must be fetched before any widget is created, because each checkbox's initial state is
        // read from it.
        options = Options_889.getOptions(ns);

        // Flowers
        m_cbFlowers = new ImageCheckbox(layout, FLOWERS, options.getChineseFlowers());
        m_labelFlowers = new ImageLabel(layout, FLOWERSLABEL);
        // Thrower
        m_cbThrower = new ImageCheckbox(layout, THROWER, options.getThrower());
        m_labelThrower = new ImageLabel(layout, THROWERLABEL);
        
        // Special
        m_cbSpecial = new ImageCheckbox(layout, SPECIAL, options.getSpecial());
        m_labelSpecial = new ImageLabel(layout, SPECIALLABEL);
        
        // False declaration
        m_cbFalseDec = new ImageCheckbox(layout, FALSEDECLARATION, options.getFalseDeclaration());
        m_labelFalseDec = new ImageLabel(layout, FALSEDECLARATIONLABEL);

        // Payment
        m_labelPayment = new ImageLabel(layout, PAYMENTLABEL);
        // Each payment box starts checked only if getPayment equals its own constant; if the
        // stored value matches none of the three constants, all three start unchecked.
        m_cbWinnerHands = new ImageCheckbox(layout, WINNERHANDS, options.getPayment() == Options_889.WINNINGHANDS);
        m_labelWinnerHands = new ImageLabel(layout, WINNERHANDSLABEL);
        m_cbFish = new ImageCheckbox(layout, FISH, options.getPayment() == Options_889.WINNINGANDFISHHANDS);
        m_labelFish = new ImageLabel(layout, FISHLABEL);
        m_cbAll = new ImageCheckbox(layout, ALL, options.getPayment() == Options_889.ALLHANDS);
        m_labelAll = new ImageLabel(layout, ALLLABEL);

        // Minimum Score
        m_labelMinimum = new ImageLabel(layout, MINIMUMLABEL);
        
        // Same scheme for minimum score: each box reflects equality with its own constant, so a
        // stored ONEFAN starts m_cbOneFan checked.
        m_cbChicken = new ImageCheckbox(layout, CHICKEN, options.getMinScore() == Options_889.CHICKEN);
        m_labelChicken = new ImageLabel(layout, CHICKENLABEL);
        m_cbOneFan = new ImageCheckbox(layout, ONEFAN, options.getMinScore() == Options_889.ONEFAN);
        m_labelOneFan = new ImageLabel(layout, ONEFANLABEL);
        m_cbTwoFan = new ImageCheckbox(layout, TWOFAN, options.getMinScore() == Options_889.TWOFAN);
        m_labelTwoFan = new ImageLabel(layout, TWOFANLABEL);
        m_cbThreeFan = new ImageCheckbox(layout, THREEFAN, options.getMinScore() == Options_889.THREEFAN);
        m_labelThreeFan = new ImageLabel(layout, THREEFANLABEL);

        
        // Event handlers

        ItemListener optionsListener = new ItemListener() {
            // The source box decides which getter and setter pair applies; events from any box
            // other than these four fall through untouched.
            public void itemStateChanged(ItemEvent e) {
                // Fetched on every event; the cast expects the NetShell's type object to be a
                // Type_889.
                Type_889 gameType = (Type_889) ns.getType_2();
                if (e.getItemSelectable() == m_cbFlowers)
                {
                    // Writes only when the box and the stored value differ, so an event whose
                    // state options already holds causes no write.
                    if (m_cbFlowers.getState() != options.getChineseFlowers())
                    {
                        // The null check comes first so isHost and isReady are never called on a
                        // missing player; a refused change sets the box back to the stored value,
                        // so the click appears to do nothing.
                        if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                            || ns.getPlayer().isReady()
                            || gameType.isDemo()) // No Watchers
                        {
                            m_cbFlowers.setState(options.getChineseFlowers());
                            return;
                        }
                        // Only reached by a player who is present, is the host, is not ready and
                        // is not in a demo game.
                        options.setChineseFlowers(m_cbFlowers.getState());
                    }
                }
                else if (e.getItemSelectable() == m_cbThrower)
                {
                    // Same compare, guard and write sequence as for flowers, applied to the
                    // thrower option.
                    if (m_cbThrower.getState() != options.getThrower())
                    {
                        if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                            || ns.getPlayer().isReady()
                            || gameType.isDemo()) // No Watchers
                        {
                            m_cbThrower.setState(options.getThrower());
                            return;
                        }
                        options.setThrower(m_cbThrower.getState());
                    }
                }
                else if (e.getItemSelectable() == m_cbSpecial)
                {
                    // Same sequence again for the special option.
                    if (m_cbSpecial.getState() != options.getSpecial())
                    {
                        if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                            || ns.getPlayer().isReady()
                            || gameType.isDemo()) // No Watchers
                        {
                            m_cbSpecial.setState(options.getSpecial());
                            return;
                        }
                        options.setSpecial(m_cbSpecial.getState());
                    }
                }
                else if (e.getItemSelectable() == m_cbFalseDec)
                {
                    // Same sequence again for the false-declaration option.
                    if (m_cbFalseDec.getState() != options.getFalseDeclaration())
                    {
                        if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                            || ns.getPlayer().isReady()
                            || gameType.isDemo()) // No Watchers
                        {
                            m_cbFalseDec.setState(options.getFalseDeclaration());
                            return;
                        }
                        options.setFalseDeclaration(m_cbFalseDec.getState());
                    }
                }
            }
        };

        // One observer serves every option kind it is registered for below; because update ignores
        // its arguments, it rescans every box each time instead of working out which option
        // changed.
        Observer optionsObserver = new Observer() {
            public void update(Observable o, Object arg) {
                // A box is updated and repainted only when it differs from options, so boxes that
                // are already correct are not redrawn.
                if (m_cbFlowers.getState() != options.getChineseFlowers()) {
                    m_cbFlowers.setState(options.getChineseFlowers());
                    m_cbFlowers.repaint();
                }
                if (m_cbThrower.getState() != options.getThrower()) {
                    m_cbThrower.setState(options.getThrower());
                    m_cbThrower.repaint();
                }
                if (m_cbSpecial.getState() != options.getSpecial()) {
                    m_cbSpecial.setState(options.getSpecial());
                    m_cbSpecial.repaint();
                }
                if (m_cbFalseDec.getState() != options.getFalseDeclaration()) {
                    m_cbFalseDec.setState(options.getFalseDeclaration());
                    m_cbFalseDec.repaint();
                }
                // Payment boxes are resynced one by one against equality with their own constant;
                // for example, with three distinct constants, if options now report ALLHANDS while
                // m_cbWinnerHands was checked, m_cbWinnerHands goes false, m_cbAll goes true, and
                // m_cbFish, already false, is left alone.
                if (m_cbWinnerHands.getState() != (options.getPayment() == Options_889.WINNINGHANDS)) {
                    m_cbWinnerHands.setState((options.getPayment() == Options_889.WINNINGHANDS));
                    m_cbWinnerHands.repaint();
                }
                if (m_cbFish.getState() != (options.getPayment() == Options_889.WINNINGANDFISHHANDS)) {
                    m_cbFish.setState((options.getPayment() == Options_889.WINNINGANDFISHHANDS));
                    m_cbFish.repaint();
                }
                if (m_cbAll.getState() != (options.getPayment() == Options_889.ALLHANDS)) {
                    m_cbAll.setState((options.getPayment() == Options_889.ALLHANDS));
                    m_cbAll.repaint();
                }
                // The minimum-score group follows the same pattern across its four boxes.
                if (m_cbChicken.getState() != (options.getMinScore() == Options_889.CHICKEN)) {
                    m_cbChicken.setState((options.getMinScore() == Options_889.CHICKEN));
                    m_cbChicken.repaint();
                }
                if (m_cbOneFan.getState() != (options.getMinScore() == Options_889.ONEFAN)) {
                    m_cbOneFan.setState((options.getMinScore() == Options_889.ONEFAN));
                    m_cbOneFan.repaint();
                }
                if (m_cbTwoFan.getState() != (options.getMinScore() == Options_889.TWOFAN)) {
                    m_cbTwoFan.setState((options.getMinScore() == Options_889.TWOFAN));
                    m_cbTwoFan.repaint();
                }
                if (m_cbThreeFan.getState() != (options.getMinScore() == Options_889.THREEFAN)) {
                    m_cbThreeFan.setState((options.getMinScore() == Options_889.THREEFAN));
                    m_cbThreeFan.repaint();
                }
           }
        };

        // Handles the payment and minimum-score groups as single-choice sets: a permitted click
        // checks the clicked box, clears the rest of its group and stores the matching constant.
        ItemListener settingsListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Type_889 gameType = (Type_889) ns.getType_2();
                // Unlike the on/off listener, there is no comparison against options first, so the
                // event's own state is ignored: if a click unchecks the already selected
                // m_cbWinnerHands, setState(true) checks it again and WINNINGHANDS is stored
                // again.
                if (e.getItemSelectable() == m_cbWinnerHands) {
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        // A refused click restores only this box from the stored payment; the
                        // other two boxes were not touched, so the group still matches options.
                        m_cbWinnerHands.setState((options.getPayment() == Options_889.WINNINGHANDS));
                        return;
                    }
                    // The boxes are set before options.setPayment, so the group already shows the
                    // new choice when the option is stored.
                    m_cbWinnerHands.setState(true);
                    m_cbFish.setState(false);
                    m_cbAll.setState(false);
                    options.setPayment(Options_889.WINNINGHANDS);
                } else if (e.getItemSelectable() == m_cbFish) {
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        m_cbFish.setState((options.getPayment() == Options_889.WINNINGANDFISHHANDS));
                        return;
                    }
                    // Same pattern for the fish payment: clear the other two boxes and store
                    // WINNINGANDFISHHANDS.
                    m_cbWinnerHands.setState(false);
                    m_cbFish.setState(true);
                    m_cbAll.setState(false);
                    options.setPayment(Options_889.WINNINGANDFISHHANDS);
                } else if (e.getItemSelectable() == m_cbAll) {
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        m_cbAll.setState((options.getPayment() == Options_889.ALLHANDS));
                        return;
                    }
                    // Same pattern for all hands: clear the other two boxes and store ALLHANDS.
                    m_cbWinnerHands.setState(false);
                    m_cbFish.setState(false);
                    m_cbAll.setState(true);
                    options.setPayment(Options_889.ALLHANDS);
                } else if (e.getItemSelectable() == m_cbChicken) {
                    // Each minimum-score branch uses the same guard and, on refusal, recomputes
                    // only its own box from getMinScore.
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        m_cbChicken.setState((options.getMinScore() == Options_889.CHICKEN));
                        return;
                    }
                    // Setting the boxes first here works the same way for setMinScore(Options_889.CHICKEN).
                    m_cbChicken.setState(true);
                    m_cbOneFan.setState(false);
                    m_cbTwoFan.setState(false);
                    m_cbThreeFan.setState(false);
                    options.setMinScore(Options_889.CHICKEN);
                } else if (e.getItemSelectable() == m_cbOneFan) {
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        m_cbOneFan.setState((options.getMinScore() == Options_889.ONEFAN));
                        return;
                    }
                    // Every minimum-score branch must clear the three boxes that are not its own,
                    // or two choices could show as checked at once.
                    m_cbChicken.setState(false);
                    m_cbOneFan.setState(true);
                    m_cbTwoFan.setState(false);
                    m_cbThreeFan.setState(false);
                    options.setMinScore(Options_889.ONEFAN);
                } else if (e.getItemSelectable() == m_cbTwoFan) {
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        m_cbTwoFan.setState((options.getMinScore() == Options_889.TWOFAN));
                        return;
                    }
                    m_cbChicken.setState(false);
                    m_cbOneFan.setState(false);
                    m_cbTwoFan.setState(true);
                    m_cbThreeFan.setState(false);
                    options.setMinScore(Options_889.TWOFAN);
                } else if (e.getItemSelectable() == m_cbThreeFan) {
                    if (ns.getPlayer()==null||!ns.getPlayer().isHost()
                        || ns.getPlayer().isReady()
                        || gameType.isDemo()) // No Watchers
                    {
                        m_cbThreeFan.setState((options.getMinScore() == Options_889.THREEFAN));
                        return;
                    }
                    m_cbChicken.setState(false);
                    m_cbOneFan.setState(false);
                    m_cbTwoFan.setState(false);
                    m_cbThreeFan.setState(true);
                    options.setMinScore(Options_889.THREEFAN);
                }
            }
        };
       
        // Add event handlers
        m_cbFlowers.addItemListener(optionsListener);
        // The four independent boxes share optionsListener; a new on/off option needs its own
        // branch there as well as a registration here.
        m_cbThrower.addItemListener(optionsListener);
        m_cbSpecial.addItemListener(optionsListener);
        m_cbFalseDec.addItemListener(optionsListener);
        
        // The observer is attached once per option kind, so a new option needs its own
        // add...Observer call here as well as a resync block in update.
        options.addChineseFlowersObserver(optionsObserver);
        options.addThrowerObserver(optionsObserver);
        options.addSpecialObserver(optionsObserver);
        options.addFalseDeclarationObserver(optionsObserver);

        // The seven group boxes all share settingsListener, which tells them apart by comparing
        // the event source against each field.
        m_cbWinnerHands.addItemListener(settingsListener);
        m_cbFish.addItemListener(settingsListener);
        m_cbAll.addItemListener(settingsListener);
        
        m_cbChicken.addItemListener(settingsListener);
        m_cbOneFan.addItemListener(settingsListener);
        m_cbTwoFan.addItemListener(settingsListener);
        m_cbThreeFan.addItemListener(settingsListener);

        // Payment and minimum score feed the same observer, which is why update also resyncs the
        // group boxes.
        options.addPaymentObserver(optionsObserver);
        options.addMinScoreObserver(optionsObserver);

        
        // Add under Screen
        add(m_cbFlowers, FLOWERS);
        // Each widget is added under the same id it was built with, which ties it to its slot in
        // the layout.
        add(m_labelFlowers, FLOWERSLABEL);

        add(m_cbThrower, THROWER);
        add(m_labelThrower, THROWERLABEL);
        
        add(m_labelPayment, PAYMENTLABEL);
        add(m_cbWinnerHands, WINNERHANDS);
        add(m_labelWinnerHands, WINNERHANDSLABEL);
        add(m_cbFish, FISH);
        add(m_labelFish, FISHLABEL);
        add(m_cbAll, ALL);
        add(m_labelAll, ALLLABEL);

        add(m_cbSpecial, SPECIAL);
        add(m_labelSpecial, SPECIALLABEL);

        add(m_cbFalseDec, FALSEDECLARATION);
        add(m_labelFalseDec, FALSEDECLARATIONLABEL);

        add(m_labelMinimum, MINIMUMLABEL);
        add(m_cbChicken, CHICKEN);
        add(m_labelChicken, CHICKENLABEL);
        add(m_cbOneFan, ONEFAN);
        add(m_labelOneFan, ONEFANLABEL);
        add(m_cbTwoFan, TWOFAN);
        add(m_labelTwoFan, TWOFANLABEL);
        add(m_cbThreeFan, THREEFAN);
        add(m_labelThreeFan, THREEFANLABEL);

    }

    /**
     * Draws nothing of its own; what the screen shows comes from the widgets added in the
     * constructor.
     */
    public void draw(Graphics g) { }

    Layout layout;
    /**
     * Widgets are fields rather than locals because the listeners and the observer read them after
     * the constructor returns.
     */
    ImageCheckbox m_cbFlowers;
    ImageLabel m_labelFlowers;
    ImageCheckbox m_cbThrower;
    ImageLabel m_labelThrower;
    
    ImageLabel m_labelPayment;
    ImageCheckbox m_cbWinnerHands;
    ImageLabel m_labelWinnerHands;
    ImageCheckbox m_cbFish;
    ImageLabel m_labelFish;
    ImageCheckbox m_cbAll;
    ImageLabel m_labelAll;

    ImageCheckbox m_cbSpecial;
    ImageLabel m_labelSpecial;

    ImageCheckbox m_cbFalseDec;
    ImageLabel m_labelFalseDec;

    ImageLabel m_labelMinimum;
    ImageCheckbox m_cbChicken;
    ImageLabel m_labelChicken;
    ImageCheckbox m_cbOneFan;
    ImageLabel m_labelOneFan;
    ImageCheckbox m_cbTwoFan;
    ImageLabel m_labelTwoFan;
    ImageCheckbox m_cbThreeFan;
    ImageLabel m_labelThreeFan;

}
