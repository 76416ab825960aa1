/*
 * Builds message 1737, whose response body carries a user id and four strings: user account, aone
 * account, aone password and token. Write emits a size placeholder and the id as unsigned 4 bytes.
 * Each string follows as a 4-byte byte count plus its bytes, and the final total is patched into
 * the placeholder. Read walks the same fields in order, and each check of offset against the
 * declared size lets a shorter body end after any field.
 */
package com.milerix.aonegame.message;

public class QuickRegisterResponse extends AoneMessage {
	public QuickRegisterResponse()
	{
		super();
		number = 1737;
		header = new AoneMessageRespHeader();
		header.cmdNum = 1737L;
		body = new QuickRegisterRespBody();
	}
	
	public AoneMessageRespHeader header()
	{
		return (AoneMessageRespHeader)header;
	}
	
	public QuickRegisterRespBody body()
	{
		return (QuickRegisterRespBody)body;
	}
	
	public class QuickRegisterRespBody implements AoneMessageBody
	{
		public long user_id;
		public String user_account;
		public String aone_account;
		public String aone_password;
		public String token;
		
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			try{
				int size = (int)byteBuffer.getUnsignedInt();
				// Size 4 is an empty body, and no field changes.
				if(4 == size)
					return 4;
				
				int offset = 4;
				
				// The id is unsigned on the wire and held in a long, keeping values above
				// 2147483647 positive.
				this.user_id = byteBuffer.getUnsignedInt();
				offset += 4;
				if( offset == size )
					return size;
				
				int len = (int)byteBuffer.getUnsignedInt();
				this.user_account = "";
				offset += 4;
				if( len > 0 ){
					// A declared length larger than what the size leaves causes -1 instead of a
					// read past the body.
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.user_account = new String(tmp);
					offset += len;
				}
				
				// Stopping here leaves aone_account, aone_password and token as they were before
				// the call.
				if( offset == size )
					return size;
				
				len = (int)byteBuffer.getUnsignedInt();
				this.aone_account = "";
				offset += 4;
				if( len > 0 ){
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.aone_account = new String(tmp);
					offset += len;
				}
				
				if( offset == size )
					return size;
				
				len = (int)byteBuffer.getUnsignedInt();
				// The password string is decoded with the platform default charset, as every
				// string here is.
				this.aone_password = "";
				offset += 4;
				if( len > 0 ){
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.aone_password = new String(tmp);
					offset += len;
				}
				
				if( offset == size )
					return size;
				
				len = (int)byteBuffer.getUnsignedInt();
				this.token = "";
				offset += 4;
				if( len > 0 ){
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.token = new String(tmp);
					offset += len;
				}

				if( offset == size )
					return size;
				if( offset > size )
					return -1;
				// Bytes declared but not parsed are skipped so the next read starts after this
				// body.
				byteBuffer.resetPosition(byteBuffer.position() + (size - offset));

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
				// Size placeholder. Example: account "u1", empty aone account, password "pw" and
				// token "t" give 4 + 4 + 6 + 4 + 6 + 5 = 29.
				byteBuffer.putInt(0);
				int offset = 4;

				byteBuffer.putUnsignedInt(this.user_id);
				offset += 4;
				// Each string must be non-null, or the exception path returns -1.
				byte[] tmp = this.user_account.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;

				tmp = this.aone_account.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;

				tmp = this.aone_password.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;

				tmp = this.token.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;

				int savePosition = byteBuffer.position();
				byteBuffer.resetPosition(position);
				// The position is restored after patching the size, so later writes continue after
				// the body.
				byteBuffer.putUnsignedInt(offset);
				byteBuffer.resetPosition(savePosition);

				return offset;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return -1;
		}
	}
}
