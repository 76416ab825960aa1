/*
 * Builds message 1700, whose body holds an auth key, nested device and app-version records, and a
 * delay value. writeBytes writes a size placeholder, then the auth key's length and bytes. It then
 * calls the nested records' writeBytes and adds each returned count, writes the delay as an
 * unsigned 4-byte value, and back-fills the total. readBytes follows the same order, returns early
 * when the declared size is reached, and returns -1 if a nested read fails.
 */
package com.milerix.aonegame.message;

public class QuickLoginRequest extends AoneMessage {
	
	public QuickLoginRequest()
	{
		super();
		number = 1700;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1700L;
		body = new QuickLoginReqBody();
	}
	
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	
	public QuickLoginReqBody body()
	{
		return (QuickLoginReqBody)body;
	}
	
	public class QuickLoginReqBody implements AoneMessageBody
	{
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;
		public long delay_ms;
		
		/**
		 * Nested records are created up front so writeBytes can call into them on a freshly built
		 * body.
		 */
		public QuickLoginReqBody(){
			super();
			this.device_info = new DeviceInfo();
			this.version_info = new AppVersionInfo();
		}
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			try{
				int size = (int)byteBuffer.getUnsignedInt();
				if(4 == size)
					return 4;
				
				int offset = 4;
				
				int len = (int)byteBuffer.getUnsignedInt();
				this.auth_key = "";
				offset += 4;
				if( len > 0 ){
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.auth_key = new String(tmp);
					offset += len;
				}
				
				// If the size ends after the auth key, the device and version records keep the
				// instances built in the constructor.
				if( offset == size )
					return size;
				
				// A new DeviceInfo replaces the old one before parsing. Its returned count is
				// added to offset, so nested readers must return the bytes they consumed.
				this.device_info = new DeviceInfo();
				int ds = this.device_info.readBytes(byteBuffer);
				if( ds == -1 )
					return -1;
				offset += ds;
				
				if( offset == size )
					return size;
				
				this.version_info = new AppVersionInfo();
				int vs = this.version_info.readBytes(byteBuffer);
				if( vs == -1 )
					return -1;
				offset += vs;

				if( offset == size )
					return size;
				
				// delay_ms is read as unsigned 4 bytes into a long, so it ranges from 0 to
				// 4294967295.
				this.delay_ms = byteBuffer.getUnsignedInt();
				offset += 4;

				if( offset == size )
					return size;
				if( offset > size )
					return -1;				
				// Skips bytes beyond the delay so the buffer ends at the declared size.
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
				byteBuffer.putInt(0);
				int offset = 4;

				byte[] tmp = this.auth_key.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;
				
				int ds = this.device_info.writeBytes(byteBuffer);
				// A nested write failure aborts with -1, and the size slot reserved at the start
				// stays 0.
				if( ds == -1 )
					return -1;
				offset += ds;
				
				int vs = this.version_info.writeBytes(byteBuffer);
				if( vs == -1 )
					return -1;
				offset += vs;
				
				byteBuffer.putUnsignedInt(this.delay_ms);
				offset += 4;

				int savePosition = byteBuffer.position();
				byteBuffer.resetPosition(position);
				// Example: key "k1", a 20-byte device record and a 12-byte version record give 4 +
				// 4 + 2 + 20 + 12 + 4 = 46.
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
