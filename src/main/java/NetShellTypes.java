import Activision.ANet$InstalledApp;

import java.util.Vector;

/**
 * The shell's area (game type) accessors. Inside NetShell, a Frame, the simple name Type means
 * java.awt.Window.Type, so these live in an interface outside the Window hierarchy, where Type is
 * the program's own class.
 */
interface NetShellTypes
{
	Object getTypeObject();
	Vector getTypeVector(boolean fSelected);

	default Type getType_2()
	{
		return (Type)getTypeObject();
	}

	default Type[] getTypes()
	{
		return toTypes(getTypeVector(false));
	}

	default Type[] getSelectedTypes()
	{
		return toTypes(getTypeVector(true));
	}

	static Object newType(ANet$InstalledApp app)
	{
		return Type.newType(null, app, false);
	}

	static Object newType(String strName, int nSessionType)
	{
		return Type.newType(strName, nSessionType);
	}

	static int getSessionType(Object type)
	{
		return ((Type)type).getSessionType();
	}

	static void setActive(Object type, boolean fActive)
	{
		((Type)type).setActive(fActive);
	}

	/** Sets a type's counts; false when they were already these. */
	static boolean setCounts(Object type, int cplayers, int crooms, int cgames)
	{
		Type t = (Type)type;
		if (t.getPlayerCount() == cplayers && t.getRoomCount() == crooms && t.getGameCount() == cgames)
			return false;
		t.setPlayerCount(cplayers);
		t.setRoomCount(crooms);
		t.setGameCount(cgames);
		return true;
	}

	static Type[] toTypes(Vector v)
	{
		Type[] rg = new Type[v.size()];
		v.copyInto(rg);
		return rg;
	}
}
