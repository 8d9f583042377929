/**
 * A screen holding one image panel, keyed SPLASH and added in the constructor. Field initializers
 * run in declaration order, so m_layout is set before the panel that is built from it.
 */
public class SplashScreen extends Screen
{

// ------------------------------ Constants Declarations: ----------------------

static final char SPLASH			= 0x8487;	// (ImagePanel) intro

// ------------------------------ Member Variables: ---------------------------

	Layout m_layout = getNSLayout();

	ImagePanel m_panelSplash				= new ImagePanel(m_layout, SPLASH);

// ------------------------------ Member Functions: ---------------------------

	public SplashScreen(Layout layout, char nID)
	{
		super(layout, nID);
		add(m_panelSplash, SPLASH);
	}

}
