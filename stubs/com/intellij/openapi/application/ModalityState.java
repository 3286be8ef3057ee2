// Stand-in for the host IDE API: the modality in which a deferred UI task may run.
package com.intellij.openapi.application;

public final class ModalityState {
    private static final ModalityState NON_MODAL = new ModalityState("NON_MODAL");
    private static final ModalityState ANY = new ModalityState("ANY");
    private final String myName;

    private ModalityState(String name) {
        myName = name;
    }

    public static ModalityState nonModal() {
        return NON_MODAL;
    }

    public static ModalityState any() {
        return ANY;
    }

    @Override
    public String toString() {
        return myName;
    }
}
