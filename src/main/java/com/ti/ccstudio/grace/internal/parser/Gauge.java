/*
 * Builds the live widget for a gauge element. A GaugeWidget is created in the current parent and
 * adapted to the toolkit. A ModelGauge adapter then binds each meter property to the binding
 * context, the widget gets three zone colors, and a rotation is applied when an angle is set. The
 * adapter is returned to the caller.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelGauge;
import com.ti.ccstudio.grace.ui.widgets.GaugeWidget;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class Gauge extends AbstractMeter
{
	private static class Factory extends AbstractMeter.Factory
	{
		@Override
		public AbstractXmlNode createXmlDocumentElement(String name)
		{
			return new Gauge();
		}
	}


	static AbstractControl.Factory factory = new Gauge.Factory();

	/**
	 * Instances come only from the nested factory.
	 */
	private Gauge()
	{
	}

	@Override
	protected ModelControl<?,?> createAdapter(ParentWindowStack parentsStack, WidgetFactoryContext context)
	{
		Composite parent = parentsStack.getParent();
		GaugeWidget control = new GaugeWidget(parent, SWT.NONE);

		context.getToolkit().adapt(control, true, true);
		// adapt gives the widget the toolkit's background; clearing it lets the parent's forced
		// background show through.
		if(parent.getBackgroundMode() == SWT.INHERIT_FORCE)
			control.setBackground(null);

		// The adapter is keyed by the bound value's guid.
		ModelGauge adapter = new ModelGauge(control, context.getModelContext(), value.getGuid());

		// Every binding uses the same binding context; only the labels binding also takes the
		// page.
		adapter.bindTicks(ticks, context.getBindingContext());
		adapter.bindMinorTicks(minorTicks, context.getBindingContext());
		adapter.bindValue(value, context.getBindingContext());
		adapter.bindMinValue(minValue, context.getBindingContext());
		adapter.bindMaxValue(maxValue, context.getBindingContext());
		adapter.bindGreenLimit(greenLimit, context.getBindingContext());
		adapter.bindYellowLimit(yellowLimit, context.getBindingContext());
		adapter.bindLabel(label, context.getBindingContext());
		adapter.bindLabels(labels, context.getBindingContext(), context.getPage());
		adapter.bindArcLength(arcLength, context.getBindingContext());

		// Set gauge zone colors
		control.setRedColor(context.getColorRegistry().createColor(228, 40, 40));
		control.setGreenColor(context.getColorRegistry().createColor(92, 180, 76));
		control.setYellowColor(context.getColorRegistry().createColor(249, 209, 72));

		// Rotation runs only for a nonzero angle. Its extents are the scaled bounds less one
		// pixel, so a 100x60 position gives 99 and 59.
		if(rotateAttributes.angle != 0.0f)
		{
			Rectangle originalBounds = context.getScaledPosition(pos);
			control.setRotate(rotateAttributes.angle, rotateAttributes.flipX,
					rotateAttributes.flipY, originalBounds.width - 1, originalBounds.height - 1);
		}

		return adapter;
	}
}
