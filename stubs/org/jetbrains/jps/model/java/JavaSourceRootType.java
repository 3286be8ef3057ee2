// Stand-in for the build model's two source root kinds: production sources and test sources.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Source and test source roots; their property is the package prefix of the root.
 */
public final class JavaSourceRootType extends JpsModuleSourceRootType<String> {
    public static final JavaSourceRootType SOURCE = new JavaSourceRootType("java-source", false);
    public static final JavaSourceRootType TEST_SOURCE = new JavaSourceRootType("java-test", true);

    private JavaSourceRootType(String name, boolean forTests) {
        super(name, forTests);
    }
}
