/*
 * Request message with command number 1790 whose body combines two strings, nested DeviceInfo and
 * AppVersionInfo structures, and a one-byte flag. writeBytes emits these in order after a size
 * placeholder, letting each nested structure write itself and report its length. readBytes walks
 * the same order, replaces the nested objects with fresh ones filled from the buffer, and stops
 * wherever the running count reaches the declared total.
 */
package com.milerix.aonegame.message;

public class QueryChannelConfigRequest extends AoneMessage {
	public QueryChannelConfigRequest() {
		this.number = 1790;
		this.header = new AoneMessageReqHeader();
		this.header.cmdNum = 1790L;
		this.body = new QueryChannelConfigReqBody();
	}

	public AoneMessageReqHeader header() { return (AoneMessageReqHeader) this.header; }
	public QueryChannelConfigReqBody body() { return (QueryChannelConfigReqBody) this.body; }

	public class QueryChannelConfigReqBody implements AoneMessageBody {
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;
		public String code;
		public boolean is_wifi;

		/**
		 * Creating both nested objects here lets writeBytes call them directly. auth_key and code
		 * get no default, so they must be set before writing.
		 */
		public QueryChannelConfigReqBody() {
			device_info = new DeviceInfo();
			version_info = new AppVersionInfo();
		}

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
				int nStrLen = (int) buffer.getUnsignedInt();
				auth_key = "";
				// A zero length yields an empty auth_key. Only the prefix is counted here, and the
				// size field is added just below.
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					auth_key = new String(byteTmp);
					bodyLen += (4 + nStrLen);
				} else {
					bodyLen += 4;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				// The field is replaced before reading, so after a -1 it holds the new, partly
				// filled object rather than the earlier one.
				device_info = new DeviceInfo();
				curLen = device_info.readBytes(buffer);
				if (-1 == curLen) {
					return -1;
				}
				bodyLen += curLen;

				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				version_info = new AppVersionInfo();
				curLen = version_info.readBytes(buffer);
				if (-1 == curLen) {
					return -1;
				}
				bodyLen += curLen;

				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				// From here each string adds its bytes first and its prefix on the following line.
				nStrLen = (int) buffer.getUnsignedInt();
				code = "";
				if (nStrLen > 0) {
					byte[] byteTmp = new byte[nStrLen];
					buffer.getBytes(byteTmp);
					code = new String(byteTmp);
					bodyLen += nStrLen;
				}

				bodyLen += 4;
				if (bodyLen == bodyTotalLen) {
					return bodyLen;
				}
				// The flag is one byte. A total that ends before it leaves is_wifi unchanged.
				is_wifi = buffer.getBoolean();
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

				// The placeholder is back-filled once both strings, both nested lengths and the
				// flag are summed. A -1 from either nested writer ends the method before the
				// patch.
				buffer.putInt(0);
				byte[] byteTmp = auth_key.getBytes();
				int nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				bodyLen += 4;
				nLen = device_info.writeBytes(buffer);
				if (-1 == nLen) {
					return -1;
				}
				bodyLen += nLen;
				nLen = version_info.writeBytes(buffer);
				if (-1 == nLen) {
					return -1;
				}
				bodyLen += nLen;
				byteTmp = code.getBytes();
				nLen = byteTmp.length;
				buffer.putUnsignedInt(nLen);
				buffer.putBytes(byteTmp);
				bodyLen += (4 + nLen);
				buffer.putBoolean(is_wifi);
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
