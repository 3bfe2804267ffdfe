package com.galvonor.excel.records;

/**
 * <p>
 * A utility class providing the constants required for manipulation of java <code>byte</code>'s with the data in
 * the Compound File Binary.
 * </p>
 * <p>
 * Thread safety: This class cannot be subclassed, and in addition to everything it is not instantiated, therefore
 * it is thread-safe.
 * </p>
 *
 */
final class ByteHelper {
    /**
     * <p>
     * <code>int</code> constant providing the size of an unsigned short integer in bytes.
     * </p>
     */
    public static final int USHORT_SIZE = 2;

    /**
     * <p>
     * <code>int</code> constant providing the size of an unsigned integer in bytes.
     * </p>
     */
    public static final int INT_SIZE = 4;

    /**
     * <p>
     * <code>int</code> constant providing the number of bits in a byte.
     * </p>
     */
    public static final int BYTE_BITS_SIZE = 8;

    /**
     * <p>
     * <code>int</code> constant providing the maximum value for a byte.
     * </p>
     */
    public static final int BYTE_MAX_VALUE = 0xFF;

    /**
     * <p>
     * <code>int</code> constant providing the number of bits in a short integer.
     * </p>
     */
    public static final int SHORT_BITS_SIZE = 16;

    /**
     * <p>
     * <code>int</code> constant providing the number of bits in an unsigned integer.
     * </p>
     */
    public static final int INT_BITS_SIZE = 32;

    /**
     * <p>
     * <code>int</code> constant providing the maximum value for a short integer.
     * </p>
     */
    public static final int SHORT_MAX_VALUE = 0xFFFF;

    /**
     * <p>
     * <code>int</code> constant providing a bit mask for a byte.
     * </p>
     */
    public static final int BYTE_MASK = 0xFF;

    /**
     * <p>
     * <code>String</code> constant providing name of UTF16 character set which is using for readString() and
     * writeString() methods.
     * </p>
     */
    public static final String CHARSET_UTF16LE = "UTF-16LE";

    /**
     * <p>
     * Constructs this instance. It is private and empty.
     * </p>
     */
    private ByteHelper() {
    }
}
