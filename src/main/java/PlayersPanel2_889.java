/*
 * Shows the room's human and computer players in a spreadsheet with a mute, an info and an
 * add-computer button, and keeps that list in step with the network shell and the game options.
 * The constructor fills the list from the shell's players and the options' computer players, then
 * wires spreadsheet, button and options-observer callbacks. Row selection and activation are
 * queued to the shell as commands, which come back through execute to redraw lines and button
 * states. When the local player is host, gameTypeObserver and the add/remove methods keep the
 * total row count between the options' minimum and maximum; other clients mirror the host's
 * computer list in computerPlayerObserver.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class PlayersPanel2_889 extends Screen implements CardInfo
{
 // localizable labels
    static final char LIST        = 0x9152;
    static final char MUTEBUTTON  = 0x27eb;
    static final char INFOBUTTON  = 0xe338;
    static final char ADDBUTTON   = 0xd6f7;

    // icons
    static final char MUTEICON    = 0x9f06;
    static final char FRIENDICON  = 0x5c6b;
    static final char HOSTICON       = 0x7c85;
    static final char GREENICON   = 0xcf10;
    static final char YELLOWICON  = 0x0c0d;
    static final char REDICON     = 0xdcfe;

    static final char BEGINNERICON     = 0xcbf3;
    static final char ADVANCEDICON     = 0x3253;
    static final char EXPERTICON       = 0x3b37;
	
    // popup dialogs
    static final char POPUPDIALOG = 0xa0e4;

    // cached settings
    static final char GREEN = 0x2b77;
    static final char YELLOW = 0x3a84;
    static final char RED = 0x7905;

    // strings
    static final char AIPLAYERNAME = 0x1344;

    /**
     * Shell used for the local player, the player lists, settings and for queuing every command
     * this panel sends.
     */
    NetShell m_netshell;

    public PlayersPanel2_889(Layout layout, char id)
    {
    	super(layout, id);
    	
    	m_netshell = m_layout.getNetShell();
    	// Shared options object holding the computer-player list and the player limits; both
    	// observers below are registered on it.
    	m_options = Options_889.getOptions(m_netshell);
    	
	    m_ss = new Spreadsheet(m_layout, LIST);
	    m_buttonMute = new ImageButton(m_layout, MUTEBUTTON);
	    m_buttonInfo = new ImageButton(m_layout, INFOBUTTON);
	    m_buttonAdd = new ImageButton(m_layout, ADDBUTTON);
	    
	    m_tileMute = m_layout.getNSLayout(MUTEICON).getTileImage();
	    m_tileHost = m_layout.getNSLayout(HOSTICON).getTileImage();
	    m_tileFriend = m_layout.getNSLayout(FRIENDICON).getTileImage();
	    m_tileGreen = m_layout.getNSLayout(GREENICON).getTileImage();
	    m_tileYellow = m_layout.getNSLayout(YELLOWICON).getTileImage();
	    m_tileRed = m_layout.getNSLayout(REDICON).getTileImage();
	    
	    m_tileBeginner = m_layout.getNSLayout(BEGINNERICON).getTileImage();
		m_tileAdvanced = m_layout.getNSLayout(ADVANCEDICON).getTileImage();
		m_tileExpert = m_layout.getNSLayout(EXPERTICON).getTileImage();
	    
	    Chunk chunk = m_layout.getChunk();
	    // Latency thresholds for the green and yellow icons, read from the layout chunk with 250
	    // and 500 as defaults when absent.
	    m_nPingG = chunk.getInt(GREEN, 250);
	    m_nPingY = chunk.getInt(YELLOW, 500);
	    
		// Computer players are skipped by activation and selection so only humans become the
		// shell's selection target; the context menu still opens for any row.
		SpreadsheetListener ssl = new SpreadsheetListener() {
		    public void execute(Object obj) {
				// Activation queues a command only for a human row that is not the local player;
				// the same command code and tag come back to execute, which redraws that row.
				if ((!(obj instanceof Player_889) ||
					 !((Player_889)obj).isComputerPlayer()) &&
					!m_netshell.getPlayer().matches((Player)obj)) {
					
				    m_netshell.queue(31358, 208471673, "&SELECT", "PRIVATE", true);
				}
		    }
		    public void select(Object obj, boolean selected) {
				if (!(obj instanceof Player_889) || !((Player_889)obj).isComputerPlayer()) {
					if (selected) {
						m_playerSelect = (Player)obj;
					}
					// The selection state goes to the shell whether the row was selected or
					// deselected; execute answers this code by calling updateHighlight.
					m_netshell.queue(-1187011332, 208471673, obj, null, selected);
				}
		    }
		    public void menu(Object obj, Point pt) {
		    	new Players2Popup(m_layout, POPUPDIALOG, PlayersPanel2_889.this, obj, pt);
		    }
		};
	    ActionListener alMute = new ActionListener() {
		    public void actionPerformed(ActionEvent evt)
		    {
		    	doMute();
		    }
		};
	    ActionListener alInfo = new ActionListener() {
		    public void actionPerformed(ActionEvent evt)
		    {
		    	doInfo();
		    }
		};
	    ActionListener alAdd = new ActionListener() {
		    public void actionPerformed(ActionEvent evt)
		    {
		    	addAIPlayer(false);
		    }
		};
	    Observer observerGameType = new Observer() {
		    public void update(Observable observable, Object obj)
		    {
		    	gameTypeObserver();
		    }
		};
	    Observer observerComputerPlayer = new Observer() {
		    public void update(Observable observable, Object obj)
		    {
		    	computerPlayerObserver();
		    }
		};
	    
	    // set our listeners
	    m_ss.addSpreadsheetListener(ssl);
	    m_buttonMute.addActionListener(alMute);
	    m_buttonInfo.addActionListener(alInfo);
	    m_buttonAdd.addActionListener(alAdd);
	    
	    m_options.addGameTypeObserver(observerGameType);
	    m_options.addComputerPlayerObserver(observerComputerPlayer);
	    
	    // we start in disabled state because there isn't a player yet
	    m_buttonMute.setEnabled(false);
	    m_buttonInfo.setEnabled(false);
	    m_buttonAdd.setEnabled(false);
	
	    // populate spreadsheet
	    Player rgplayer[] = m_netshell.getPlayers();
	    int nLen = (rgplayer == null ? 0: rgplayer.length);
	    for (int i = 0; i < nLen; i++) {
	    	Player player = rgplayer[i];
	    	m_ss.addLine(player, getPlayerData(player), getPlayerSort(player));
	    }
	    
	    // add computer players
	    int cAI = m_options.getComputerPlayerCount();
	    // Snapshot of the computer players shown in the list; computerPlayerObserver diffs the
	    // options' current list against it.
	    m_rgplayerAI = new Player_889[cAI];
	    for (int i = 0; i < cAI; i++){
	    	Player_889 aiPlayer = m_rgplayerAI[i] = m_options.getComputerPlayer(i);
	    	m_ss.addLine(aiPlayer, getPlayerData(aiPlayer), getPlayerSort(aiPlayer));
	    }
	    
	    add(m_ss, LIST);
    }
    
    /**
     * Field initializers run after super() and before the rest of the constructor body, so
     * m_layout is already set when the constructor reads it.
     */
    Layout m_layout = getNSLayout();
    Options_889 m_options;
    Spreadsheet m_ss;
    ImageButton m_buttonMute;
    ImageButton m_buttonInfo;
    ImageButton m_buttonAdd;
    TileImage m_tileMute;
    TileImage m_tileHost;
    TileImage m_tileFriend;
    TileImage m_tileGreen;
    TileImage m_tileYellow;
    TileImage m_tileRed;
    TileImage m_tileBeginner;
	TileImage m_tileAdvanced;
	TileImage m_tileExpert;
    int m_nPingG;
    int m_nPingY;
    /**
     * Player limits taken from the options; both stay zero until gameTypeObserver first runs, and
     * addAIPlayer, removeAIPlayer, atAIMax and atAIMin compare them with the row count.
     */
    int m_cplayerMin;
    int m_cplayerMax;
    Player_889 m_rgplayerAI[];
    Player m_playerSelect;
    /**
     * Tracks which label the mute button shows, so doMute sends "/unmute" when every selected
     * other player is already muted.
     */
    boolean m_fMute;
    
    public void doMute()
    {
    	m_netshell.queue(m_fMute ? "/unmute" : "/mute", true);
    }

    public void doInfo()
    {
    	m_netshell.queue("/info", true);
    }
    
    public void gameTypeObserver(){
    	Debug.println("gameTypeObserver()");
    	m_cplayerMin = m_options.getMinPlayers();
	    m_cplayerMax = m_options.getMaxPlayers();
	    
	    Player player = m_netshell.getPlayer();
	    if (player != null && player.isHost()){
	    	// resize the AI list
	    	Player rgplayer[] = m_netshell.getPlayers();
		    int cHuman = rgplayer == null ? 0 : rgplayer.length;
		    int cAI = m_options.getComputerPlayerCount();
		    
		    if(cHuman+cAI < m_cplayerMin){
		    	// cHuman and cAI are locals, so the bound stays fixed while addAIPlayer adds rows;
		    	// addAIPlayer itself stops at the maximum.
		    	for(int idx = 0; idx < m_cplayerMin - cHuman - cAI; idx++){
		    		// min is above the number of players, add computers
		    		addAIPlayer(true);
		    	}
		    }else {
		    	if(cHuman > m_cplayerMax){
			    	// too many people in the room, only logged
		    		Debug.println("!!! PlayersPanel2_889: There are more human players than allowed!!");
		    	}else if(cHuman + cAI > m_cplayerMax){
		    		// there are too many players, we need to remove some computers
		    		for (int idx = 0; idx < (cHuman + cAI) - m_cplayerMax; idx++){
		    			// removeAIPlayer refuses once the row count reaches the minimum, so fewer
		    			// may actually be removed than this loop asks for.
		    			removeAIPlayer(m_options.getComputerPlayer((cAI - 1) - idx));
		    		}
		    	}
		    }
		    
		    // remove auto-generated computer players while the total is above the minimum
		    int idx = 0;
		    while(idx < m_options.getComputerPlayerCount()){
		    	if(cHuman + m_options.getComputerPlayerCount() > m_cplayerMin){
		    		Player_889 computerPlayer = m_options.getComputerPlayer(idx);
		    		if(computerPlayer.isAutoGenerated()){
		    			// is an auto-generated player, can be removed; the next one moves into this slot
		    			removeAIPlayer(computerPlayer);
		    			continue;
		    		}
		    	}
		    	// move to next computer player
		    	idx++;
		    }
	    	m_buttonAdd.setEnabled(!atAIMax() && player.isHost());		
	    }
    }
    
    /**
     * Non-host clients rebuild the displayed computer list from the options. Old and new computers
     * that match are updated in place, unmatched new ones added, unmatched old ones removed; for
     * old [A, B] and new [B, C], B is updated, C added and A removed.
     */
    public void computerPlayerObserver(){
    	/*
    	 * Sophisticated check to see what needs to be updated:
    	 */
    	Player player = m_netshell.getPlayer();
    	if(player != null && !player.isHost()){
    	
	    	// first, get the players that we had previously
	    	Player_889 rgplayerOld[] = m_rgplayerAI;
		    int cAIOld = rgplayerOld == null ? 0 : rgplayerOld.length;
		    
		    int cAI = m_options.getComputerPlayerCount();
		    Player_889 rgplayerNew[] = new Player_889[cAI];
		    
		    // update the member list
		    m_rgplayerAI = new Player_889[cAI];
		    for(int idx = 0; idx < cAI; idx++){
		    	m_rgplayerAI[idx] = rgplayerNew[idx] = m_options.getComputerPlayer(idx);
		    	
		    }
		    
	    	// the only time we update is if it matches a previous player
	    	for(int idx = 0; idx < cAI; idx++){
		    	Player_889 playerNew = rgplayerNew[idx];
		    	if(playerNew != null){
		    		for(int pdx = 0; pdx < cAIOld; pdx++){
		    			Player_889 playerOld = rgplayerOld[pdx];
		    			if(playerOld != null && playerOld.matches(playerNew)){
		    				// there's a match, we need to update
		    				m_ss.updateLine(playerOld, playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
		    				// Nulling both sides marks the pair as handled so the add and remove
		    				// passes skip it and one old entry cannot match twice; the array
		    				// changed is only the previous snapshot, since m_rgplayerAI already
		    				// holds the new one.
		    				rgplayerNew[idx] = null;
		    				rgplayerOld[pdx] = null;
		    				break;
		    			}
		    		}
		    	}
		    }
	    	
	    	// now add any new
		    for(int idx = 0; idx < cAI; idx++){
		    	Player_889 playerNew = rgplayerNew[idx];
		    	if(playerNew != null){
		    		m_ss.addLine(playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
		    	}
		    }
		    
		    // now remove all extra
	    	for(int idx = 0; idx < cAIOld; idx++){
	    		Player_889 playerOld = rgplayerOld[idx];
	    		if(playerOld != null){
	    			m_ss.removeLine(playerOld);
	    		}
	    	}
    	}
    }
    
    /**
     * Adds one beginner computer player when the local player is host and the list is below the
     * maximum; fAuto marks players added to reach the minimum, which gameTypeObserver may later
     * remove again.
     */
    public void addAIPlayer(boolean fAuto){
    	// we don't do it if we aren't host
    	Player player = m_netshell.getPlayer();
    	if(player == null || !player.isHost()){
    		return;
    	}
    	// we don't do it if the list is already at the maximum
    	if(m_ss.getRows() >= m_cplayerMax){
    		return;
    	}
    	Settings settings = m_netshell.getSettings();
    	String strName = "@";
    	boolean fFound = true;
    	// pick the first configured name not already used by a computer player
    	for(int idx = 1; fFound; idx++){
    		fFound = false;
    		strName = settings.getString(AIPLAYERNAME, String.valueOf(idx), null);
	    	for(int jdx = 0; jdx < m_options.getComputerPlayerCount(); jdx++){
	    		// strName is dereferenced here, so every index reached must have a configured name;
	    		// once the configured names run out this throws.
	    		if(strName.equals(m_options.getComputerPlayer(jdx).getName())){
	    			fFound = true;
	    		}
	    	}
    	}
    	Player_889 playerAI = new Player_889(strName, m_netshell.getPlayer().getANetPlayer());
    	// New computers always start as beginners, which getPlayerData shows with the beginner icon.
    	playerAI.setAILevel(Player_889.BEGINNER);
    	playerAI.setAutoGenerated(fAuto);
    	
    	// add to the list of computer players
    	m_options.addComputerPlayer(playerAI);
    	
    	// add the visual representation to the spreadsheet
    	m_ss.addLine(playerAI, getPlayerData(playerAI), getPlayerSort(playerAI));
    	m_buttonAdd.setEnabled(!atAIMax() && player.isHost());
    }
    
    /**
     * Host-only; refuses when the row count, humans included, is already at or below the minimum.
     */
    public void removeAIPlayer(Player_889 playerAI){
    	// make sure we are host and that we aren't going below the minimum
    	Player player = m_netshell.getPlayer();
    	if(player == null || !player.isHost()){
    		return;
    	}
    	if(m_ss.getRows() <= m_cplayerMin){
    		return;
    	}
    	Debug.println("removeAIPlayer()");
    	// remove player from options object
    	m_options.removeComputerPlayer(playerAI);
    	
    	// remove line from spreadsheet
    	m_ss.removeLine(playerAI);
    	m_buttonAdd.setEnabled(!atAIMax() && player.isHost());
    }
    
    public void updateAIPlayer(Player_889 playerAI){
    	// update line on spreadsheet
    	m_ss.updateLine(playerAI, playerAI, getPlayerData(playerAI), getPlayerSort(playerAI));
    }
    
    /**
     * True when the list, humans included, has reached the maximum; used to disable the add
     * button.
     */
    public boolean atAIMax(){
    	if(m_ss.getRows() < m_cplayerMax){
    		return false;
    	}
    	return true;
    }
    
    public boolean atAIMin(){
    	if(m_ss.getRows() > m_cplayerMin){
    		return false;
    	}
    	return true;
    }
    
    /**
     * Dispatches shell commands by command code, each with the same tag: local-player
     * identification, player join/leave/replace, row refresh after activation, and selection
     * change.
     */
    public void execute(Command command)
    {
		if (command.getCommand() == 215055916 && command.getTag() == 208471673) {
		    // bold the local player's line
		    Debug.logln("PlayersPanel.execute: selecting " + m_netshell.getPlayer());
		    Player player = m_netshell.getPlayer();
		    m_ss.boldLine(player);

	    	// Only the host may add computers, and joining as host may leave too many computers
	    	// for the current limits.
	    	if(player.isHost()){
	    		// call gametype observer in case we're over-populated with AI
	    		gameTypeObserver();
	    		m_buttonAdd.setEnabled(!atAIMax());
	    	}else {
	    		m_buttonAdd.setEnabled(false);
	    	}
		} else if (command.getCommand() == 221385637 && command.getTag() == 208471673) {
		    Player playerOld = (Player)command.getObject();
		    Player playerNew = (Player)command.getValue();
		    // A null new player means the old one left; a null old player means a new one joined;
		    // both being set replaces one line with another.
		    if (playerNew == null) {
		    	Debug.println("PlayersPanel.execute: updating playerOld" + playerOld.getId());
				// remove player from spreadsheet
				m_ss.removeLine(playerOld);
				
				// The leaving player may have been selected, so button states are recomputed
				// before the limits are rechecked.
				updateHighlight();
				gameTypeObserver();
		    } else if (playerOld == null) {
		    	Debug.println("PlayersPanel.execute: updating playerNew" + playerNew.getId());
				// add player to spreadsheet
				m_ss.addLine(playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
				gameTypeObserver();
		    } else {
		    	Debug.println("PlayersPanel.execute: updating " + playerOld.getId() + " to " + playerNew.getId());
				// replace player on spreadsheet
				m_ss.updateLine(playerOld, playerNew, getPlayerData(playerNew), getPlayerSort(playerNew));
		    }
		} else if (command.getCommand() == 31358 && command.getTag() == 208471673) {
		    Player player = (Player)command.getObject();
		    m_ss.updateLine(player, player, getPlayerData(player), getPlayerSort(player));
	      	updateHighlight();
		} else if (command.getCommand() == -1187011332 && command.getTag() == 208471673) {
		    updateHighlight();
		}
    }

    /**
     * Builds the four display cells: a status icon (muted over host over friend), the name, a
     * skill icon for computer players only, and a latency icon. With the default thresholds,
     * latency 300 is not below 250 but is below 500, so it gets yellow.
     */
    Object[] getPlayerData(Player player)
    {
	    Object adata[] = new Object[4];
	    int nLatency = player.getLatency();
	    if (player.isMuted())
	    	adata[0] = m_tileMute;
	    else if (player.isHost())
	    	adata[0] = m_tileHost;
	    else if (player.isFriend())
	    	adata[0] = m_tileFriend;
	    else
	    	adata[0] = null;
	    adata[1] = player.getName();
	    adata[2] = null;
	    if(player instanceof Player_889 && ((Player_889)player).isComputerPlayer()){
	    	int aiLevel = ((Player_889)player).getAILevel();
	    	if(aiLevel == Player_889.BEGINNER){
		    	adata[2] = m_tileBeginner;
	    	}else if(aiLevel == Player_889.ADVANCED){
		    	adata[2] = m_tileAdvanced;
	    	}else if(aiLevel == Player_889.EXPERT){
		    	adata[2] = m_tileExpert;
	    	}
	    }
	    if (nLatency < m_nPingG)
	    	adata[3] = m_tileGreen;
	    else if (nLatency < m_nPingY)
	    	adata[3] = m_tileYellow;
	    else
	    	adata[3] = m_tileRed;
	    return adata;
    }

    Object[] getPlayerSort(Player player)
    {
        int i = 0;
        Object aobj[] = new Object[4];
		if (player.isMuted())
			i = 4;
		else if (player.isHost())
			i = 0;
		else if (player.isFriend())
			i = 1;
		else
			i = 2;
        aobj[1] = player.getName();
        
        if(player instanceof Player_889 && ((Player_889)player).isComputerPlayer()){
        	// if computer, this column determines skill level
	        Player_889 playerAI = (Player_889)player;
	        aobj[2] = new Integer(playerAI.getAILevel());
	        if(playerAI.isAutoGenerated()){
	        	i--;
	        }
        }else {
        	// Humans get -1 so they sort apart from every computer skill level.
        	aobj[2] = new Integer(-1);
        }
        aobj[3] = new Integer(player.getLatency());
        aobj[0] = new Integer(i);
        return aobj;
    }

    /**
     * Recomputes mute and info button states from the shell's selection. With one selected player,
     * mute is enabled unless it is the local player; otherwise mute needs any selection and info
     * is disabled.
     */
    void updateHighlight()
    {
        Player rgplayer[] = m_netshell.getSelectedPlayers();
	    int nLen = (rgplayer == null ? 0: rgplayer.length);
	    if (nLen == 1) {
	    	Player player = m_netshell.getPlayer();
	    	m_buttonMute.setEnabled(player == null || !rgplayer[0].matches(player));
	    	m_buttonInfo.setEnabled(player != null);
	    } else {
	    	m_buttonMute.setEnabled(nLen > 0);
	    	m_buttonInfo.setEnabled(false);
	    }
	    boolean fMute = false;
	    // Stops at the first unmuted non-local player, so fMute ends true only if every non-local
	    // selected player is muted and there is at least one.
	    for (int i = 0; i < nLen; i++)
	    	if (!rgplayer[i].matches(m_netshell.getPlayer())){
	    		fMute = rgplayer[i].isMuted();
	    		if (!fMute){
	    			break;
	    		}
	    	}
	    if (fMute != m_fMute){
	    	m_fMute = fMute;
	    	// The button's second layout label is shown while in unmute mode; redrawing happens
	    	// only when the mode changes.
	    	m_buttonMute.setLabel(m_fMute ? m_buttonMute.m_layout.getLabel2() : m_buttonMute.m_layout.getLabel());
	    	m_buttonMute.draw();
	    }
    }
    
	/**
	 * Returns the three buttons in the same order as getSubDimensions, so index i of one vector
	 * pairs with index i of the other.
	 */
	public Vector getSubComponents(){
		Vector subComponents = new Vector();

		subComponents.addElement(m_buttonMute);
		subComponents.addElement(m_buttonInfo);
		subComponents.addElement(m_buttonAdd);
		
		return subComponents;
	}
	
	public Vector getSubDimensions(){
		Vector subDimensions = new Vector();
		
		subDimensions.addElement(new Dimension(60, 22));
		subDimensions.addElement(new Dimension(60, 22));
		subDimensions.addElement(new Dimension(60, 22));
		
		return subDimensions;
	}
}
