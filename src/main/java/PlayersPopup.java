/*
 * Pops up a modal menu of player actions (ping, info, mute or unmute, kick) at a point for the
 * given selected players. The constructor works out whether the selection is only the local
 * player, whether the local player is host, whether any selected other player is unmuted and
 * whether the transport is internet, then enables buttons from those facts. Each button queues a
 * slash command to the shell and closes the dialog; doModal runs last, after every button is added
 * and the location set.
 */
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayersPopup extends ImageDialog
{
    static final char PINGBUTTON    = 0xbfc8;
    static final char INFOBUTTON    = 0xe338;
    static final char MUTEBUTTON    = 0x27eb;
    static final char UNMUTEBUTTON  = 0xae70;
    static final char KICKBUTTON    = 0x3b24;
    
    NetShell m_netshell;
    
    public PlayersPopup(final Layout layout, char id, Object aobj[], Point pt)
    {
    	super(layout, id);
    	m_netshell = m_layout.getNetShell();
	    m_trans = m_netshell.getTransport();
    	m_player = m_netshell.getPlayer();
	    int cobj = 0;
	    if (aobj == null){
	      cobj = 0;
	    } else {
	      cobj = aobj.length;
	    }
	    boolean fAmLocal = false;
	    // Only a single-player selection can count as the local player; with several players
	    // selected, or with no local player yet, fAmLocal stays false.
	    if (cobj == 1 && m_player != null && m_player.matches((Player)aobj[0]))
	    	fAmLocal = true;

	    boolean fAmHost = m_player != null ? m_player.isHost() : false;

	    boolean fMute = false;

	    boolean fInternet = m_trans != null ? m_trans.isInternet() : false;

	    // The comparison is by reference, not matches; the loop breaks at the first unmuted
	    // player, so fMute ends true only if every other selected player is muted.
	    for (int i = 0; i < cobj; i++)
	    	if (aobj[i] != m_player){
		    	fMute = ((Player)aobj[i]).isMuted();
		    	if (!fMute)
		    	    break;
	    	}
    	
	    m_buttonPing = new ImageButton(m_layout, PINGBUTTON);
	    m_buttonInfo = new ImageButton(m_layout, INFOBUTTON);
	    m_buttonMute = new ImageButton(m_layout, MUTEBUTTON);
	    m_buttonUnmute = new ImageButton(m_layout, UNMUTEBUTTON);
	    m_buttonKick = new ImageButton(m_layout, KICKBUTTON);
	    ActionListener pinglistener = new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
		    	m_netshell.queue("/ping", true);
		    	hide();
		    	dispose();
		    }
		};	    
	    ActionListener infolistener = new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
		    	m_netshell.queue("/info", true);
		    	hide();
		    	dispose();
		    }
		};	    
	    ActionListener mutelistener = new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
		    	m_netshell.queue("/mute", true);
		    	hide();
		    	dispose();
		    }
		};	    
	    ActionListener unmutelistener = new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
		    	m_netshell.queue("/unmute", true);
		    	hide();
		    	dispose();
		    }
		};
	    ActionListener kicklistener = new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
		    	m_netshell.queue("/kick", true);
		    	hide();
		    	dispose();
		    }
		};
	    m_buttonPing.addActionListener(pinglistener);
	    m_buttonInfo.addActionListener(infolistener);
	    m_buttonMute.addActionListener(mutelistener);
	    m_buttonUnmute.addActionListener(unmutelistener);
	    m_buttonKick.addActionListener(kicklistener);

	    // Ping needs an internet transport; kick also needs the local player to be host and the
	    // room not to be a lobby room.
	    m_buttonPing.setEnabled(fInternet && !fAmLocal);
	    m_buttonInfo.setEnabled(true);
	    m_buttonMute.setEnabled(!fAmLocal && !fMute);
	    m_buttonUnmute.setEnabled(!fAmLocal && fMute);
	    m_buttonKick.setEnabled(!fAmLocal && fAmHost && !m_netshell.getSession().isLobbyRoom());

	    add(m_buttonPing, PINGBUTTON);
	    add(m_buttonInfo, INFOBUTTON);
	    add(m_buttonKick, KICKBUTTON);

	    // Only one of mute and unmute is placed on the dialog, chosen by the same fMute that set
	    // their enabled states.
	    if (!fMute)
	    	add(m_buttonMute, MUTEBUTTON);
	    else
	    	add(m_buttonUnmute, UNMUTEBUTTON);
	    setLocation(pt);
	    doModal();
    }
        
    /**
     * Initialized before the constructor body runs, so m_layout is usable right after super().
     */
    Layout m_layout = getNSLayout();
    Transport m_trans;
    Player m_player;
    ImageButton m_buttonPing;
    ImageButton m_buttonInfo;
    ImageButton m_buttonMute;
    ImageButton m_buttonUnmute;
    ImageButton m_buttonKick;
}
