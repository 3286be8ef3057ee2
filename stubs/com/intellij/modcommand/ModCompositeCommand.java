// Stand-in for the host IDE API: commands carried out in order.
package com.intellij.modcommand;

import java.util.List;

public record ModCompositeCommand(List<ModCommand> commands) implements ModCommand {
}
