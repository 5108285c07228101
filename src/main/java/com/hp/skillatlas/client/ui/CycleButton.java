package com.hp.skillatlas.client.ui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * A button showing one of a list of values; each click steps to the next, wrapping around, and
 * reports it.
 */
public class CycleButton<T> extends Button {

    private T value;

    public CycleButton(List<T> values, T current, Function<T, Component> label, Consumer<T> onChange) {
        super(label.apply(current), null);
        this.value = current;
        // A current value missing from the list steps to the first one.
        action = () -> {
            if (values.isEmpty()) return;
            value = values.get((values.indexOf(value) + 1) % values.size());
            this.label = label.apply(value);
            onChange.accept(value);
        };
    }

    public T value() {
        return value;
    }
}
