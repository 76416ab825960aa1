/*
 * Builds the command-1798 request carrying a code string, an is_wifi flag, an auth_key and two
 * nested records, DeviceInfo and AppVersionInfo, which read and write themselves. The body's own
 * 4-byte total covers the nested records, because their returned sizes are added before the
 * placeholder is patched. The constructor gives the message number and header cmdNum the same
 * value.
 */
package com.milerix.aonegame.message;

public class QueryIsEnableLocalPayRequest extends AoneMessage {
	public QueryIsEnableLocalPayRequest(){
		number = 1798;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1798L;
		body = new QueryIsEnableLocalPayReqBody();
	}
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)header;
	}
	public QueryIsEnableLocalPayReqBody body(){
		return (QueryIsEnableLocalPayReqBody)body;
	}
	
	public class QueryIsEnableLocalPayReqBody implements AoneMessageBody {

   ///验证是否有本地支付渠道的验证码
   public String code;
   ///是否是wifi状态下
   public boolean is_wifi;
   public String auth_key;
   /**
    * Both nested records are created at declaration, so writeBytes has objects to serialize when a
    * caller never sets them.
    */
   public DeviceInfo device_info = new DeviceInfo();
   public AppVersionInfo version_info = new AppVersionInfo();

		/**
		 * Replaces device_info and version_info with new instances before reading, which discards
		 * their earlier contents. A -1 from either nested read is passed up unchanged. The total
		 * depends on each nested readBytes reporting exactly the bytes it consumed.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			int ret= -1;
			try{
				int pos = 0;
				int body_length = 0;
				body_length = (int) buffer.getUnsignedInt();
				ret = 4;
				if (ret == body_length) {
				return ret;
				}
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   code = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       code = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   is_wifi = buffer.getBoolean();
				   ret += 1;
				   if (ret == body_length) {
				       return ret;
				   }
				   pos = (int) buffer.getUnsignedInt();
				   ret += 4;
				   auth_key = "";
				   if (pos > 0) {
				       byte[] buf = new byte[pos];
				       buffer.getBytes(buf);
				       auth_key = new String(buf);
				       ret += pos;
				   }
				   if (ret == body_length) {
				       return ret;
				   }
				   device_info = new DeviceInfo();
				   pos = device_info.readBytes(buffer);
				   if (pos == -1) {
					   return -1;
				   }
				   ret += pos;
				   if (ret == body_length) {
				       return ret;
				   }
				   version_info = new AppVersionInfo();
				   pos = version_info.readBytes(buffer);
				   if (pos == -1) {
				       return -1;
				   }
				   ret += pos;
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return ret;
		}

		/**
		 * The fixed part is counted before the nested writes. With code "ab" and an empty auth_key
		 * that is 4+4+2+1+4+0 = 15. The nested records' returned sizes are then added, and if
		 * either returns -1 the method stops before the placeholder is patched.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        byte[] str_code = code.getBytes();
			        buffer.putUnsignedInt(str_code.length);
			        buffer.putBytes(str_code);
			        buffer.putBoolean(is_wifi);
			        byte[] str_auth_key = auth_key.getBytes();
			        buffer.putUnsignedInt(str_auth_key.length);
			        buffer.putBytes(str_auth_key);
			        ret =
					4 +
			        4 +
			        str_code.length +
			        1 +
			        4 +
			        str_auth_key.length;
			        int val = -1;
			        val = device_info.writeBytes(buffer);
			        if (val == -1) {
			             return -1;
			        }
			         ret += val;
			        val = version_info.writeBytes(buffer);
			        if (val == -1) {
			             return -1;
			        }
			         ret += val;
			        int now_pos = buffer.position();
			        buffer.resetPosition(pos);
					buffer.putUnsignedInt(ret);
					buffer.resetPosition(now_pos);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
				return ret;
		}
	}
}
