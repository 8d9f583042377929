/*
 * Turns one line of user or script text into either queued shell actions or a resolved command
 * with a code, a tag and three parameters. expand parses the pending string once with word and
 * phrase. Plain text becomes chat. Slash verbs are matched by hash to queue shell actions, and in
 * script mode a verb can instead fill the code, tag and parameters directly. After parsing, the
 * current-session tag is resolved, and each parameter passes through eval, then find, then
 * convert. check then validates the list counts and pads them. ignore marks the command handled
 * (code 0), -1 marks an error, and callers read the result through the getters.
 */
import Activision.Updater;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

//==============================================================================
public class Command
{

	//============
	// Command.Command
	//============
	Command(String strScript)
	{
		// Delegates with fScript false, so the script-command fallback in expand is never tried
		// for this command.
		this(strScript, false);
	}


	//============
	// Command.Command
	//============
	Command(String strScript, boolean fScript)
	{
		// A non-null m_strCmd means expand still has to parse it; expand sets it to null
		// afterwards, so a second expand skips parsing and only re-resolves parameters.
		m_strCmd = strScript;
		m_fScript = fScript;
	}


	//============
	// Command.Command
	//============
	Command(int nCommand, int nTag, Object obj, Object val, boolean fMod)
	{
		set(nCommand, nTag, obj, val, fMod ? ms_true : ms_false, false);
	}


	//============
	// Command.Command
	//============
	Command(int nCommand, int nTag, Object obj, Object val, Object mod)
	{
		set(nCommand, nTag, obj, val, mod, false);
	}


	//============
	// Command.ignore
	//============
	void ignore()
	{
		set(0, 0, null, null, null, false);
	}


	//============
	// Command.set
	//============
	void set(int nCommand, int nTag, Object obj, Object val, Object mod, boolean fScript)
	{
		m_nCmd = nCommand;
		m_nTag = nTag;
		m_objObj = obj;
		// The Vector forms are cleared each time the scalars change; expand rebuilds them through
		// convert.
		m_vobjObj = null;
		m_objVal = val;
		m_vobjVal = null;
		m_objMod = mod;
		m_vobjMod = null;
		m_fScript = fScript;
	}


	//============
	// Command.getCommand
	//============
	public int getCommand()
	{
		return(m_nCmd);
	}


	public int getTag()
	{
		return(m_nTag);
	}


	public Object getObject()
	{
		return(m_objObj);
	}


	public Object getValue()
	{
		return(m_objVal);
	}


	public Object getModifier()
	{
		return(m_objMod);
	}


	/**
	 * Stays null until expand has run with a tag other than -1.
	 */
	public Vector getObjects()
	{
		return(m_vobjObj);
	}


	public Vector getValues()
	{
		return(m_vobjVal);
	}


	public Vector getModifiers()
	{
		return(m_vobjMod);
	}


	/**
	 * Only the scalar changes; the Vector built by the last expand is not updated.
	 */
	public void setObject(Object obj)
	{
		m_objObj = obj;
	}


	public void setValue(Object obj)
	{
		m_objVal = obj;
	}


	public void setModifier(Object obj)
	{
		m_objMod = obj;
	}


	//============
	// Command.expand
	//============
	public void expand(NetShell shell)
	{
		// parse the command if necessary
		if (m_strCmd != null)
		{
			// parse the command string
			String strCmd = m_strCmd;
			// Empty text is consumed as a no-op, with code 0 and tag 0.
			if (strCmd.length() == 0)
			{
				// do nothing
				ignore();
			}
			else if (strCmd.charAt(0) != '/')
			{
				// chat message to current session
				if (shell.getSession() != null && shell.getPlayer() != null)
				{
					// send the command
					if (shell.getPlayer().isPrivate())
					{
						// send message only to the highlighted players
						shell.queue(595756, 208471673, "&HIGHLIGHT", strCmd, "CH");		// SEND PLAYER
						ignore();
					}
					else
					{
						// broadcast message to the current game or room
						int nTab = shell.getSession().isRoom() ? 592535 : 511986;		// ROOM : GAME
						// The tab depends on the session kind. With no session or player, the text
						// is neither queued nor ignored, and the fields keep their construction
						// values (0, 0).
						shell.queue(595756, nTab, "&SELECT", strCmd, "CH");
						ignore();
					}
				}
			}
			else
			{
				// word(0) starts with '/' here, so substring(1) drops it, and lower-casing makes
				// verbs case-insensitive. For "/msg bob hi there": verb "msg", object "bob", value
				// "bob hi there" (phrase(1)), modifier "hi there" (phrase(2)).
				String strVerbSrc = word(0).substring(1).toLowerCase();
				String strObjSrc = word(1);
				String strValSrc = phrase(1);
				String strModSrc = phrase(2);

				// assume an error until a command matches
				set(-1, -1, strVerbSrc, null, null, m_fScript);

				// The command starts as an error (-1, -1) with the verb as object. Every case that
				// handles the input calls ignore, so m_nCmd stays -1 only when no case matched or
				// a case's condition failed. Several hash values lead to the same action.
				int nVerbSrc = shell.hash(strVerbSrc);
				switch (nVerbSrc)
				{
					// An empty object word targets "&HIGHLIGHT" instead of a named player.
					case -1636899037:
					case -540249274:
					case 304831066:
						// unmute the player
						shell.queue(31358, 208471673, strObjSrc.length() == 0 ? "&HIGHLIGHT" : strObjSrc, "MUTED", ms_false);
						ignore();
						break;
					case 63:
					case 751961:
						// show the usage file
						ignore();
						// ignore has already run, so a missing usage file gives a silent no-op,
						// not an error.
						InputStream isUsage = shell.getFileManager().getInputStream("usage.txt");
						if (isUsage != null)
						{
							BufferedReader reader = new BufferedReader(new InputStreamReader(isUsage));
							if (reader != null)
							{
								// The text starts with a newline, and a newline follows each line
								// read.
								String strUsage = "\n";
								// Closes the reader on exit. A read error is swallowed, and
								// whatever was read so far is still printed.
								try (reader)
								{
									String strLine = reader.readLine();
									while (strLine != null)
									{
										strUsage = strUsage + strLine + "\n";
										strLine = reader.readLine();
									}
								}
								catch (IOException e)
								{
								}

								shell.queue(11016037, 602821, strUsage, "HLP", ms_true);		// PRINT TEXT
							}
						}
						break;
					case 105:
					case 761954:
					case 16263716:
						// request player information
						if (shell.getTransport() != null)
						{
							// Needs a transport; without one the command stays an error.
							shell.queue(595756, 208471673, strObjSrc.length() == 0 ? "&HIGHLIGHT" : strObjSrc, "I?2", "NS");
							ignore();
						}
						break;
					case 109:
					case 119:
					case 2315:
					case 41637:
					case 1098932507:
					case 1575521794:
						// send a private message to a player
						if (strModSrc.length() > 0)
						{
							// Runs only if text follows the player word. "/msg bob" alone has an
							// empty phrase(2) and stays an error.
							shell.queue(595756, 208471673, strObjSrc, strModSrc, "CH");
							ignore();
						}
						break;
					case 117:
					case 305022757:
						// download a patch and quit if it succeeded
						if (shell.getTransport() != null && shell.getTransport().isInternet())
						{
							// The shell is hidden during the download. On success cleanUp runs,
							// otherwise the shell is shown again.
							shell.hide();
							String strProduct = shell.getType_2().getProductCode();
							// The version is passed as the string form of getCurrentVersion.
							String strVersion = String.valueOf(shell.getType_2().getCurrentVersion());
							if (Updater.downloadPatch(strProduct, strVersion))
							{
								shell.cleanUp();
							}
							else
							{
								shell.show();
							}
						}
						// Runs whether or not the transport test passed, so without an internet
						// transport this verb is consumed silently rather than reported as an
						// error.
						ignore();
						break;
					case 41748:
					case 784782:
					case 260720476:
						// create a game or room
						if (strObjSrc.length() != 0)
						{
							// The lower-cased second word picks game or room; any other word falls
							// through and leaves the command as an error.
							int nWhat = shell.hash(strObjSrc.toLowerCase());
							switch (nWhat)
							{
								case 743666:
									// create a game
									if (!shell.testSession(word(2), "", true, false))
									{
										// Both queue calls run only when testSession returns
										// false. First comes a SELECT with false on the same tag
										// value that expand later maps to the session's GAME or
										// ROOM tab, then a CREATE on the GAME tab with word 2 as
										// name and phrase 3 as value.
										shell.queue(215055916, -207894470, "&SELECT", null, ms_false);
										shell.queue(177083356, 511986, word(2), phrase(3), null);
									}
									// The input is consumed even when testSession returned true
									// and nothing was queued.
									ignore();
									break;
								case 824215:
									// create a room
									if (!shell.testSession(word(2), "", true, true))
									{
										// Same as the game case, but the fourth testSession
										// argument is true and the tab is ROOM.
										shell.queue(215055916, -207894470, "&SELECT", null, ms_false);
										shell.queue(177083356, 592535, word(2), phrase(3), null);
									}
									ignore();
									break;
							}
						}
						break;
					case 710246:
						// set away status and message
						shell.queue(31358, 208471673, "&SELECT", "AWAYSTR", strValSrc);
						shell.queue(31358, 208471673, "&SELECT", "AWAY", ms_true);
						ignore();
						break;
					case 748863:
					case 769230:
						// join a game or room
						if (strObjSrc.length() != 0)
						{
							int nObj = shell.hash(strObjSrc.toLowerCase());
							switch (nObj)
							{
								case 743666:
									// join a game
									if (!shell.testSession(word(2), phrase(3), false, false))
									{
										shell.queue(215055916, -207894470, "&SELECT", null, ms_false);
										shell.queue(537550, 511986, word(2), phrase(3), null);
									}
									ignore();
									break;
								case 824215:
									// join a room
									if (!shell.testSession(word(2), phrase(3), false, true))
									{
										shell.queue(215055916, -207894470, "&SELECT", null, ms_false);
										shell.queue(537550, 592535, word(2), phrase(3), null);
									}
									ignore();
									break;
							}
						}
						break;
					case 773806:
						// kick the player
						shell.queue(31358, 208471673, strObjSrc.length() == 0 ? "&HIGHLIGHT" : strObjSrc, "KICK", ms_true);
						ignore();
						break;
					case 792173:
					case 274210286:
					case 1411089495:
						// mute the player
						shell.queue(31358, 208471673, strObjSrc.length() == 0 ? "&HIGHLIGHT" : strObjSrc, "MUTED", ms_true);
						ignore();
						break;
					case 296277864:
						// clear away status
						shell.queue(31358, 208471673, "&SELECT", "AWAY", ms_false);
						ignore();
						break;
				}
				// Tried only if the first switch left an error; this verb is recognised only with
				// an internet transport.
				if (m_nCmd == -1)
				{
					if (shell.getTransport() != null && shell.getTransport().isInternet())
					{
						switch (nVerbSrc)
						{
							case 808306:
								// ping the player
								shell.queue(595756, 208471673, strObjSrc.length() == 0 ? "&HIGHLIGHT" : strObjSrc, "P?", "NS");
								ignore();
								break;
						}
					}
				}
				// Script fallback. Here word(0) keeps its original case, and word(1) is hashed
				// without lower-casing. For "/SET PLAYER bob MUTED &TRUE" the tag is
				// hash("PLAYER"), and the parameters are the raw strings "bob", "MUTED" and
				// "&TRUE", which eval and find resolve later.
				if (m_fScript && m_nCmd == -1)
				{
					// is the script a command
					String strScriptCmd = word(0).substring(1);
					int nCmd = shell.hash(strScriptCmd);
					switch (nCmd)
					{
						case 31358:		// SET
						case 11016037:		// PRINT
						case 177083356:		// CREATE
						case 595756:		// SEND
						case 537550:		// JOIN
						case 215055916:		// SELECT
						case 221385637:		// UPDATE
						case -30912772:		// WAITFOR
						case -257121389:		// RECEIVE
						case -1187011332:		// HIGHLIGHT
						case 609874:		// TYPE
							m_nCmd = nCmd;
							m_nTag = shell.hash(word(1));
							m_objObj = word(2);
							m_objVal = word(3);
							m_objMod = word(4);
							break;
					}
				}
			}

			// set the command string as evaluated
			m_strCmd = null;
		}

		// tab of the current session
		if (m_nTag == -207894470)
		{
			// With no session the current-session tag cannot be resolved, so the command becomes a
			// no-op.
			if (shell.getSession() == null)
			{
				ignore();
			}
			else
			{
				// select game or room tab based on session
				m_nTag = shell.getSession().isRoom() ? 592535 : 511986;
			}
		}

		// Error commands skip evaluation and keep null Vectors. Ignored commands (tag 0) still
		// pass through, with null parameters becoming empty lists.
		if (m_nTag != -1)
		{
			// evaluate the entry names into objects
			m_objObj = eval(shell, m_objObj);
			// find runs after eval. An array produced by eval is not a String, so find leaves it
			// alone, and only plain names are looked up. The value is looked up only for UPDATE,
			// and the modifier never is.
			m_objObj = find(shell, m_objObj);
			m_objVal = eval(shell, m_objVal);
			if (m_nCmd == 221385637)		// UPDATE
			{
				m_objVal = find(shell, m_objVal);
			}
			m_objMod = eval(shell, m_objMod);

			// make sure all evaluated parameters are vectors
			m_vobjObj = convert(m_objObj);
			m_vobjVal = convert(m_objVal);
			m_vobjMod = convert(m_objMod);

			// check the counts
			check();
		}
	}


	//============
	// Command.eval
	//============
	Object eval(NetShell shell, Object objSrc)
	{
		// Non-strings, strings without a leading '&', and unrecognised '&' names are all returned
		// unchanged.
		Object objDst = objSrc;

		// interpolate standard strings
		if (objSrc != null && objSrc instanceof String)
		{
			// see if this is an escaped name
			String strName = (String)objSrc;
			if (strName.length() > 0 && strName.charAt(0) == '&')
			{
				// interpolate string
				int nName = shell.hash(strName);
				switch (nName)
				{
					case 792:
					case 103689149:
						// false
						objDst = ms_false;
						break;
					case 794:
					case -1186125810:
						// the selected objects of the tab
						switch (m_nTag)
						{
							// The result depends on m_nTag, which is why expand resolves the tag
							// before calling eval. A tag not listed here leaves the string
							// unchanged.
							case -936515432:		// CONTACT
								objDst = shell.getSelectedContacts();
								break;
							case 215103243:		// SERVER
								objDst = shell.getSelectedServers();
								break;
							case 578881:		// PORT
								objDst = shell.getSelectedPorts();
								break;
							case -59262047:		// TRANSPORT
								objDst = shell.getSelectedTransports();
								break;
							case 609874:		// TYPE
								objDst = shell.getSelectedTypes();
								break;
							case 511986:		// GAME
								objDst = shell.getSelectedGames();
								break;
							case 592535:		// ROOM
								objDst = shell.getSelectedRooms();
								break;
							case 208471673:		// PLAYER
								objDst = shell.getSelectedPlayers();
								break;
							case 184540418:		// FRIEND
								objDst = shell.getSelectedFriends();
								break;
							case -1358336703:		// CHARACTER
								objDst = shell.getSelectedCharacters();
								break;
							case 214836460:		// SCREEN
								objDst = null;
								break;
						}
						break;
					case 800:
					case 5519405:
						// null
						objDst = null;
						break;
					case 787:
					case 285627:
						// all objects of the tab
						switch (m_nTag)
						{
							case -936515432:		// CONTACT
								objDst = shell.getContacts();
								break;
							case 215103243:		// SERVER
								objDst = shell.getServers();
								break;
							case 578881:		// PORT
								objDst = shell.getPorts();
								break;
							case -59262047:		// TRANSPORT
								objDst = shell.getTransports();
								break;
							case 609874:		// TYPE
								objDst = shell.getTypes();
								break;
							case 511986:		// GAME
								objDst = shell.getGames();
								break;
							case 592535:		// ROOM
								objDst = shell.getRooms();
								break;
							case 208471673:		// PLAYER
								objDst = shell.getPlayers();
								break;
							case 184540418:		// FRIEND
								objDst = shell.getFriends();
								break;
							case -1358336703:		// CHARACTER
								objDst = shell.getCharacters();
								break;
							case 214836460:		// SCREEN
								objDst = null;
								break;
						}
						break;
					case 805:
					case 2002799394:
						// the current object of the tab
						switch (m_nTag)
						{
							case -936515432:		// CONTACT
								objDst = shell.getContact();
								break;
							case 215103243:		// SERVER
								objDst = shell.getServer();
								break;
							case 578881:		// PORT
								objDst = shell.getPort();
								break;
							case -59262047:		// TRANSPORT
								objDst = shell.getTransport();
								break;
							case 609874:		// TYPE
								objDst = shell.getType_2();
								break;
							case 511986:		// GAME
								// The current game exists only when the session is not a room, and
								// the current room only when it is.
								objDst = shell.getSession() != null && !shell.getSession().isRoom() ? shell.getSession() : null;
								break;
							case 592535:		// ROOM
								objDst = shell.getSession() != null && shell.getSession().isRoom() ? shell.getSession() : null;
								break;
							case 208471673:		// PLAYER
								objDst = shell.getPlayer();
								break;
							case 184540418:		// FRIEND
								objDst = null;
								break;
							case -1358336703:		// CHARACTER
								objDst = shell.getCharacter();
								break;
							case 214836460:		// SCREEN
								objDst = null;
								break;
						}
						break;
					case 289827:
					case 1987953559:
					{
						// interpolate free and total memory
						Runtime rt = Runtime.getRuntime();
						// Gives free and total heap bytes as one string, for example
						// "1048576/8388608".
						objDst = Long.toString(rt.freeMemory()) + "/" + Long.toString(rt.totalMemory());
					}
					break;
					case 806:
					case 5559640:
						// true
						objDst = ms_true;
						break;
				}
			}
		}

		return(objDst);
	}


	//============
	// Command.find
	//============
	Object find(NetShell shell, Object objSrc)
	{
		// A name becomes a Vector of matches from the tab's list. Four stages run in order, each
		// only if the earlier ones found nothing: exact, case-insensitive, prefix, then
		// case-insensitive prefix.
		Object objDst = objSrc;

		// try fuzzy string searches
		if (objSrc != null && objSrc instanceof String)
		{
			// search for name
			String strName = (String)objSrc;
			// Returned as is, since an empty prefix would match every entry.
			if (strName.length() == 0)
			{
				return(objDst);
			}

			// get the lists of objects
			Object[] anamed;

			// get the list for the target tab
			switch (m_nTag)
			{
				case -936515432:		// CONTACT
					anamed = shell.getContacts();
					break;
				case 215103243:		// SERVER
					anamed = shell.getServers();
					break;
				case 578881:		// PORT
					anamed = shell.getPorts();
					break;
				case -59262047:		// TRANSPORT
					anamed = shell.getTransports();
					break;
				case 609874:		// TYPE
					anamed = shell.getTypes();
					break;
				case 511986:		// GAME
					anamed = shell.getGames();
					break;
				case 592535:		// ROOM
					anamed = shell.getRooms();
					break;
				case 208471673:		// PLAYER
					anamed = shell.getPlayers();
					break;
				case 184540418:		// FRIEND
					anamed = shell.getFriends();
					break;
				case -1358336703:		// CHARACTER
					anamed = shell.getCharacters();
					break;
				default:
					// Tags without an object list, such as SCREEN or TEXT, leave the name as a
					// string.
					return(objDst);
			}

			// match against the names of the listed objects
			int cnamed = anamed == null ? 0 : anamed.length;

			// attempt subject searches
			Vector vmatch = new Vector();
			if (vmatch.size() == 0)
			{
				// localize by exact name
				for (int inamed = 0; inamed < cnamed; inamed++)
				{
					// Every list entry is cast to Named, so each list must hold only Named
					// objects.
					if (strName.equals(((Named)anamed[inamed]).getName()))
					{
						vmatch.addElement(anamed[inamed]);
					}
				}
			}
			if (vmatch.size() == 0)
			{
				// localize by name ignoring case
				for (int inamed = 0; inamed < cnamed; inamed++)
				{
					if (strName.equalsIgnoreCase(((Named)anamed[inamed]).getName()))
					{
						vmatch.addElement(anamed[inamed]);
					}
				}
			}
			// CREATE skips prefix matching. Creating "chess" while "chess club" exists keeps the
			// plain string rather than resolving to the existing object.
			if (m_nCmd != 177083356)		// CREATE
			{
				if (vmatch.size() == 0)
				{
					// localize by prefix
					for (int inamed = 0; inamed < cnamed; inamed++)
					{
						// True when the entry's name starts with strName; a name shorter than
						// strName gives false. "bo" matches both "bob" and "bonnie", and both are
						// added.
						if (strName.regionMatches(false, 0, ((Named)anamed[inamed]).getName(), 0, strName.length()))
						{
							vmatch.addElement(anamed[inamed]);
						}
					}
				}
				if (vmatch.size() == 0)
				{
					// localize by prefix ignoring case
					for (int inamed = 0; inamed < cnamed; inamed++)
					{
						if (strName.regionMatches(true, 0, ((Named)anamed[inamed]).getName(), 0, strName.length()))
						{
							vmatch.addElement(anamed[inamed]);
						}
					}
				}
			}
			if (vmatch.size() == 0)
			{
				// With no match the original string is returned, not an empty Vector.
				return(objDst);
			}
			objDst = vmatch;
		}

		return(objDst);
	}


	//============
	// Command.check
	//============
	void check()
	{
		// clear invalid calls
		switch (m_nCmd)
		{
			// An error passes through untouched, with its Vectors left as they are.
			case -1:		// ERROR
				break;
			case 0:		// NONE
			case 11016037:		// PRINT
			case 595756:		// SEND
			case -1187011332:		// HIGHLIGHT
			case 31358:		// SET
			case 215055916:		// SELECT
			case -30912772:		// WAITFOR
			case -257121389:		// RECEIVE
			case 537550:		// JOIN
			case 177083356:		// CREATE
			case 221385637:		// UPDATE
			case 609874:		// TYPE
				switch (m_nTag)
				{
					case -1:		// ERROR
					case -59262047:		// TRANSPORT
					case 578881:		// PORT
					case 215103243:		// SERVER
					case 609874:		// TYPE
					case 511986:		// GAME
					case 592535:		// ROOM
					case 184540418:		// FRIEND
					case -936515432:		// CONTACT
					case 208471673:		// PLAYER
					case -1358336703:		// CHARACTER
					case 214836460:		// SCREEN
					case -196314739:		// BROADCAST
					case 602821:		// TEXT
					case 0:		// NONE
					{
						// ensure multiple objects are compatible
						int ocnt = m_vobjObj.size();
						int vcnt = m_vobjVal.size();
						int mcnt = m_vobjMod.size();
						int hcnt = 0;
						switch (m_nCmd)
						{
							case 177083356:		// CREATE
							case 537550:		// JOIN
								hcnt = 1;
								break;
							case 221385637:		// UPDATE
								hcnt = Math.max(ocnt, vcnt);
								break;
							default:
								hcnt = ocnt;
								break;
						}
						// Example: SET with 3 players, 1 value and 2 modifiers gives hcnt 3, and
						// the modifier count of 2 makes it an error. JOIN with 2 objects is also
						// an error.
						if ((ocnt != hcnt && ocnt > 1) || (vcnt != hcnt && vcnt > 1) || (mcnt != hcnt && mcnt > 1))
						{
							set(-1, -1, null, null, null, m_fScript);
							break;
						}

						// pad lists with their first values
						if (ocnt < hcnt)
						{
							// With 3 players, 1 value and no modifiers, the value becomes three
							// copies and the modifier three nulls.
							pad(m_vobjObj, hcnt);
						}
						if (vcnt < hcnt)
						{
							pad(m_vobjVal, hcnt);
						}
						if (mcnt < hcnt)
						{
							pad(m_vobjMod, hcnt);
						}
					}
					break;
					default:
						set(-1, -1, null, null, null, m_fScript);
						break;
				}
				break;
			default:
				set(-1, -1, null, null, null, m_fScript);
				break;
		}
	}


	//============
	// Command.word
	//============
	String word(int nWord)
	{
		// parse out the nWord of interest from the string
		int nLen = m_strCmd == null ? 0 : m_strCmd.length();
		// Tokens are split on spaces, and a token starting with '"' runs to the next '"'. The loop
		// runs nWord+1 times, each scan starting where the last ended. Word 2 of "/join game \"my
		// room\" pw" is "my room".
		int nStart = 0;
		int nFinish = 0;
		for (; nWord >= 0; nWord--)
		{
			nStart = nFinish;
			while (nStart < nLen && m_strCmd.charAt(nStart) == ' ')
			{
				nStart++;
			}
			if (nStart < nLen && m_strCmd.charAt(nStart) == '"')
			{
				nFinish = nStart + 1;
				while (nFinish < nLen)
				{
					if (m_strCmd.charAt(nFinish) == '"')
					{
						// closing quote
						break;
					}
					nFinish++;
				}
				// Steps past the closing quote. With no closing quote it reaches nLen+1, which the
				// clamp below corrects.
				nFinish++;
			}
			else
			{
				nFinish = nStart;
				while (nFinish < nLen && m_strCmd.charAt(nFinish) != ' ')
				{
					nFinish++;
				}
			}
		}

		// an unterminated quote runs to the end of the string
		if (nFinish > nLen)
		{
			nFinish = nLen;
		}

		// strip quotes
		if (nStart < nFinish && m_strCmd.charAt(nStart) == '"')
		{
			nStart++;
		}
		// Also strips a trailing quote from an unquoted token, so abc" gives abc.
		if (nStart < nFinish && m_strCmd.charAt(nFinish - 1) == '"')
		{
			nFinish--;
		}

		// return word
		if (nStart >= nFinish)
		{
			// Asking past the last token gives "".
			return("");
		}

		// return entire word string
		return(m_strCmd.substring(nStart, nFinish));
	}


	//============
	// Command.phrase
	//============
	String phrase(int nWord)
	{
		// return all words starting with nWord from the string
		int nLen = m_strCmd == null ? 0 : m_strCmd.length();
		// Uses the same scan as word, then returns everything from token nWord to the end of the
		// line.
		int nStart = 0;
		int nFinish = 0;
		for (; nWord >= 0; nWord--)
		{
			nStart = nFinish;
			while (nStart < nLen && m_strCmd.charAt(nStart) == ' ')
			{
				nStart++;
			}
			if (nStart < nLen && m_strCmd.charAt(nStart) == '"')
			{
				nFinish = nStart + 1;
				while (nFinish < nLen)
				{
					if (m_strCmd.charAt(nFinish) == '"')
					{
						// closing quote
						break;
					}
					nFinish++;
				}
				nFinish++;
			}
			else
			{
				nFinish = nStart;
				while (nFinish < nLen && m_strCmd.charAt(nFinish) != ' ')
				{
					nFinish++;
				}
			}
		}

		// strip quotes
		if (nStart < nLen - 1 && nFinish == nLen)
		{
			// Quotes are stripped only when token nWord ends exactly at the end of the line;
			// "/away \"gone\"" gives "gone" for phrase(1).
			if (m_strCmd.charAt(nStart) == '"')
			{
				nStart++;
			}
			if (m_strCmd.charAt(nFinish - 1) == '"')
			{
				nFinish--;
			}
		}
		else
		{
			// Not the last token, or an unterminated quote: the rest of the line is returned
			// verbatim, quotes included. phrase(2) of "/msg bob hi there" is "hi there".
			nFinish = nLen;
		}

		// return word
		if (nStart >= nFinish)
		{
			return("");
		}

		// return entire word string
		return(m_strCmd.substring(nStart, nFinish));
	}


	//============
	// Command.convert
	//============
	Vector convert(Object obj)
	{
		// convert simple objects to vectors
		Vector vobj;
		// An existing Vector is returned as the same instance, so padding in check changes the
		// Vector that find built.
		if (obj instanceof Vector)
		{
			vobj = (Vector)obj;
		}
		else
		{
			// null gives an empty Vector, an Object[] is copied element by element, and any other
			// value becomes a one-element Vector.
			vobj = new Vector();
			if (obj != null)
			{
				if (obj instanceof Object[])
				{
					Object[] aobj = (Object[])obj;
					for (int i = 0; i < aobj.length; i++)
					{
						vobj.addElement(aobj[i]);
					}
				}
				else
				{
					vobj.addElement(obj);
				}
			}
		}

		return(vobj);
	}


	//============
	// Command.pad
	//============
	void pad(Vector v, int cnt)
	{
		// pad a vector with its first value to match the length of request
		int i = v.size();
		// An empty Vector is padded with nulls.
		Object obj = i == 0 ? null : v.elementAt(0);
		while (i < cnt)
		{
			v.addElement(obj);
			i++;
		}
	}


	//============
	// Command.toString
	//============
	public String toString()
	{
		// Builds a debug line of command, tag, object, value and modifier, each followed by a
		// space; unknown codes and types print as "???".
		String strName = "";

		// add command
		switch (m_nCmd)
		{
			case 0:
				strName = strName + "NONE ";
				break;
			case -1:
				strName = strName + "ERROR ";
				break;
			case 11016037:
				strName = strName + "PRINT ";
				break;
			case 595756:
				strName = strName + "SEND ";
				break;
			case -1187011332:
				strName = strName + "HIGHLIGHT ";
				break;
			case 31358:
				strName = strName + "SET ";
				break;
			case 215055916:
				strName = strName + "SELECT ";
				break;
			case -30912772:
				strName = strName + "WAITFOR ";
				break;
			case -257121389:
				strName = strName + "RECEIVE ";
				break;
			case 537550:
				strName = strName + "JOIN ";
				break;
			case 177083356:
				strName = strName + "CREATE ";
				break;
			case 221385637:
				strName = strName + "UPDATE ";
				break;
			case 609874:
				strName = strName + "TYPE ";
				break;
			default:
				strName = strName + "??? ";
				break;
		}

		// add tab
		switch (m_nTag)
		{
			case -1:
				strName = strName + "ERROR ";
				break;
			case -59262047:
				strName = strName + "TRANSPORT ";
				break;
			case 578881:
				strName = strName + "PORT ";
				break;
			case 215103243:
				strName = strName + "SERVER ";
				break;
			case 609874:
				strName = strName + "TYPE ";
				break;
			case 511986:
				strName = strName + "GAME ";
				break;
			case 592535:
				strName = strName + "ROOM ";
				break;
			case 184540418:
				strName = strName + "FRIEND ";
				break;
			case -936515432:
				strName = strName + "CONTACT ";
				break;
			case 208471673:
				strName = strName + "PLAYER ";
				break;
			case -1358336703:
				strName = strName + "CHARACTER ";
				break;
			case 214836460:
				strName = strName + "SCREEN ";
				break;
			case -196314739:
				strName = strName + "BROADCAST ";
				break;
			case 602821:
				strName = strName + "TEXT ";
				break;
			case 0:
				strName = strName + "NONE ";
				break;
			default:
				strName = strName + "??? ";
				break;
		}

		// add subject
		if (m_objObj == null)
		{
			strName = strName + "&NULL ";
		}
		else if (m_objObj instanceof Named)
		{
			strName = strName + "<" + ((Named)m_objObj).getName();
			if (m_objObj instanceof Player)
			{
				strName = strName + " (" + ((Player)m_objObj).getId() + ")";
			}
			strName = strName + "> ";
		}
		else if (m_objObj instanceof String)
		{
			strName = strName + "\"" + m_objObj + "\" ";
		}
		else if (m_objObj instanceof Boolean)
		{
			strName = strName + (((Boolean)m_objObj).booleanValue() ? "&TRUE " : "&FALSE ");
		}
		else if (m_objObj instanceof Packet)
		{
			byte[] abRecv = ((Packet)m_objObj).getBody();
			// Uses the String(byte[], hibyte, offset, count) constructor with hibyte 0, so each
			// body byte becomes one char.
			strName = strName + "\"" + new String(abRecv, 0, 0, abRecv.length) + "\" ";
		}
		else
		{
			strName = strName + "??? ";
		}

		// add first phrase
		if (m_objVal == null)
		{
			strName = strName + "&NULL ";
		}
		else if (m_objVal instanceof Named)
		{
			strName = strName + "<" + ((Named)m_objVal).getName();
			if (m_objVal instanceof Player)
			{
				strName = strName + " (" + ((Player)m_objVal).getId() + ")";
			}
			strName = strName + "> ";
		}
		else if (m_objVal instanceof String)
		{
			strName = strName + "\"" + m_objVal + "\" ";
		}
		else if (m_objVal instanceof Boolean)
		{
			strName = strName + (((Boolean)m_objVal).booleanValue() ? "&TRUE " : "&FALSE ");
		}
		else if (m_objVal instanceof Long)
		{
			// A Long value is shown relative to now, so a value 500 ms in the future prints
			// "500ms".
			strName = strName + Long.toString(((Long)m_objVal).longValue() - System.currentTimeMillis()) + "ms ";
		}
		else
		{
			strName = strName + "??? ";
		}

		// add second phrase
		if (m_objMod == null)
		{
			strName = strName + "&NULL ";
		}
		else if (m_objMod instanceof Named)
		{
			strName = strName + "<" + ((Named)m_objMod).getName();
			if (m_objMod instanceof Player)
			{
				strName = strName + " (" + ((Player)m_objMod).getId() + ")";
			}
			strName = strName + "> ";
		}
		else if (m_objMod instanceof String)
		{
			strName = strName + "\"" + m_objMod + "\" ";
		}
		else if (m_objMod instanceof Boolean)
		{
			strName = strName + (((Boolean)m_objMod).booleanValue() ? "&TRUE " : "&FALSE ");
		}
		else
		{
			strName = strName + "??? ";
		}

		return(strName);
	}


	// ********************************************************************************************************************************

	static Boolean ms_true = new Boolean(true);
	/**
	 * Shared Boolean instances passed as flag values to queue and eval.
	 */
	static Boolean ms_false = new Boolean(false);

	/**
	 * Pending text. expand clears it after parsing.
	 */
	String m_strCmd;
	/**
	 * 0 means handled or no-op, and -1 means error; the tag uses the same two values.
	 */
	int m_nCmd;
	int m_nTag;
	Object m_objObj;
	Object m_objVal;
	Object m_objMod;
	Vector m_vobjVal;
	/**
	 * List forms of the three parameters, filled by convert in expand and padded by check.
	 */
	Vector m_vobjObj;
	Vector m_vobjMod;
	boolean m_fScript;		// allow script commands

}
