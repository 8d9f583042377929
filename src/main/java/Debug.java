/*
 * Debug output helpers that write to the ANet debug channel when logging is switched on; the print
 * variants also echo to standard output. ms_linestart records whether the next ANet write starts a
 * new line, so the "NS/" prefix is written once per line. log leaves the line open, while logln,
 * println and the stack variants end it. error maps numeric status codes to their names.
 */
import Activision.ANet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public
class Debug

  {
  /**
   * A compile-time constant; when it is false, the output methods below do nothing.
   */
  public final static boolean DEBUG = true;

  static boolean ms_isLogging;
  static boolean ms_linestart = true;

  public final static void setLogging(boolean isLogging) {
	ms_isLogging = isLogging;
	}

  public final static void logStack(String strLog) {
	if (DEBUG) {
		if (ms_isLogging) {
			// The prefix is written without clearing the flag because the stack trace that follows
			// ends the line, and the flag is then set to true.
			if (ms_linestart)
				ANet.dprint("NS/");
			ANet.dprint(strLog);
			// A new Throwable is created only to capture the current call stack as text; it is not
			// thrown.
			Throwable throwable = new Throwable();
			StringWriter stringwriter = new StringWriter();
			PrintWriter printwriter = new PrintWriter(stringwriter);
			throwable.printStackTrace(printwriter);
			printwriter.flush();
			stringwriter.flush();
			ANet.dprint(stringwriter.toString());
			printwriter.close();
			// Closing a StringWriter has no effect
			try {
				stringwriter.close();
			  } catch (IOException exp) {
			  }
			ms_linestart = true;
			}
		}
	}

  public final static void log(String strLog) {
	if (DEBUG) {
		if (ms_isLogging) {
			if (ms_linestart) {
				ANet.dprint("NS/");
				ms_linestart = false;
				}
			ANet.dprint(strLog);
			}
		}
	}
  public final static void logln(String strLog) {
	if (DEBUG) {
		if (ms_isLogging) {
			if (ms_linestart) {
				ANet.dprint("NS/");
				}
			ANet.dprint(strLog + "\n");
			ms_linestart = true;
			}
		}
	}
  public final static void printStack(String strPrint) {
	if (DEBUG) {
		// Standard output gets the text and the stack even when logging is off; only the ANet
		// copies depend on ms_isLogging.
		System.out.print(strPrint);
		if (ms_isLogging) {
			if (ms_linestart)
				ANet.dprint("NS/");
			ANet.dprint(strPrint);
			}
		Throwable throwable = new Throwable();
		StringWriter stringwriter = new StringWriter();
		PrintWriter printwriter = new PrintWriter(stringwriter);
		throwable.printStackTrace(printwriter);
		printwriter.flush();
		stringwriter.flush();
		System.out.print(stringwriter.toString());
		if (ms_isLogging) {
			ANet.dprint(stringwriter.toString());
			ms_linestart = true;
			}
		printwriter.close();
		// Closing a StringWriter has no effect
		try {
			stringwriter.close();
		  } catch (IOException exp) {
		  }
		}
	}
  public final static void print(Object strPrint) {
	if (DEBUG) {
		System.out.print(strPrint.toString());
		if (ms_isLogging) {
			if (ms_linestart) {
				ANet.dprint("NS/");
				ms_linestart = false;
				}
			ANet.dprint(strPrint.toString());
			}
		}
	}
  public final static void println(Object strPrint) {
	if (DEBUG) {
		System.out.println(strPrint.toString());
		if (ms_isLogging) {
			if (ms_linestart)
				ANet.dprint("NS/");
			// Only the ANet copy gets the "NetShell: " prefix and a newline; standard output gets
			// the plain text.
			ANet.dprint("NetShell: " + strPrint.toString() + "\n");
			ms_linestart = true;
			}
		}
	}

  final static String[] ms_rgstrError =
	  {
	  "OK",
	  "NOMEM",
	  "EMPTY",
	  "FULL",
	  "BADSIZE",
	  "BAD",
	  "BUSY",
	  "ALREADY",
	  "BUG",
	  "MODEM_BUSY",
	  "MODEM_NOANSWER",
	  "MODEM_NODIALTONE",
	  "MODEM_NORESPONSE",
	  "NETWORK_NOT_PRESENT",
	  "COMMDLL_BAD_VERSION",
	  "NETWORK_NOT_RESPONDING",
	  "HOST_NOT_RESPONDING",
	  "OPENED",
	  "CLOSED",
	  "STARTED",
	  "FINISHED",
	  "DELETED"
	  };
  public final static String error(int nError) {
	// Codes outside the 22 names map to UNKNOWN; for example, error(3) gives FULL, while error(22)
	// and error(-1) both give UNKNOWN.
	if ((nError < 0) || (nError >= ms_rgstrError.length))
		return "UNKNOWN";
	return ms_rgstrError[nError];
	}
  }
