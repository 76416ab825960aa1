/*
 * Builds, writes and reads a request with command number 2008 whose body is a user id followed by
 * nested device and app version blocks. The writer emits the id, lets each nested block write
 * itself and adds up the byte counts, then patches the 4-byte size prefix. The reader walks the
 * same order and stops when the declared size is reached.
 */
package com.milerix.aonegame.message;

public class XP_QueryOrderStatusRequest extends AoneMessage {
	public XP_QueryOrderStatusRequest(){
		this.number = 2008;

		this.header = new AoneMessageReqHeader();
		((AoneMessageReqHeader)this.header).cmdNum = (long) this.number;
		this.body = new XP_QueryOrderStatusReqBody();
	}
	
	public AoneMessageReqHeader header(){
		return (AoneMessageReqHeader)this.header;
	}
	
	public XP_QueryOrderStatusReqBody body(){
		return (XP_QueryOrderStatusReqBody)this.body;
	}
	
	public class XP_QueryOrderStatusReqBody implements AoneMessageBody{
		
		/**
		 * 用户ID
		 * 长度为4
		 */
		public long user_id;
			
		/**
		 * 客户端设备信息
		 */
		public DeviceInfo  device_info = new DeviceInfo();
		
		/**
		 * 客户端APP版本信息
		 */
		public AppVersionInfo version_info = new AppVersionInfo();
		
		@Override
		public int readBytes(ByteBuffer is) {
			try {
				int body_size = (int)is.getUnsignedInt();
				// The prefix counts itself, so 4 is an empty body that leaves all fields as they
				// were.
				if(4 == body_size)
					return 4;
				int var_size = 4;
				
				//user_id
				this.user_id = is.getUnsignedInt();
				var_size+=4;
				// An 8-byte body carries only user_id, and device_info and version_info keep their
				// current objects.
				if(var_size == body_size)
					return var_size;

				//device_info
				this.device_info = new DeviceInfo();;
				int device_info_bodysize= this.device_info.readBytes(is);
				if(device_info_bodysize==-1)
					return -1;
				var_size += device_info_bodysize;
				
				//version_info
				if(var_size == body_size)
					return var_size;
				this.version_info = new AppVersionInfo();;
				int version_info_bodysize= this.version_info.readBytes(is);
				if(version_info_bodysize==-1)
					return -1;
				var_size += version_info_bodysize;
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;

		}
		
		
		@Override
		public int writeBytes(ByteBuffer os) {
			try {
				int head_pos = os.position();
				os.putInt(0);
				int var_size = 4;
				
				//user_id
				os.putUnsignedInt(this.user_id);
				var_size+=4;
				
				//device_info
				int device_info_bodysize= this.device_info.writeBytes(os);
				if(device_info_bodysize==-1)
					return -1;
				var_size += device_info_bodysize;
				
				//version_info
				int version_info_bodysize= this.version_info.writeBytes(os);
				if(version_info_bodysize==-1)
					return -1;
				var_size += version_info_bodysize;
				
				int tail_pos = os.position();

				// The writer rewinds to patch the total, for example 4+4+D+V for nested sizes D
				// and V, then returns to tail_pos so later writes follow the body.
				os.resetPosition(head_pos);
				os.putUnsignedInt(var_size);
				os.resetPosition(tail_pos);
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	}
}
