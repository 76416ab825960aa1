/*
 * Serializes a payment channel record to and from a length-prefixed binary layout. Each record
 * starts with a 4-byte total length that counts itself. Three strings follow, each written as a
 * 4-byte byte count plus the bytes. Five lists follow, each written as a 4-byte element count plus
 * the elements' own encodings. readBytes walks the fields in this fixed order and may stop after
 * any field once its running position equals the total, while writeBytes always emits every field
 * and backpatches the total at the start; both return the byte count, or -1 on failure.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

/**
 * The field order below is the wire order shared by readBytes and writeBytes, so both methods must
 * change together.
 */
public class ChannelInfo implements AoneMessageBody {
    /// 渠道ID
    public String id;
    /// 别名
    public String alias;
    /// 渠道名称
    public String name;
    /// 渠道参数
    public List<KVPair> channel_params = new ArrayList<KVPair>();
    /// 渠道包含的商品列表
    public List<PayProductInfo> channel_products = new ArrayList<PayProductInfo>();
    /// mcc_code
    public List<KVPair> mcc_codes = new ArrayList<KVPair>();
    /// 渠道支持的网银列表
    public List<Payways> bank_payways = new ArrayList<Payways>();
    /// 渠道支持的卡列表
    public List<Payways> card_payways = new ArrayList<Payways>();

    @Override
    public int readBytes(ByteBuffer byteBuffer) {
        try {
            int pos = 0;

            // 1 读取总长度
            int length = (int) byteBuffer.getUnsignedInt();
            pos += 4;
            // A total of 4 means only the prefix is present, so every field is left untouched,
            // including the strings, which stay null on a fresh object.
            if (4 == length)
                return pos;

            // 2 读取渠道ID
            int len = (int) byteBuffer.getUnsignedInt();
            this.id = "";
            // A zero length consumes no bytes and leaves the empty string; in either case the
            // 4-byte count is added to pos afterwards.
            if (len > 0) {
                byte[] charArr = new byte[len];
                byteBuffer.getBytes(charArr);
                this.id = new String(charArr);
                pos += len;
            }
            pos += 4;
            // The sender may stop after any field; for example, a total of 10 with id "ab" ends
            // here, since 4+2+4 = 10.
            if (pos == length)
                return pos;

            // 3 读取别名
            len = (int) byteBuffer.getUnsignedInt();
            this.alias = "";
            if (len > 0) {
                byte[] charArr = new byte[len];
                byteBuffer.getBytes(charArr);
                this.alias = new String(charArr);
                pos += len;
            }
            pos += 4;
            if (pos == length)
                return pos;

            // 4 读取渠道名称
            len = (int) byteBuffer.getUnsignedInt();
            this.name = "";
            if (len > 0) {
                byte[] charArr = new byte[len];
                byteBuffer.getBytes(charArr);
                this.name = new String(charArr);
                pos += len;
            }
            pos += 4;
            if (pos == length)
                return pos;

            // 5 读取渠道参数
            pos += 4;
            int count = (int) byteBuffer.getUnsignedInt();
            this.channel_params.clear();
            for (int i = 0; i < count; i++) {
                this.channel_params.add(new KVPair());
                // Each KVPair reads its own encoding from the shared buffer and reports its size,
                // which keeps pos exact for the end checks.
                int packetLen = this.channel_params.get(i).readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
            }
            if (pos == length)
                return pos;

            // 6 读取渠道包含的商品列表
            count = (int) byteBuffer.getUnsignedInt();
            pos += 4;
            this.channel_products.clear();
            for (int i = 0; i < count; i++) {
                this.channel_products.add(new PayProductInfo());
                int packetLen = this.channel_products.get(i).readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
            }
            if (pos == length)
                return pos;

            // 7 mcc_codes
            count = (int) byteBuffer.getUnsignedInt();
            pos += 4;
            this.mcc_codes.clear();
            for (int i = 0; i < count; i++) {
                this.mcc_codes.add(new KVPair());
                int packetLen = this.mcc_codes.get(i).readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
            }
            if (pos == length)
                return pos;

            // 8 读取渠道包含的bank_payways列表
            count = (int) byteBuffer.getUnsignedInt();
            pos += 4;
            this.bank_payways.clear();
            for (int i = 0; i < count; i++) {
                this.bank_payways.add(new Payways());
                int packetLen = this.bank_payways.get(i).readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
            }
            if (pos == length)
                return pos;
            // 9 读取渠道包含的card_payways列表
            count = (int) byteBuffer.getUnsignedInt();
            pos += 4;
            this.card_payways.clear();
            for (int i = 0; i < count; i++) {
                this.card_payways.add(new Payways());
                int packetLen = this.card_payways.get(i).readBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                pos += packetLen;
            }
            // The card list is the last field, so pos is returned as is, without comparing it to
            // length.
            return pos;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int writeBytes(ByteBuffer byteBuffer) {
        try {
            // The start position is kept so the total can be written there once the body size is
            // known.
            int savedIndex = byteBuffer.position();
            int data_len = 0;
            // This zero placeholder reserves the 4-byte total and is counted in data_len, so the
            // total includes itself, which matches the check against 4 in readBytes.
            byteBuffer.putInt(0);
            data_len += 4;
            // getBytes() and new String use the platform default charset, so both ends must share
            // it for non-ASCII text. A null id, alias or name throws, and the method returns -1.
            byte[] strBytes = this.id.getBytes();
            byteBuffer.putUnsignedInt(strBytes.length);
            data_len += 4;
            byteBuffer.putBytes(strBytes);
            data_len += strBytes.length;
            strBytes = this.alias.getBytes();
            byteBuffer.putUnsignedInt(strBytes.length);
            data_len += 4;
            byteBuffer.putBytes(strBytes);
            data_len += strBytes.length;
            strBytes = this.name.getBytes();
            byteBuffer.putUnsignedInt(strBytes.length);
            data_len += 4;
            byteBuffer.putBytes(strBytes);
            data_len += strBytes.length;

            // 1 写channel_params
            int count = this.channel_params.size();
            // Lists are written in the order readBytes expects: params, products, mcc codes, then
            // bank and card payways.
            byteBuffer.putUnsignedInt(count);
            data_len += 4;
            for (int i = 0; i < count; i++) {
                int packetLen = this.channel_params.get(i).writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;
            }
            // 2 写channel_products
            count = this.channel_products.size();
            byteBuffer.putUnsignedInt(count);
            data_len += 4;
            for (int i = 0; i < count; i++) {
                int packetLen = this.channel_products.get(i).writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;
            }
            // 3 写mcc_codes
            count = this.mcc_codes.size();
            byteBuffer.putUnsignedInt(count);
            data_len += 4;
            for (int i = 0; i < count; i++) {
                int packetLen = this.mcc_codes.get(i).writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;
            }
            // 4 写bank_payways
            count = this.bank_payways.size();
            byteBuffer.putUnsignedInt(count);
            data_len += 4;
            for (int i = 0; i < count; i++) {
                int packetLen = this.bank_payways.get(i).writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;
            }
            // 5 写card_payways
            count = this.card_payways.size();
            byteBuffer.putUnsignedInt(count);
            data_len += 4;
            for (int i = 0; i < count; i++) {
                int packetLen = this.card_payways.get(i).writeBytes(byteBuffer);
                if (packetLen == -1)
                    return -1;
                data_len += packetLen;
            }
            // As an example, id "ab", an empty alias, name "x" and empty lists give
            // 4+(4+2)+(4+0)+(4+1)+5*4 = 39. That value overwrites the placeholder at savedIndex,
            // and the position is restored to the end so the next writer appends after this
            // record.
            int latestIndex = byteBuffer.position();
            byteBuffer.resetPosition(savedIndex);
            byteBuffer.putUnsignedInt(data_len);
            byteBuffer.resetPosition(latestIndex);
            return data_len;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
