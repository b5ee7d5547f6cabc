package com.ti.ccstudio.grace.databinding;

import java.util.ArrayList;

/**
 * A bound list of strings.
 */
public interface IModelEnumeration extends IBind {

	public ArrayList<String> getEnumeratedValues();

	/**
	 * @return the entry at index, or "" when index is out of range.
	 */
	public String getGuid(int index);
}
