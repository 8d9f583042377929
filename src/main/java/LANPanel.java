/**
 * Screen that shows a single text element under the title tag.
 */
public class LANPanel extends Screen
{
	static final char TITLE = '\ub2d4';
	Layout m_layout = getNSLayout();
	NetShell m_netshell;
	ImageText m_text;

	public LANPanel(Layout layout, char member)
	{
		super(layout, member);
		this.m_netshell = this.m_layout.getNetShell();
		this.m_text = new ImageText(this.m_layout, TITLE);
		add(this.m_text, TITLE);
	}
}
