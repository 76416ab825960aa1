/*
 * Response message 1961, with a response header and a body that has no fields. Reading takes the
 * u32 length and skips whatever further bytes it counts. Writing emits only the length 4.
 */
package com.milerix.aonegame.message;

public class RecordRoleLoginResponse extends AoneMessage {
	public RecordRoleLoginResponse(){
		number = 1961;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1961L;
		body = new RecordRoleLoginRespBody();
	}
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)header;
	}
	public RecordRoleLoginRespBody body(){
		return (RecordRoleLoginRespBody)body;
	}

	public class RecordRoleLoginRespBody implements AoneMessageBody {

		@Override
		public int readBytes(ByteBuffer buffer) {
			int ret= -1;
			try{
				// The length counts its own 4 bytes; if it is larger, the rest is skipped with
				// resetPosition, and a skip past the data throws and yields -1.
				int body_length = (int) buffer.getUnsignedInt();
				ret = 4;
				if (body_length > ret) {
					buffer.resetPosition(buffer.position() + body_length - ret);
					ret = body_length;
				}
			}catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return ret;
		}

		@Override
		public int writeBytes(ByteBuffer buffer) {
				int ret = -1;
				try {
					buffer.putUnsignedInt(4);
					ret = 4;
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
				return ret;
		}
	}
}
