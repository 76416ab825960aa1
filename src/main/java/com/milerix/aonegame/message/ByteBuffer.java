/*
 * Writes go through ensure, which grows the array, then advance, which moves the cursor and raises
 * limit. Reads go through check, which bounds them by limit, then move the cursor. limit is the
 * furthest byte ever written, so rewinding and rewriting never shrink it. toBytes copies only up
 * to the cursor, so callers must leave the cursor at the end of the data.
 */
package com.milerix.aonegame.message;

import java.util.Arrays;

/**
 * A growable byte buffer with one cursor for reading and writing. Multi-byte values use the
 * order given to the constructor ("LITTLE_ENDIAN", else big-endian). Reading past the written
 * data throws.
 */
public class ByteBuffer
{

    private final String order;

    /**
     * Any order string other than exactly "LITTLE_ENDIAN", null included, means big-endian.
     */
    private final boolean little;

    private byte[] data;

    private int position;

    private int limit;

    public ByteBuffer(int capacity, String order)
    {
        this.order = order;
        this.little = "LITTLE_ENDIAN".equals(order);
        // At least 16 bytes, even for a zero or negative capacity.
        this.data = new byte[Math.max(capacity, 16)];
    }

    public String getOrder()
    {
        return order;
    }

    public int position()
    {
        return position;
    }

    public void resetPosition()
    {
        position = 0;
    }

    public void resetPosition(int pos)
    {
        // pos may equal limit but not go past it; readers use this to skip ahead over unread
        // bytes.
        if (pos < 0 || pos > limit)
            throw new IndexOutOfBoundsException("position " + pos + " beyond " + limit);
        position = pos;
    }

    public byte[] toBytes()
    {
        // Copies up to position, not limit, so after a rewind it returns only a prefix.
        return Arrays.copyOf(data, position);
    }

    private void putRaw(long value, int size)
    {
        ensure(size);
        for (int i = 0; i < size; i++)
        {
            // Example: 0x01020304 with size 4 is stored as 01 02 03 04 in big-endian and as 04 03
            // 02 01 in little-endian.
            int shift = little ? 8 * i : 8 * (size - 1 - i);
            data[position + i] = (byte) (value >>> shift);
        }
        advance(size);
    }

    private long getRaw(int size)
    {
        check(size);
        long value = 0;
        for (int i = 0; i < size; i++)
        {
            int shift = little ? 8 * i : 8 * (size - 1 - i);
            // The 0xFFL mask stops bytes of 0x80 and above from sign-extending, so the result is
            // unsigned in size bytes.
            value |= (data[position + i] & 0xFFL) << shift;
        }
        position += size;
        return value;
    }

    private void ensure(int size)
    {
        if (position + size > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, position + size));
    }

    private void advance(int size)
    {
        position += size;
        if (position > limit)
            limit = position;
    }

    private void check(int size)
    {
        // Reads are bounded by limit, not capacity, so spare unwritten bytes are never read.
        if (position + size > limit)
            throw new IndexOutOfBoundsException("read of " + size + " at " + position + " beyond " + limit);
    }

    public void putInt(int value)
    {
        putRaw(value, 4);
    }

    public int getInt()
    {
        // The int cast sign-extends: FF FF FF FF reads as -1 here but as 4294967295 from
        // getUnsignedInt.
        return (int) getRaw(4);
    }

    public void putUnsignedInt(long value)
    {
        putRaw(value & 0xFFFFFFFFL, 4);
    }

    public long getUnsignedInt()
    {
        return getRaw(4);
    }

    public void putUnsignedShort(short value)
    {
        // Only the low 16 bits are kept, so a short of -1 is stored as FFFF and read back as
        // 65535.
        putRaw(value & 0xFFFF, 2);
    }

    public int getUnsignedShort()
    {
        return (int) getRaw(2);
    }

    public void putUnsignedByte(short value)
    {
        putRaw(value & 0xFF, 1);
    }

    public short getUnsignedByte()
    {
        // Returns 0 to 255.
        return (short) getRaw(1);
    }

    public void putBoolean(boolean value)
    {
        putRaw(value ? 1 : 0, 1);
    }

    public boolean getBoolean()
    {
        // Any nonzero byte reads as true.
        return getRaw(1) != 0;
    }

    public void putDouble(double value)
    {
        // Stores the double's IEEE bits as 8 bytes in the buffer's order.
        putRaw(Double.doubleToLongBits(value), 8);
    }

    public double getDouble()
    {
        return Double.longBitsToDouble(getRaw(8));
    }

    public void putBytes(byte[] src)
    {
        ensure(src.length);
        System.arraycopy(src, 0, data, position, src.length);
        advance(src.length);
    }

    public void getBytes(byte[] dst)
    {
        check(dst.length);
        System.arraycopy(data, position, dst, 0, dst.length);
        position += dst.length;
    }

}
