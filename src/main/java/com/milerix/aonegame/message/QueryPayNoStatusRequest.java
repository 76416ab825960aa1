/*
 * Builds message 1860: a request header plus a body holding an app id and a pay number. writeBytes
 * lays the body out as a 4-byte total size, the id as an unsigned 4-byte value, then the pay
 * number's byte length and its bytes. It writes the size last, into the slot it reserved first.
 * readBytes parses the same order and stops once the declared size is reached, so a shorter body
 * leaves the later fields unset.
 */
package com.milerix.aonegame.message;

public class QueryPayNoStatusRequest extends AoneMessage {
	
	public QueryPayNoStatusRequest()
	{
		super();
		number = 1860;
		header = new AoneMessageReqHeader();
		((AoneMessageReqHeader)header).cmdNum = 1860L;
		body = new QueryPayNoStatusReqBody();
	}
	
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	
	public QueryPayNoStatusReqBody body()
	{
		return (QueryPayNoStatusReqBody)body;
	}
	
	public class QueryPayNoStatusReqBody implements AoneMessageBody
	{
		public long app_id;
		public String pay_no;
		
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			try{
				// The size counts its own 4 bytes, so a size of 4 means an empty body and no field
				// is touched.
				int size = (int)byteBuffer.getUnsignedInt();
				if(4 == size)
					return 4;
				
				int headersize = 4;
				
				app_id = byteBuffer.getUnsignedInt();
				headersize += 4;
				// A size of 8 covers only app_id, so pay_no keeps whatever value it held before.
				if( headersize == size )
					return size;
				
				int len = (int)byteBuffer.getUnsignedInt();
				this.pay_no = "";
				headersize += 4;
				if( len > 0 ){
					// A string longer than the bytes the size still allows fails with -1 instead
					// of reading past the body.
					if( len > size - headersize )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.pay_no = new String(tmp);
					headersize += len;
				}
				
				if( headersize == size )
					return size;
				if( headersize > size )
					return -1;				
				// Any bytes past the known fields are skipped, which leaves the buffer at the
				// body's declared end.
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
				// Reserves the size slot. Example: pay_no "AB" gives 4 + 4 + 4 + 2 = 14, which is
				// written back here and returned.
				byteBuffer.putInt(0);
				int headersize = 4;

				byteBuffer.putUnsignedInt(this.app_id);
				headersize += 4;
				// A null pay_no throws here, and the catch turns that into -1.
				byte[] tmp = this.pay_no.getBytes();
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
