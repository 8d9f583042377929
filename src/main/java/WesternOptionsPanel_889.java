/*
 * Builds the screen of image checkboxes and labels for the Western game options, with every box
 * seeded from the shared Options_889 object that the net shell returns. Player clicks go to two
 * item listeners. One handles four independent on/off options. The other handles two one-of
 * groups, winning hands and special hands. A change is written to the options only while the local
 * player exists, is host and is not ready; otherwise the clicked box is set back to the stored
 * value. One observer is registered for all six option kinds and copies remote changes back into
 * the boxes, so the constructor must finish all of this wiring before the screen is used.
 */
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/** This Class contains control icons to change the Western Options in a
 *  Mahjong Game and their labels.
 */
class WesternOptionsPanel_889 extends Screen {
  public WesternOptionsPanel_889(Layout layout, char id) {
    super(layout, id);

    // Initialize control variables
    Layout nsLayout = getNSLayout();
    // The net shell is kept in a field so that the listeners look up the current player each time
    // an event arrives, not once at construction.
    ns = nsLayout.getNetShell();
    // The same options object is read to seed the widgets, written by the listeners and observed
    // for remote changes, so it is the single source of truth for this screen.
    options = Options_889.getOptions(ns);

    // Initialize these checkboxes; 'get()' retrieves the option values
    m_cbFlowers = new ImageCheckbox(nsLayout, FLOWERS, options.getWesternFlowers());     // Western Flowers
    m_labelFlowers = new ImageLabel(nsLayout, FLOWERSLABEL);
    m_cbGoulash = new ImageCheckbox(nsLayout, GOULASH, options.getGoulash());           // Western Goulash
    m_labelGoulash = new ImageLabel(nsLayout, GOULASHLABEL);
    m_cbJokers = new ImageCheckbox(nsLayout, JOKERS, options.getJokers());           // Jokers
    m_labelJokers = new ImageLabel(nsLayout, JOKERSLABEL);
    m_cbKitty = new ImageCheckbox(nsLayout, KITTY, options.getKitty());           // Kitty
    m_labelKitty = new ImageLabel(nsLayout, KITTYLABEL);

    m_labelRestrictions = new ImageLabel(nsLayout, RESTRICTIONSLABEL); // "Winning Hands" text
    // A group box starts checked only when the stored value equals its constant; for example, a
    // winning-hands value of ONECHOW leaves Unrestricted false and One Chow true.
    m_cbUnrestricted = new ImageCheckbox(nsLayout, UNRESTRICTED,       // Unrestricted
      (options.getWinningHands() == Options_889.UNRESTRICTED));
    m_labelUnrestricted = new ImageLabel(nsLayout, UNRESTRICTEDLABEL);
    m_cbOneChow = new ImageCheckbox(nsLayout, ONECHOW,                 // One Chow
      (options.getWinningHands() == Options_889.ONECHOW));
    m_labelOneChow = new ImageLabel(nsLayout, ONECHOWLABEL);

    m_labelSpecialHands = new ImageLabel(nsLayout, SPECIALHANDSLABEL); // "Special Hands" text
    // The three special-hands boxes are seeded the same way, so at most one of them starts
    // checked.
    m_cbForbidden = new ImageCheckbox(nsLayout, FORBIDDEN,             // Forbidden
      (options.getSpecialHands() == Options_889.FORBIDDEN));
    m_labelForbidden = new ImageLabel(nsLayout, FORBIDDENLABEL);
    m_cbAllowed = new ImageCheckbox(nsLayout, ALLOWED,                 // Allowed
      (options.getSpecialHands() == Options_889.ALLOWED));
    m_labelAllowed = new ImageLabel(nsLayout, ALLOWEDLABEL);
    m_cbRequired = new ImageCheckbox(nsLayout, REQUIRED,               // Required
      (options.getSpecialHands() == Options_889.REQUIRED));
    m_labelRequired = new ImageLabel(nsLayout, REQUIREDLABEL);

    // When the player interacts with the GUI, these listeners are activated.
    ItemListener optionListener = new ItemListener() {
      // Finds the source checkbox by identity, then writes the new state to the options or rolls
      // the box back.
      public void itemStateChanged(ItemEvent e) {
        // When the player changes a toggle, we verify to allow the changes
        if (e.getItemSelectable() == m_cbFlowers) {         // Western Flower toggle
          // The handler acts only when the box and the stored option disagree. A box that already
          // matches, such as one the observer has just synced, causes no write.
          if (m_cbFlowers.getState() != options.getWesternFlowers()) {
            // This host-and-not-ready test guards every write on this screen; a null player counts
            // as not allowed.
            if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
              options.setWesternFlowers(m_cbFlowers.getState());
            } else {
              // Rollback example: a non-host ticks Jokers on while the option is false, so the box
              // is set back to false and the options stay unchanged.
              m_cbFlowers.setState(options.getWesternFlowers());
            }
          }
        }
        else if (e.getItemSelectable() == m_cbGoulash) {    // Western Goulash
          if (m_cbGoulash.getState() != options.getGoulash()) {
            if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
              options.setGoulash(m_cbGoulash.getState());
            } else {
              m_cbGoulash.setState(options.getGoulash());
            }
          }
        }
        else if (e.getItemSelectable() == m_cbJokers) {                     // Jokers
          if (m_cbJokers.getState() != options.getJokers()) {
            if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
              options.setJokers(m_cbJokers.getState());
            } else {
              m_cbJokers.setState(options.getJokers());
            }
          }
        }
        else if (e.getItemSelectable() == m_cbKitty) {                    // Kitty
          if (m_cbKitty.getState() != options.getKitty()) {
            if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
              options.setKitty(m_cbKitty.getState());
            } else {
              m_cbKitty.setState(options.getKitty());
            }
          }
        }
      }
    };

    // These observers are activated when some options have been changed from another end.
    Observer optionsObserver = new Observer() {
      // Both arguments are ignored, so any notification from any of the six option kinds resyncs
      // all nine checkboxes at once.
      public void update(Observable o, Object arg) {
        if (m_cbFlowers.getState() != options.getWesternFlowers()) {
          m_cbFlowers.setState(options.getWesternFlowers());
          // Only a box whose state actually changed is repainted, so unchanged widgets are not
          // redrawn.
          m_cbFlowers.repaint();
        }
        if (m_cbGoulash.getState() != options.getGoulash()) {
          m_cbGoulash.setState(options.getGoulash());
          m_cbGoulash.repaint();
        }
        if (m_cbJokers.getState() != options.getJokers()) {
          m_cbJokers.setState(options.getJokers());
          m_cbJokers.repaint();
        }
        if (m_cbKitty.getState() != options.getKitty()) {
          m_cbKitty.setState(options.getKitty());
          m_cbKitty.repaint();
        }
        // Each group box is compared with the same equality test used at construction. For
        // example, if winning hands becomes ONECHOW, Unrestricted goes from true to false and One
        // Chow from false to true, and both are repainted.
        if (m_cbUnrestricted.getState() != (options.getWinningHands() == Options_889.UNRESTRICTED)) {
          m_cbUnrestricted.setState(options.getWinningHands() == Options_889.UNRESTRICTED);
          m_cbUnrestricted.repaint();
        }
        if (m_cbOneChow.getState() != (options.getWinningHands() == Options_889.ONECHOW)) {
          m_cbOneChow.setState(options.getWinningHands() == Options_889.ONECHOW);
          m_cbOneChow.repaint();
        }
        if (m_cbForbidden.getState() != (options.getSpecialHands() == Options_889.FORBIDDEN)) {
          m_cbForbidden.setState(options.getSpecialHands() == Options_889.FORBIDDEN);
          m_cbForbidden.repaint();
        }
        if (m_cbAllowed.getState() != (options.getSpecialHands() == Options_889.ALLOWED)) {
          m_cbAllowed.setState(options.getSpecialHands() == Options_889.ALLOWED);
          m_cbAllowed.repaint();
        }
        if (m_cbRequired.getState() != (options.getSpecialHands() == Options_889.REQUIRED)) {
          m_cbRequired.setState(options.getSpecialHands() == Options_889.REQUIRED);
          m_cbRequired.repaint();
        }
      }
    };

    // Winning hands and special hands checkboxes each behave as a one-of group.
    // The checkboxes are locked unless you're the host and not yet ready.
    ItemListener handListener = new ItemListener() {
      // Unlike the toggle listener, this one does not compare the box with the stored value. A
      // permitted click always ends with the clicked box checked and its siblings cleared, so
      // clicking an already checked box cannot leave the group empty.
      public void itemStateChanged(ItemEvent e) {
        if (e.getItemSelectable() == m_cbUnrestricted) {         // Unrestricted
          if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
            // Both boxes in the pair are set explicitly before the option is stored, which keeps
            // exactly one of them checked.
            m_cbUnrestricted.setState(true);
            m_cbOneChow.setState(false);
            options.setWinningHands(Options_889.UNRESTRICTED);
          } else {
            // When the click is refused, only the clicked box is restored from the stored value,
            // because this handler has not touched its siblings.
            m_cbUnrestricted.setState(options.getWinningHands() == Options_889.UNRESTRICTED);
          }
        }
        else if (e.getItemSelectable() == m_cbOneChow) {         // One Chow
          if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
            m_cbUnrestricted.setState(false);
            m_cbOneChow.setState(true);
            options.setWinningHands(Options_889.ONECHOW);
          } else {
            m_cbOneChow.setState(options.getWinningHands() == Options_889.ONECHOW);
          }
        }
        else if (e.getItemSelectable() == m_cbForbidden) {         // Forbidden
          if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
            // All three special-hands boxes are set every time, not just the previously checked
            // one, so the group is correct even if it was out of sync before the click.
            m_cbForbidden.setState(true);
            m_cbAllowed.setState(false);
            m_cbRequired.setState(false);
            options.setSpecialHands(Options_889.FORBIDDEN);
          } else {
            // A refused click restores Forbidden to whether the stored special-hands value is
            // FORBIDDEN.
            m_cbForbidden.setState(options.getSpecialHands() == Options_889.FORBIDDEN);
          }
        }
        else if (e.getItemSelectable() == m_cbAllowed) {         // Allowed
          if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
            m_cbForbidden.setState(false);
            m_cbAllowed.setState(true);
            m_cbRequired.setState(false);
            options.setSpecialHands(Options_889.ALLOWED);
          } else {
            m_cbAllowed.setState(options.getSpecialHands() == Options_889.ALLOWED);
          }
        }
        else if (e.getItemSelectable() == m_cbRequired) {         // Required
          if ((ns.getPlayer() != null) && (ns.getPlayer().isHost()) && (!ns.getPlayer().isReady())) {
            m_cbForbidden.setState(false);
            m_cbAllowed.setState(false);
            m_cbRequired.setState(true);
            options.setSpecialHands(Options_889.REQUIRED);
          } else {
            m_cbRequired.setState(options.getSpecialHands() == Options_889.REQUIRED);
          }
        }
      }
    };

    // Now add all the listeners
    m_cbFlowers.addItemListener(optionListener);
    // The listeners are attached only after every widget has been built, because both handlers
    // refer to all the checkbox fields.
    m_cbGoulash.addItemListener(optionListener);
    m_cbJokers.addItemListener(optionListener);
    m_cbKitty.addItemListener(optionListener);
    // The same observer instance is added to each option kind, so a change to any one of them
    // triggers the full resync in update.
    options.addWesternFlowersObserver(optionsObserver);
    options.addGoulashObserver(optionsObserver);
    options.addJokersObserver(optionsObserver);
    options.addKittyObserver(optionsObserver);

    m_cbUnrestricted.addItemListener(handListener);
    m_cbOneChow.addItemListener(handListener);
    m_cbForbidden.addItemListener(handListener);
    m_cbAllowed.addItemListener(handListener);
    m_cbRequired.addItemListener(handListener);
    // The group observers are registered last; until this point, remote changes to special or
    // winning hands would not update the boxes.
    options.addSpecialHandsObserver(optionsObserver);
    options.addWinningHandsObserver(optionsObserver);

    // Add the controls and labels to the screen
    add(m_cbFlowers, FLOWERS);
    // Each widget is added under the same char id it was constructed with.
    add(m_labelFlowers, FLOWERSLABEL);
    add(m_cbGoulash, GOULASH);
    add(m_labelGoulash, GOULASHLABEL);
    add(m_labelRestrictions, RESTRICTIONSLABEL);
    add(m_cbUnrestricted, UNRESTRICTED);
    add(m_labelUnrestricted, UNRESTRICTEDLABEL);
    add(m_cbOneChow, ONECHOW);
    add(m_labelOneChow, ONECHOWLABEL);
    add(m_cbJokers, JOKERS);
    add(m_labelJokers, JOKERSLABEL);
    add(m_cbKitty, KITTY);
    add(m_labelKitty, KITTYLABEL);
    add(m_labelSpecialHands, SPECIALHANDSLABEL);
    add(m_cbForbidden, FORBIDDEN);
    add(m_labelForbidden, FORBIDDENLABEL);
    add(m_cbAllowed, ALLOWED);
    add(m_labelAllowed, ALLOWEDLABEL);
    add(m_cbRequired, REQUIRED);
    add(m_labelRequired, REQUIREDLABEL);
  }


  /** We do not need to draw anything, it is all completed in the constructor.
   */
  public void draw(Graphics g) {
  }


  /**
   * These are shared with the anonymous listeners and the observer, which read them whenever an
   * event or update arrives.
   */
  Options_889 options;
  NetShell ns;
  Layout layout;

  // All the widgets on this screen.
  ImageCheckbox m_cbFlowers;      ImageLabel m_labelFlowers;
  ImageCheckbox m_cbGoulash;      ImageLabel m_labelGoulash;
  ImageCheckbox m_cbJokers;       ImageLabel m_labelJokers;
  ImageCheckbox m_cbKitty;        ImageLabel m_labelKitty;
  ImageLabel    m_labelRestrictions;
  ImageCheckbox m_cbUnrestricted; ImageLabel m_labelUnrestricted;
  ImageCheckbox m_cbOneChow;      ImageLabel m_labelOneChow;
  ImageLabel    m_labelSpecialHands;
  ImageCheckbox m_cbForbidden;    ImageLabel m_labelForbidden;
  ImageCheckbox m_cbAllowed;      ImageLabel m_labelAllowed;
  ImageCheckbox m_cbRequired;     ImageLabel m_labelRequired;

  /**
   * Each widget takes one of these char ids both when it is built and when it is added to the
   * screen, so any new widget needs its own distinct pair of control and label ids.
   */
  static final char FLOWERS           = 0xAE6C;
  static final char FLOWERSLABEL      = 0xE058;
  static final char GOULASH           = 0xA63F;
  static final char GOULASHLABEL      = 0x9491;
  static final char JOKERS            = 0x67EC;
  static final char JOKERSLABEL       = 0x6CD8;
  static final char KITTY             = 0xCDE7;
  static final char KITTYLABEL        = 0x3589;
  static final char RESTRICTIONSLABEL = 0x76E5;
  static final char UNRESTRICTED      = 0x013C;
  static final char UNRESTRICTEDLABEL = 0x0CC8;
  static final char ONECHOW           = 0xB3D3;
  static final char ONECHOWLABEL      = 0xC24D;
  static final char SPECIALHANDSLABEL = 0x351D;
  static final char FORBIDDEN         = 0xC319;
  static final char FORBIDDENLABEL    = 0x719F;
  static final char ALLOWED           = 0xA860;
  static final char ALLOWEDLABEL      = 0xEB34;
  static final char REQUIRED          = 0xB5E3;
  static final char REQUIREDLABEL     = 0xCC7D;
}
