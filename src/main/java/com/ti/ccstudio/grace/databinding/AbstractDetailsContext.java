package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.adapters.IModelContext;

/**
 * Shared {@link IModelContext} innards for details contexts.
 *
 */
public abstract class AbstractDetailsContext implements IModelContext {
	
	/**
	 * Shared with every ContextRelativeStringLiteral made here, so listeners added to this context
	 * or to those literals all end up on this one model.
	 */
	IModelString thisPointer;
	
	public AbstractDetailsContext(IModelString thisPointer) {
		this.thisPointer = thisPointer;
	}

	/**
	 * @return the name of the current thing displayed in the details pane.
	 */
	public String getCurrentName() {
		return thisPointer.getString();
	}
	
	@Override
	public void addChangeListener(IModelChangedListener listener) {
		thisPointer.addChangeListener(listener);
	}
	
	@Override
	public void removeChangeListener(IModelChangedListener listener) {
		thisPointer.removeChangeListener(listener);
	}
	
	/**
	 * In order to make literal binding expressions that start with 'this.' work
	 * when we have a changing context, this custom string literal allows us to
	 * construct the right {@link StringLiteral} dynamically.
	 * 
	 */
	private class ContextRelativeStringLiteral implements IModelString {

		private String guid;

		public ContextRelativeStringLiteral(String guid) {
			this.guid = guid;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void addChangeListener(IModelChangedListener listener) {
			thisPointer.addChangeListener(listener);
		}

		@Override
		public void removeChangeListener(IModelChangedListener listener) {
			thisPointer.removeChangeListener(listener);
		}

		@Override
		public boolean isStale() {
			return thisPointer.isStale();
		}

		@Override
		public String getString() {
			// Recomputed on every read, so it follows the current name. With current name "dev1"
			// and guid ".clock" this gives "dev1.clock"; a null name becomes "null".
			return thisPointer.getString() + guid;
		}

		@Override
		public void setString(String value) {
		}

	}

	/**
	 * Translate any context relative binding expressions like this.key-path
	 * into a binding expression appropriate to this context.
	 * 
	 * @param expression
	 *            the binding expression to translate
	 * @return either a modified expression that is valid in this context or
	 *         expression again if we are unable to detect it as a relative
	 *         context.
	 */
	protected IModelString createRelativeContextBindingExpression(
			IModelString expression) {
		// Only string literals are checked for a 'this.' prefix; any other expression is returned
		// unchanged.
		if (expression instanceof StringLiteral) {
			String guid = expression.getString();
			if (guid != null && guid.startsWith("this.")) {
				// Keeps the leading dot, so "this.clock" gives ".clock".
				String fixedPortion = guid.substring("this".length());
				// A literal current name never changes, so it is resolved once into a plain
				// StringLiteral.
				if (thisPointer instanceof StringLiteral) {
					return new StringLiteral(getCurrentName() + fixedPortion);
				}
				// otherwise split off the fixed portion so we can try to
				// calculate a value when a calling context asks for it.
				return new ContextRelativeStringLiteral(fixedPortion);
			}
		}
		return expression;
	}
}
