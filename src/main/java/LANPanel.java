/**
 * Screen that shows one text block, placed by its TITLE key in the panel's layout.
 */
public class LANPanel extends Screen
{
	static final char TITLE = '\ub2d4';
	Layout m_layout = getNSLayout();
	NetShell m_netshell;
	ImageText m_text;

	public LANPanel(Layout layout, char id)
	{
		super(layout, id);
		m_netshell = m_layout.getNetShell();
		m_text = new ImageText(m_layout, TITLE);
		add(m_text, TITLE);
	}
}
