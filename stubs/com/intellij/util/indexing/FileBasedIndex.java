// Stand-in for the host IDE API: queries the file-based indexes of a project.
package com.intellij.util.indexing;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class FileBasedIndex {
    public static FileBasedIndex getInstance() {
        return ApplicationManager.getApplication().getService(FileBasedIndex.class);
    }

    /** Drops the index's data; it is built again on the next query. */
    public abstract void requestRebuild(ID<?, ?> indexId);

    /** The keys and values the index holds for one file (empty when it holds none). */
    public abstract <K, V> Map<K, V> getFileData(ID<K, V> id, VirtualFile file, Project project);

    /** Gives the processor each file in scope (or only restrictToFile) with its value for the key; false stops. */
    public abstract <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile restrictToFile,
                                                 ValueProcessor<? super V> processor, GlobalSearchScope filter);

    public abstract <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter);

    public abstract <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project);

    @FunctionalInterface
    public interface ValueProcessor<V> {
        boolean process(VirtualFile file, V value);
    }

    @FunctionalInterface
    public interface InputFilter {
        boolean acceptInput(VirtualFile file);
    }

    /** An input filter that needs the project of the file. */
    public interface ProjectSpecificInputFilter extends InputFilter {
        @Override
        default boolean acceptInput(VirtualFile file) {
            return true;
        }

        boolean acceptInput(IndexedFile file);
    }
}
