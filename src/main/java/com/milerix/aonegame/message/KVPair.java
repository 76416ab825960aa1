/*
 * Holds one key/value string pair, read and written as a self-counting 4-byte total followed by
 * key then value, each as a 4-byte byte count and its bytes.
 */
package com.milerix.aonegame.message;

public class KVPair implements AoneMessageBody {
	public String key;
	public String value;

	@Override
	public int readBytes(ByteBuffer buffer) {
		int target = 0;
		try {
			int len = (int)buffer.getUnsignedInt();
			target+=4;
			if(target == len) {
				return target;
			}
			//key
			int strLen = (int)buffer.getUnsignedInt();
			key = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				key = new String(b);
				target+=strLen;
			}
			//value
			target+=4;
			// If the total ends after the key, value keeps its previous value; for example, key
			// "ab" with len 10 stops here because 4 + 2 + 4 = 10.
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			value = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				value = new String(b);
				target+=strLen;
			}

			
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
		return target+4;
	}

	@Override
	public int writeBytes(ByteBuffer sbuffer) {
		try {
			// the total length includes the 4-byte length header itself
			int target = 4;
			
			int start = sbuffer.position();
			sbuffer.putInt(0);
			//key
			byte[] data = key.getBytes();
			int len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//value
			data = value.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;

			// Back-fill the total at the start slot and return to the end, so following data lands
			// after the pair.
			int end = sbuffer.position();
			sbuffer.resetPosition(start);
			sbuffer.putUnsignedInt(target);
			sbuffer.resetPosition(end);
			return target;
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
