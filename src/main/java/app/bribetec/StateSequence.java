/*
 * Snapshot of a StatePair list plus a count and a completion flag; the constructor copies the
 * list, so later changes to the caller's list are not seen.
 */
package app.bribetec;

import java.util.ArrayList;
import java.util.List;

/*package */final class StateSequence {
	
	private final List<StatePair> states;
	private final int count;
	private final boolean complete;

	/*package */StateSequence(List<StatePair> list, int count, boolean complete) {
		this.states = new ArrayList<>(list);
		this.count = count;
		this.complete = complete;
	}
	
	/*package */boolean matches(List<StatePair> list) {
		// Compares only the states, in order, and ignores count and the flag.
		return this.states.equals(list);
	}
	
	public boolean equals(Object object) {
		if(!(object instanceof StateSequence)) {
			return false;
		}
		StateSequence oth = (StateSequence)object;
		// count takes no part in equality or hashing, so sequences that differ only in count are
		// equal.
		return this.states.equals(oth.getStates()) && this.complete == oth.complete;
	}
	
	public int hashCode() {
		return this.states.hashCode() ^ Boolean.valueOf(this.complete).hashCode();
	}
	
	/*package */int getCount() {
		return this.count;
	}
	
	/*package */List<StatePair> getStates() {
		return this.states;
	}
	
	public String toString() {
		return "{ "+this.states+" }";
	}
}
