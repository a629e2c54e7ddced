/*
 * Holds five slots, each with a lock flag, plus a running counter; refills replace unlocked slots
 * while locked ones keep their contents.
 */
package unnamed;

public final class SlotBank {
	public int counter;
	public int slotIndex;
	public Slot[] slots;
	public boolean[] slotLocked;

	public SlotBank() {
		this.slotLocked = new boolean[5];
		this.slots = new Slot[5];
		for (int i = 0; i < 5; ++i) {
			slots[i] = new Slot();
			slotLocked[i] = false;
		}
	}

	/**
	 * Returns the counter after adding delta.
	 */
	public final int addValue(int delta) {
		return counter += delta;
	}

	/**
	 * Ignores locks; count must not exceed 5 or sourceCards.length.
	 */
	public final void fillSlots(Slot[] sourceCards, int count) {
		for (int i = 0; i < count; ++i) {
			slots[i] = sourceCards[i];
		}
	}

	/**
	 * Takes source entries in order for unlocked positions only; with slots 1 and 3 locked,
	 * sourceCards[0..2] land in slots 0, 2 and 4.
	 */
	public final void fillUnlockedSlots(Slot[] sourceCards) {
		int index = 0;
		int source = 0;
		while (index < 5) {
			if (!slotLocked[index]) {
				slots[index] = sourceCards[source++];
			}
			++index;
		}
	}

	public final void toggleLock(int index) {
		slotLocked[index] = !slotLocked[index];
	}

	public final int countLocked() {
		int count = 0;
		for (int index = 0; index < 5; ++index) {
			if (slotLocked[index]) {
				++count;
			}
		}
		return count;
	}

	public final void unlockAll() {
		for (int index = 0; index < 5; ++index) {
			slotLocked[index] = false;
		}
	}
}
