// Stand-in for the host IDE API: finds a call at the caret and fills the parameter info hint (codeInsight.parameterInfo).
package com.intellij.lang.parameterInfo;

public interface ParameterInfoHandler<ParameterOwner, ParameterType> {
    ParameterOwner findElementForParameterInfo(CreateParameterInfoContext context);

    void showParameterInfo(ParameterOwner element, CreateParameterInfoContext context);

    ParameterOwner findElementForUpdatingParameterInfo(UpdateParameterInfoContext context);

    void updateParameterInfo(ParameterOwner parameterOwner, UpdateParameterInfoContext context);

    void updateUI(ParameterType p, ParameterInfoUIContext context);
}
