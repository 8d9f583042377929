// Stand-in for the network library's patch downloader. The patch download itself comes with the
// lobby server stand-in; until then there is no patch to be had.
package Activision;

public class Updater {
	public static boolean downloadPatch(String strProduct, String strVersion) {
		return false;
	}
}
