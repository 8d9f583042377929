/*
 * Extends Type for one session type: while active it routes shell events to Shared, and before
 * launch it writes its options where the game can read them. setActive(true) creates a
 * custom-message handler plus session and player listeners and registers them with the shell;
 * setActive(false) unregisters those same objects, so the two calls are meant to alternate. freeze
 * caps the session size and closes it to new players before the base freeze, and execute writes
 * shanghai.net before the base execute launches.
 */
import Activision.ANet$InstalledApp;
import Activision.ANet$Session;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

////
// Type_889
//  This class represents an application type unique to Shanghai.net.
//

public class Type_889 extends Type {

	// Data
	protected CustomMessageHandler sharedMH;
	protected CustomListener sessionO;
	protected CustomListener playerO;
	
	// Methods
	public Type_889(String p_strName, ANet$InstalledApp p_app, boolean p_fCustomized) {
		super(p_strName, p_app, p_fCustomized);
	}
	public Type_889(String p_strName, int p_nSessionType) {
		super(p_strName, p_nSessionType);
	}
	public void setActive(boolean p_fActive) {
	    super.setActive(p_fActive);
	    NetShell shell = NetShell.getShell();
	    if (p_fActive) {
            sharedMH = new CustomMessageHandler() {
                public void handleMessage(Player p, String msg) {
                    // Only messages Shared recognises are passed on; others are ignored by this
                    // handler.
                    if (Shared.isSharedMessage(msg)) {
                        Shared.handleMessage(p, msg);
                    }
                }
            };
            sessionO = new CustomListener() {
                public void update(Object o, Object arg) {
                    if (o == null) {
                        Shared.onNewSession();
                    }
                }
            };
            playerO = new CustomListener() {
                public void update(Object o, Object arg) {
                    // arg is cast to Player, so a null-source update on this list must carry the
                    // joining Player.
                    if (o == null) {
                        Shared.onJoinSession((Player)arg);
                    }
                }
            };
            shell.m_customMessages.addMessageHandler(sharedMH);
            shell.m_sessionListeners.addListener(sessionO);
            shell.m_playerListeners.addListener(playerO);
	    } else {
	        shell.m_customMessages.removeMessageHandler(sharedMH);
	        sharedMH = null;
	        shell.m_sessionListeners.removeListener(sessionO);
	        shell.m_playerListeners.removeListener(playerO);
	        sessionO = null;
	        playerO = null;
	    }
	}
	/**
	 * One player is enough to launch, against the base type's two.
	 */
	public int minPlayersForLaunch() {
		return 1;
	}
	public void freeze(NetShell p_shell) {
		// Only the host changes the session description; the limit is the options' maximum plus
		// one.
		if (p_shell.getPlayer() != null && p_shell.getPlayer().isHost()) {
			// Set the session's max players from the options
			ANet$Session sess = p_shell.getANet().getSessionDesc();
			sess.setMaxPlayers(Options_889.getOptions(p_shell).getMaxPlayers() + 1);
			p_shell.getANet().setSessionDesc(sess); 
		}
		// Runs for host and guests alike, before the base freeze.
		p_shell.getANet().enableNewPlayers(false);
		super.freeze(p_shell);
	}
	public void execute(NetShell p_shell) {
		// Options go to shanghai.net in the working directory of the app from the shell's
		// getType_2; a failed write is swallowed and the launch still proceeds.
		String strFilename = p_shell.getType_2().getANetInstalledApp().getCwd() + "/shanghai.net";
		try {
			PrintWriter p = new PrintWriter(new FileWriter(strFilename));
			Options_889.getOptions(p_shell).writeOptions(p);
			p.close();
		} catch (IOException e) {
		}
		super.execute(p_shell);
	}
	public boolean isDemo() {
		// Specify whether the game is a demo app
		if (m_app != null) {
			if (m_app.getSessionType() != 889) {
				return false;
			}
			return true;
		}
		return false;
	}
};
