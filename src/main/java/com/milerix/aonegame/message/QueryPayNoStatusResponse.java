/*
 * Builds message 1861: a response header plus a body carrying one status string. writeBytes emits
 * a 4-byte total size, the string's byte length and its bytes, and fills in the size slot at the
 * end. readBytes reads the same layout and skips any extra bytes up to the declared size.
 */
package com.milerix.aonegame.message;

public class QueryPayNoStatusResponse extends AoneMessage {
	public QueryPayNoStatusResponse()
	{
		super();
		number = 1861;
		header = new AoneMessageRespHeader();
		((AoneMessageRespHeader)header).cmdNum = 1861L;
		body = new QueryPayNoStatusRespBody();
	}
	
	public AoneMessageRespHeader header()
	{
		return (AoneMessageRespHeader)header;
	}
	
	public QueryPayNoStatusRespBody body()
	{
		return (QueryPayNoStatusRespBody)body;
	}
	
	public class QueryPayNoStatusRespBody implements AoneMessageBody
	{
		public String status;
		
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			try{
				int size = (int)byteBuffer.getUnsignedInt();
				// A declared size of 4 is an empty body, and status is left untouched.
				if(4 == size)
					return 4;
				
				int headersize = 4;
				
				int len = (int)byteBuffer.getUnsignedInt();
				// Status resets to empty before the length is checked, so a zero length yields ""
				// rather than a stale value.
				this.status = "";
				headersize += 4;
				if( len > 0 ){
					// The length must fit in what remains of the declared size, or the read fails
					// with -1.
					if( len > size - headersize )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.status = new String(tmp);
					headersize += len;
				}
				
				if( headersize == size )
					return size;
				if( headersize > size )
					return -1;				
				// Trailing bytes beyond the status are skipped so the caller resumes after this
				// body.
				byteBuffer.resetPosition(byteBuffer.position() + (size - headersize));
				
				return size;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return -1;
		}

		@Override
		public int writeBytes(ByteBuffer byteBuffer) {
			try{
				int position = byteBuffer.position();
				// Placeholder for the size. Example: status "OK" gives 4 + 4 + 2 = 10.
				byteBuffer.putInt(0);
				int headersize = 4;

				byte[] tmp = this.status.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				headersize += tmp.length;				
				headersize += 4;

				int savePosition = byteBuffer.position();
				byteBuffer.resetPosition(position);
				byteBuffer.putUnsignedInt(headersize);
				byteBuffer.resetPosition(savePosition);

				return headersize;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return -1;
		}
	}
}
