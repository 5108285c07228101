// Stand-in for DataFixerUpper (not shipped): only the members the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;

// JSON is the one format the stand-in decodes.
public interface Codec<A> {
    A decode(JsonObject json);
}
