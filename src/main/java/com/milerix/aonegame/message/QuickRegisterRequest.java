package com.milerix.aonegame.message;

public class QuickRegisterRequest extends AoneMessage {
	public QuickRegisterRequest()
	{
		super();
		number = 1736;
		header = new AoneMessageReqHeader();
		((AoneMessageReqHeader)header).cmdNum = 1736L;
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
		 * The nested infos are created up front so writeBytes works on a new body.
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
				
				int headersize = 4;
				
				int len = (int)byteBuffer.getUnsignedInt();
				this.auth_key = "";
				headersize += 4;
				if( len > 0 ){
					// A string longer than the remaining declared size fails the read.
					if( len > size - headersize )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.auth_key = new String(tmp);
					headersize += len;
				}
				
				if( headersize == size )
					return size;
				
				// A fresh instance keeps nothing from a previous read.
				this.device_info = new DeviceInfo();
				int ds = this.device_info.readBytes(byteBuffer);
				if( ds == -1 )
					return -1;
				headersize += ds;
				
				if( headersize == size )
					return size;
				
				this.version_info = new AppVersionInfo();
				int vs = this.version_info.readBytes(byteBuffer);
				if( vs == -1 )
					return -1;
				headersize += vs;

				if( headersize == size )
					return size;

				this.delay_ms = byteBuffer.getUnsignedInt();
				headersize += 4;

				if( headersize == size )
					return size;
				if( headersize > size )
					return -1;
				// Skips unknown trailing bytes.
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
				// Size placeholder, filled with the total written, including the nested device and
				// version sizes.
				byteBuffer.putInt(0);
				int headersize = 4;

				byte[] tmp = this.auth_key.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				headersize += tmp.length;				
				headersize += 4;
				
				int ds = this.device_info.writeBytes(byteBuffer);
				if( ds == -1 )
					return -1;
				headersize += ds;
				
				int vs = this.version_info.writeBytes(byteBuffer);
				if( vs == -1 )
					return -1;
				headersize += vs;

				// Written as a 4-byte unsigned value, matching the read side.
				byteBuffer.putUnsignedInt(this.delay_ms);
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
