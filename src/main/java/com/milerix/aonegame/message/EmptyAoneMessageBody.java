/*
 * Body with no content: both directions touch nothing and report zero bytes.
 */
package com.milerix.aonegame.message;

public class EmptyAoneMessageBody implements AoneMessageBody {

	@Override
	public int readBytes(ByteBuffer sbuffer) {
		return 0;
	}

	@Override
	public int writeBytes(ByteBuffer sbuffer) {
		return 0;
	}

}
