package unnamed;

/**
 * One primary slot of a SegmentList. SegmentList reads the fields through this type, so they live
 * here; each anonymous body supplies reset and copyFrom.
 */
public abstract class SlotRecord {
    public int key;
    public int start;
    public int end;
    public int left;
    public int right;
    public int flags;
    public int capacity;
    public int byteSize;

    public abstract void reset();

    public abstract void copyFrom(SlotRecord src);
}
