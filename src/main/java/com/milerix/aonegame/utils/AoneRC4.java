/*
 * Runs an RC4-style stream cipher: init builds a 256-byte permutation from a key, and each update
 * call XORs bytes with the next keystream bytes, continuing from where the previous call stopped.
 */
package com.milerix.aonegame.utils;

public class AoneRC4 {
	private byte[] m_sbox = new byte[256];
	private int m_index_i = 0;
	private int m_index_j = 0;
	
	public AoneRC4 () {

	}
	
	public void init(String s) {
		byte[] key = AoneMD5.md5_bytes(s);
		byte tmp = key[7];
		key[7] = key[13];
		key[13] = tmp;
		init ( AoneMD5.md5_bytes(key));
	}
	
	// initialize key
	public void init(byte[] key) {
		// An empty key would make i%key.length divide by zero, so it returns early and leaves the
		// previous state in place.
		if ( key.length <= 0 ) return;
		m_index_i = 0;
		m_index_j = 0;
		
		for ( int i = 0; i < 256; ++i ) {
			m_sbox[i] = (byte)i;
		}
		
		for ( int i = 0, j = 0; i < 256; ++i ) {
			// Adding signed bytes and then masking with 0x0FF still gives the sum modulo 256.
			j  = j + m_sbox[i] + key[i%key.length];
			j &= 0x0FF;
			byte tmp = m_sbox[i];
			m_sbox[i] = m_sbox[j];
			m_sbox[j]= tmp;
		}
	}
	
	// process
	public void update(byte[] in, byte[] out, int nSize) {
		int segLen = nSize;
		for ( int i = 0; segLen > 0; ++i ) {
			m_index_i = (m_index_i+1) & 0x0FF;
			m_index_j = (m_index_j+m_sbox[m_index_i])&0x0FF;
			byte tmp = m_sbox[m_index_i];
			m_sbox[m_index_i] = m_sbox[m_index_j];
			m_sbox[m_index_j] = tmp;
			int t = (m_sbox[m_index_i]+m_sbox[m_index_j])&0x0FF;
			out[i] = (byte)(in[i]^m_sbox[t]);
			--segLen;
		}
	}

}
