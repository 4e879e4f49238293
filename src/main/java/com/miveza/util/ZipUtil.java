/*
 * Compresses byte arrays and strings into zlib-wrapped deflate streams, whole or split into
 * fixed-size blocks, and restores them from one array, a list of blocks, a buffer of known maximum
 * size, or rows of a ResultSet. String overloads encode with the named charset, delegate to the
 * byte overloads, and wrap UnsupportedEncodingException in UtilException. Each method creates its
 * own Deflater or Inflater and ends it in a finally block, so native zlib memory is freed on
 * failure too. The decompressors check that the stream reached its end and that lengths match, and
 * throw UtilException otherwise.
 */
package com.miveza.util;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * 压缩工具类
 */
public final class ZipUtil {

    // 禁用默认构造器
    private ZipUtil() {
    }

    /**
     * 获取校验码
     * @param data byte[]型数据
     * @return 校验码区间值
     */
    public static int getAdler32(byte[] data) {
        if (data != null) {
            Adler32 adler = new Adler32();
            adler.update(data);
            // getValue returns a long in 0..2^32-1; the cast keeps its low 32 bits, so checksums
            // above Integer.MAX_VALUE come back negative.
            return (int) adler.getValue();
        }
        // An Adler32 that has seen no bytes also reports 1, so null and an empty array give the
        // same checksum.
        return 1; // Adler32校验码初始值
    }

    /**
     * 压缩为ZIP格式
     * @param data byte[]型数据
     * @return ZIP格式数据
     */
    public static byte[] zip(byte[] data) {
        if (data != null) {
            Deflater compresser = new Deflater();
            try {
                compresser.setInput(data);
                // finish() marks the input complete, so deflate writes the stream trailer and
                // finished() can become true.
                compresser.finish();
                // The buffer is sized so one deflate call usually takes the whole stream; it is
                // doubled until the stream is finished, as incompressible data may need more.
                // The result is trimmed to the bytes actually written.
                int dataLenMax = data.length + 128; // 预留压缩开销
                byte[] dataBuff = new byte[dataLenMax];
                int dataLen = compresser.deflate(dataBuff);
                while (!compresser.finished()) {
                    // Example: 100 input bytes start with a 228-byte buffer; if the stream is not
                    // finished, the buffer grows to 456 and deflate appends after the dataLen
                    // bytes already written.
                    dataBuff = Arrays.copyOf(dataBuff, dataBuff.length << 1);
                    dataLen += compresser.deflate(dataBuff, dataLen, dataBuff.length - dataLen);
                }
                byte[] zippedData = new byte[dataLen];
                System.arraycopy(dataBuff, 0, zippedData, 0, dataLen);
                return zippedData;
            } finally {
                // end() releases the native zlib state at once instead of leaving it until the
                // object is collected.
                compresser.end();
            }
        }
        // Null input gives null, not an empty stream.
        return null;
    }

    /**
     * 压缩为ZIP格式
     * @param text String型数据
     * @param charsetName 字节字符集名称
     * @return ZIP格式数据
     */
    public static byte[] zip(String text, String charsetName) {
        if (text != null) {
            try {
                byte[] data = text.getBytes(charsetName);
                return zip(data);
            } catch (UnsupportedEncodingException e) {
                throw new UtilException(e);
            }
        }
        return null;
    }

    /**
     * 压缩为分段ZIP格式简洁方案
     * @param data byte[]型数据
     * @param blockSize 块大小上限
     * @return ZIP格式分段数据列表
     */
    public static List<byte[]> zip(byte[] data, int blockSize) {
        // The size is checked before the null test, so a bad blockSize throws even when data is
        // null.
        if (blockSize <= 0) {
            throw new IllegalArgumentException("Invalid block size: " + blockSize);
        }
        if (data != null) {
            Deflater compresser = new Deflater();
            try {
                compresser.setInput(data);
                compresser.finish();
                List<byte[]> zippedDatas = new ArrayList<byte[]>();
                while (true) {
                    // A new array each pass is needed because full blocks go into the list without
                    // being copied.
                    byte[] block = new byte[blockSize];
                    int blockLen = compresser.deflate(block);
                    // A short block is taken as the end of the stream. Example: 250 compressed
                    // bytes with blockSize 100 give blocks of 100, 100 and 50; if the total is an
                    // exact multiple, the last deflate returns 0 and no empty block is added.
                    if (blockLen < blockSize) {
                        if (blockLen > 0) {
                            byte[] newBlock = new byte[blockLen];
                            System.arraycopy(block, 0, newBlock, 0, blockLen);
                            zippedDatas.add(newBlock);
                        }
                        break;
                    } else {
                        zippedDatas.add(block);
                    }
                }
                return zippedDatas;
            } finally {
                compresser.end();
            }
        }
        return null;
    }

    /**
     * 压缩为分段ZIP格式简洁方案
     * @param text String型数据
     * @param blockSize 块大小上限
     * @param charsetName 字节字符集名称
     * @return ZIP格式分段数据列表
     */
    public static List<byte[]> zip(String text, int blockSize, String charsetName) {
        if (text != null) {
            try {
                byte[] data = text.getBytes(charsetName);
                return zip(data, blockSize);
            } catch (UnsupportedEncodingException e) {
                throw new UtilException(e);
            }
        }
        return null;
    }

    /**
     * 解压缩ZIP格式简洁方案
     * @param zippedData ZIP格式数据
     * @return byte[]型数据
     */
    public static byte[] unZip(byte[] zippedData) {
        // 没有数据不解压
        int dataLen;
        // Null or empty input is returned as the same reference, without inflating.
        if (zippedData == null || (dataLen = zippedData.length) <= 0) {
            return zippedData;
        }
        // 初始化
        Inflater decompresser = new Inflater();
        try {
            // Example: 1000 compressed bytes give 2000, rounded to 2048 with a 1024-byte block;
            // 100 bytes stay 100, round to 128, block 128. The rounding always adds a step, so 128
            // becomes 192. dataLen is reused as a temporary here.
            int capacity = dataLen > 512 ? dataLen << 1 : dataLen; // 预估解压后为压缩长度的2倍
            dataLen = (capacity >> 6) + 1; // 按64字节对齐，往上取
            capacity = dataLen << 6; // 按64字节对齐
            int blockLen = capacity > 1024 ? 1024 : capacity;
            byte[] block = new byte[blockLen];
            // The capacity is only a starting size; the stream grows when the output is larger.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(capacity);
            // 解压缩
            decompresser.setInput(zippedData);
            // inflate returns 0 once the stream ends or the input is used up. A full block loops
            // again. Input used up before the stream ends is an error, not shorter data.
            while ((dataLen = decompresser.inflate(block, 0, blockLen)) > 0) {
                buffer.write(block, 0, dataLen); // 合并数据块
            }
            if (!decompresser.finished())
                throw new UtilException("压缩数据缺少或压缩后长度错误！");
            // Bytes left after the end of the stream are not checked and are ignored.
            return buffer.toByteArray();
        } catch (DataFormatException e) {
            // Corrupt or non-zlib input surfaces here as DataFormatException.
            throw new UtilException(e);
        } finally {
            decompresser.end();
        }
    }

    /**
     * 解压缩ZIP格式简洁方案
     * @param zippedData ZIP格式数据
     * @param charsetName 字节字符集名称
     * @return String型数据
     */
    public static String unZip(byte[] zippedData, String charsetName) {
        byte[] data = unZip(zippedData);
        if (data != null) {
            try {
                return new String(data, charsetName);
            } catch (UnsupportedEncodingException e) {
                throw new UtilException(e);
            }
        }
        return null;
    }

    /**
     * 解压缩ZIP格式分段数据
     * @param zippedDatas ZIP格式数据
     * @return byte[]型数据
     */
    public static byte[] unZip(List<byte[]> zippedDatas) {
        if (zippedDatas != null) {
            int dataLen = 0, maxLen = 0, len; // 最大分段长度
            // Null entries are skipped both when sizing and when inflating.
            for (byte[] zippedData : zippedDatas) {
                if (zippedData != null) {
                    dataLen += (len = zippedData.length);
                    if (maxLen < len)
                        maxLen = len;
                }
            }
            // An empty list, or one holding only null or empty arrays, yields an empty array,
            // whereas a null list yields null.
            if (dataLen <= 0) {
                return new byte[0];
            }
            // 初始化
            Inflater decompresser = new Inflater();
            try {
                int capacity = dataLen > 512 ? dataLen << 1 : dataLen; // 预估解压后为压缩长度的2倍
                dataLen = (capacity >> 6) + 1; // 按64字节对齐，往上取
                capacity = dataLen << 6; // 按64字节对齐
                // The work buffer follows the longest input block rounded up to 64 and capped at
                // 1024; example: a longest block of 100 gives 128.
                maxLen = (maxLen >> 6) + 1; // 按64字节对齐，往上取
                maxLen = maxLen << 6; // 按64字节对齐
                int blockLen = maxLen > 1024 ? 1024 : maxLen;
                byte[] block = new byte[blockLen];
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(capacity);
                // 解压缩
                for (byte[] zippedData : zippedDatas) {
                    if (zippedData != null && zippedData.length > 0) {
                        // All blocks feed one Inflater in list order, so they must be consecutive
                        // pieces of a single stream, such as the list from zip(byte[], int). Each
                        // block is drained before the next setInput replaces the input.
                        decompresser.setInput(zippedData);
                        while ((dataLen = decompresser.inflate(block, 0, blockLen)) > 0) {
                            buffer.write(block, 0, dataLen); // 合并数据块
                        }
                    }
                }
                // Running out of blocks before the stream's end is an error, not shorter data.
                if (!decompresser.finished())
                    throw new UtilException("压缩数据缺少或压缩后长度错误！");
                return buffer.toByteArray();
            } catch (DataFormatException e) {
                throw new UtilException(e);
            } finally {
                decompresser.end();
            }
        }
        return null;
    }

    /**
     * 解压缩ZIP格式分段数据
     * @param zippedDatas ZIP格式数据
     * @param charsetName 字节字符集名称
     * @return String型数据
     */
    public static String unZip(List<byte[]> zippedDatas, String charsetName) {
        byte[] data = unZip(zippedDatas);
        if (data != null) {
            try {
                return new String(data, charsetName);
            } catch (UnsupportedEncodingException e) {
                throw new UtilException(e);
            }
        }
        return null;
    }

    /**
     * 解压缩ZIP格式等值简洁方案<br>
     * 需已知解压后数据的实际长度或最大值
     * @param zippedData ZIP格式数据
     * @param dataLenMax ZIP解压后的数据实际长度或大于实际长度的实数
     * @return byte[]型数据
     */
    public static byte[] unZip(byte[] zippedData, int dataLenMax) {
        // 参数无效时返回null
        if (zippedData == null || dataLenMax <= 0) {
            // Bad arguments give null instead of an exception.
            return null;
        }
        byte[] data = new byte[dataLenMax];
        byte[] test = new byte[4]; // 用于检测是否还有剩余数据
        // 解压缩
        Inflater decompresser = new Inflater();
        try {
            decompresser.setInput(zippedData);
            // All input is set, so one inflate call fills as much of data as the stream allows.
            int dataLen = decompresser.inflate(data, 0, dataLenMax);
            // This also rejects a stream whose original data was empty, since it inflates to 0
            // bytes.
            if (dataLen <= 0)
                throw new UtilException("解压后数据缺少或数据长度错误！");
            // Example: dataLenMax 1000 with 600 real bytes returns a 600-byte copy.
            if (dataLen < dataLenMax) {
                // 如果实际的数据小于dataLenMax截取
                byte[] newData = new byte[dataLen];
                System.arraycopy(data, 0, newData, 0, dataLen);
                data = newData;
            } else if (decompresser.inflate(test) > 0) {
                throw new UtilException("解压后数据过多或数据长度错误！");
            }
            // Truncated input fails here even when bytes came out.
            if (!decompresser.finished())
                throw new UtilException("压缩数据缺少或压缩后长度错误！");
        } catch (DataFormatException e) {
            throw new UtilException(e);
        } finally {
            decompresser.end();
        }
        return data;
    }

    /**
     * 解压缩ZIP格式等值简洁方案<br>
     * 需已知解压后数据的实际长度或最大值
     * @param zippedData ZIP格式数据
     * @param dataLenMax ZIP解压后的数据实际长度或大于实际长度的实数
     * @param charsetName 字节字符集名称
     * @return String型数据
     */
    public static String unZip(byte[] zippedData, int dataLenMax, String charsetName) {
        byte[] data = unZip(zippedData, dataLenMax);
        if (data != null) {
            try {
                return new String(data, charsetName);
            } catch (UnsupportedEncodingException e) {
                throw new UtilException(e);
            }
        }
        return null;
    }

    /**
     * 解压缩ZIP格式超等值方案<br>
     * 从ResultSet中逐行读取分块的压缩数据并解压缩
     * @param rs ResultSet
     * @param blockLenMax ZIP压缩后的块大小上限
     * @param zippedLen ZIP压缩后的字节长度
     * @param dataLen ZIP解压后的数据实际长度
     * @param sequence 压缩数据连续性检查(小于0免检)
     * @return byte[]型数据
     */
    public static byte[] unZip(ResultSet rs, int blockLenMax, int zippedLen, int dataLen, int sequence)
            throws SQLException {
        // With a sequence, column 1 must hold the row number and column 2 the block; without one,
        // column 1 holds the block.
        boolean checkSeq = sequence >= 0; // 检查标记
        int index = checkSeq ? 2 : 1; // 压缩数据所在列
        int len = 0, offset = 0;
        // dataLen must be non-negative, or this allocation throws.
        byte[] data = new byte[dataLen];
        byte[] test = new byte[4]; // 用于检测是否还有剩余数据
        // 解压缩
        Inflater decompresser = new Inflater();
        try {
            // i starts at sequence and rises by one per row, so row numbers must run consecutively
            // from sequence.
            for (int i = sequence; rs.next(); i++) {
                // zippedLen counts down the compressed bytes still expected; a row after it
                // reaches 0 is extra.
                if (zippedLen <= 0)
                    throw new UtilException("压缩数据过多或压缩后长度错误！");
                if (checkSeq && rs.getInt(1) != i)
                    throw new UtilException("压缩数据连续性检查不一致！");
                // Each row gives blockLenMax bytes except the last, which gives the remainder.
                // Example: zippedLen 2500 and blockLenMax 1000 read 1000, 1000 and 500 bytes.
                len = zippedLen < blockLenMax ? zippedLen : blockLenMax; // 当前块长度
                // Only len bytes of the column are used, so the column must hold at least that
                // many.
                decompresser.setInput(rs.getBytes(index), 0, len);
                // Output goes at offset into the space left in data, so it never passes dataLen.
                offset += decompresser.inflate(data, offset, dataLen - offset);
                zippedLen -= len;
            }
            if (zippedLen > 0)
                throw new UtilException("压缩数据缺少或压缩后长度错误！");
            // The output must fill data exactly; the probe inflate below rejects any further
            // output.
            if (offset < dataLen)
                throw new UtilException("解压后数据缺少或数据长度错误！");
            if (decompresser.inflate(test) > 0)
                throw new UtilException("解压后数据过多或数据长度错误！");
        } catch (DataFormatException e) {
            throw new UtilException(e);
        } finally {
            decompresser.end();
        }
        return data;
    }

    /**
     * 解压缩ZIP格式超等值方案<br>
     * 从ResultSet中逐行读取分块的压缩数据并解压缩
     * @param rs ResultSet
     * @param blockLenMax ZIP压缩后的块大小上限
     * @param zippedLen ZIP压缩后的字节长度
     * @param dataLen ZIP解压后的数据实际长度
     * @param sequence 压缩数据连续性检查(小于0免检)
     * @param charsetName 字节字符集名称
     * @return String型数据
     */
    public static String unZip(ResultSet rs, int blockLenMax, int zippedLen, int dataLen, int sequence,
            String charsetName) throws SQLException {
        // The byte overload returns an array or throws, so no null check is needed here.
        byte[] data = unZip(rs, blockLenMax, zippedLen, dataLen, sequence);
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new UtilException(e);
        }
    }

}
