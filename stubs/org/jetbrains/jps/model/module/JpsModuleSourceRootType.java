// Stand-in for the build model's source root kind: a named kind of module source folder.
package org.jetbrains.jps.model.module;

/**
 * A kind of source root of a module. {@code P} is the type of the properties a root of this kind
 * carries.
 */
public abstract class JpsModuleSourceRootType<P> {
    private final String myName;
    private final boolean myForTests;

    protected JpsModuleSourceRootType(String name, boolean forTests) {
        myName = name;
        myForTests = forTests;
    }

    public boolean isForTests() {
        return myForTests;
    }

    @Override
    public String toString() {
        return myName;
    }
}
