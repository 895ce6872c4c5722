/*
 * Loads a PNG from a resource that begins with a little-endian offset table, and can recolor its
 * palette before decoding. load reads the table, then fills a from/to color map from
 * paletteOriginal and an array chosen by paletteIndex. It reads chunk 0 into memory, rewrites
 * matching PLTE entries and that chunk's CRC, and builds image from the edited bytes. The stream,
 * offsets, map and CRC table are instance fields shared by these steps; load clears them at its
 * end, so each call starts fresh.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PaletteImageLoader {

    /**
     * Result of the last load; replaced on each call and kept after the other state is released.
     */
    public Image image;
    // ------------------------------------------------------
    // PNG chunk extraction
    // ------------------------------------------------------
    public InputStream resourceStream;
    /**
     * Absolute byte offsets read from the resource's table; chunk i spans chunkOffsets[i] up to
     * chunkOffsets[i + 1], so the array has one more entry than there are chunks.
     */
    public int[] chunkOffsets = null;
    /**
     * Offset the stream is believed to be at; forward reads skip ahead from here, and backward
     * reads reopen the resource.
     */
    public int streamPos = 0;
    public String resourcePath;
    // ------------------------------------------------------
    // Color mapping state
    // ------------------------------------------------------
    public boolean grayscale;
    /**
     * mapFrom and mapTo are parallel: entry m replaces RGB mapFrom[m] with mapTo[m], and the first
     * mapCount entries are in use.
     */
    public int[] mapFrom;
    public int[] mapTo;
    public int mapCount;
    // ------------------------------------------------------
    // CRC
    // ------------------------------------------------------
    public int[] crcTable;
    // ------------------------------------------------------
    // Palette definitions
    // ------------------------------------------------------
    public int[] paletteOriginal =
    {
        2311466, 9460480, 15115278, 12087040, 7509628,
        1256992, 2311466, 16367412, 2444093, 16633199,
        11053115, 4630122, 14064640, 16765440, 10974722,
        16776960, 16765440, 14064640, 10974722, 4616531,
        16776960
    };
    /**
     * Each palette array has 21 entries matched to paletteOriginal by index, so entry i of a
     * chosen array replaces paletteOriginal[i].
     */
    public int[] paletteDusk =
    {
        2170704, 5707, 1263517, 141423, 13758459,
        529210, 13517568, 3043031, 2770053, 6398969,
        7503183, 3897522, 278715, 878847, 73105,
        7125247, 878847, 278715, 73105, 3897522,
        7125247
    };
    public int[] paletteForest =
    {
        2245930, 664850, 615969, 13070, 13421568,
        1389339, 2244904, 1146153, 4681810, 2987843,
        9671475, 6457708, 354579, 1674754, 80143,
        7721568, 1674754, 354579, 80143, 4681810,
        7721568
    };
    public int[] paletteSnow =
    {
        4785940, 5641762, 9708336, 7411222, 16763904,
        2820109, 3060993, 12402528, 8656951, 13393280,
        8140987, 12793511, 10160222, 13438581, 5900832,
        16601538, 13438581, 10160222, 5900832, 8656951,
        16601538
    };
    public int[] paletteSea =
    {
        2245930, 997912, 33860, 23337, 16776203,
        1389339, 1983015, 45433, 3170617, 640139,
        9671475, 4681810, 359226, 1159293, 609830,
        4512416, 1159293, 359226, 609830, 4681810,
        4512416
    };
    public int[] paletteDesert =
    {
        2171169, 1185823, 2637137, 1713455, 15330543,
        1250067, 11451066, 4674915, 5131854, 6122360,
        5723991, 7171437, 1911351, 3163738, 791063,
        6451843, 3163738, 1911351, 791063, 5131854,
        6451843
    };
    public int[] paletteSunset =
    {
        3816026, 922948, 4080831, 1974894, 16776960,
        2104893, 16757504, 5857790, 5786990, 8159994,
        7559272, 8092320, 4853158, 6239212, 3608175,
        9600508, 6239212, 4853158, 3608175, 7104926,
        9600508
    };
    public int[] paletteNight =
    {
        1972817, 591927, 1976434, 1185864, 13421772,
        1249344, 15663104, 3554727, 4275323, 5599198,
        4735874, 5920147, 1648232, 3554727, 592445,
        6000361, 3554727, 1648232, 592445, 6907039,
        6000361
    };

    public PaletteImageLoader() {
        new DataReader();
    }

    /**
     * paletteIndex 0 to 7 picks the target array. Any other value leaves mapCount at 0 and
     * grayscale off, so the PNG bytes are decoded as read.
     */
    public final void load(String path, int paletteIndex) {
        readChunkTable(path);

        switch (paletteIndex) {
            case 0:
                // setGrayscale clears any earlier map and builds the CRC table that applyColorMap
                // needs, so it must run before the addColorMap loop.
                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteSnow[i]);
                }
                break;

            case 1:
                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteDusk[i]);
                }
                break;

            case 2:
                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteForest[i]);
                }
                break;

            case 3:
                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteNight[i]);
                }
                break;

            case 4:

                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    // Maps each color to itself, so the palette bytes keep their values; since
                    // mapCount is 21, the chunk CRC is still recomputed.
                    addColorMap(paletteOriginal[i], paletteOriginal[i]);
                }
                break;

            case 5:

                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteDesert[i]);
                }
                break;

            case 6:

                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteSea[i]);
                }
                break;
            case 7:

                setGrayscale(false);
                for (int i = 0; i < paletteOriginal.length; i++) {
                    addColorMap(paletteOriginal[i], paletteSunset[i]);
                }
                break;
        }

        // Only chunk 0 is loaded, and its size is the gap between the first two offsets: offsets
        // 12 and 2012 give a 2000-byte buffer.
        byte[] buffer = new byte[chunkOffsets[1] - chunkOffsets[0]];
        readChunk(0, buffer);

        // The edit step is skipped when nothing is mapped, so an unknown palette index passes the
        // bytes through unchanged.
        if (mapCount > 0 || grayscale) {
            applyColorMap(buffer);
        }

        image = Image.createImage(buffer, 0, buffer.length);

        System.gc();

        // Clearing the map and closing the stream here keeps the next load from reusing this
        // call's colors, offsets or stream.
        resetColorMap();
        releaseResources();
    }

    /**
     * Reads a little-endian count n, then n + 1 little-endian offsets; a count of 1 yields two
     * offsets, which bound chunk 0.
     */
    private void readChunkTable(String path) {
        resourcePath = path;

        try {
            resourceStream =
                    this.getClass().getResourceAsStream(resourcePath);

            int chunkCount = readStreamInt() + 1;
            chunkOffsets = new int[chunkCount];

            for (int i = 0; i < chunkCount; i++) {
                chunkOffsets[i] = readStreamInt();
            }

        } catch (Exception e) {
        }

        // streamPos is set to the first offset, not to the bytes read so far, so readChunk(0)
        // skips nothing. Chunk 0 must therefore start right after the table; with a count of 1 the
        // table is 12 bytes, so the first offset is 12.
        streamPos = chunkOffsets[0];
    }

    /**
     * Moves the stream to chunkOffsets[index] and fills buffer from there; index + 1 must also be
     * a valid offset, because it becomes the new streamPos.
     */
    private void readChunk(int index, byte[] buffer) {
        try {
            if (streamPos <= chunkOffsets[index]) {
                if (streamPos < chunkOffsets[index]) {
                    skipBytes(chunkOffsets[index] - streamPos);
                }
            } else {
                // A stream only moves forward, so reaching an earlier chunk means reopening the
                // resource at byte 0 and skipping the whole offset.
                resourceStream.close();
                resourceStream =
                        (DataInputStream) this.getClass()
                        .getResourceAsStream(resourcePath);
                skipBytes(chunkOffsets[index]);
            }

            // read may stop short of the buffer's end, so the chunk is read fully.
            new DataInputStream(resourceStream).readFully(buffer);
            // Records the chunk's end as the new position; this matches the real stream position
            // only when the buffer length equals the chunk size.
            streamPos = chunkOffsets[index + 1];

        } catch (Exception e) {
        }
    }

    /**
     * Skips by reading pieces of at most 1000 bytes into a scratch array, so 2500 bytes take reads
     * of 1000, 1000 and 500. An exception ends the skip early with no signal to the caller.
     */
    private void skipBytes(int count) {
        byte[] skipBuffer = new byte[1000];

        try {
            while (count > 0) {
                int read = (count > 1000 ? 1000 : count);
                new DataInputStream(resourceStream).readFully(skipBuffer, 0, read);
                count -= read;
            }
        } catch (Exception e) {
        }

        System.gc();
    }

    private void setGrayscale(boolean value) {
        grayscale = value;
        resetColorMap();
        buildCrcTable();
    }

    /**
     * The arrays are created on first use with room for paletteOriginal.length pairs; load calls
     * setGrayscale before adding, so one load adds at most that many.
     */
    private void addColorMap(int from, int to) {
        if (mapFrom == null) {
            mapFrom = new int[paletteOriginal.length];
            mapTo = new int[paletteOriginal.length];
        }

        mapFrom[mapCount] = from;
        mapTo[mapCount++] = to;
    }

    /**
     * Also drops crcTable, so buildCrcTable must run again before the next applyColorMap.
     */
    private void resetColorMap() {
        mapFrom = null;
        mapTo = null;
        mapCount = 0;
        crcTable = null;
        grayscale = false;
    }

    /**
     * Finds the PLTE type bytes in buffer; the 4 bytes before them hold the big-endian data
     * length, and RGB triples start 4 bytes after them. Each triple is compared with mapFrom in
     * order and the first match wins, so a color listed twice uses only its first target.
     */
    private void applyColorMap(byte[] buffer) {
        int paletteStart = findChunk(buffer, "PLTE");
        int lengthOffset = paletteStart - 4;
        int size = readInt(buffer, lengthOffset);
        int colorCount = size / 3;
        int dataOffset = paletteStart + 4;

        for (int i = 0; i < colorCount; i++) {
            // readInt takes 4 bytes and the shift drops the fourth, leaving one RGB triple: bytes
            // 12 34 56 78 give 0x123456.
            int original = readInt(buffer, dataOffset) >>> 8;
            boolean handled = false;

            for (int m = 0; m < mapCount; m++) {
                if (original == mapFrom[m]) {
                    buffer[dataOffset] = (byte) ((mapTo[m] >>> 16) & 0xFF);
                    buffer[dataOffset + 1] = (byte) ((mapTo[m] >>> 8) & 0xFF);
                    buffer[dataOffset + 2] = (byte) (mapTo[m] & 0xFF);
                    handled = true;
                    break;
                }
            }

            // Colors with no mapping turn gray only in grayscale mode, as the integer mean of the
            // three channels: 30, 60 and 90 give 60.
            if (!handled && grayscale) {
                int gray = ((original >>> 16 & 0xFF)
                        + (original >>> 8 & 0xFF)
                        + (original & 0xFF)) / 3;

                buffer[dataOffset] = (byte) gray;
                buffer[dataOffset + 1] = (byte) gray;
                buffer[dataOffset + 2] = (byte) gray;
            }

            dataOffset += 3;
        }

        // A PNG chunk CRC covers the type and the data, so the CRC is taken from paletteStart over
        // 4 + 3 × colorCount bytes and written right after the data, replacing the old value.
        writeInt(buffer,
                paletteStart + colorCount * 3 + 4,
                computeCrc(buffer, paletteStart, colorCount * 3 + 4));
    }

    /**
     * Stores value big-endian, the byte order of PNG length and CRC fields; readInt reads it back
     * the same way.
     */
    private static void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset + 3] = (byte) (value & 0xFF);
        buffer[offset + 2] = (byte) ((value >> 8) & 0xFF);
        buffer[offset + 1] = (byte) ((value >> 16) & 0xFF);
        buffer[offset + 0] = (byte) ((value >> 24) & 0xFF);
    }

    private static int readInt(byte[] buffer, int offset) {
        int firstTwo = ((buffer[offset] & 0x000000FF) << 8) | (buffer[offset + 1] & 0x000000FF);
        int firstThree = (firstTwo << 8) | (buffer[offset + 2] & 0x000000FF);
        return firstThree << 8 | (buffer[offset + 3] & 0x000000FF);
    }

    private int findChunk(byte[] buffer, String id) {
        return indexOfBytes(buffer, id.getBytes());
    }

    /**
     * Returns the first index in source where all of match begins, or -1 if there is none.
     */
    private static int indexOfBytes(byte[] source, byte[] match) {
        for (int i = 0; i < source.length; i++) {
            int pos = 0;

            while (source[i + pos] == match[pos]) {
                pos++;
                if (pos == match.length) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds the reflected CRC-32 table with polynomial 0xedb88320, the CRC that PNG uses; each
     * entry is byte i run through eight shift rounds.
     */
    private void buildCrcTable() {
        crcTable = new int[256];

        for (int i = 0; i < 256; i++) {
            int value = i;

            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1) == 1) {
                    value = 0xedb88320 ^ (value >>> 1);
                } else {
                    value >>>= 1;
                }
            }
            crcTable[i] = value;
        }
    }

    /**
     * Folds length bytes starting at offset into a running CRC one byte at a time through
     * crcTable, which must already be built.
     */
    private int updateCrc(int crc, byte[] buffer, int offset, int length) {
        int value = crc;

        for (int i = 0; i < length; i++) {
            value = crcTable[(value ^ buffer[i + offset]) & 0xFF]
                    ^ (value >>> 8);
        }
        return value;
    }

    /**
     * Starts from all ones and inverts the result, the pre- and post-conditioning that CRC-32
     * requires.
     */
    private int computeCrc(byte[] buffer, int offset, int length) {
        return updateCrc(-1, buffer, offset, length) ^ -1;
    }

    /**
     * Unlike readInt, this reads little-endian, so bytes 01 00 00 00 give 1. A short stream throws
     * here, and the catch in readChunkTable absorbs it.
     */
    private int readStreamInt() throws Exception {
        byte[] buffer = new byte[4];
        new DataInputStream(resourceStream).readFully(buffer);

        int b0 = buffer[0] & 0xFF;
        int b1 = (buffer[1] & 0xFF) << 8;
        int b2 = (buffer[2] & 0xFF) << 16;
        int b3 = (buffer[3] & 0xFF) << 24;

        return b0 + b1 + b2 + b3;
    }

    private void releaseResources() {
        chunkOffsets = null;

        try {
            resourceStream.close();
        } catch (Exception e) {
        }

        System.gc();
    }
}
