/*
 * Immutable triple of two BsWgW404 values and a wUGq405 group, compared and hashed by all three
 * fields, with two nulls counted as equal.
 */
package app.bribetec;

import f6.BsWgW404;
import f6.wUGq405;

/*package */final class StatePair {

	private final BsWgW404 first;
	private final BsWgW404 second;
	private final wUGq405 group;

	/*package */StatePair(BsWgW404 first, BsWgW404 second, wUGq405 group, boolean unused) {
		this.first = first;
		this.second = second;
		this.group = group;
	}

	private static int getSafeHashCode(Object object) {
		return object == null ? 0 : object.hashCode();
	}

	private static boolean isEqualOrBothNull(Object object1, Object object2) {
		return object1 == null ? object2 == null : object1.equals(object2);
	}

	/**
	 * A null second is allowed, and StateEncoder writes no field for it.
	 */
	public boolean hasNoSecond() {
		return second == null;
	}

	/*package */BsWgW404 getFirst() {
		return this.first;
	}

	public boolean equals(Object object) {
		if (!(object instanceof StatePair)) {
			return false;
		}
		
		StatePair comparison = (StatePair)object;
		return isEqualOrBothNull(this.first, comparison.first) && isEqualOrBothNull(this.second, comparison.second) && isEqualOrBothNull(this.group, comparison.group);
	}

	public int hashCode() {
		// XOR of the field hashes, with null counted as 0, stays consistent with equals; swapping
		// first and second yields the same hash.
		return getSafeHashCode(this.first) ^ getSafeHashCode(this.second) ^ getSafeHashCode(this.group);
	}

	/*package */wUGq405 getGroup() {
		return this.group;
	}

	public String toString() {
		// Renders as [ first , second : group ], where the group part is its SN108() result or the
		// text null.
		return new StringBuilder("[ ").append(this.first).append(" , ").append(this.second).append(" : ").append(this.group == null ? "null" : this.group.SN108()).append(" ]").toString();
	}

	/*package */BsWgW404 getSecond() {
		return this.second;
	}
}
