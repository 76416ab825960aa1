/*
 * Holds a numeric group id and a string id, encoded as a self-counting 4-byte total, the number as
 * a 4-byte unsigned value, then the string as a 4-byte byte count and its bytes. readBytes and
 * writeBytes follow the same order.
 */
package com.milerix.aonegame.message;

public class GroupInfo implements AoneMessageBody {
	
	public long aone_group_id;
	public String cp_group_id;

	@Override
	public int readBytes(ByteBuffer buffer) {
		int target = 0;
		try {
			int len = (int)buffer.getUnsignedInt();
			target+=4;
			// A total of 4 means only the header was sent, and both ids keep their previous
			// values.
			if(target == len) {
				return target;
			}
			aone_group_id = buffer.getUnsignedInt();
			target+=4;
			if(target == len) {
				return target;
			}
			//cp_group_id
			int strLen = (int)buffer.getUnsignedInt();
			cp_group_id = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				cp_group_id = new String(b);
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
			// Starts at 0 rather than 4 because the header is counted together with the numeric id
			// below; for example, cp_group_id "g1" gives 8 + 2 + 4 = 14.
			int target = 0;
			
			int start = sbuffer.position();
			sbuffer.putInt(0);
			sbuffer.putUnsignedInt(aone_group_id);
			// length header plus aone_group_id
			target += 8;
			
			byte[] data = cp_group_id.getBytes();
			int len = data.length;
			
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
