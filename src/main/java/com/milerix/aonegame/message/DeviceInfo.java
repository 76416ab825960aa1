/*
 * Carries nine device strings and converts them to and from a length-prefixed layout. The layout
 * is a 4-byte total that counts itself, then each string as a 4-byte byte count followed by its
 * bytes, in declaration order. readBytes walks that layout and stops once its running count
 * reaches the total, so a shorter encoding fills only the leading fields. writeBytes emits the
 * same layout and back-fills the total afterwards, which lets OAuthBindReqBody embed it by calling
 * these methods.
 */
package com.milerix.aonegame.message;

public class DeviceInfo implements AoneMessageBody {
	public String device_id;
	public String locale;
	public String language;
	public String model;
	public String os;
	public String imei;
	public String ip;
	public String mac;
	public String idfa;

	@Override
	public int readBytes(ByteBuffer buffer) {
		// target counts the bytes consumed so far. Each string's 4-byte prefix is added only just
		// before the next check, which is why the last prefix is added in the final return.
		int target = 0;
		try {
			int len = (int)buffer.getUnsignedInt();
			target+=4;
			// A total of exactly 4 means only the header was sent, and every field keeps the value
			// it had before the call.
			if(target == len) {
				return target;
			}
			//device_id
			int strLen = (int)buffer.getUnsignedInt();
			device_id = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				// Decoded with the platform default charset, the same one getBytes uses in
				// writeBytes.
				device_id = new String(b);
				target+=strLen;
			}
			//locale
			target+=4;
			// Example: a 5-byte device_id gives target 4 + 5 + 4 = 13, so with len 13 the body
			// ends here and locale onward are left untouched.
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			locale = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				locale = new String(b);
				target+=strLen;
			}
			//language
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			language = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				language = new String(b);
				target+=strLen;
			}
			//model
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			model = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				model = new String(b);
				target+=strLen;
			}
			//os
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			os = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				os = new String(b);
				target+=strLen;
			}
			//imei
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			imei = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				imei = new String(b);
				target+=strLen;
			}
			//ip
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			ip = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				ip = new String(b);
				target+=strLen;
			}
			//mac
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			mac = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				mac = new String(b);
				target+=strLen;
			}
			//idfa
			target+=4;
			if(target == len) {
				return target;
			}
			strLen = (int)buffer.getUnsignedInt();
			idfa = "";
			if(strLen > 0) {
				byte[] b = new byte[strLen];
				buffer.getBytes(b);
				idfa = new String(b);
				target+=strLen;
			}

			
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
		// Adds idfa's prefix, so with all nine fields present the result is 4 + 9*4 + the string
		// bytes.
		return target+4;
	}

	@Override
	public int writeBytes(ByteBuffer sbuffer) {
		try {
			// the total length includes the 4-byte length header itself
			int target = 4;
			
			int start = sbuffer.position();
			// Placeholder for the total. A null string field later makes getBytes throw, and the
			// catch then returns -1 with this placeholder and any earlier fields already written.
			sbuffer.putInt(0);
			//device_id
			byte[] data = device_id.getBytes();
			int len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			
			//locale
			data = locale.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//language
			data = language.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//model
			data = model.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//os
			data = os.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//imei
			data = imei.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//ip
			data = ip.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//mac
			data = mac.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;
			//idfa
			data = idfa.getBytes();
			len = data.length;
			
			sbuffer.putUnsignedInt(len);
			sbuffer.putBytes(data);
			target += len+4;

			// Back-fill the total at the start slot, then restore the end position so the next
			// writer continues after this body instead of over it.
			int end = sbuffer.position();
			sbuffer.resetPosition(start);
			sbuffer.putUnsignedInt(target);
			sbuffer.resetPosition(end);
			// The return equals the value stored in the header, so an enclosing body can add it
			// directly to its own total.
			return target;
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	

}
