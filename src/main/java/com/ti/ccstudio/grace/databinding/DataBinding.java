package com.ti.ccstudio.grace.databinding;

import java.util.Objects;

/**
 * Keeps two values equal: the first takes the second's value now, and from then on each change
 * of either one is copied to the other.
 */
public class DataBinding {

	public static void bind(final IModelString model, final IModelString target) {
		model.setString(target.getString());
		target.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (!Objects.equals(model.getString(), target.getString()))
					model.setString(target.getString());
			}
		});
		model.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (!Objects.equals(model.getString(), target.getString()))
					target.setString(model.getString());
			}
		});
	}

	public static void bind(final IModelInteger model, final IModelInteger target) {
		model.setInteger(target.getInteger());
		target.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (model.getInteger() != target.getInteger())
					model.setInteger(target.getInteger());
			}
		});
		model.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (model.getInteger() != target.getInteger())
					target.setInteger(model.getInteger());
			}
		});
	}

	public static void bind(final IModelBoolean model, final IModelBoolean target) {
		model.setBoolean(target.getBoolean());
		target.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (model.getBoolean() != target.getBoolean())
					model.setBoolean(target.getBoolean());
			}
		});
		model.addChangeListener(new IModelChangedListener() {
			public void updateWidgetFromObjectModel() {
				if (model.getBoolean() != target.getBoolean())
					target.setBoolean(model.getBoolean());
			}
		});
	}
}
