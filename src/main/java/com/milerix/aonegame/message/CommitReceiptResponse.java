/*
 * Response message 1857, with a response header and a body that has no fields. Reading takes the
 * u32 length and skips whatever further bytes it counts. Writing emits only the length 4.
 */
package com.milerix.aonegame.message;

public class CommitReceiptResponse extends AoneMessage {
	public CommitReceiptResponse(){
		number = 1857;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1857L;
		body = new CommitReceiptRespBody();
	}
	public AoneMessageRespHeader header(){
		return (AoneMessageRespHeader)header;
	}
	public CommitReceiptRespBody body(){
		return (CommitReceiptRespBody)body;
	}

	public class CommitReceiptRespBody implements AoneMessageBody {

		@Override
		public int readBytes(ByteBuffer buffer) {
			int ret= -1;
			try{
				int body_length = (int) buffer.getUnsignedInt();
				ret = 4;
				if (body_length > ret) {
					// Example: a length of 12 skips the 8 bytes after the length field and returns
					// 12. A skip past the data throws and yields -1; a length of 4 or less returns
					// 4.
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
