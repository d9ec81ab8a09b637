/*
 * Holds a string list that, when constructed, copies every entry of the given fragment's
 * rateEntries.
 */
package com.elvalio.itelmobiledialer.rates;

import com.elvalio.itelmobiledialer.rates.RateListFragment;

import java.util.ArrayList;

public class RateListFragment$4 extends ArrayList<String> {
	public final RateListFragment this$0;

	public RateListFragment$4(RateListFragment fragment) {
		this$0 = fragment;
		this.addAll(this$0.rateEntries);
	}
}
