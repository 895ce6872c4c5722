/*
 * Keeps two arrays of slot records, an array of indices into the secondary slots and ten int
 * fields besides totalBytes, which tallies 4 bytes per int field, per order entry and per slot
 * int. reset zeroes the fields and resets the existing slots in place, allocate swaps in fresh
 * arrays, and release subtracts what the arrays added before dropping them. copyFrom and copyTo
 * build new slot objects in the receiving list and copy each field, so the two lists share no slot
 * objects afterward. allocate fills every array entry, which reset and both copies rely on, since
 * they call into each slot without a null check.
 */
package unnamed;

public final class SegmentList {
	/**
	 * Null until allocate or a copy creates it; the constructor leaves it null.
	 */
	public SlotRecord[] primarySlots = null;
	public ExtSlotRecord[] secondarySlots = null;
	/**
	 * Index list over secondarySlots, the identity 0 to secondaryCount-1 after allocate or reset;
	 * only the copies carry a different order over.
	 */
	public int[] order = null;
	public int mode;
	public int cursorA, cursorB, cursorC;
	public int primaryCount;
	public int secondaryCount;
	public int limit;
	public int entryBytes;
	public int extraBytes;
	public int spare;
	/**
	 * Only reset recomputes this from scratch; allocate and release adjust it by adding or
	 * subtracting, and the copies overwrite it with the source's value.
	 */
	public int totalBytes;

	public SegmentList() {
		// With all arrays still null, this leaves every field zero and totalBytes at 40.
		reset();
	}

	/**
	 * Undoes the tally for each array and nulls it, leaving the scalar fields and counts
	 * unchanged. After allocate(2, 3) from 40 it subtracts 56, 96 and 12 to return to 40. Null
	 * entries inside an array are skipped.
	 */
	public final void release() {
		int i;
		if (primarySlots != null) {
			for (i = primarySlots.length; --i >= 0;) {
				if (primarySlots[i] != null) {
					totalBytes -= primarySlots[i].byteSize;
					primarySlots[i] = null;
				}
			}
			primarySlots = null;
		}
		if (secondarySlots != null) {
			for (i = secondarySlots.length; --i >= 0;) {
				if (secondarySlots[i] != null) {
					totalBytes -= secondarySlots[i].extraSize;
					secondarySlots[i] = null;
				}
			}
			secondarySlots = null;
		}
		if (order != null) {
			totalBytes -= 4 * order.length;
			order = null;
		}
	}

	/**
	 * Replaces any arrays with primaries fresh primary and secondaries fresh secondary slots, and
	 * keeps the scalar fields. Starting from 40, allocate(2, 3) gives 40 + 2*28 + 3*32 + 3*4 = 204.
	 */
	public final void allocate(int primaries, int secondaries) {
		int i;
		// Runs before the counts change, so the old slot sizes leave the tally first. A negative
		// count throws at array creation, after this release has already run.
		release();
		primaryCount = primaries;
		secondaryCount = secondaries;
		// A count of zero gives an empty array, and the matching loop below then adds nothing to
		// the tally.
		primarySlots = new SlotRecord[primaries];
		secondarySlots = new ExtSlotRecord[secondaries];
		order = new int[secondaries];

		for (i = primaryCount - 1; i >= 0; i--) {
			// Each slot is an anonymous subclass whose initializer calls reset, so it starts with
			// key -1, capacity 108 and byteSize 28 before it is counted.
			primarySlots[i] = new SlotRecord() {
				public final void copyFrom(SlotRecord src) {
					key = src.key;
					start = src.start;
					end = src.end;
					left = src.left;
					right = src.right;
					flags = src.flags;
					capacity = src.capacity;
					byteSize = src.byteSize;
				}

				// byteSize counts 4 bytes for each int field
				public final void reset() {
					byteSize = 0;
					key = -1;
					byteSize += 4;
					start = 0;
					byteSize += 4;
					end = 0;
					byteSize += 4;
					left = 0;
					byteSize += 4;
					right = 0;
					byteSize += 4;
					flags = 0;
					byteSize += 4;
					capacity = 27 * 4;
					byteSize += 4;
				}

				{
					reset();
				}
			};
			totalBytes += primarySlots[i].byteSize;
		}

		for (i = secondaryCount - 1; i >= 0; i--) {
			// Secondary slots start with key -1, every other field 0 and extraSize 32.
			secondarySlots[i] = new ExtSlotRecord() {
				public final void copyFrom(ExtSlotRecord src) {
					key = src.key;
					start = src.start;
					end = src.end;
					left = src.left;
					right = src.right;
					flags = src.flags;
					capacity = src.capacity;
					byteSize = src.byteSize;
					extraSize = src.extraSize;
				}

				// extraSize counts 4 bytes for each int field
				public final void reset() {
					extraSize = 0;
					key = -1;
					extraSize += 4;
					start = 0;
					extraSize += 4;
					end = 0;
					extraSize += 4;
					left = 0;
					extraSize += 4;
					right = 0;
					extraSize += 4;
					flags = 0;
					extraSize += 4;
					capacity = 0;
					extraSize += 4;
					byteSize = 0;
					extraSize += 4;
				}

				{
					reset();
				}
			};
			totalBytes += secondarySlots[i].extraSize;
		}

		// Fills order with the identity mapping, adding 4 bytes per entry.
		for (i = secondaryCount - 1; i >= 0; i--) {
			order[i] = i;
			totalBytes += 4;
		}
	}

	public final void copyFrom(SegmentList source) {
		int i;

		// release runs before reset so reset finds null arrays and only zeroes the scalars; the
		// tally it computes is overwritten by source.totalBytes at the end.
		release();
		reset();

		// Lengths come from the source's counts rather than its array lengths, so the source
		// arrays must hold at least that many non-null entries.
		primarySlots = new SlotRecord[source.primaryCount];
		secondarySlots = new ExtSlotRecord[source.secondaryCount];
		order = new int[source.secondaryCount];

		for (i = source.primaryCount - 1; i >= 0; i--) {
			primarySlots[i] = new SlotRecord() {
				public final void copyFrom(SlotRecord src) {
					key = src.key;
					start = src.start;
					end = src.end;
					left = src.left;
					right = src.right;
					flags = src.flags;
					capacity = src.capacity;
					byteSize = src.byteSize;
				}

				public final void reset() {
					byteSize = 0;
					key = -1;
					byteSize += 4;
					start = 0;
					byteSize += 4;
					end = 0;
					byteSize += 4;
					left = 0;
					byteSize += 4;
					right = 0;
					byteSize += 4;
					flags = 0;
					byteSize += 4;
					capacity = 27 * 4;
					byteSize += 4;
				}

				{
					reset();
				}
			};
			// Overwrites every field set by the initializer's reset, byteSize included.
			primarySlots[i].copyFrom(source.primarySlots[i]);
		}

		for (i = source.secondaryCount - 1; i >= 0; i--) {
			secondarySlots[i] = new ExtSlotRecord() {
				public final void copyFrom(ExtSlotRecord src) {
					key = src.key;
					start = src.start;
					end = src.end;
					left = src.left;
					right = src.right;
					flags = src.flags;
					capacity = src.capacity;
					byteSize = src.byteSize;
					extraSize = src.extraSize;
				}

				public final void reset() {
					extraSize = 0;
					key = -1;
					extraSize += 4;
					start = 0;
					extraSize += 4;
					end = 0;
					extraSize += 4;
					left = 0;
					extraSize += 4;
					right = 0;
					extraSize += 4;
					flags = 0;
					extraSize += 4;
					capacity = 0;
					extraSize += 4;
					byteSize = 0;
					extraSize += 4;
				}

				{
					reset();
				}
			};
			secondarySlots[i].copyFrom(source.secondarySlots[i]);
			// order is copied only up to secondaryCount, matching the new array's length.
			order[i] = source.order[i];
		}

		mode = source.mode;
		cursorA = source.cursorA;
		cursorB = source.cursorB;
		cursorC = source.cursorC;
		primaryCount = source.primaryCount;
		secondaryCount = source.secondaryCount;
		limit = source.limit;
		entryBytes = source.entryBytes;
		extraBytes = source.extraBytes;
		spare = source.spare;
		// Copied last, so this list's tally equals the source's whatever the reset above computed.
		totalBytes = source.totalBytes;
	}

	public final void copyTo(SegmentList target) {
		int i;

		// Mirrors copyFrom with this list as the source; the target's previous arrays are released
		// and replaced, never reused.
		target.release();
		target.reset();

		target.primarySlots = new SlotRecord[primaryCount];
		target.secondarySlots = new ExtSlotRecord[secondaryCount];
		target.order = new int[secondaryCount];

		for (i = primaryCount - 1; i >= 0; i--) {
			target.primarySlots[i] = new SlotRecord() {
				public final void copyFrom(SlotRecord src) {
					key = src.key;
					start = src.start;
					end = src.end;
					left = src.left;
					right = src.right;
					flags = src.flags;
					capacity = src.capacity;
					byteSize = src.byteSize;
				}

				public final void reset() {
					byteSize = 0;
					key = -1;
					byteSize += 4;
					start = 0;
					byteSize += 4;
					end = 0;
					byteSize += 4;
					left = 0;
					byteSize += 4;
					right = 0;
					byteSize += 4;
					flags = 0;
					byteSize += 4;
					capacity = 27 * 4;
					byteSize += 4;
				}

				{
					reset();
				}
			};
			target.primarySlots[i].copyFrom(primarySlots[i]);
		}

		for (i = secondaryCount - 1; i >= 0; i--) {
			target.secondarySlots[i] = new ExtSlotRecord() {
				public final void copyFrom(ExtSlotRecord src) {
					key = src.key;
					start = src.start;
					end = src.end;
					left = src.left;
					right = src.right;
					flags = src.flags;
					capacity = src.capacity;
					byteSize = src.byteSize;
					extraSize = src.extraSize;
				}

				public final void reset() {
					extraSize = 0;
					key = -1;
					extraSize += 4;
					start = 0;
					extraSize += 4;
					end = 0;
					extraSize += 4;
					left = 0;
					extraSize += 4;
					right = 0;
					extraSize += 4;
					flags = 0;
					extraSize += 4;
					capacity = 0;
					extraSize += 4;
					byteSize = 0;
					extraSize += 4;
				}

				{
					reset();
				}
			};
			target.secondarySlots[i].copyFrom(secondarySlots[i]);
			target.order[i] = order[i];
		}

		target.mode = mode;
		target.cursorA = cursorA;
		target.cursorB = cursorB;
		target.cursorC = cursorC;
		target.primaryCount = primaryCount;
		target.secondaryCount = secondaryCount;
		target.limit = limit;
		target.entryBytes = entryBytes;
		target.extraBytes = extraBytes;
		target.spare = spare;
		target.totalBytes = totalBytes;
	}

	// totalBytes counts 4 bytes for each int field and order entry, plus the slot sizes
	public final void reset() {
		int i;

		totalBytes = 0;

		mode = 0;
		totalBytes += 4;
		cursorA = 0;
		totalBytes += 4;
		cursorB = 0;
		totalBytes += 4;
		cursorC = 0;
		totalBytes += 4;
		primaryCount = 0;
		totalBytes += 4;
		secondaryCount = 0;
		totalBytes += 4;
		limit = 0;
		totalBytes += 4;
		entryBytes = 0;
		totalBytes += 4;
		extraBytes = 0;
		totalBytes += 4;
		spare = 0;
		totalBytes += 4;

		// The arrays keep their lengths while primaryCount and secondaryCount drop to zero; these
		// loops go by array length and reset each slot in place.
		if (primarySlots != null) {
			for (i = 0; i < primarySlots.length; i++) {
				primarySlots[i].reset();
				totalBytes += primarySlots[i].byteSize;
			}
		}

		if (secondarySlots != null) {
			for (i = 0; i < secondarySlots.length; i++) {
				secondarySlots[i].reset();
				totalBytes += secondarySlots[i].extraSize;
			}
		}

		// Restores the identity order, so a copied order {2, 0, 1} becomes {0, 1, 2}.
		if (order != null) {
			for (i = order.length - 1; i >= 0; i--) {
				order[i] = i;
				totalBytes += 4;
			}
		}
	}
}
