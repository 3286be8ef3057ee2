// Stand-in for the host's content entry: a content root of a module with its source and exclude folders.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * A content root given by its URL; the folders under it are given by URL too, so they may be gone
 * from the disk.
 */
public final class ContentEntry {
    private final String myUrl;
    private final List<SourceFolder> mySourceFolders = new ArrayList<>();
    private final List<String> myExcludeFolderUrls = new ArrayList<>();

    ContentEntry(@NotNull String url) {
        myUrl = url;
    }

    ContentEntry copy() {
        ContentEntry copy = new ContentEntry(myUrl);
        for (SourceFolder folder : mySourceFolders) {
            copy.mySourceFolders.add(folder.copy());
        }
        copy.myExcludeFolderUrls.addAll(myExcludeFolderUrls);
        return copy;
    }

    Element writeExternal() {
        Element state = new Element("content").setAttribute("url", myUrl);
        for (SourceFolder folder : mySourceFolders) {
            // Only the test flag of the root type is written, and readExternal maps each folder
            // back to SOURCE or TEST_SOURCE, so a resource root comes back as a Java source or
            // test root; the host's serializer keeps other root types in a separate type
            // attribute.
            state.addContent(new Element("sourceFolder").setAttribute("url", folder.getUrl())
                               .setAttribute("isTestSource", Boolean.toString(folder.isTestSource()))
                               .setAttribute("packagePrefix", folder.getPackagePrefix()));
        }
        for (String url : myExcludeFolderUrls) {
            state.addContent(new Element("excludeFolder").setAttribute("url", url));
        }
        return state;
    }

    static ContentEntry readExternal(Element state) {
        ContentEntry entry = new ContentEntry(state.getAttributeValue("url"));
        for (Element folder : state.getChildren("sourceFolder")) {
            boolean test = Boolean.parseBoolean(folder.getAttributeValue("isTestSource"));
            entry.addSourceFolder(folder.getAttributeValue("url"), test ? JavaSourceRootType.TEST_SOURCE : JavaSourceRootType.SOURCE)
                .setPackagePrefix(folder.getAttributeValue("packagePrefix", ""));
        }
        for (Element folder : state.getChildren("excludeFolder")) {
            entry.addExcludeFolder(folder.getAttributeValue("url"));
        }
        return entry;
    }

    public @NotNull String getUrl() {
        return myUrl;
    }

    /**
     * The content root, or null when it is gone.
     */
    public @Nullable VirtualFile getFile() {
        return VirtualFileManager.getInstance().findFileByUrl(myUrl);
    }

    public SourceFolder @NotNull [] getSourceFolders() {
        return mySourceFolders.toArray(new SourceFolder[0]);
    }

    public @NotNull SourceFolder addSourceFolder(@NotNull String url, @NotNull JpsModuleSourceRootType<?> rootType) {
        SourceFolder folder = new SourceFolder(url, rootType);
        mySourceFolders.add(folder);
        return folder;
    }

    public void removeSourceFolder(@NotNull SourceFolder folder) {
        mySourceFolders.remove(folder);
    }

    public @NotNull List<String> getExcludeFolderUrls() {
        return Collections.unmodifiableList(myExcludeFolderUrls);
    }

    public void addExcludeFolder(@NotNull VirtualFile file) {
        addExcludeFolder(file.getUrl());
    }

    public void addExcludeFolder(@NotNull String url) {
        if (!myExcludeFolderUrls.contains(url)) myExcludeFolderUrls.add(url);
    }

    public void removeExcludeFolder(@NotNull String url) {
        myExcludeFolderUrls.remove(url);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentEntry entry && myUrl.equals(entry.myUrl) && mySourceFolders.equals(entry.mySourceFolders) &&
                     myExcludeFolderUrls.equals(entry.myExcludeFolderUrls);
    }

    @Override
    public int hashCode() {
        return Objects.hash(myUrl, mySourceFolders, myExcludeFolderUrls);
    }
}
