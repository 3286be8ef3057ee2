// Stand-in for the host IDE API: the committed content entries of one module, kept with the project's settings.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.roots.impl.ModuleRootsStore;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.jdom.Element;
import org.jetbrains.jps.model.java.JavaSourceRootType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The entries start from the module's content roots, source roots and excluded folders, or from what
 * the project's settings kept of them. The entries handed out are copies: changes go through
 * {@link #getModifiableModel()} and its commit, which also tells the module the folders that exist
 * (so project file lookups skip excluded folders).
 */
public final class ModuleRootManager {
    private static final Key<ModuleRootManager> KEY = Key.create("ModuleRootManager");

    private final Module myModule;
    private final List<ContentEntry> myEntries = new ArrayList<>();

    private ModuleRootManager(Module module) {
        myModule = module;
        Element stored = ModuleRootsStore.getInstance(module.getProject()).getModuleState(module.getName());
        if (stored != null) {
            for (Element entryState : stored.getChildren("content")) {
                myEntries.add(ContentEntry.readExternal(entryState));
            }
            syncModule();
        }
        else if (module instanceof ModuleImpl impl) {
            for (VirtualFile root : impl.getContentRoots()) {
                ContentEntry entry = new ContentEntry(root.getUrl());
                for (Map.Entry<VirtualFile, Boolean> source : impl.getSourceRoots().entrySet()) {
                    if (VfsUtilCore.isAncestor(root, source.getKey(), false)) {
                        entry.addSourceFolder(source.getKey().getUrl(), source.getValue() ? JavaSourceRootType.TEST_SOURCE : JavaSourceRootType.SOURCE);
                    }
                }
                for (VirtualFile excluded : impl.getExcludedRoots()) {
                    if (VfsUtilCore.isAncestor(root, excluded, false)) entry.addExcludeFolder(excluded);
                }
                myEntries.add(entry);
            }
        }
    }

    public static ModuleRootManager getInstance(Module module) {
        synchronized (module) {
            ModuleRootManager manager = module.getUserData(KEY);
            if (manager == null) {
                manager = new ModuleRootManager(module);
                module.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public Module getModule() {
        return myModule;
    }

    public synchronized ContentEntry[] getContentEntries() {
        return myEntries.stream().map(ContentEntry::copy).toArray(ContentEntry[]::new);
    }

    /** The content roots that exist. */
    public VirtualFile[] getContentRoots() {
        return List.of(getContentEntries()).stream().map(ContentEntry::getFile).filter(Objects::nonNull).toArray(VirtualFile[]::new);
    }

    public ModifiableRootModel getModifiableModel() {
        return new ModifiableRootModel(this, List.of(getContentEntries()));
    }

    synchronized void setContentEntries(List<ContentEntry> entries) {
        myEntries.clear();
        entries.forEach(entry -> myEntries.add(entry.copy()));
        syncModule();
        Element state = new Element("module");
        myEntries.forEach(entry -> state.addContent(entry.writeExternal()));
        // This is kept in the project's store under the module name, where the platform writes a
        // module's roots to its .iml file.
        ModuleRootsStore.getInstance(myModule.getProject()).setModuleState(myModule.getName(), state);
    }

    /** Gives the module the source roots and excluded folders of the entries that exist on disk. */
    private void syncModule() {
        if (!(myModule instanceof ModuleImpl impl)) return;
        impl.getExcludedRoots().forEach(impl::removeExcludedRoot);
        impl.getSourceRoots().keySet().forEach(impl::removeSourceRoot);
        VirtualFileManager files = VirtualFileManager.getInstance();
        for (ContentEntry entry : myEntries) {
            for (SourceFolder folder : entry.getSourceFolders()) {
                VirtualFile file = files.findFileByUrl(folder.getUrl());
                if (file != null) impl.addSourceRoot(file, folder.isTestSource());
            }
            for (String url : entry.getExcludeFolderUrls()) {
                VirtualFile file = files.findFileByUrl(url);
                if (file != null) impl.addExcludedRoot(file);
            }
        }
    }
}
