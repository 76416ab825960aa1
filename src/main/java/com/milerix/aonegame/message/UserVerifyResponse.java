/*
 * Builds, writes and reads a response with command number 1801 whose body is a user id and an
 * account string. The fields are written after a 4-byte size prefix that is patched once they are
 * in place, and read back in the same order.
 */
package com.milerix.aonegame.message;

public class UserVerifyResponse extends AoneMessage {
	public UserVerifyResponse(){
		this.number = 1801;

		this.header = new AoneMessageRespHeader();
		((AoneMessageRespHeader)this.header).cmdNum = (long) this.number;
		this.body = new UserVerifyRespBody();
	}
	
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)this.header;
	}
	
	public UserVerifyRespBody body(){
		return (UserVerifyRespBody)this.body;
	}
	
	public class UserVerifyRespBody implements AoneMessageBody{
		/**
		 * 用户ID
		 */
		public long user_id;
		
		/**
		 * 用户的唯一标识
		 */
		public String user_account;
		
		@Override
		public int readBytes(ByteBuffer data) {
			try {
				// A size of 4 is an empty body, and a size of 8 carries only user_id and leaves
				// user_account unchanged.
				int body_size = (int)data.getUnsignedInt();
				if(4 == body_size)
					return 4;
				int var_size = 4;
				
				//user_id
				this.user_id = data.getUnsignedInt();
				var_size += 4;
				if(var_size == body_size)
					return var_size;
				
				//user_account
				int str_size = (int)data.getUnsignedInt();
				this.user_account = "";
				var_size += 4;
				if(str_size>0){
					// An account length longer than body_size minus the 12 bytes already counted
					// is rejected.
					if(str_size > body_size - var_size)
						return -1;
					byte [] arg_buf = new byte[str_size];
					data.getBytes(arg_buf);
					this.user_account = new String(arg_buf);
					var_size += str_size;
				}
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}

		@Override
		public int writeBytes(ByteBuffer data) {
			try {
				int head_pos = data.position();
				data.putInt(0);
				int var_size = 4;
				
				//user_id
				data.putUnsignedInt(this.user_id);
				var_size += 4;
				
				//user_account
				byte [] arg_buf = this.user_account.getBytes();
				data.putUnsignedInt(arg_buf.length);
				data.putBytes(arg_buf);
				var_size+=4;
				var_size+=arg_buf.length;
				
				int tail_pos = data.position();
	
				// With user_account "abc", the patched size is 4+4+4+3 = 15.
				data.resetPosition(head_pos);
				data.putUnsignedInt(var_size);
				data.resetPosition(tail_pos);
				return var_size;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
	}
}
