/*
 * Builds the command-1799 response whose body is the single boolean is_enable, behind a 4-byte
 * length that counts itself, so a full body is 5 bytes.
 */
package com.milerix.aonegame.message;

public class QueryIsEnableLocalPayResponse extends AoneMessage {
	public QueryIsEnableLocalPayResponse(){
		number = 1799;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1799L;
		body = new QueryIsEnableLocalPayRespBody();
	}
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)header;
	}
	public QueryIsEnableLocalPayRespBody body(){
		return (QueryIsEnableLocalPayRespBody)body;
	}
	
	public class QueryIsEnableLocalPayRespBody implements AoneMessageBody {

   public boolean is_enable;


		/**
		 * A declared length of 4 returns before the flag is read, which leaves is_enable at its
		 * previous value.
		 */
		@Override
		public int readBytes(ByteBuffer buffer) {
			int ret= -1;
			try{
				int body_length = 0;
				body_length = (int) buffer.getUnsignedInt();
				ret = 4;
				if (ret == body_length) {
				return ret;
				}
				   is_enable = buffer.getBoolean();
				   ret += 1;
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return ret;
		}

		/**
		 * Writes the flag, patches the placeholder with the fixed total 5, then moves the position
		 * back to the end of the body.
		 */
		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
			        int pos = buffer.position();
					buffer.putInt(0);
					
					
			        buffer.putBoolean(is_enable);
					ret =
					4 +
			        1;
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
