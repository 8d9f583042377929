//**********************************************************************
// interface Named
//**********************************************************************

public interface Named
{
    String getName();
    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is Named.
     */
    boolean equals(Named n);
    boolean matches(Named n);
} // interface Named

//**********************************************************************
// end of file
//**********************************************************************
