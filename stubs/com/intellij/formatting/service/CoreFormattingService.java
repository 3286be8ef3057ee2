// Stand-in for the host IDE API: the host's own formatting service (none is registered in the stand-in).
package com.intellij.formatting.service;

public abstract class CoreFormattingService implements FormattingService {
}
