// Stand-in for the host IDE API: a description of what an action does, carried out by the host afterwards.
package com.intellij.modcommand;

import java.util.ArrayList;
import java.util.List;

public interface ModCommand {
    /** This command, then the next one. */
    default ModCommand andThen(ModCommand next) {
        List<ModCommand> commands = new ArrayList<>();
        for (ModCommand command : List.of(this, next)) {
            if (command instanceof ModCompositeCommand) commands.addAll(((ModCompositeCommand) command).commands());
            else commands.add(command);
        }
        return new ModCompositeCommand(commands);
    }
}
