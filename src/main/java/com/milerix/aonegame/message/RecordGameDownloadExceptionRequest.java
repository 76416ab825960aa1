/*
 * Builds message 1794, a request body reporting a download problem. It holds four strings (url,
 * code, detail, auth key) followed by device and app-version records. writeBytes writes a size
 * placeholder, then each string as a 4-byte length plus bytes. It appends the nested records
 * through their own writeBytes and back-fills the total. readBytes reads the same order and may
 * stop after any field once the declared size is reached. After the version record it returns its
 * own byte count.
 */
package com.milerix.aonegame.message;

public class RecordGameDownloadExceptionRequest extends AoneMessage{
	
	public RecordGameDownloadExceptionRequest()
	{
		super();
		number = 1794;
		header = new AoneMessageReqHeader();
		header.cmdNum = 1794L;
		body = new RecordGameDownloadExceptionReqBody();
	}
	
	public AoneMessageReqHeader header()
	{
		return (AoneMessageReqHeader)header;
	}
	
	public RecordGameDownloadExceptionReqBody body()
	{
		return (RecordGameDownloadExceptionReqBody)body;
	}
	
	public class RecordGameDownloadExceptionReqBody implements AoneMessageBody
	{
		public String url;
		public String code;
		public String detail;
		public String auth_key;		
		public DeviceInfo device_info;
		public AppVersionInfo version_info;
		
		/**
		 * Creating the nested records here lets writeBytes run on a new body without extra setup.
		 */
		public RecordGameDownloadExceptionReqBody(){
			super();
			this.device_info = new DeviceInfo();
			this.version_info = new AppVersionInfo();
		}
		
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			try{
				int size = (int)byteBuffer.getUnsignedInt();
				// A declared size of 4 ends the read at once.
				if(4 == size)
					return 4;
				
				int offset = 4;
				
				int len = (int)byteBuffer.getUnsignedInt();
				// Each string resets to empty before its length is read, so a zero length gives ""
				// rather than a stale value.
				this.url = "";
				offset += 4;
				if( len > 0 ){
					// A string length past the declared size's remainder fails the read with -1.
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.url = new String(tmp);
					offset += len;
				}
				
				// A body that ends after url leaves code, detail, auth_key and the nested records
				// unchanged.
				if( offset == size )
					return size;
				
				len = (int)byteBuffer.getUnsignedInt();
				this.code = "";
				offset += 4;
				if( len > 0 ){
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.code = new String(tmp);
					offset += len;
				}
				
				if( offset == size )
					return size;
				
				len = (int)byteBuffer.getUnsignedInt();
				this.detail = "";
				offset += 4;
				if( len > 0 ){
					if( len > size - offset )
						return -1;
					byte[] tmp = new byte[len];
					byteBuffer.getBytes(tmp);
					this.detail = new String(tmp);
					offset += len;
				}
				
				if( offset == size )
					return size;
				
				len = (int)byteBuffer.getUnsignedInt();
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
				
				// A new DeviceInfo is parsed, and its returned count is added to offset for the
				// size checks.
				this.device_info = new DeviceInfo();
				int ds = this.device_info.readBytes(byteBuffer);
				// A failed nested read fails the whole body.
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

				// After the version record this returns the bytes counted, not the declared size,
				// and it skips nothing beyond them.
				return offset;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return -1;
		}
		
		@Override
		public int writeBytes(ByteBuffer byteBuffer) {
			try{
				int position = byteBuffer.position();
				// Size placeholder. Example: url "u", empty code, detail "d", empty auth key,
				// device D and version V give 4 + 5 + 4 + 5 + 4 + D + V = 22 + D + V.
				byteBuffer.putInt(0);
				int offset = 4;

				// A null string field throws here, and the method returns -1.
				byte[] tmp = this.url.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;
				
				tmp = this.code.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;
				
				tmp = this.detail.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;
				
				tmp = this.auth_key.getBytes();
				byteBuffer.putUnsignedInt((long)tmp.length);
				byteBuffer.putBytes(tmp);
				offset += tmp.length;				
				offset += 4;

				int ds = this.device_info.writeBytes(byteBuffer);
				// A nested write failure returns -1 before the size slot is filled in.
				if( ds == -1 )
					return -1;
				offset += ds;
				
				int vs = this.version_info.writeBytes(byteBuffer);
				if( vs == -1 )
					return -1;
				offset += vs;

				int savePosition = byteBuffer.position();
				byteBuffer.resetPosition(position);
				// The computed total is written into the reserved slot. The saved position is then
				// restored so writing continues after the body.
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
