// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    public final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }
}
