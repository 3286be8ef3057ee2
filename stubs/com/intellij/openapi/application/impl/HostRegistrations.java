// Stand-in for the host IDE: what the host itself registers: its extension points, its services and its own language.
// Helpers extending the stand-in add their host services and extension points here.
package com.intellij.openapi.application.impl;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.braces.BraceFileType;
import com.intellij.lang.braces.BraceLanguage;
import com.intellij.lang.braces.BraceParserDefinition;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexImpl;
import typescript.lsp.TypeScriptLspServerSupportProvider;

import java.util.Objects;

public final class HostRegistrations {
    private HostRegistrations() {
    }

    public static void registerExtensionPoints(ExtensionsAreaImpl area) {
        area.registerExtensionPoint("com.intellij.applicationService", "com.intellij.openapi.components.ServiceDescriptor", null);
        area.registerExtensionPoint("com.intellij.projectService", "com.intellij.openapi.components.ServiceDescriptor", null);
        area.registerExtensionPoint("com.intellij.fileBasedIndex", null, "com.intellij.util.indexing.FileBasedIndexExtension");
        area.registerExtensionPoint("com.intellij.lang.parserDefinition", "com.intellij.lang.LanguageExtensionPoint", null);
        area.registerExtensionPoint("com.intellij.lang.importOptimizer", "com.intellij.lang.LanguageExtensionPoint", null);
        area.registerExtensionPoint("com.intellij.codeInsight.parameterInfo", "com.intellij.lang.LanguageExtensionPoint", null);
        area.registerExtensionPoint("com.intellij.completion.contributor", "com.intellij.lang.LanguageExtensionPoint", null);
        area.registerExtensionPoint("com.intellij.formattingService", null, "com.intellij.formatting.service.FormattingService");
        area.registerExtensionPoint("com.intellij.psi.implicitReferenceProvider", null, "com.intellij.model.psi.ImplicitReferenceProvider");
        // Listener topics: the listeners of plug-in descriptors are registered as their extensions.
        area.registerExtensionPoint(AnActionListener.class.getName(), null, AnActionListener.class.getName());
        area.registerExtensionPoint(FileEditorManagerListener.class.getName(), null, FileEditorManagerListener.class.getName());
        area.registerExtensionPoint("com.intellij.lang.substitutor", "com.intellij.lang.LanguageExtensionPoint", null);
        area.registerExtensionPoint("com.intellij.postStartupActivity", null, "com.intellij.openapi.startup.ProjectActivity");
        area.registerExtensionPoint("com.intellij.localInspection", "com.intellij.codeInspection.LocalInspectionEP", null);
        area.registerExtensionPoint("com.intellij.applicationConfigurable", "com.intellij.openapi.options.ConfigurableEP", null);
        area.registerExtensionPoint("com.intellij.projectConfigurable", "com.intellij.openapi.options.ConfigurableEP", null);
    }

    public static void registerApplicationServices(ComponentManagerImpl application) {
        application.registerService(FileTypeManager.class, c -> new FileTypeManagerImpl());
        application.registerService(FileDocumentManager.class, c -> new FileDocumentManagerImpl());
        application.registerService(FileBasedIndex.class, c -> new FileBasedIndexImpl());
        application.registerService(ProjectManager.class, c -> new ProjectManager());
        application.registerService(PropertiesComponent.class, c -> new PropertiesComponent());
    }

    public static void registerProjectServices(ProjectImpl project) {
        project.registerService(ModuleManager.class, c -> new ModuleManager(project));
        project.registerService(ProjectFileIndex.class, c -> new ProjectFileIndex(project));
        project.registerService(PsiManager.class, c -> new PsiManager(project));
        project.registerService(PsiDocumentManager.class, c -> new PsiDocumentManager(project));
        project.registerService(InspectionManager.class, c -> new InspectionManager(project));
        project.registerService(InspectionProjectProfileManager.class, c -> new InspectionProjectProfileManager());
        project.registerService(FileEditorManager.class, c -> new FileEditorManager(project));
        project.registerService(HighlightManager.class, c -> new HighlightManager());
        project.registerService(UndoManager.class, c -> new UndoManager());
        project.registerService(ToolWindowManager.class, c -> new ToolWindowManager(project));
    }

    /** The host's own languages, its plain language's file type and parser; language plug-in parts for it are added here too. */
    public static void registerHostLanguages(ExtensionsAreaImpl area) {
        // HTML has no file type here: created now, so that it is found by its id before anything else has used it.
        Objects.requireNonNull(HTMLLanguage.INSTANCE);
        FileTypeManager.getInstance().registerFileType(BraceFileType.INSTANCE, BraceFileType.EXTENSIONS);
        area.registerExtension("com.intellij.lang.parserDefinition",
                               new LanguageExtensionPoint<>(BraceLanguage.INSTANCE.getID(), new BraceParserDefinition()));
        area.registerExtension("com.intellij.platform.lsp.serverSupportProvider", new TypeScriptLspServerSupportProvider());
        // The language plug-in's part for duplicate detection, handed in when that extension point is declared.
        if (area.hasExtensionPoint("com.intellij.duplicateScope")) {
            LanguageExtensionPoint<Object> scope = new LanguageExtensionPoint<>();
            scope.language = BraceLanguage.INSTANCE.getID();
            scope.implementationClass = "com.intellij.lang.braces.BraceDuplicateScope";
            area.registerExtension("com.intellij.duplicateScope", scope);
        }
        if (area.hasExtensionPoint("com.intellij.duplicates.presentation")) {
            LanguageExtensionPoint<Object> presentation = new LanguageExtensionPoint<>();
            presentation.language = BraceLanguage.INSTANCE.getID();
            presentation.implementationClass = "com.intellij.lang.braces.BraceDuplicatesPresentation";
            area.registerExtension("com.intellij.duplicates.presentation", presentation);
        }
    }

    /** The host's own plain framework layout, handed in when the framework exclusion extension point is declared. */
    public static void registerHostFrameworks(ExtensionsAreaImpl area) {
        if (area.hasExtensionPoint("com.intellij.php.frameworkExclusionProvider")) {
            area.registerExtension("com.intellij.php.frameworkExclusionProvider", new HostFrameworkExclusionProvider());
        }
    }
}
