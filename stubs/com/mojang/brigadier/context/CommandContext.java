// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

// Holds the parsed value of each argument by name.
public class CommandContext<S> {
    private final S source;
    public final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }
}
