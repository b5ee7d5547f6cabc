/*
 * Groups operator parsers that share one precedence level and acts as a single parser for them.
 * parse asks each member where its symbol last occurs in the text, then hands the whole text to
 * the member whose symbol appears furthest right. That member does the actual split and builds the
 * result.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IUriElement;
import com.ti.ccstudio.grace.databinding.UriParseException;

import java.util.ArrayList;

class OperatorList<T extends IBind, V extends IUriElement<T>> implements
	IOperatorFactory<T, V> {
    /**
     * Order matters for ties and for getOperator, which reports only the first member's symbol.
     */
    ArrayList<IOperatorFactory<T, V>> samePrecedenceOperators;

    /**
     * Supports searching for an array of operators of the same precedence level.
     */
    @SuppressWarnings("unchecked")
    OperatorList(IOperatorFactory<T,V> op1, IOperatorFactory<T,V> op2) {
        this.samePrecedenceOperators= new ArrayList<>(2);
        this.samePrecedenceOperators.add(op1);
        this.samePrecedenceOperators.add(op2);
    }

    /**
     * Supports searching for an array of operators of the same precedence level.
    */
    @SuppressWarnings("unchecked")
    OperatorList(IOperatorFactory<T,V> op1, IOperatorFactory<T,V> op2, IOperatorFactory<T,V> op3) {
        this.samePrecedenceOperators= new ArrayList<>(3);
        this.samePrecedenceOperators.add(op1);
        this.samePrecedenceOperators.add(op2);
        this.samePrecedenceOperators.add(op3);
    }

    public V parse(
        final String                        uri,
        final boolean                       readOnly,
        final AbstractUriBinding.Factory<T, V> factory,
        final int                           precedence)
        throws UriParseException
    {
        // A negative index never beats -1, so when every member reports one, operator stays null
        // and parse returns null.
        int lastOperator = -1;
        IOperatorFactory<T,V> operator = null;
        for (IOperatorFactory<T, V> parser : this.samePrecedenceOperators) {
            int splitAt = factory.findLastIndexOf(uri, parser.getOperator());
            // Strict > keeps the earlier member when two positions are equal; with '+' found at 5
            // and '-' at 9, the '-' parser wins.
            if (splitAt > lastOperator) {
                lastOperator = splitAt;
                operator = parser;
            }
        }
        V result = null;
        if (operator != null) {
            // The chosen parser gets the full text and the same precedence; it may still return
            // null.
            result = operator.parse(uri, readOnly, factory, precedence);
        }
        return result;
    }

    public String getOperator() {
        return this.samePrecedenceOperators.get(0).getOperator();
    }
}
