/*
 * Draws and drives a vertical scrollbar built from tile images: an up button, a down button and a
 * slider over a background colour. draw(Graphics) first clamps the value fields, then computes the
 * region rectangles that getRegionFromPoint uses for hit tests, so hits work only after a draw. A
 * press on the slider drags it and posts one event on release. A press on a button or on the track
 * hands the bar to the shared ScrollThread, which calls timer to step the value and notify the
 * AdjustmentListeners while the mouse stays pressed.
 */
import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class ImageScrollbar extends ImageCanvas
    implements Adjustable, MouseListener, MouseMotionListener {

    /**
     * Zero offset for drawing each tile from the corner of its own clipped area.
     */
    final static Point ms_ptZero = new Point (0, 0);

    /**
     * Region codes returned by getRegionFromPoint and held in m_nEntered and m_nPressed. NONE
     * means outside every region.
     */
    final static int NONE = -1;
    final static int SCROLL = 0;
    final static int UNITMORE = 1;
    final static int UNITLESS = 2;
    final static int BLOCKMORE = 3;
    final static int BLOCKLESS = 4;

    /**
     * Initialised after the ImageCanvas constructor has run, so it holds the layout set up there
     * and is ready when this constructor body reads it.
     */
    Layout m_layout = getNSLayout ();
    /**
     * Field keys of the slider and button sub-layouts within this bar's layout.
     */
    final static char SLIDER = 0x431d;
    final static char UPBUTTON = 0xce0d;
    final static char DOWNBUTTON = 0xde4c;

    /**
     * AdjustmentListeners, notified in the order they were added.
     */
    Vector m_val = new Vector ();
    boolean m_fBusy;
    int m_nValue, m_nVisible, m_nMin, m_nMax, m_nUnit, m_nBlock;
    /**
     * m_nValueOld is the last value set by code or posted. A drag measures its offset from it, and
     * postAdjustmentEvent reports only changes from it.
     */
    int m_nEntered, m_nPressed, m_nValueOld;
    Point m_ptMouse;
    /**
     * Size of the down button's image. It gives the button height, the shortest slider length and
     * the preferred size.
     */
    Dimension m_dimUnit;
    /**
     * Region rectangles in component coordinates, rebuilt by every draw and null until the first
     * draw.
     */
    Rectangle m_rectScroll;
    Rectangle m_rectUnitMore, m_rectUnitLess;
    Rectangle m_rectBlockMore, m_rectBlockLess;
    TileImage m_tileMore0, m_tileMore1;
    TileImage m_tileLess0, m_tileLess1, m_tileSlider;

    public ImageScrollbar (Layout layout, char chField) {
        super (layout, chField);

        // Image 0 of each button is drawn while it is not pressed, and image 3 while it is
        // pressed.
        Layout layoutSub = m_layout.getNSLayout (UPBUTTON);
        m_tileLess0 = layoutSub.getTileImage (0);
        m_tileLess1 = layoutSub.getTileImage (3);

        layoutSub = m_layout.getNSLayout (DOWNBUTTON);
        m_tileMore0 = layoutSub.getTileImage (0);
        m_tileMore1 = layoutSub.getTileImage (3);

        layoutSub = m_layout.getNSLayout (SLIDER);
        m_tileSlider = layoutSub.getTileImage ();

        m_dimUnit = m_tileMore0.getSize ();

        m_nEntered = NONE;
        m_nPressed = NONE;

        addMouseListener (this);
        addMouseMotionListener (this);
    }//ImageScrollbar

    public int getOrientation () {
        return Adjustable.VERTICAL;
    }//getOrientation

    public int getValue () {
        return m_nValue;
    }//getValue

    public int getVisibleAmount () {
        return m_nVisible;
    }//getVisibleAmount

    public int getMinimum () {
        return m_nMin;
    }//getMinimum

    public int getMaximum () {
        return m_nMax;
    }//getMaximum

    public int getUnitIncrement () {
        return m_nUnit;
    }//getUnitIncrement

    public int getBlockIncrement () {
        return m_nBlock;
    }//getBlockIncrement

    /**
     * Also resets m_nValueOld, so the value set here is not itself reported later as a change.
     */
    public void setValue (int nValue) {
        m_nValue = nValue;
        m_nValueOld = m_nValue;
        draw ();
    }//setValue

    public void setVisibleAmount (int nVisible) {
        m_nVisible = nVisible;
        draw ();
    }//setVisibleAmount

    public void setMinimum (int nMin) {
        m_nMin = nMin;
        draw ();
    }//setMinimum

    public void setMaximum (int nMax) {
        m_nMax = nMax;
        draw ();
    }//setMaximum

    public void setValues (int nValue, int nVisible, int nMin, int nMax) {
        m_nValue = nValue;
        m_nValueOld = m_nValue;
        m_nVisible = nVisible;
        m_nMin = nMin;
        m_nMax = nMax;
        draw ();
    }//setValues

    public void setUnitIncrement (int nUnit) {
        m_nUnit = nUnit;
        draw ();
    }//setUnitIncrement

    public void setBlockIncrement (int nBlock) {
        m_nBlock = nBlock;
        draw ();
    }//setBlockIncrement

    public synchronized void addAdjustmentListener(AdjustmentListener listener) {
        m_val.addElement (listener);
    }//addAdjustmentListener

    public synchronized void removeAdjustmentListener(AdjustmentListener listener) {
        m_val.removeElement (listener);
    }//removeAdjustmentListener

    /**
     * One button wide and two buttons high, enough for both buttons with no track between them.
     */
    public Dimension getPreferredSize () {
        return (new Dimension (m_dimUnit.width, m_dimUnit.height*2));
    }//getPreferredSize

    /**
     * The setters store any value, and here the fields themselves are pulled into range. The
     * minimum becomes at least 0, the maximum at least the minimum, and the value falls within
     * them. The increments and the visible amount become at least 0.
     */
    public void draw (Graphics g) {
        Dimension dim = getSize ();
        if (m_nMin < 0) m_nMin = 0;
        if (m_nMax < m_nMin) m_nMax = m_nMin;
        if (m_nValue < m_nMin) m_nValue = m_nMin;
        if (m_nValue > m_nMax) m_nValue = m_nMax;
        if (m_nUnit < 0) m_nUnit = 0;
        if (m_nBlock < 0) m_nBlock = 0;
        if (m_nVisible < 0) m_nVisible = 0;

        int nRange = m_nMax-m_nMin;
        int nVisible = m_nVisible;
        int nValue = m_nValue-m_nMin;

        // A range of at least 1 keeps the divisions below from dividing by zero.
        if (nRange < 1) nRange = 1;
        if (nValue+nVisible > nRange) {
            nValue = nRange-nVisible;
        }//if
        if (nValue < 0) nValue = 0;
        if (nVisible > nRange) nVisible = nRange;

        // Worked example: a height of 200 with 20x20 buttons gives a 160-pixel track. With min 0,
        // max 100, visible 25 and value 50, the slider is max(20, 25*160/100) = 40 long at
        // 50*160/100 = 80, so it spans y 100 to 140. The slider is never shorter than one button
        // width.
        int nSize = Math.max (0, dim.height-m_dimUnit.height*2);
        int nScroll = Math.max (m_dimUnit.width, (nVisible*nSize)/nRange);
        int nPosition = (nValue*nSize)/nRange;

        // A slider longer than the track is not drawn at all, and one that would run past the end
        // is pulled back to end at it.
        if (nScroll > nSize) nScroll = 0;
        if (nScroll > nSize-nPosition) nPosition = nSize-nScroll;

        // Each button is one image high, or half the height when the bar is shorter than two
        // buttons.
        int nScrollT = Math.min (m_dimUnit.height, dim.height/2);

        int nWidth = dim.width;

        m_rectScroll = new Rectangle (0, nScrollT+nPosition, nWidth, nScroll);
        m_rectUnitLess = new Rectangle (0, 0, nWidth, nScrollT);
        m_rectUnitMore = new Rectangle (0, dim.height-nScrollT, nWidth, nScrollT);
        // The track areas above and below the slider, hit-tested as BLOCKLESS and BLOCKMORE. In
        // the example above they span y 20 to 100 and 140 to 180.
        m_rectBlockLess = new Rectangle (0, nScrollT, nWidth, nPosition);
        m_rectBlockMore = new Rectangle (0, nScrollT+nPosition+nScroll, nWidth,
                                         nSize-nScroll-nPosition);

        // draw background
        g.setColor (m_tileSlider.getBackground ());
        g.fillRect (0, 0, dim.width, dim.height);

        // draw buttons
        Graphics gT;
        gT = g.create (m_rectUnitLess.x, m_rectUnitLess.y,
                       m_rectUnitLess.width, m_rectUnitLess.height);
        if (m_nPressed == UNITLESS) {
            m_tileLess1.draw (gT, this, m_rectUnitLess.getSize (),
                              ms_ptZero, ms_ptZero);
        } else {
            m_tileLess0.draw (gT, this, m_rectUnitLess.getSize (),
                              ms_ptZero, ms_ptZero);
        }//if
        gT.dispose ();
        gT = g.create (m_rectUnitMore.x, m_rectUnitMore.y,
                       m_rectUnitMore.width, m_rectUnitMore.height);
        if (m_nPressed == UNITMORE) {
            m_tileMore1.draw (gT, this, m_rectUnitMore.getSize (),
                              ms_ptZero, ms_ptZero);
        } else {
            m_tileMore0.draw (gT, this, m_rectUnitMore.getSize (),
                              ms_ptZero, ms_ptZero);
        }//if
        gT.dispose ();

        // draw slider
        gT = g.create (m_rectScroll.x, m_rectScroll.y,
                       m_rectScroll.width, m_rectScroll.height);
        m_tileSlider.draw (gT, this, 
                           new Dimension (m_rectScroll.width, m_rectScroll.height),
                           ms_ptZero, ms_ptZero);
        gT.dispose ();
    }//draw

    public synchronized void mouseClicked (MouseEvent e) {
    }//mouseClicked

    /**
     * Records the region under the pointer and redraws.
     */
    public synchronized void mouseEntered (MouseEvent e) {
        m_nEntered = getRegionFromPoint (e.getPoint ());
        draw ();
    }//mouseEntered

    public synchronized void mouseExited (MouseEvent e) {
        if (m_nEntered != NONE) {
            m_nEntered = NONE; 
            draw ();
        }//if
    }//mouseExited

    /**
     * A press on the slider only redraws with the press noted. Any other region starts repeating
     * through ScrollThread, which makes one step straight away.
     */
    public synchronized void mousePressed (MouseEvent e) {
        Point pt = e.getPoint ();
        m_nPressed = getRegionFromPoint (pt);
        m_ptMouse = pt;
        if (m_nPressed == SCROLL) {
            draw ();
        } else if (m_nPressed != NONE) {
            ScrollThread.setFocus (this, true);
        }//if
    }//mousePressed

    /**
     * A slider drag posts its single event here, and for other regions the repeat stops.
     * m_nPressed is cleared before the redraw, so the buttons show their unpressed images.
     */
    public synchronized void mouseReleased (MouseEvent e) {
        if (m_nPressed == SCROLL) {
            postAdjustmentEvent ();
        } else if (m_nPressed != NONE) {
            ScrollThread.setFocus (this, false);
        }//if
        m_nPressed = NONE;
        draw ();
    }//mouseReleased

    public synchronized void mouseDragged (MouseEvent e) {
        if (m_nPressed == SCROLL) {
            Point pt = e.getPoint ();
            Dimension dim = getSize ();
            // Moving the pointer more than one width to the left, or beyond twice the width to the
            // right, puts the slider back at its starting value.
            if ((pt.x < -dim.width) || (pt.x > dim.width*2)) {
                m_nValue = m_nValueOld;
            } else {
                // The pixel offset from the press point is scaled by range over track length. For
                // example, a range of 100 and a 160-pixel track make a 32-pixel drag worth 20.
                m_nValue = m_nValueOld+
                    ((pt.y-m_ptMouse.y)*(m_nMax-m_nMin))/Math.max (1,
                        dim.height-m_dimUnit.height*2);
            }//if
            // The upper bound is max minus visible, and the minimum is checked last, so the
            // minimum wins when visible exceeds the range.
            if (m_nValue+m_nVisible > m_nMax) {
                m_nValue = m_nMax-m_nVisible;
            }//if
            if (m_nValue < m_nMin) {
                m_nValue = m_nMin;
            }//if
            draw ();
        } else if (m_nPressed != NONE) {
            // For repeating regions only the pointer is tracked, so timer pauses while the pointer
            // is off the pressed region and resumes when it returns.
            m_ptMouse = e.getPoint ();
        }//if
    }//mouseDragged

    public synchronized void mouseMoved (MouseEvent e) {
        int nEntered = getRegionFromPoint (e.getPoint ());
        if (m_nEntered != nEntered) {
            m_nEntered = nEntered;
            draw ();
        }//if
    }//mouseMoved

    /**
     * The slider is checked first, then the buttons, then the track, so the slider wins any
     * overlap. A null point, or no draw yet, gives NONE.
     */
    int getRegionFromPoint (Point pt) {
        int nRegion = NONE;
        if (pt == null) return (NONE);
        if ((m_rectScroll != null) && m_rectScroll.contains (pt)) {
            nRegion = SCROLL;
        } else if ((m_rectUnitMore != null) && m_rectUnitMore.contains (pt)) {
            nRegion = UNITMORE;
        } else if ((m_rectUnitLess != null) && m_rectUnitLess.contains (pt)) {
            nRegion = UNITLESS;
        } else if ((m_rectBlockMore != null) && m_rectBlockMore.contains (pt)) {
            nRegion = BLOCKMORE;
        } else if ((m_rectBlockLess != null) && m_rectBlockLess.contains (pt)) {
            nRegion = BLOCKLESS;
        }//if
        return (nRegion);
    }//getRegionFromPoint

    /**
     * m_nValueOld is updated before the listener check, so a change made while no listeners exist
     * is not reported to listeners added later. Every listener gets the same TRACK event carrying
     * the new value.
     */
    void postAdjustmentEvent () {
        if (m_nValue == m_nValueOld) return;
        m_nValueOld = m_nValue;
        int cVal = m_val.size ();
        if (cVal == 0) return;
        AdjustmentEvent e = new AdjustmentEvent (this,
            AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
            AdjustmentEvent.TRACK, m_nValue);
        for (int ii=0; ii < cVal; ii++) {
            AdjustmentListener adj = (AdjustmentListener)m_val.elementAt (ii);
            adj.adjustmentValueChanged (e);
        }//for
    }//postAdjustmentEvent

    /**
     * Runs under this bar's lock and does nothing while the pointer is off the pressed region. A
     * unit of 0 steps by 1, and a block of 0 steps by the component height. The value gets the
     * same clamp as a drag, then the bar redraws and posts.
     */
    synchronized void timer () {
        if (getRegionFromPoint (m_ptMouse) != m_nPressed) return;
        switch (m_nPressed) {
            case SCROLL:
                break;
            case UNITMORE:
                m_nValue += (m_nUnit > 0) ? m_nUnit : 1;
                break;
            case UNITLESS:
                m_nValue -= (m_nUnit > 0) ? m_nUnit : 1;
                break;
            case BLOCKMORE:
                m_nValue += (m_nBlock > 0) ? m_nBlock : getSize ().height;
                break;
            case BLOCKLESS:
                m_nValue -= (m_nBlock > 0) ? m_nBlock : getSize ().height;
                break;
        }//switch
        if (m_nValue+m_nVisible > m_nMax) {
            m_nValue = m_nMax-m_nVisible;
        }//if
        if (m_nValue < m_nMin) {
            m_nValue = m_nMin;
        }//if
        draw ();
        postAdjustmentEvent ();
    }//timer

    // inner class for timing scrolling repeats
    static class ScrollThread extends Thread {

        /**
         * Guards ms_st, ms_sb and ms_timeSwitch. These are shared by all bars, so only one bar
         * repeats at a time, and enabling another bar takes the target over.
         */
        static Object ms_objMutex = new Object ();
        static ScrollThread ms_st = null;
        static ImageScrollbar ms_sb = null;
        final static long ms_timeSpeed = 25; // milliseconds
        /**
         * Time after which run makes the next step. setFocus sets it for the first delay, and run
         * moves it on after each check that passes.
         */
        static long ms_timeSwitch;

        /**
         * Enabling makes one step at once and then waits six periods (150 ms) before repeating.
         * The single worker thread is created on first use and is never stopped; it does not keep
         * the program alive. Disabling clears the target only if it is still this bar.
         */
        public static void setFocus (ImageScrollbar sb, boolean fEnable) {
            synchronized (ms_objMutex) {
                if (fEnable) {
                    ms_sb = sb;
                    if (ms_sb != null) ms_sb.timer ();
                    ms_timeSwitch = System.currentTimeMillis ()+ms_timeSpeed*6;
                    if (ms_st == null) {
                        ms_st = new ScrollThread ();
                    }//if
                } else {
                    if (ms_sb == sb) {
                        ms_sb = null;
                    }//if
                }//if
            }//synchronized
        }//setFocus

        /**
         * The thread starts itself as soon as it is built.
         */
        protected ScrollThread () {
            super ("Scroll");
            setDaemon (true);
            start ();
        }//ScrollThread

        /**
         * Checks every 25 ms. A step is made only once the switch time has strictly passed, so
         * steps come at most once per period. The switch time is moved on even when no bar is set.
         */
        public void run () {
            while (true) {
                ImageScrollbar sb = null;
                synchronized (ms_objMutex) {
                    long timeNow = System.currentTimeMillis ();
                    if (timeNow > ms_timeSwitch) {
                        sb = ms_sb;
                        ms_timeSwitch = timeNow+ms_timeSpeed;
                    }//if
                }//synchronized
                // The step takes the bar's lock outside the mutex, in the order a mouse release
                // takes them, so the two cannot wait on each other.
                if (sb != null) {
                    sb.timer ();
                }//if
                // An interruption is ignored and the loop carries on.
                try {
                    Thread.sleep (ms_timeSpeed);
                } catch (InterruptedException e) {
                }//try
            }//while
        }//run

    }//ScrollThread

}//ImageScrollbar
