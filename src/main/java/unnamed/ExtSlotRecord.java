package unnamed;

/**
 * One secondary slot of a SegmentList: the SlotRecord fields plus extraSize. A separate class, not
 * a subclass, because its copyFrom takes an ExtSlotRecord.
 */
public abstract class ExtSlotRecord {
    public int key;
    public int start;
    public int end;
    public int left;
    public int right;
    public int flags;
    public int capacity;
    public int byteSize;
    public int extraSize;

    public abstract void reset();

    public abstract void copyFrom(ExtSlotRecord src);
}
