// Stand-in for the host IDE API: holds the project's inspection profile and stores it in .idea/inspectionProfiles.xml.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

@State(name = "InspectionProjectProfileManager", storages = @Storage("inspectionProfiles.xml"))
public class InspectionProjectProfileManager implements PersistentStateComponent<Element> {
    /**
     * There is a single profile that is never swapped. The host keeps several named profiles and
     * can switch the project between them.
     */
    private final InspectionProfileImpl myProfile = new InspectionProfileImpl();

    public static InspectionProjectProfileManager getInstance(Project project) {
        return project.getService(InspectionProjectProfileManager.class);
    }

    public InspectionProfileImpl getCurrentProfile() {
        return myProfile;
    }

    @Override
    public Element getState() {
        Element state = new Element("state");
        Element profile = myProfile.writeExternal();
        if (!profile.getChildren().isEmpty()) state.addContent(profile);
        return state;
    }

    @Override
    public void loadState(Element state) {
        Element profile = state.getChild("profile");
        if (profile != null) myProfile.readExternal(profile);
    }
}
