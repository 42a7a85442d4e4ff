/*
 * Holds a fixed set of ints copied from a list and reports whether a given value is one of them by
 * linear scan, returning the source text unchanged from asString.
 */
package com.taldetra.mob.android.scheduler.cron;

import java.util.ArrayList;

class IntArrayValueMatcher implements ValueMatcher {


	private int[] values;
	String asString;

	public IntArrayValueMatcher(String pAsString,ArrayList<Integer> pValuesList) {
		asString = pAsString;
		int size = pValuesList.size();
		values = new int[size];
		for (int i = 0; i < size; i++) {
			try {
				values[i] = pValuesList.get(i);
			} catch (Exception ex) {
				// A null list element fails unboxing and is rethrown as IllegalArgumentException.
				throw new IllegalArgumentException(ex.getMessage());
			}
		}
	}

	@Override
	public boolean match(int aValue) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == aValue) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String asString() {
		return asString;
	}

}
