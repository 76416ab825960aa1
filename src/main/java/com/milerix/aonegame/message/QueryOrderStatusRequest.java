/*
 * Builds the command-1858 request carrying user_id, an auth_key and nested DeviceInfo and
 * AppVersionInfo records, behind a 4-byte body length that counts itself. readBytes and writeBytes
 * must keep the order user_id, auth_key, device_info, version_info. The nested records report
 * their own sizes, and those sizes feed the body total.
 */
package com.milerix.aonegame.message;

public class QueryOrderStatusRequest extends AoneMessage {
	public QueryOrderStatusRequest(){
		number = 1858;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1858L;
		body = new QueryOrderStatusReqBody();
	}
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)header;
	}
	public QueryOrderStatusReqBody body(){
		return (QueryOrderStatusReqBody)body;
	}
	
	public class QueryOrderStatusReqBody implements AoneMessageBody {

   public long user_id;///玩家ID
   public String auth_key;
   public DeviceInfo device_info = new DeviceInfo();
   public AppVersionInfo version_info = new AppVersionInfo();

		/**
		 * Stops once the running count equals the declared length, so trailing fields may be
		 * absent and keep their earlier values. The nested records are recreated before reading,
		 * and a -1 from either is returned unchanged.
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
				   user_id = buffer.getUnsignedInt();
				   ret += 4;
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
		 * The fixed part is summed before the nested writes add their own sizes. For example, a
		 * 5-byte auth_key gives 4+4+4+5 = 17. The total is patched into the placeholder last.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        buffer.putUnsignedInt(user_id);
			        // A null auth_key makes getBytes throw, and the method returns -1.
			        byte[] str_auth_key = auth_key.getBytes();
			        buffer.putUnsignedInt(str_auth_key.length);
			        buffer.putBytes(str_auth_key);
			        ret =
					4 +
			        4 +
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
