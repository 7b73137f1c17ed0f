/*
 * Packs a StatePair list into a TpsjiloSbW403 of 12-bit fields by calling ev122 for each 1 bit.
 * The first pair gives only its second value, and each later pair gives its first value, then its
 * second when present. The list must be non-empty, and its first pair must have a second.
 */
package app.bribetec;

import java.util.List;

import v5.TpsjiloSbW403;

/*package */final class StateEncoder {
	
	// Every value is written as 12 bits, most significant bit first.
	/*package */static TpsjiloSbW403 encode(List<StatePair> states) {

		int sparseStateCount = states.size();
		// Example: three pairs whose last second is null give 5 slots, then 4, so 48 bits are
		// allocated.
		int totalBits = (sparseStateCount << 1) - 1;
		if(states.get(states.size()-1).getSecond() == null) {
			--totalBits;
		}
		totalBits *= 12;
		TpsjiloSbW403 bits = new TpsjiloSbW403(totalBits);
		int currentBitIndex = 0;
		int firstValue = states.get(0).getSecond().jjy107();
		for (int bit = 11;bit>=0;--bit) {
			if((firstValue & (1<<bit)) != 0) {
				bits.ev122(currentBitIndex);
			}
			++currentBitIndex;
		}
		for (int index = 1;index<states.size();++index) {
			StatePair currentState = states.get(index);

			firstValue = currentState.getFirst().jjy107();
			for (int bit = 11;bit>=0;--bit) {
				if((firstValue & (1<<bit)) != 0) {
					bits.ev122(currentBitIndex);
				}
				++currentBitIndex;
			}
			if(currentState.getSecond() != null) {
				firstValue = currentState.getSecond().jjy107();
				for (int bit = 11;bit>=0;--bit) {
					if((firstValue & (1<<bit)) != 0) {
						bits.ev122(currentBitIndex);
					}
					++currentBitIndex;
				}
			}
		}
		return bits;
	}
}
