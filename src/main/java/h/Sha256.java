/*
 * Computes SHA-256 digests as 32 big-endian bytes, of raw bytes, of data followed by a salt, or of
 * a key name plus "@" plus a password. getHash pads the input, compresses it block by block and
 * zeroes its working arrays before returning.
 */
package h;

import java.util.Arrays;

public class Sha256 {
	public byte[] getHashWithSalt(byte[] data, byte[] salt) {
		byte[] datas = new byte[data.length + salt.length];
		System.arraycopy(data, 0, datas, 0, data.length);
		System.arraycopy(salt, 0, datas, data.length, salt.length);
		return getHash(datas);
	}

	public byte[] getKeyPasswordHash(String keyname, char[] passwords) {
		keyname = keyname + "@";
		// Each char takes two bytes, high byte first, so 'A' becomes 0x00 0x41.
		byte[] data = new byte[(keyname.length() + passwords.length) * 2];
		int index = 0;
		for (int i = 0; i < keyname.length(); i++) {
			char ch = keyname.charAt(i);
			data[index++] = (byte) (ch >> 8);
			data[index++] = (byte) ch;
		}
		for (int i = 0; i < passwords.length; i++) {
			char ch = passwords[i];
			data[index++] = (byte) (ch >> 8);
			data[index++] = (byte) ch;
		}
		// The caller's password array is wiped before hashing, so it cannot be reused after this
		// call.
		Arrays.fill(passwords, (char) 0);
		return getHash(data);
	}

	/**
	 * The 64 constants, one added in each round of the compression loop.
	 */
	private static final int[] K = new int[] { 0x428A2F98, 0x71374491,
		0xB5C0FBCF, 0xE9B5DBA5, 0x3956C25B,
		0x59F111F1, 0x923F82A4, 0xAB1C5ED5,
		0xD807AA98, 0x12835B01, 0x243185BE,
		0x550C7DC3, 0x72BE5D74, 0x80DEB1FE,
		0x9BDC06A7, 0xC19BF174, 0xE49B69C1,
		0xEFBE4786, 0x0FC19DC6, 0x240CA1CC,
		0x2DE92C6F, 0x4A7484AA, 0x5CB0A9DC,
		0x76F988DA, 0x983E5152, 0xA831C66D,
		0xB00327C8, 0xBF597FC7, 0xC6E00BF3,
		0xD5A79147, 0x06CA6351, 0x14292967,
		0x27B70A85, 0x2E1B2138, 0x4D2C6DFC,
		0x53380D13, 0x650A7354, 0x766A0ABB,
		0x81C2C92E, 0x92722C85, 0xA2BFE8A1,
		0xA81A664B, 0xC24B8B70, 0xC76C51A3,
		0xD192E819, 0xD6990624, 0xF40E3585,
		0x106AA070, 0x19A4C116, 0x1E376C08,
		0x2748774C, 0x34B0BCB5, 0x391C0CB3,
		0x4ED8AA4A, 0x5B9CCA4F, 0x682E6FF3,
		0x748F82EE, 0x78A5636F, 0x84C87814,
		0x8CC70208, 0x90BEFFFA, 0xA4506CEB,
		0xBEF9A3F7, 0xC67178F2 };

	public byte[] getHash(byte[] data) {
		// SHA-256：补0x80和消息位长度后，按64字节分组处理
		int blockCount = (data.length+1+8+63)/64;
		
		// Holds whole 64-byte blocks with room for the data, the 0x80 byte and an 8-byte length,
		// so 55 bytes fit one block and 56 need two; the new array's zeros form the padding.
		byte[] messages = new byte[64*blockCount];
		System.arraycopy(data, 0, messages, 0, data.length);
		messages[data.length] = (byte)0x80;
		int[] hashSource = new int[16*blockCount];
		int m = 0;
		for(int i=0;i<hashSource.length ; i++){
			hashSource[i] = readInt(messages, m);
			m+=4;
		}
		
		// The last two words hold the length in bits, high word first, so 3 bytes give 0 and 24;
		// the high word keeps the bits shifted out of the low one.
		hashSource[hashSource.length-2] = data.length >>> 29;
		hashSource[hashSource.length-1] = data.length << 3;
		int[] W = new int[64];
		int[] hash = new int[] { 0X6A09E667, 0XBB67AE85, 0X3C6EF372,
				0XA54FF53A, 0X510E527F, 0X9B05688C, 0X1F83D9AB,
				0X5BE0CD19 };
		
		for(int l = 0; l<blockCount;l++){
			for(int i=0 ; i< W.length ; i++)
			{
				if (i < 16) {
					W[i] = hashSource[i + (l*16)];
				}else{
					// Words 16 to 63 are mixed from earlier words with rotations and shifts, and
					// every addition wraps modulo 2^32 as Java int arithmetic does.
					int t = W[i-2];
					int r = rot(t,17) ^ rot(t,19) ^ (t>>>10);
					t = W[i-15];
					int k = rot(t,7) ^ rot(t,18) ^ (t>>>3);
					W[i] =  r+W[i-7]+k+W[i-16];
				}
			}
			
			int A = hash[0];
			int B = hash[1];
			int C = hash[2];
			int D = hash[3];
			int E = hash[4];
			int F = hash[5];
			int G = hash[6];
			int H = hash[7];
			//主循环：for i = 0 to 63:
			for (int u = 0; u < 64; u++) {
				int S1 =  rot(E, 6) ^ rot(E, 11)
						^ rot(E, 25);
				int ch = ((E & F) ^ (((~ E)) & G));
				int temp1 = H+S1+ch+K[u]+W[u];
				int S0 =  rot(A,2) ^ rot(A,13)
						^ rot(A,22);
				int maj = ((A & B) ^ (A & C) ^ (B & C));
				int temp2 = S0 + maj;
				// Each round shifts the eight working variables down one place, feeding D + temp1
				// into E and temp1 + temp2 into A.
				H = G;
				G = F;
				F = E;
				E = D + temp1;
				D = C;
				C = B;
				B = A;
				A = temp1 + temp2;
			}
			hash[0] += A;
			hash[1] += B;
			hash[2] += C;
			hash[3] += D;
			hash[4] += E;
			hash[5] += F;
			hash[6] += G;
			hash[7] += H;
		}
		byte[] result = new byte[32];
		for(int i=0 ;i < 8 ; i++){
			writeInt(result,i*4,hash[i]);
		}
		Arrays.fill(W, 0);
		Arrays.fill(hashSource, 0);
		Arrays.fill(hash, 0);
		Arrays.fill(messages, (byte)0);
		return result;
	}

	private int rot(int v, int n) {
		// Rotates right by n bits, so the bits shifted out at the low end come back at the top.
		return v<<(32-n)|v>>>n;
	}

	// 大端序读取4字节整数
	private int readInt(byte[] bs, int offset) {
		// Masking each byte with 0xff stops sign extension, so 0x80 contributes 128, not -128.
		return ((bs[offset] & 0xff) << 24) + ((bs[offset + 1] & 0xff) << 16)
				+ ((bs[offset + 2] & 0xff) << 8) + (bs[offset + 3] & 0xff);
	}

	// 大端序写入4字节整数
	private void writeInt(byte[] bs, int offset, int value) {
		bs[offset] = (byte) (value >> 24);
		bs[offset + 1] = (byte) (value >> 16);
		bs[offset + 2] = (byte) (value >> 8);
		bs[offset + 3] = (byte) value;
	}
}
