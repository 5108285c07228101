// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
