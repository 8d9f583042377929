/**
 * Drives one blinking cursor shared by all inputs, with all state static and guarded by one lock.
 * setFocus hands the blink to a listener, starts the single low-priority thread on first use, and
 * resets the state to visible with the next flip 666 ms away. Losing focus clears the listener
 * only if it still holds the blink. The thread polls every 50 ms and flips the state each time the
 * switch time passes.
 */
public
class CursorThread extends Thread

  {
  static Object ms_objMutex = new Object();
  static CursorThread ms_ct = null;
  static CursorListener ms_cl = null;
  static boolean	ms_fState;
  static long	ms_timeSwitch;
  static final long ms_timeSpeed = 666;

	public static
	void setFocus(CursorListener cl,boolean fState) {
	synchronized (ms_objMutex) {
		if (fState) {
			ms_cl = cl;
			if (ms_ct == null)
				ms_ct = new CursorThread();
			ms_fState = true;
			ms_timeSwitch = System.currentTimeMillis() + ms_timeSpeed;
		} else {
			if (ms_cl == cl)
				ms_cl = null;
			}
		}
	}

  protected CursorThread() {
	super("Cursor");
	setPriority(MIN_PRIORITY);
	start();
	}

public void run() {
	while (true) {
		synchronized (ms_objMutex) {
			long time = System.currentTimeMillis();
			if (time > ms_timeSwitch) {
				ms_fState = !ms_fState;
				if (ms_cl != null)
					ms_cl.cursorVisible(ms_fState);
				ms_timeSwitch = time + ms_timeSpeed;
				}
			}
		try {
			sleep(50);
		  } catch (InterruptedException exp) {
		  }
		}
	}
  }
