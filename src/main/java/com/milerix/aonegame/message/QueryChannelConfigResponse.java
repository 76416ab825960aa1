/*
 * Response message with command number 1791 carrying channel parameters, products, an entry server
 * address and port, language pairs, a URL string and a flag. writeBytes emits these in a fixed
 * order, with lists as a count followed by self-encoding elements, and back-fills a leading
 * four-byte total length. readBytes follows the same order and checks the running count against
 * that total after each field, so a shorter body simply ends early and the unread fields keep
 * their earlier values.
 */
package com.milerix.aonegame.message;

import java.util.ArrayList;
import java.util.List;

public class QueryChannelConfigResponse extends AoneMessage {
	public QueryChannelConfigResponse() {
		this.number = 1791;
		this.header = new AoneMessageRespHeader();
		this.header.cmdNum = 1791L;
		this.body = new QueryChannelConfigRespBody();
	}

	public AoneMessageRespHeader header() { return (AoneMessageRespHeader) this.header; }
	public QueryChannelConfigRespBody body() { return (QueryChannelConfigRespBody) this.body; }

	public class QueryChannelConfigRespBody implements AoneMessageBody {
		public List<KVPair> channel_params = new ArrayList<KVPair>();
		public List<PayProductInfo> channel_products = new ArrayList<PayProductInfo>();
		public String entryserver_ip;
		public int entryserver_port;
		public List<KVPair> app_langs = new ArrayList<KVPair>();
		public String bbs_url;
		public boolean is_enable;

		/**
		 * Returns the bytes consumed, including the size field, or -1 if any element read fails or
		 * the buffer throws. The lists are cleared only when their turn comes, so a body that ends
		 * early leaves later lists as they were.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			try {
				int bodyLen = 0;
				int curLen;

				int bodyTotalLen = (int) buffer.getUnsignedInt();
				if (4 == bodyTotalLen) {
					bodyLen += 4;
					return bodyLen;
				}
				int nArrayLen = (int) buffer.getUnsignedInt();
				bodyLen += 4;
				channel_params.clear();
				for (int i=0; i<nArrayLen; ++i) {
					channel_params.add(new KVPair());
					curLen = channel_params.get(i).readBytes(buffer);
					if (-1 == curLen) {
						return -1;
					}
					bodyLen += curLen;
				}

				// This counts the size field read at the start, which is why no extra 4 follows
				// the later lists.
				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nArrayLen = (int) buffer.getUnsignedInt();
				bodyLen += 4;
				channel_products.clear();
				for (int i=0; i<nArrayLen; ++i) {
					channel_products.add(new PayProductInfo());
					curLen = channel_products.get(i).readBytes(buffer);
					if (-1 == curLen) {
						return -1;
					}
					bodyLen += curLen;
				}

				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				// entryserver_ip adds its bytes here and its prefix below. A zero length leaves it
				// empty.
				int nStrLen = (int) buffer.getUnsignedInt();
				entryserver_ip = "";
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					entryserver_ip = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				// The port is read as an unsigned 16-bit value, 0 to 65535, held in an int.
				entryserver_port = buffer.getUnsignedShort();
				bodyLen += 2;

				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nArrayLen = (int) buffer.getUnsignedInt();
				bodyLen += 4;
				// The list is cleared before filling so repeated reads replace it. On a failing
				// pair, the pairs parsed earlier remain.
				app_langs.clear();
				for (int i=0; i<nArrayLen; ++i) {
					app_langs.add(new KVPair());
					curLen = app_langs.get(i).readBytes(buffer);
					if (-1 == curLen) {
						return -1;
					}
					bodyLen += curLen;
				}

				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				nStrLen = (int) buffer.getUnsignedInt();
				bbs_url = "";
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					bbs_url = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				is_enable = buffer.getBoolean();
				bodyLen += 1;

				return bodyLen;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public int writeBytes(ByteBuffer buffer) {
			try {
				int curPos = buffer.position();
				int bodyLen = 0;

				// Example with all lists and strings empty: 4 count + 4 size + 4 count + 4 ip + 2
				// port + 4 count + 4 url + 1 flag = 27, and readBytes consumes the same 27.
				// entryserver_ip and bbs_url must be non-null.
				buffer.putInt(0);
				int nArrayLen = channel_params.size();
				buffer.putUnsignedInt(nArrayLen);
				bodyLen += 4;
				for (int j=0; j<nArrayLen; ++j) {
					int nLen = channel_params.get(j).writeBytes(buffer);
					if (-1 == nLen) {
						return -1;
					}
					bodyLen += nLen;
				}
				bodyLen += 4;
				nArrayLen = channel_products.size();
				buffer.putUnsignedInt(nArrayLen);
				bodyLen += 4;
				for (int j=0; j<nArrayLen; ++j) {
					int nLen = channel_products.get(j).writeBytes(buffer);
					if (-1 == nLen) {
						return -1;
					}
					bodyLen += nLen;
				}
				byte[] byteTmp = entryserver_ip.getBytes();
				int nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				// The short cast keeps only the low 16 bits, so a port above 65535 does not
				// round-trip.
				buffer.putUnsignedShort((short)entryserver_port);
				bodyLen += 2;
				nArrayLen = app_langs.size();
				buffer.putUnsignedInt(nArrayLen);
				bodyLen += 4;
				for (int j=0; j<nArrayLen; ++j) {
					nLen = app_langs.get(j).writeBytes(buffer);
					if (-1 == nLen) {
						return -1;
					}
					bodyLen += nLen;
				}
				byteTmp = bbs_url.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				buffer.putBoolean(is_enable);
				bodyLen += 1;
				int lastPos = buffer.position();
				buffer.resetPosition(curPos);
				buffer.putUnsignedInt(bodyLen);
				buffer.resetPosition(lastPos);
				return bodyLen;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
	}
}
