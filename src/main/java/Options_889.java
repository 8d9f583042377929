/*
 * Keeps every game option in one shared instance, with each option held in its own shared value
 * object that the private constructor creates from a two-letter key and a default. Setters and
 * getters pass straight through to those objects. One internal observer re-announces any single
 * option change to observers of the whole object, while the per-option observer methods let a
 * caller watch one value. writeOptions turns the game type, the options that game uses, and the
 * human and computer players into key=value lines.
 */
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>Title: Options_889</p>
 * <p>Description: All of the Net Mah-jongg options in one place</p>
*/
public class Options_889 extends Observable
{
	// Game Type Constants
    public static final int DYNASTY			= 1;
	public static final int PANDAMONIUM		= 2;
	public static final int MAHJONGC		= 3;
	public static final int MAHJONGW		= 4;
	public static final int MAHJONGJ		= 5;
    
	// Payoff Constants
	public static final int WINNINGHANDS			= 11;
	public static final int WINNINGANDFISHHANDS		= 12;
	public static final int ALLHANDS				= 13;
    
	// Minimum Scoring Constants
	public static final int CHICKEN				= 21;
	public static final int ONEFAN				= 22;
	public static final int TWOFAN				= 23;
	public static final int THREEFAN			= 24;

	// Special Hand (27 Hands) Constants
	public static final int FORBIDDEN			= 31;
	public static final int ALLOWED				= 32;
	public static final int REQUIRED			= 33;

	// Traditional/Winning Hand Constants
	public static final int UNRESTRICTED		= 41;
	public static final int ONECHOW				= 42;

	// Settings keys for the default layout files
	private static final char DYNASTYLAYOUT		= '\u6dfa';
	private static final char PANDAMONIUMLAYOUT	= '\ub71d';

	/**
	 * The one shared instance, created by getOptions and still null until its constructor has
	 * returned.
	 */
	private static Options_889 options = null;

    private NetShell ns;
	
	/**
	 * Computer players kept beside the humans that NetShell reports; writePlayerInfo numbers them
	 * from 1.
	 */
	private SharedPlayerVector computerPlayers;

	/**
	 * The game type and the Dynasty and Pandamonium options (keys starting with B); the C group
	 * below serves Chinese Mah-jongg and the D group Western Mah-jongg.
	 */
	private SharedInteger gameType;	
	private SharedString dynastyLayoutType;
	private SharedBoolean usePowerTiles;
	private SharedString pandaLayoutType;

	private SharedBoolean chineseFlowers;
	private SharedBoolean thrower;
	private SharedBoolean special;
	private SharedBoolean falseDeclaration;
	private SharedInteger payment;	
	private SharedInteger minScore;

	private SharedBoolean westernFlowers;
	private SharedBoolean goulash;
	private SharedBoolean jokers;
	private SharedBoolean kitty;
	private SharedInteger specialHands;
	private SharedInteger winningHands;

	/**
	 * Creates the instance on the first call only; the ns argument is used then and ignored by
	 * every later call.
	 */
	public static Options_889 getOptions(NetShell ns)
	{
		if(options == null)
			options = new Options_889(ns);

		return options;
	}
	
	/**
	 * Builds all seventeen shared options from their keys and defaults, then attaches one
	 * forwarding observer to each of them.
	 */
	private Options_889(NetShell ns)
	{
		Observer observer;

		this.ns = ns;

		gameType = new SharedInteger(ns, "AA", Options_889.DYNASTY);
		computerPlayers = new SharedPlayerVector(ns, "AC");
		
		// The starting layouts come from the settings under the character keys above, so a stored
		// layout becomes the initial value.
		String dll = ns.getSettings().getString(Options_889.DYNASTYLAYOUT, null, null);
		dynastyLayoutType = new SharedString(ns, "BA", dll);
		usePowerTiles = new SharedBoolean(ns, "BB", true);							
		String pll = ns.getSettings().getString(Options_889.PANDAMONIUMLAYOUT, null, null);
		pandaLayoutType = new SharedString(ns, "BC", pll);

		thrower = new SharedBoolean(ns, "CA", false);
		special = new SharedBoolean(ns, "CB", false);
		falseDeclaration = new SharedBoolean(ns, "CC", false);
		payment = new SharedInteger(ns, "CD", Options_889.WINNINGHANDS);
		minScore = new SharedInteger(ns, "CE", Options_889.CHICKEN);
		chineseFlowers = new SharedBoolean(ns, "CF", false);

		goulash = new SharedBoolean(ns, "DA", false);
		jokers = new SharedBoolean(ns, "DB", false);
		kitty = new SharedBoolean(ns, "DC", false);
		specialHands = new SharedInteger(ns, "DD", Options_889.ALLOWED);
		winningHands = new SharedInteger(ns, "DE", Options_889.UNRESTRICTED);
		westernFlowers = new SharedBoolean(ns, "DF", true);

        // Forwards any change of a single option to the observers of all options
        observer = new Observer()
        {
            public void update(Observable observable, Object arg)
            {
				// options is assigned only after this constructor returns, so a change fired
				// during construction is dropped here; afterwards each change marks the whole
				// object changed and notifies its observers with no argument.
				if(Options_889.options != null)
				{
					Options_889.options.setChanged();
					Options_889.options.notifyObservers();
				}
			}
        };

		gameType.addObserver(observer);
		computerPlayers.addObserver(observer);
		dynastyLayoutType.addObserver(observer);
		pandaLayoutType.addObserver(observer);
		usePowerTiles.addObserver(observer);
		chineseFlowers.addObserver(observer);
		thrower.addObserver(observer);
		special.addObserver(observer);
		falseDeclaration.addObserver(observer);
		payment.addObserver(observer);
		minScore.addObserver(observer);
		westernFlowers.addObserver(observer);
		goulash.addObserver(observer);
		jokers.addObserver(observer);
		kitty.addObserver(observer);
		specialHands.addObserver(observer);
		winningHands.addObserver(observer);
	}

	/**
	 * Widens Observable's protected setChanged to public so other classes can mark the options
	 * changed before calling notifyObservers.
	 */
	public void setChanged()
	{
		super.setChanged();
	}

	/**
	 * Changes to this list also reach observers of the whole options object through the forwarder
	 * attached in the constructor.
	 */
	public void addComputerPlayer(Player_889 computer)
	{
		computerPlayers.addElement(computer);
	}
	
	public void removeComputerPlayer(Player_889 computer)
	{
		computerPlayers.removeElement(computer);
	}

	public void removeAllComputerPlayers()
	{
		computerPlayers.removeAllElements();
	}

	public int getComputerPlayerCount()
	{
		return computerPlayers.size();
	}

	/**
	 * writePlayerInfo calls this with indices from 0 to getComputerPlayerCount() - 1.
	 */
	public Player_889 getComputerPlayer(int index)
	{
		return computerPlayers.elementAt(index);
	}
	
	public void addComputerPlayerObserver(Observer o)
	{
		computerPlayers.addObserver(o);
	}
	
	/** @param value 	INTEGER
	 */
	public void setGameType(int value)
	{
		// The value is stored before the host check, so the queued count comes from the new type:
		// switching to MAHJONGC sends 4. Without a local player, or when it is not the host,
		// nothing is queued.
		gameType.setValue(value);

		// Update client if already connected
		// GameType changes the maximum number of players you can fit 
		if(ns.getPlayer() != null && ns.getPlayer().isHost())
			ns.queue(31358, 511986, "&SELECT", "MAXPLAYERS", new Integer(getMaxPlayers()));
	}
	
	public int getGameType()
	{
		return gameType.getValue();
	}
	
	public void addGameTypeObserver(Observer o)
	{
		gameType.addObserver(o);
	}

	/* Dynasty Layout Type:
	*	An empty value falls back to the default layout when the options are written
	*/
	public void setDLayoutType(String dt)
	{
		dynastyLayoutType.setValue(dt);
	}

	public String getDLayoutType()
	{
		return dynastyLayoutType.getValue();
	}
	
	public void addDLayoutTypeObserver(Observer o)
	{
		dynastyLayoutType.addObserver(o);
	}
	
	/* Panda Layout Type:
	*	An empty value falls back to the default layout when the options are written
	*/
	public void setPLayoutType(String pt)
	{
		pandaLayoutType.setValue(pt);
	}

	public String getPLayoutType()
	{
		return pandaLayoutType.getValue();
	}
	
	public void addPLayoutTypeObserver(Observer o)
	{
		pandaLayoutType.addObserver(o);
	}

	/* Power Tiles: Dynasty
	*
	* @param usePower 	BOOLEAN
	*/
	public void setPowerTiles(boolean usePower)
	{
		usePowerTiles.setValue(usePower);
	}
	
	public boolean getPowerTiles()
	{
		return usePowerTiles.getValue();
	}
	
	public void addPowerTilesObserver(Observer o)
	{
		usePowerTiles.addObserver(o);
	}
	
	/* Flowers: Mah-jongg Chinese
	*
	* @param f 	BOOLEAN
	*/
	public void setChineseFlowers(boolean f)
	{
		chineseFlowers.setValue(f);
	}
	
	public boolean getChineseFlowers()
	{
		return chineseFlowers.getValue();
	}
	
	public void addChineseFlowersObserver(Observer o)
	{
		chineseFlowers.addObserver(o);
	}
	
	/* Thrower Pays All: Mah-jongg Chinese
	*
	* @param t 	BOOLEAN
	*/
	public void setThrower(boolean t)
	{
		thrower.setValue(t);
	}
	
	public boolean getThrower()
	{
		return thrower.getValue();
	}
	
	public void addThrowerObserver(Observer o)
	{
		thrower.addObserver(o);
	}

	/* Special Hands: Mah-jongg Chinese
	*
	* @param s 	BOOLEAN
	*/
	public void setSpecial(boolean s)
	{
		special.setValue(s);
	}
	
	public boolean getSpecial()
	{
		return special.getValue();
	}
	
	public void addSpecialObserver(Observer o)
	{
		special.addObserver(o);
	}
	
	/* False Declaration Penalty: Mah-jongg Chinese
	*
	* @param f 	BOOLEAN
	*/
	public void setFalseDeclaration(boolean f)
	{
		falseDeclaration.setValue(f);
	}
	
	public boolean getFalseDeclaration()
	{
		return falseDeclaration.getValue();
	}
	
	public void addFalseDeclarationObserver(Observer o)
	{
		falseDeclaration.addObserver(o);
	}
	
	/* Payoff: Mah-jongg Chinese
	*
	* @param p 	INTEGER
	*/
	public void setPayment(int p)
	{
		payment.setValue(p);
	}
	
	public int getPayment()
	{
		return payment.getValue();
	}
	
	public void addPaymentObserver(Observer o)
	{
		payment.addObserver(o);
	}
	
	/* Minimum Score: Mah-jongg Chinese
	*
	* @param s 	INTEGER
	*/
	public void setMinScore(int s)
	{
		minScore.setValue(s);
	}
	
	public int getMinScore()
	{
		return minScore.getValue();
	}
	
	public void addMinScoreObserver(Observer o)
	{
		minScore.addObserver(o);
	}

	public void setWesternFlowers(boolean f)
	{
		westernFlowers.setValue(f);
	}
	
	public boolean getWesternFlowers()
	{
		return westernFlowers.getValue();
	}
	
	public void addWesternFlowersObserver(Observer o)
	{
		westernFlowers.addObserver(o);
	}

	public void setGoulash(boolean g)
	{
		goulash.setValue(g);
	}
	
	public boolean getGoulash()
	{
		return goulash.getValue();
	}
	
	public void addGoulashObserver(Observer o)
	{
		goulash.addObserver(o);
	}

	public void setJokers(boolean j)
	{
		jokers.setValue(j);
	}
	
	public boolean getJokers()
	{
		return jokers.getValue();
	}
	
	public void addJokersObserver(Observer o)
	{
		jokers.addObserver(o);
	}

	public void setKitty(boolean k)
	{
		kitty.setValue(k);
	}
	
	public boolean getKitty()
	{
		return kitty.getValue();
	}
	
	public void addKittyObserver(Observer o)
	{
		kitty.addObserver(o);
	}

	public void setSpecialHands(int s)
	{
		specialHands.setValue(s);
	}
	
	public int getSpecialHands()
	{
		return specialHands.getValue();
	}
	
	public void addSpecialHandsObserver(Observer o)
	{
		specialHands.addObserver(o);
	}

	public void setWinningHands(int w)
	{
		winningHands.setValue(w);
	}
	
	public int getWinningHands()
	{
		return winningHands.getValue();
	}
	
	public void addWinningHandsObserver(Observer o)
	{
		winningHands.addObserver(o);
	}
	
	/**
	 * Mah-jongg games seat at most 4; the tile games and any unknown type seat 5. For example,
	 * MAHJONGJ (5) gives 4, and a type of 9 falls to the default 5.
	 */
	public int getMaxPlayers()
	{
		switch(getGameType())
		{
			case Options_889.DYNASTY:
			case Options_889.PANDAMONIUM:
				return 5;

			case Options_889.MAHJONGC:
			case Options_889.MAHJONGW:
			case Options_889.MAHJONGJ:
				return 4;
			default:
				return 5;
		}
	}

	/**
	 * With getMaxPlayers this fixes the Mah-jongg games at exactly 4 players, while Dynasty,
	 * Pandamonium and unknown types allow 1 to 5.
	 */
	public int getMinPlayers()
	{
		switch(getGameType())
		{
			case Options_889.DYNASTY:
			case Options_889.PANDAMONIUM:
				return 1;

			case Options_889.MAHJONGC:
			case Options_889.MAHJONGW:
			case Options_889.MAHJONGJ:
				return 4;
			default:
				return 1;
		}
	}

	/**
	 * GameType= and the game's name share one line, followed only by the options that game uses.
	 * MAHJONGJ writes no options of its own, and an unknown type writes Hacked; the player lines
	 * follow in every case.
	 */
	public void writeOptions(PrintWriter out)
	{
		String layout;

		out.print("GameType=");
		switch(getGameType())
		{
			case Options_889.DYNASTY:
				out.println("Dynasty");
				layout = getDLayoutType();
				// A null or blank stored layout is replaced by the settings default, which is
				// trimmed too and so must be non-null here.
				if(layout == null || layout.trim().equals(""))
					layout = ns.getSettings().getString(Options_889.DYNASTYLAYOUT, null, null);
				out.println("LayoutFile=" + layout.trim());
				out.println("PowerTiles=" + getPowerTiles());					
				break;

			case Options_889.PANDAMONIUM:
				out.println("Pandamonium");
				layout = getPLayoutType();
				if(layout == null || layout.trim().equals(""))
					layout = ns.getSettings().getString(Options_889.PANDAMONIUMLAYOUT, null, null);
				out.println("LayoutFile=" + layout.trim());
				break;

			case Options_889.MAHJONGC:
				out.println("Chinese Mah-jongg");
				out.println("Flowers=" + getChineseFlowers());
				out.println("ThrowerPaysAll=" + getThrower());
				out.println("SpecialHands=" + getSpecial());
				out.println("FalseDeclarationPenalty=" + getFalseDeclaration());
				out.println("Payment=" + paymentToString());
				out.println("MinimumScore=" + minScoreToString());
				break;

			case Options_889.MAHJONGW:
				out.println("Western Mah-jongg");
				out.println("Flowers=" + getWesternFlowers());
				out.println("Goulash=" + getGoulash());
				out.println("Jokers=" + getJokers());
				out.println("Kitty=" + getKitty());
				out.println("SpecialHands=" + specialHandsToString());
				out.println("WinningHands=" + winningHandsToString());

				break;

			case Options_889.MAHJONGJ:
				out.println("Japanese Mah-jongg");
				break;

			default:
				out.println("Hacked");
		}	
		
		writePlayerInfo(out);
	}
	
	/**
	 * Humans are numbered from 0 in ns.getPlayers order and computers from 1. Two humans and one
	 * computer give NumPlayers=2, NumAI=1, Player0Name, Player1Name, AI1Name and AI1Level.
	 */
	protected void writePlayerInfo(PrintWriter out)
	{
		Player humanPlayers[] = ns.getPlayers();
		int numHumans = (humanPlayers == null) ? 0 : humanPlayers.length;
		int numComputers = getComputerPlayerCount();

		out.println("NumPlayers=" + numHumans);
		out.println("NumAI=" + numComputers);

		for(int i = 0; i < numHumans; i++)
		{
			// matches compares only id and name, so the local player is found even after its
			// latency changes; its LocalPlayerNumber line comes just before its name line.
			if(ns.getPlayer() != null && ns.getPlayer().matches(humanPlayers[i]))
				out.println("LocalPlayerNumber=" + i);
				
			out.println("Player" + i + "Name=" + humanPlayers[i].getName());
		}

		for(int i = 0; i < numComputers; i++)
		{
			Player_889 computer = getComputerPlayer(i);
			out.println("AI" + (i + 1) + "Name=" + computer.getName());
			out.println("AI" + (i + 1) + "Level=" + computer.getAILevel());
		}
	}
	
	/**
	 * Maps the payment code to the text written by writeOptions; any code outside WINNINGHANDS to
	 * ALLHANDS gives Unknown.
	 */
	protected String paymentToString()
	{
		switch(getPayment())
		{
			case Options_889.WINNINGHANDS:
				return "WinningHands";

			case Options_889.WINNINGANDFISHHANDS:
				return "WinningAndFishHands";

			case Options_889.ALLHANDS:
				return "AllHands";
		}

		return "Unknown";
	}
	
	public String minScoreToString()
	{
		switch(getMinScore())
		{
			case Options_889.CHICKEN:
				return "Chicken";

			case Options_889.ONEFAN:
				return "OneFan";

			case Options_889.TWOFAN:
				return "TwoFan";

			case Options_889.THREEFAN:
				return "ThreeFan";
		}

		return "Unknown";
	}
	
	/**
	 * FORBIDDEN is written as NotAllowed, not as its constant name.
	 */
	public String specialHandsToString()
	{
		switch(getSpecialHands())
		{
			case Options_889.FORBIDDEN:
				return "NotAllowed";

			case Options_889.ALLOWED:
				return "Allowed";

			case Options_889.REQUIRED:
				return "Required";
		}

		return "Unknown";
	}
	
	public String winningHandsToString()
	{
		switch(getWinningHands())
		{
			case Options_889.UNRESTRICTED:
				return "Unrestricted";

			case Options_889.ONECHOW:
				return "OneChow";
		}

		return "Unknown";
	}
}
