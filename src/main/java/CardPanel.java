/*
 * Keeps an ordered list of Card entries, each tying a label to a component shown in the DATA area,
 * and tracks the selected one by index. Cards are added, removed, renamed and selected by label or
 * by component. Each change ends in updateSlider, which lays out the panel again and refreshes
 * each card's selected state. When the layout defines a slider, updateSlider also gives the slider
 * the card list and gives the bottom bar the selected component's CardInfo sub-components.
 * Selection changes reach registered ItemListeners as ItemEvents carrying the card's label, with
 * the old card's DESELECTED event posted before the new card's SELECTED event.
 */
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/*************************************************************************************************
  This is a custom layout panel that selects between a vector of Card objects. The panel also
  must have layout scripts for title and data subimages. The title text can be set in the
  constructor.
 *************************************************************************************************
 *************************************************************************************************
 */

public class CardPanel extends ImagePanel implements ItemSelectable
{
  final static char DATA = '\uafb2';
  final static char SLIDER = '\u431d';
  final static char BOTTOM = '\u2bdf';
  final static char TITLE = '\ub2d4';
  final static char SESSION = '\ufbba';
  final static char TEXT = '\u6265';

  public CardPanel(Layout layout, char ichName, final String strTitle)
  {
    // Delegates the common setup, then adds a title label; the label keeps its default text when
    // strTitle is null.
    this(layout, ichName);
    
    m_labelTitle = new ImageLabel(m_layout, TITLE);

    if (strTitle != null)
      m_labelTitle.setLabel(strTitle);

    add(m_labelTitle, TITLE);
  } // CardPanel()
  
  public CardPanel(Layout layout, char ichName)
  {
    super(layout, ichName);
    m_vcard = new Vector();
    m_vil = new Vector();
    m_icardSelect = -1;
    
    // The slider and bottom bar are created only when the layout defines a slider section;
    // otherwise both stay null. updateSlider tests only m_slider, so the two must be created
    // together.
    if (m_layout != null && m_layout.getChunk().exists(SLIDER))
    {
      m_slider = new CardSlider(m_layout, SLIDER, this);
      add(m_slider, SLIDER);
      m_bottom = new CardBottom(m_layout, BOTTOM);
      add(m_bottom, BOTTOM);
    } // if ()
  } // CardPanel()
  
  /**
   * Repeats the base constructor's setup instead of delegating, then adds either one session label
   * or separate title and text labels.
   */
  public CardPanel(Layout layout, char ichName, final boolean fSession)
  {
    super(layout, ichName);
    m_vcard = new Vector();
    m_vil = new Vector();
    m_icardSelect = -1;
    
    if (m_layout != null && m_layout.getChunk().exists(SLIDER))
    {
      m_slider = new CardSlider(m_layout, SLIDER, this);
      add(m_slider, SLIDER);
      m_bottom = new CardBottom(m_layout, BOTTOM);
      add(m_bottom, BOTTOM);
    } // if ()

    if (fSession)
    {
      m_labelTitle = new ImageLabel(m_layout, SESSION);
      add(m_labelTitle, SESSION);
    } // if ()
    else
    {
      m_labelTitle = new ImageLabel(m_layout, TITLE);
      m_labelText = new ImageLabel(m_layout, TEXT);
      add(m_labelTitle, TITLE);
      add(m_labelText, TEXT);
    } // else ()
  } // CardPanel()
  
  //*************************************************************************************************
  Layout m_layout = getNSLayout();
  /**
   * Card entries in display order; m_icardSelect holds an index into this vector.
   */
  Vector m_vcard;
  Vector m_vil;
  /**
   * Kept equal to m_vcard.size(); the lookup loops scan only this many entries.
   */
  int m_ccard = 0;
  /**
   * Index of the selected card, or -1 when no card is selected.
   */
  int m_icardSelect;
  ImageLabel m_labelTitle;
  ImageLabel m_labelText;
  CardSlider m_slider;
  CardBottom m_bottom;
  
  //*************************************************************************************************

  public void addCard(Layout layout, char ichName, Component comp)
  {
    addCard(layout, ichName, comp, null);
  } // addCard()
  
  public synchronized void addCard(Layout layout, char ichName, Component comp, String str)
  {
    Card card = new Card(layout, ichName, this, comp, str);
    
    // The lookup runs before the new card is stored, so a component already owned by another card
    // is not added twice, and several cards can share one component.
    if (comp != null && getCard(comp) == null)
      add(comp, DATA);
    
    m_vcard.addElement(card);
    m_ccard++;
    updateSlider();
  } // addCard()
  
  synchronized void removeCard(Card card)
  {
    if (card == null)
      return;

    int icard = m_vcard.indexOf(card);
    Component comp = card.getComponent();
    
    m_vcard.removeElement(card);
    m_ccard = m_vcard.size();
    
    // The component is removed from the panel only when no remaining card still uses it.
    if (comp != null && getCard(comp) == null)
      remove(comp);
    
    // Removing the selected card leaves nothing selected. Removing an earlier card shifts the
    // index down: with four cards and index 2 selected, removing card 0 makes it 1.
    if (icard == m_icardSelect)
      m_icardSelect = -1;
    else if (icard < m_icardSelect)
    {
      m_icardSelect--;
      
      // If the decrement goes negative while cards remain, the first card becomes selected.
      if (m_icardSelect < 0 && m_ccard > 0)
        m_icardSelect = 0;
    } // else if ()

    updateSlider();
  } // removeCard()
  
  public synchronized void removeCard(String strCard)
  {
    removeCard(getCard(strCard));
  } // removeCard()
  
  public synchronized void removeCard(Component comp)
  {
    removeCard(getCard(comp));
  } // removeCard()
  
  public synchronized void removeAllCards()
  {
    // Removes the card components only; the title, slider and bottom panels stay.
    for (int icard = 0; icard < m_ccard; icard++)
      remove(((Card)m_vcard.elementAt(icard)).getComponent());
    m_vcard.removeAllElements();
    m_ccard = 0;
    m_icardSelect = -1;
    updateSlider();
  } // removeAllCards()
  
  public synchronized Component getVisibleCard()
  {
    // Returns the selected card's component, or null when no card is selected.
    return (m_icardSelect >= 0 ? ((Card)m_vcard.elementAt(m_icardSelect)).getComponent() : null);
  } // getVisibleCard()
  
  synchronized void setVisibleCard(Card card)
  {
    // Must have a valid card and non null Component
    if (card == null || card.getComponent() == null)
      return;
    
    int icard = m_vcard.indexOf(card);
    
    // Choosing the card that is already selected posts SELECTED again without changing the index
    // or calling updateSlider.
    if (icard != m_icardSelect)
    {
      if (m_icardSelect >= 0)
      {
        Card cardPrev = (Card)m_vcard.elementAt(m_icardSelect);
        
        // The old card is told which card replaces it before listeners receive DESELECTED.
        cardPrev.setSelected(false, card);     // Set before events are posted
        postItemEvent(cardPrev, ItemEvent.DESELECTED);
      } // if ()

      m_icardSelect = icard;
      postItemEvent(card, ItemEvent.SELECTED);
      updateSlider();
    } // if ()
    else
      postItemEvent(card, ItemEvent.SELECTED);
  } // setVisibleCard()
  
  void setVisibleCard(int icard)
  {
    // Out-of-range indexes and the current index are ignored here without any event, unlike the
    // Card overload, which posts SELECTED again.
    if (icard >= 0 && icard < m_ccard && icard != m_icardSelect)
      setVisibleCard((Card)m_vcard.elementAt(icard));
  } // setVisibleCard()
  
  public synchronized void setVisibleCard(String str)
  {
    setVisibleCard(getCard(str));
  } // setVisibleCard()
  
  public synchronized void setVisibleCard(Component comp)
  {
    setVisibleCard(getCard(comp));
  } // setVisibleCard()

  public synchronized void renameCard(String strOld, String strNew)
  {
    // An unknown label or component leaves everything unchanged, including the slider.
    Card card = getCard(strOld);
    
    if (card != null)
    {
      card.setLabel(strNew);
      updateSlider();
    } // if ()
  } // renameCard()
  
  public synchronized void renameCard(Component comp, String str)
  {
    Card card = getCard(comp);
    
    if (card != null)
    {
      card.setLabel(str);
      updateSlider();
    } // if ()
  } // renameCard()
  
  Card getCard(String str)
  {
    for (int icard = 0; icard < m_ccard; icard++)
    {
      Card card = (Card)m_vcard.elementAt(icard);
      
      // With duplicate labels the first matching card wins; getCard(Component) also returns the
      // first match, compared by identity.
      if (card.getLabel().equals(str))
        return card;
    } // for ()
    
    return null;
  } // getCard()
  
  Card getCard(Component comp)
  {
    for (int icard = 0; icard < m_ccard; icard++)
    {
      Card card = (Card)m_vcard.elementAt(icard);
      
      if (card.getComponent() == comp)
        return card;
    } // for ()
    
    return null;
  } // getCard()
  
  public int getICardSelect()
  {
    return m_icardSelect;
  } // getICardSelect()

  void updateSlider()
  {
    // Layout runs first so the panel reflects the current cards before selection states change.
    doLayout();
    Card cardSelect = null;

    // The index is checked against the vector size so that a stale index does not throw.
    if (m_icardSelect >= 0 && m_icardSelect < m_vcard.size())
    {
      cardSelect = (Card)m_vcard.elementAt(m_icardSelect);
      cardSelect.setSelected(true, cardSelect);
    } // if ()

    for (int icard = 0; icard < m_ccard; icard++)
    {
      Card card = (Card)m_vcard.elementAt(icard);

      // Every other card is deselected and told which card is now selected, or null when none is.
      if (icard != m_icardSelect)
        card.setSelected(false, cardSelect);
    } // for ()
    
    if (m_slider != null)
    {
      m_slider.setCards(m_vcard);
      Vector vector = null;
      
      if (cardSelect != null)
      {
        Component comp = cardSelect.getComponent();
        
        // Only a selected component that implements CardInfo supplies bottom-bar buttons;
        // otherwise setButtons receives null.
        if (comp instanceof CardInfo)
          vector = ((CardInfo)comp).getSubComponents();
      } // if ()
      
      m_bottom.setButtons(vector);
    } // if ()
  } // updateSlider()

  //*************************************************************************************************
  // ItemSelectable interface
  //*************************************************************************************************
  
  public synchronized void addItemListener(ItemListener il)
  {
    m_vil.addElement(il);
  } // addItemListener()
  
  public synchronized void removeItemListener(ItemListener il)
  {
    m_vil.removeElement(il);
  } // removeItemListener()
  
  public synchronized Object[] getSelectedObjects()
  {
    if (m_icardSelect < 0)
      return null;
    
    // A one-element array holding the selected card's component.
    Object[] aobj = new Object[1];
    
    aobj[0] = getVisibleCard();
    return aobj;
  } // getSelectedObjects()

  public synchronized void postItemEvent(Card card, int event)
  {
    // The listeners are copied once; those added or removed during dispatch do not change who is
    // called for this event.
    Vector vil = (Vector)m_vil.clone();
    int cvil = vil.size();
    
    // With no listeners, no event object is built.
    if (cvil <= 0)
      return;
    
    // The event's item is the card label, not the component, so listeners identify cards by label.
    ItemEvent ievent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, card.getLabel(), event);
    
    for (int ivil = 0; ivil < cvil; ivil++)
      ((ItemListener)vil.elementAt(ivil)).itemStateChanged(ievent);
  } // postItemEvent()
} // class CardPanel
