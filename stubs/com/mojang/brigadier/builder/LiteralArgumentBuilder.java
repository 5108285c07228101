// Stand-in for brigadier (not shipped): only the members the mod calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    public final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    public Object parse(String word) {
        return word.equals(literal) ? literal : null;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}
