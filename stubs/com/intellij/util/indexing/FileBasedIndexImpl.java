// Stand-in for the host IDE: in-memory file-based indexes, built per project from the registered extensions and
// brought up to date before each query (after a rebuild request, a document change or a file-system refresh).
package com.intellij.util.indexing;

import com.intellij.openapi.diagnostic.ControlFlowException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.io.DataExternalizer;

import java.io.*;
import java.util.*;

public class FileBasedIndexImpl extends FileBasedIndex {
    public static final ExtensionPointName<FileBasedIndexExtension<?, ?>> EP_NAME = new ExtensionPointName<>("com.intellij.fileBasedIndex");
    private static final Logger LOG = Logger.getInstance(FileBasedIndexImpl.class);

    /** What an index holds for one file: the stamp of the indexed content and the values, stored through the externalizer. */
    private static final class FileData {
        final long stamp;
        final Object subIndexerVersion;
        final Map<Object, byte[]> values;

        FileData(long stamp, Object subIndexerVersion, Map<Object, byte[]> values) {
            this.stamp = stamp;
            this.subIndexerVersion = subIndexerVersion;
            this.values = values;
        }
    }

    private static final class ProjectIndexes {
        /**
         * Indexed data lives only in memory, keyed by index name and then by file; the host keeps
         * its indexes on disk and rebuilds one when its extension's getVersion changes, a value
         * this stub never reads.
         */
        final Map<String, Map<VirtualFile, FileData>> data = new HashMap<>();
        long vfsCount = -1;
        long documentStamp = -1;
    }

    private final Map<Project, ProjectIndexes> myProjects = new WeakHashMap<>();
    private int myIndexedFileCount;

    @Override
    public synchronized void requestRebuild(ID<?, ?> indexId) {
        for (ProjectIndexes indexes : myProjects.values()) {
            indexes.data.remove(indexId.getName());
            indexes.vfsCount = -1;
        }
    }

    private static FileBasedIndexExtension<?, ?> findExtension(ID<?, ?> id) {
        for (FileBasedIndexExtension<?, ?> extension : EP_NAME.getExtensionList()) {
            if (extension.getName().getName().equals(id.getName())) return extension;
        }
        throw new IllegalArgumentException("Index is not registered: " + id);
    }

    private static long contentStamp(VirtualFile file) {
        Document document = FileDocumentManager.getInstance().getCachedDocument(file);
        return document != null ? document.getModificationStamp() : file.getTimeStamp() * 31 + file.getLength();
    }

    /** Indexes the project's files that changed since the last query. */
    private ProjectIndexes ensureUpToDate(Project project) {
        ProjectIndexes indexes = myProjects.computeIfAbsent(project, p -> new ProjectIndexes());
        long vfsCount = LocalFileSystem.getInstance().getModificationCount();
        long documentStamp = DocumentImpl.getLastModificationStamp();
        if (indexes.vfsCount == vfsCount && indexes.documentStamp == documentStamp) return indexes;
        List<VirtualFile> files = new ArrayList<>();
        // Only project content files are indexed here; the host also indexes library and SDK
        // files, so queries here find nothing in them.
        ProjectFileIndex.getInstance(project).iterateContent(file -> {
            if (!file.isDirectory()) files.add(file);
            return true;
        });
        for (FileBasedIndexExtension<?, ?> extension : EP_NAME.getExtensionList()) {
            Map<VirtualFile, FileData> data = indexes.data.computeIfAbsent(extension.getName().getName(), n -> new HashMap<>());
            data.keySet().retainAll(files);
            for (VirtualFile file : files) updateFile(project, extension, data, file);
        }
        indexes.vfsCount = vfsCount;
        indexes.documentStamp = documentStamp;
        return indexes;
    }

    private static boolean accepts(FileBasedIndex.InputFilter filter, Project project, VirtualFile file) {
        if (filter instanceof ProjectSpecificInputFilter) {
            return ((ProjectSpecificInputFilter) filter).acceptInput(new FileContentImpl(project, file, ""));
        }
        return filter.acceptInput(file);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateFile(Project project, FileBasedIndexExtension extension, Map<VirtualFile, FileData> data, VirtualFile file) {
        if (!accepts(extension.getInputFilter(), project, file)) {
            data.remove(file);
            return;
        }
        long stamp = contentStamp(file);
        DataIndexer indexer = extension.getIndexer();
        IndexedFile indexedFile = new FileContentImpl(project, file, "");
        Object subIndexer = null;
        Object version = null;
        if (indexer instanceof CompositeDataIndexer) {
            subIndexer = ((CompositeDataIndexer) indexer).calculateSubIndexer(indexedFile);
            if (subIndexer == null) {
                data.remove(file);
                return;
            }
            version = ((CompositeDataIndexer) indexer).getSubIndexerVersion(subIndexer);
        }
        FileData old = data.get(file);
        if (old != null && old.stamp == stamp && Objects.equals(old.subIndexerVersion, version)) return;
        Map<Object, Object> mapped;
        try {
            Document document = FileDocumentManager.getInstance().getDocument(file);
            FileContentImpl content = new FileContentImpl(project, file, document == null ? "" : document.getCharsSequence());
            mapped = subIndexer != null ? ((CompositeDataIndexer) indexer).map(content, subIndexer) : indexer.map(content);
            myIndexedFileCount++;
        }
        catch (RuntimeException e) {
            if (e instanceof ControlFlowException) throw e;
            LOG.warn("Cannot index " + file.getPath() + " with " + extension.getName(), e);
            mapped = Map.of();
        }
        Map<Object, byte[]> stored = new HashMap<>();
        DataExternalizer externalizer = extension.getValueExternalizer();
        for (Map.Entry<Object, Object> entry : mapped.entrySet()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                externalizer.save(out, entry.getValue());
            }
            catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            stored.put(entry.getKey(), bytes.toByteArray());
        }
        data.put(file, new FileData(stamp, version, stored));
    }

    @SuppressWarnings("unchecked")
    private static <V> V readValue(FileBasedIndexExtension<?, ?> extension, byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return (V) extension.getValueExternalizer().read(in);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Map<VirtualFile, FileData> dataOf(ID<?, ?> id, Project project) {
        return ensureUpToDate(project).data.getOrDefault(id.getName(), Map.of());
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <K, V> Map<K, V> getFileData(ID<K, V> id, VirtualFile file, Project project) {
        FileBasedIndexExtension<?, ?> extension = findExtension(id);
        FileData fileData = dataOf(id, project).get(file);
        if (fileData == null) return Map.of();
        Map<K, V> result = new HashMap<>();
        for (Map.Entry<Object, byte[]> entry : fileData.values.entrySet()) {
            result.put((K) entry.getKey(), readValue(extension, entry.getValue()));
        }
        return result;
    }

    @Override
    public <K, V> boolean processValues(ID<K, V> indexId, K dataKey, VirtualFile restrictToFile,
                                        ValueProcessor<? super V> processor, GlobalSearchScope filter) {
        List<Map.Entry<VirtualFile, V>> found = new ArrayList<>();
        synchronized (this) {
            FileBasedIndexExtension<?, ?> extension = findExtension(indexId);
            List<Map.Entry<VirtualFile, FileData>> entries = new ArrayList<>(dataOf(indexId, filter.getProject()).entrySet());
            // Files reach the processor in path order here; the host's index follows no path
            // order.
            entries.sort(Comparator.comparing(e -> e.getKey().getPath()));
            for (Map.Entry<VirtualFile, FileData> entry : entries) {
                VirtualFile file = entry.getKey();
                if (restrictToFile != null && !restrictToFile.equals(file) || !filter.contains(file)) continue;
                byte[] bytes = entry.getValue().values.get(dataKey);
                if (bytes != null) found.add(Map.entry(file, readValue(extension, bytes)));
            }
        }
        for (Map.Entry<VirtualFile, V> entry : found) {
            if (!processor.process(entry.getKey(), entry.getValue())) return false;
        }
        return true;
    }

    @Override
    public <K, V> List<V> getValues(ID<K, V> indexId, K dataKey, GlobalSearchScope filter) {
        List<V> result = new ArrayList<>();
        processValues(indexId, dataKey, null, (file, value) -> result.add(value), filter);
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <K> Collection<K> getAllKeys(ID<K, ?> indexId, Project project) {
        Set<K> keys = new HashSet<>();
        // Gives only keys that some file holds now; the host's getAllKeys may also give keys that
        // no file holds any more.
        for (FileData fileData : dataOf(indexId, project).values()) keys.addAll((Collection<K>) fileData.values.keySet());
        return keys;
    }
}
