/*
 * Base listener with empty handlers; subclasses override only the Spreadsheet events they need.
 */
import java.awt.Point;

public class SpreadsheetListener {
	public void execute(Object objNS) {
	}

	public void select(Object objNS, boolean fSelect) {
	}

	public void menu(Object objNS, Point ptPopup) {
	}
}
