// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.serialization;

public interface Codec<A> {
}
