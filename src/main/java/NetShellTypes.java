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

	static Type[] toTypes(Vector v)
	{
		Type[] rg = new Type[v.size()];
		v.copyInto(rg);
		return rg;
	}
}
