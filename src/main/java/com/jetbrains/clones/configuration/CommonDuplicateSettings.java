/*
 * Application-level persistent component that holds duplicate-detection settings. The platform
 * stores it under the DuplicatesDetector name in duplicatesDetector.xml, writing out what getState
 * returns and handing saved data back through loadState. Per-language settings are looked up
 * through getOrRegister on the current state object.
 */
package com.jetbrains.clones.configuration;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
    name = "DuplicatesDetector",
    storages = @Storage("duplicatesDetector.xml"),
    category = SettingsCategory.CODE
)
public class CommonDuplicateSettings implements PersistentStateComponent<CommonDuplicateState>
{
    private CommonDuplicateState myState = new CommonDuplicateState();

    public static CommonDuplicateSettings getInstance()
    {
        return ApplicationManager.getApplication().getService(CommonDuplicateSettings.class);
    }

    public DuplicateLanguageState getOrRegister(String language)
    {
        return myState.getOrRegisterLanguage(language);
    }

    @Override
    @Nullable
    public CommonDuplicateState getState()
    {
        return myState.getStateWithoutDefaults();
    }

    @Override
    public void loadState(@NotNull CommonDuplicateState state)
    {
        // Replaces the state object outright, so later getOrRegister calls read the loaded state
        // rather than the one created at construction.
        myState = state;
    }
}
