/*
 * Lays out and paints a panel whose children sit in rectangles taken from fields of a Layout, over
 * a tiled background image. The panel is its own LayoutManager. The add and reshape methods record
 * each child's field rectangle in m_hrect, and layoutContainer scales those rectangles to the
 * current size through the tile. ImageLabel children never become AWT children: they are kept in
 * m_vcomp and painted by drawSimple through the panel's own Graphics. paint merges overlapping
 * paint calls, draws the tile, the draw hook and the labels, and then repaints the real children
 * clipped to the dirty area.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

public class ImagePanel extends Panel
    implements LayoutManager {

    /**
     * Shared zero offset, passed to the tile when the panel background is drawn from the panel's
     * own origin.
     */
    final static Point ms_ptZero = new Point(0, 0);

    Layout m_layout;
    TileImage m_tile;
    /**
     * Maps each child, real or ImageLabel, to its unscaled rectangle from the layout.
     * layoutContainer positions only components found here.
     */
    Hashtable m_hrect;
    /**
     * Graphics objects of paint calls in progress. The first entry belongs to the running paint,
     * and later ones are copies queued by calls that arrived meanwhile.
     */
    Vector m_vg;
    /**
     * ImageLabel children. They are not AWT children, so they are painted and laid out only from
     * this list.
     */
    Vector m_vcomp;
    String m_strHelp;
    SoundClip m_clipSound;
    /**
     * True between a mouseEntered that set the quick help and the matching mouseExited, so
     * repeated events set or clear the help text only once.
     */
    boolean m_fEntered;

    public ImagePanel () {
        // The add and reshape methods look up rectangles through m_layout, so they need the
        // two-argument constructor.
        m_layout = null;
        m_hrect = new Hashtable ();
        m_vg = new Vector ();
        m_vcomp = new Vector ();
        m_tile = null;
        m_strHelp = null;
        m_clipSound = null;
        // The panel lays out its own children; see layoutContainer.
        setLayout (this);
    }

    public ImagePanel (Layout layout, char chField) {
        // chField selects this panel's sub-layout, and the tile, help text and sound below are all
        // read from it.
        m_layout = layout.getNSLayout (chField);
        m_hrect = new Hashtable ();
        m_vg = new Vector ();
        m_vcomp = new Vector ();
        m_tile = m_layout.getTileImage ();
        m_strHelp = m_layout.getHelp ();
        m_clipSound = m_layout.getSoundClip ();

        // set background color from the tile
        setBackground (m_tile.getBackground ());

        // prepare the tile image
        m_tile.prepareImage (m_layout.getNetShell ());
        setLayout (this);

        // hook mouse for sound and quick help if there are any
        if ((m_strHelp != null) || (m_clipSound != null)) {

            // Pressing plays the sound. Entering shows the help text through BottomPanel's quick
            // help, and leaving clears it with null.
            addMouseListener (new MouseListener () {

                public void mouseClicked (final MouseEvent e) {
                }//mouseClicked

                public void mouseReleased (final MouseEvent e) {
                }//mouseReleased

                public void mousePressed (final MouseEvent e) {
                    if (m_clipSound != null) {
                        m_clipSound.play ();
                    }
                }//mousePressed

                public void mouseEntered (final MouseEvent e) {
                    if (m_strHelp != null) {
                        if (m_fEntered) return;
                        m_fEntered = true;
                        BottomPanel.setQuickHelp (m_strHelp);
                    }
                }//mouseEntered

                public void mouseExited (final MouseEvent e) {
                    if (m_strHelp != null) {
                        if (!m_fEntered) return;
                        m_fEntered = false;
                        BottomPanel.setQuickHelp (null);
                    }
                }//mouseExited

            });//addMouseListener

        }//if
    }//ImagePanel

    public Layout getNSLayout () {
        return m_layout;
    }//getNSLayout

    /**
     * A field rectangle with zero width or height has no area, so the component is only logged and
     * is not added at all. Otherwise an ImageLabel goes to m_vcomp with this panel as its parent,
     * and any other component becomes a real AWT child.
     */
    public void add (Component comp, char chField) {
        Layout layout = m_layout.getNSLayout (chField);
        Rectangle rect = layout.getRectangle ();
        if ((rect.width == 0) || (rect.height == 0)) {
            Debug.println ("*** "+m_layout.getName ()+"."+
                               Integer.toHexString (chField)+".RECT");
        } else {
            m_hrect.put (comp, rect);
            if (comp instanceof ImageLabel) {
                m_vcomp.addElement (comp);
                ((ImageLabel)comp).setParent (this);
            } else {
                super.add (comp);
            }
        }
    }//add

    /**
     * Same as the char form, with the field given by name.
     */
    public void add (Component comp, String strField) {
        Layout layout = m_layout.getNSLayout (strField);
        Rectangle rect = layout.getRectangle ();
        if ((rect.width == 0) || (rect.height == 0)) {
            Debug.println ("*** "+m_layout.getName ()+"."+
                               strField+".RECT");
        } else {
            m_hrect.put (comp, rect);
            if (comp instanceof ImageLabel) {
                m_vcomp.addElement (comp);
                ((ImageLabel)comp).setParent (this);
            } else {
                super.add (comp);
            }
        }
    }//add

    /**
     * Clears the rectangles and both kinds of children, so a later layout finds nothing left over.
     */
    public void removeAll () {
        m_hrect.clear ();
        super.removeAll ();
        m_vcomp.removeAllElements ();
    }//removeAll

    /**
     * A null argument is ignored. The component's rectangle is dropped, then the component leaves
     * whichever list add put it in.
     */
    public void remove (Component comp) {
        if (comp == null) return;
        m_hrect.remove (comp);
        if (comp instanceof ImageLabel) {
            m_vcomp.removeElement (comp);
        } else {
            super.remove (comp);
        }
    }//remove

    /**
     * Replaces the stored rectangle only. Nothing here invalidates or repaints, so the new place
     * takes effect when layoutContainer next runs. Unlike add, this method stores a zero-sized
     * rectangle as given.
     */
    public void reshape (Component comp, char chField) {
        m_hrect.remove (comp);
        m_hrect.put (comp, m_layout.getNSLayout (chField).getRectangle ());
    }//reshape

    public void reshape (Component comp, String strField) {
        m_hrect.remove (comp);
        m_hrect.put (comp, m_layout.getNSLayout (strField).getRectangle ());
    }//reshape

    /**
     * Paints the panel's tile behind the whole of comp, for children that show the panel
     * background under themselves.
     */
    public void drawBackground (Graphics g, Component comp) {
        if ((g == null) || !isShowing () || !isVisible () || 
            !comp.isShowing () || !comp.isVisible ()) return;
        Dimension dim = comp.getSize ();
        drawBackground (g, comp, new Rectangle (0, 0, dim.width, dim.height));
    }//drawBackground

    /**
     * comp's offset within this panel is its own location plus each ancestor's location up to this
     * panel. For example, a component at (5, 5) inside a container at (10, 20) in the panel gives
     * (15, 25). The tile is drawn with that offset into a Graphics clipped to rect, so the pattern
     * lines up with the panel's own background.
     */
    public void drawBackground (Graphics g, Component comp, Rectangle rect) {
        if ((g == null) || !isShowing () || !isVisible () || 
            !comp.isShowing () || !comp.isVisible ()) return;
        Component compT = comp;
        Point pt = comp.getLocation ();
        while (true) {
            if (((compT = compT.getParent ()) == null) || (compT == this)) break;
            Point ptT = compT.getLocation ();
            pt.x += ptT.x;
            pt.y += ptT.y;
        }//while
        if (m_tile != null) {
            g = g.create (rect.x, rect.y, rect.width, rect.height);
            m_tile.draw (g, this, getSize (), pt);
            g.dispose ();
        }//if
    }//drawBackground

    /**
     * Hook for subclasses. paint calls it after the tile and before the labels; it draws nothing
     * here.
     */
    public void draw (Graphics g) {
    }//draw

    /**
     * Asks AWT for a repaint, which comes back through update and paint.
     */
    public final void draw () {
        repaint ();
    }//draw

    /**
     * Sets the cursor on every real child, on the sub-components that a CardInfo child reports,
     * and finally on the panel itself.
     */
    public void setCursor (Cursor cursor) {
        Component[] acomp = getComponents ();
        int cComp = (acomp == null) ? 0 : acomp.length;
        for (int iComp = 0; iComp < cComp; iComp++) {
            Component comp = acomp[iComp];
            comp.setCursor (cursor);
            if (comp instanceof CardInfo) {
                Vector vcomp = ((CardInfo)comp).getSubComponents ();
                for (int i = 0; i < vcomp.size (); i++) {
                    ((Component)vcomp.elementAt (i)).setCursor (cursor);
                }//for
            }//if
        }//for
        super.setCursor (cursor);
    }//setCursor

    /**
     * When a second paint call arrives while one is running, a copy of its Graphics is queued and
     * the second call returns at once. The running call loops until the queue is empty, painting
     * each queued Graphics in turn.
     */
    public void paint (Graphics g) {
        if ((g == null) || !isShowing ()) return;

        // The caller's Graphics is kept apart so that it is never disposed here; only queued
        // copies are.
        Graphics gOld = g;
        synchronized (this) {
            if (m_vg.size () > 0) {
                m_vg.addElement (g.create ());
                Debug.println ("!!! Dual paints! (ImagePanel)");
                return;
            }//if
            m_vg.addElement (g);
        }//synchronized
        
        while (true) {
            // validate panel layout if invalid
            if (!isValid ()) {
                validate ();
            }//if

            // draw if no child component occludes entire visible rect
            Rectangle rect = g.getClipRect ();
            Component[] acomp = getComponents ();
            int cComp = (acomp == null) ? 0 : acomp.length;
            boolean fDraw = true;

            // If any visible child's bounds contain the whole clip, the panel's own drawing would
            // be hidden, so it is skipped. For example, a clip of (10, 10, 20, 20) inside a child
            // at (0, 0, 50, 50) skips it. A null clip means the whole panel, which is then drawn.
            if (rect != null) {
                for (int iComp = 0; iComp < cComp; iComp++) {
                    Component comp = acomp[iComp];
                    if ((comp == null) || !comp.isVisible ()) continue;
                    Rectangle rectComp = comp.getBounds ();
                    if (rectComp.intersects (rect) &&
                        rectComp.intersection (rect).equals (rect)) {
                        fDraw = false;
                        break;
                    }//if
                }//for
            }//if

            if (fDraw) {
                if (m_tile != null) {
                    m_tile.draw (g, this, getSize (), ms_ptZero);
                }//if
                draw (g);
                drawSimple (g);
            }//if

            // paint children
            for (int iComp = 0; iComp < cComp; iComp++) {
                Component comp = acomp[iComp];
                if (comp == null) continue;
                // Each child is painted with its own Graphics, clipped to the part of the dirty
                // area it covers, in the child's coordinates. For example, a child at (40, 0, 100,
                // 100) with a clip of (50, 10, 20, 20) gets the clip (10, 10, 20, 20).
                Graphics gT = comp.getGraphics ();
                if (gT == null) continue;
                if (rect != null) {
                    Rectangle rectT = comp.getBounds ();
                    if (rectT.intersects (rect)) {
                        Rectangle rectComp = rectT.intersection (rect);
                        gT.clipRect (rectComp.x-rectT.x, rectComp.y-rectT.y, 
                                    rectComp.width, rectComp.height);
                        comp.paintAll (gT);
                    }//if
                } else {
                    comp.paintAll (gT);
                }//if
                gT.dispose ();
            }//for

            // get rid of this graphics and recycle ImagePanel.paint calls
            synchronized (this) {
                // The finished Graphics is removed before the queue is checked, and the lock keeps
                // a new call from slipping in between that check and the exit.
                m_vg.removeElement (g);
                if (g != gOld) g.dispose ();
                if (m_vg.size () == 0) break;
                g = (Graphics)m_vg.firstElement ();
            }//synchronized
        }//while        
    }//paint

    /**
     * Calls paint directly instead of the default update, which first clears the background; paint
     * covers that area with the tile.
     */
    public void update (Graphics g) {
        paint (g);
    }//update

    public void paintAll (Graphics g) {
        paint (g);
    }//paintAll

    /**
     * Labels are drawn in list order, so later ones paint over earlier ones where they overlap.
     */
    public void drawSimple (Graphics g) {
        int cComp = m_vcomp.size ();
        for (int iComp = 0; iComp < cComp; iComp++) {
            Component comp = (Component)m_vcomp.elementAt (iComp);
            if (!comp.isVisible ()) continue;
            Rectangle rectComp = comp.getBounds ();
            // The label offsets itself by its bounds, so it gets the panel's origin, clipped to
            // its bounds.
            Graphics gT = g.create ();
            gT.clipRect (rectComp.x, rectComp.y, rectComp.width, rectComp.height);
            comp.paint (gT);
            gT.dispose ();
        }//for
    }//drawSimple

    // interface LayoutManager

    public void addLayoutComponent (String strName, Component comp) {
    }//addLayoutComponent

    public void removeLayoutComponent (Component comp) {
    }//removeLayoutComponent

    /**
     * The panel reports no minimum or preferred size, so any size must come from its container.
     */
    public Dimension minimumLayoutSize (Container container) {
        return (new Dimension (0, 0));
    }//minimumLayoutSize

    public Dimension preferredLayoutSize (Container container) {
        return (new Dimension (0, 0));
    }//preferredLayoutSize

    /**
     * Children are placed in the area left inside the insets. For example, a 200x100 panel with
     * insets of 5 gives a 190x90 area starting at (5, 5). Each stored rectangle is copied so that
     * scaling never changes the mapped one. The copy is scaled by the tile to that area when there
     * is a tile, then moved by the inset origin.
     */
    public void layoutContainer (Container container) {
        Dimension dim = getSize ();
        Insets ins = getInsets ();
        Dimension dimMax = new Dimension (dim.width-ins.left-ins.right,
                                          dim.height-ins.top-ins.bottom);
        Point ptOrigin = new Point (ins.left, ins.top);
        Point ptShift = new Point (0, 0);
        Component[] acomp = getComponents ();
        int cComp = (acomp == null) ? 0 : acomp.length;
        
        for (int iComp = 0; iComp < cComp; iComp++) {
            Component comp = acomp[iComp];
            if (m_hrect.containsKey (comp)) {
                Rectangle rect = new Rectangle ((Rectangle)m_hrect.get (comp));
                if (m_tile != null) {
                    rect = m_tile.scaleRectangle (rect, dimMax, ptShift);
                }//if
                comp.reshape (ptOrigin.x+rect.x, ptOrigin.y+rect.y, 
                              rect.width, rect.height);
            }//if
        }//for

        // The second pass places the ImageLabels the same way, because getComponents does not
        // return them.
        cComp = m_vcomp.size ();
        
        for (int iComp = 0; iComp < cComp; iComp++) {
            Component comp = (Component)m_vcomp.elementAt (iComp);
            if (m_hrect.containsKey (comp)) {
                Rectangle rect = new Rectangle ((Rectangle)m_hrect.get (comp));
                if (m_tile != null) {
                    rect = m_tile.scaleRectangle (rect, dimMax, ptShift);
                }//if
                comp.reshape (ptOrigin.x+rect.x, ptOrigin.y+rect.y, 
                              rect.width, rect.height);
            }//if
        }//for
    }//layoutContainer

}//ImagePanel
