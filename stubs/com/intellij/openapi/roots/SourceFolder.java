// Stand-in for the host's source folder: a source or test root under a content root, with its package prefix.
package com.intellij.openapi.roots;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class SourceFolder {
    private final String myUrl;
    private final JpsModuleSourceRootType<?> myRootType;
    private String myPackagePrefix = "";

    SourceFolder(@NotNull String url, @NotNull JpsModuleSourceRootType<?> rootType) {
        myUrl = url;
        myRootType = rootType;
    }

    SourceFolder copy() {
        SourceFolder copy = new SourceFolder(myUrl, myRootType);
        copy.myPackagePrefix = myPackagePrefix;
        return copy;
    }

    public @NotNull String getUrl() {
        return myUrl;
    }

    public @NotNull JpsModuleSourceRootType<?> getRootType() {
        return myRootType;
    }

    public boolean isTestSource() {
        return myRootType.isForTests();
    }

    public @NotNull String getPackagePrefix() {
        return myPackagePrefix;
    }

    public void setPackagePrefix(@NotNull String packagePrefix) {
        myPackagePrefix = packagePrefix;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SourceFolder folder && myUrl.equals(folder.myUrl) && myRootType == folder.myRootType &&
                     myPackagePrefix.equals(folder.myPackagePrefix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myUrl, myRootType, myPackagePrefix);
    }
}
