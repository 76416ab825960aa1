/*
 * Builds message 1736, a request body with an auth key, device and app-version records, and a
 * delay. On write it reserves a 4-byte size, writes the key's length and bytes, and appends each
 * nested record through its own writeBytes. It then writes the delay as unsigned 4 bytes and
 * stores the total in the reserved slot. Read follows the same sequence, stops when the declared
 * size is met, and skips anything left over.
 */
package com.milerix.aonegame.message;

public class QuickRegisterRequest extends AoneMessage {
	public QuickRegisterRequest()
	{
		super();
		number = 1736;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1736L;
		body = new QuickRegisterReqBody();
	}
	
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	
	public QuickRegisterReqBody body()
	{
		return (QuickRegisterReqBody)body;
	}
	
	public class QuickRegisterReqBody implements AoneMessageBody
	{
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;
		public long delay_ms;
		
		/**
		 * Both nested records exist from construction, so writing a new body does not depend on
		 * the caller setting them.
		 */
		public QuickRegisterReqBody(){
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
				// The key resets to empty first, so a zero length produces "".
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
				
				if( offset == size )
					return size;
				
				// Each nested reader runs on a fresh instance, and its byte count drives the size
				// comparisons that follow.
				this.device_info = new DeviceInfo();
				int ds = this.device_info.readBytes(byteBuffer);
				// A failed nested read makes the whole body read fail.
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

				// The delay is only read when the declared size reaches past the version record.
				this.delay_ms = byteBuffer.getUnsignedInt();
				offset += 4;

				if( offset == size )
					return size;
				if( offset > size )
					return -1;
				// Moves past any bytes the size declares beyond the delay.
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
				// If a nested writer returns -1, the body write returns -1 with the size slot
				// still 0.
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
				// The total covers every byte written from the size slot onward. Example: key
				// "ab", device 16 and version 10 give 4 + 6 + 16 + 10 + 4 = 40.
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
