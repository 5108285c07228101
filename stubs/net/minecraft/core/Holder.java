// Stand-in for Minecraft 1.20.1 (not shipped): only the members the mod calls.
package net.minecraft.core;

public interface Holder {
    class Reference<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        public T m_203334_() {
            return value;
        }
    }
}
