// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.suggestion;

public class Suggestions {
}
