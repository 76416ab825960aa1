/*
 * Describes a language with three strings, code, name and describe, serialized in that order. The
 * layout is a self-counting 4-byte total followed by each string's 4-byte byte count and its
 * bytes. readBytes stops once its running count reaches the total, so a shorter encoding may
 * supply only code, or only code and name, leaving the rest as they were.
 */
package com.milerix.aonegame.message;

public class LanguagesInfo implements AoneMessageBody {
	public String code;
	public String name;
	public String describe;

	@Override
	public int readBytes(ByteBuffer buffer) {
		int target = 0;
		try {
			int len = (int)buffer.getUnsignedInt();
			target+=4;
			if(target == len) {
				return target;
			}
			//code
			int strLen = (int)buffer.getUnsignedInt();
			code = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				code = new String(b);
				target+=strLen;
			}
			//name
			target+=4;
			// target now includes code's 4-byte prefix, counted late, so this compares the bytes
			// consumed through code against the total.
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			name = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				name = new String(b);
				target+=strLen;
			}
			//describe
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			describe = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				describe = new String(b);
				target+=strLen;
			}

			
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
		// The added 4 is describe's prefix, so with all three fields present the result is 4 + 3*4
		// + the string bytes.
		return target+4;
	}

	@Override
	public int writeBytes(ByteBuffer sbuffer) {
		try {
			// the total length includes the 4-byte length header itself
			int target = 4;
			
			int start = sbuffer.position();
			sbuffer.putInt(0);
			//code
			byte[] data = code.getBytes();
			int len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//name
			data = name.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//describe
			data = describe.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;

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
