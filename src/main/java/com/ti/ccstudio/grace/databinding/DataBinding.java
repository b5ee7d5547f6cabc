/*
 * Links two bound values of one type through one change listener on each side. Each public
 * overload only supplies the getters and setters for the generic helper.
 */
package com.ti.ccstudio.grace.databinding;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Keeps two values equal: the first takes the second's value now, and from then on each change
 * of either one is copied to the other.
 */
public class DataBinding {

	public static void bind(final IModelString model, final IModelString target) {
		bind(model, model::getString, model::setString, target, target::getString, target::setString);
	}

	public static void bind(final IModelInteger model, final IModelInteger target) {
		bind(model, model::getInteger, model::setInteger, target, target::getInteger, target::setInteger);
	}

	public static void bind(final IModelBoolean model, final IModelBoolean target) {
		bind(model, model::getBoolean, model::setBoolean, target, target::getBoolean, target::setBoolean);
	}

	private static <V> void bind(IBind model, final Supplier<V> modelValue, final Consumer<V> setModel,
			IBind target, final Supplier<V> targetValue, final Consumer<V> setTarget) {
		// Runs before any listener is added, so this first copy is not echoed. With model "a" and
		// target "b", both read "b" afterwards.
		setModel.accept(targetValue.get());
		target.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				// The equality test ends the echo. After the target sets the model, the model's
				// listener finds both values equal and does not write the target back.
				if (!Objects.equals(modelValue.get(), targetValue.get()))
					setModel.accept(targetValue.get());
			}
		});
		model.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (!Objects.equals(modelValue.get(), targetValue.get()))
					setTarget.accept(modelValue.get());
			}
		});
	}
}
