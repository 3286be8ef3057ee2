// Stand-in for the host IDE API: marks exceptions that steer control flow (e.g. cancellation) and must not be logged or wrapped.
package com.intellij.openapi.diagnostic;

public interface ControlFlowException {
}
