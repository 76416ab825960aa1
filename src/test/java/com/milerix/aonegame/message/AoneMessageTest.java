/*
 * Checks the little-endian frame format of the SDK's messages by writing and reading them back. A
 * frame is a u32 total length, then a header (20 bytes in requests, 16 in responses, as the byte
 * counts here show), then a body whose own first u32 is its size. reply builds a response frame by
 * reserving the length slot, writing header and body, then going back to fill in the length; other
 * helpers build bodies with an extra unknown field or a run of u32 values. Readers return the
 * bytes they consumed, or -1 for a wrong command, a body on an error reply, or a string running
 * past its body.
 */
package com.milerix.aonegame.message;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class AoneMessageTest {

	private static byte[] reply(long cmdNum, int result, byte[] body) {
		// Every buffer here is little-endian, matching the frames the message classes write and
		// read.
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		// A placeholder for the frame length, overwritten once the frame is complete.
		bb.putInt(0);
		AoneMessageRespHeader h = new AoneMessageRespHeader();
		h.cmdNum = cmdNum;
		h.cmdResult = result;
		h.writeBytes(bb);
		bb.putBytes(body);
		// end is the whole frame length; after writing it at offset 0 the position is moved back
		// to end so the buffer again holds the full frame.
		int end = bb.position();
		bb.resetPosition();
		bb.putInt(end);
		bb.resetPosition(end);
		return bb.toBytes();
	}

	private static byte[] userBody(long userId, String account, String token) {
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		AoneLoginResponse r = new AoneLoginResponse();
		// The body written alone, without a header, so reply can wrap it in a frame.
		r.body().user_id = userId;
		r.body().user_account = account;
		r.body().token = token;
		r.body().writeBytes(bb);
		return bb.toBytes();
	}

	private static void fill(DeviceInfo d, AppVersionInfo v) {
		// Sets every string of device and version info to an empty string so the request bodies
		// can be written.
		d.device_id = d.locale = d.language = d.model = d.os = d.imei = d.ip = d.mac = d.idfa = "";
		v.app_lang = v.channel = v.ext = "";
	}

	/** The body with an unknown 4-byte field inside its declared size, then 42 after the body. */
	private static ByteBuffer withExtraField(AoneMessageBody body) {
		// writeBytes returns the body's size, which is also the body's first u32; rewriting that
		// size as size + 4 puts the 7 inside the body and leaves the 42 just after it.
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		int size = body.writeBytes(bb);
		bb.putUnsignedInt(7);
		bb.putUnsignedInt(42);
		bb.resetPosition();
		bb.putUnsignedInt(size + 4);
		bb.resetPosition();
		return bb;
	}

	/** A body of the given u32 fields, then zeros. */
	private static ByteBuffer fields(long... values) {
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		for (long v : values)
			bb.putUnsignedInt(v);
		// 200 zero bytes after the fields, so reads beyond them find zeros rather than the end of
		// the buffer.
		bb.putBytes(new byte[200]);
		bb.resetPosition();
		return bb;
	}

	@Test
	public void requestFrameHasHeaderThenBody() throws Exception {
		AoneLoginRequest req = new AoneLoginRequest();
		req.body().account = "acc";
		req.body().password = "pw";
		req.body().auth_key = "k";
		fill(req.body().device_info, req.body().version_info);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = req.writeBytes(out);
		byte[] frame = out.toByteArray();
		assertEquals(frame.length, n);

		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		bb.putBytes(frame);
		bb.resetPosition();
		assertEquals(frame.length, bb.getUnsignedInt());
		AoneMessageReqHeader h = new AoneMessageReqHeader();
		// The request header takes 20 bytes, so the body is the frame less 4 length bytes and 20
		// header bytes.
		assertEquals(20, h.readBytes(bb));
		assertEquals(1712, h.cmdNum);
		AoneLoginRequest parsed = new AoneLoginRequest();
		assertEquals(frame.length - 24, parsed.body().readBytes(bb));
		assertEquals("acc", parsed.body().account);
		assertEquals("pw", parsed.body().password);
	}

	@Test
	public void replyFillsBody() {
		AoneLoginResponse resp = new AoneLoginResponse();
		// 3000000000 is above Integer.MAX_VALUE, so reading it back unchanged shows user_id is
		// read as an unsigned 32-bit value.
		byte[] frame = reply(1713, 0, userBody(3000000000L, "user", "tok"));
		assertEquals(frame.length, resp.readBytes(new ByteArrayInputStream(frame)));
		assertEquals(3000000000L, resp.body().user_id);
		assertEquals("tok", resp.body().token);
	}

	@Test
	public void errorReplyCarriesNoBody() {
		AoneLoginResponse ok = new AoneLoginResponse();
		// An error result with no body gives a 20-byte frame, 4 length bytes and a 16-byte header,
		// all consumed, and the result code is readable.
		assertEquals(20, ok.readBytes(new ByteArrayInputStream(reply(1713, 1004, new byte[0]))));
		assertEquals(1004, ok.header().cmdResult);

		AoneLoginResponse extra = new AoneLoginResponse();
		// The same error result followed by a body is rejected with -1.
		assertEquals(-1, extra.readBytes(new ByteArrayInputStream(reply(1713, 1004, userBody(1, "u", "t")))));
	}

	@Test
	public void replyToAnotherCommandFails() {
		AoneLoginResponse resp = new AoneLoginResponse();
		// A frame whose command number differs from the one the login response reads is rejected
		// with -1.
		assertEquals(-1, resp.readBytes(new ByteArrayInputStream(reply(1701, 0, userBody(1, "u", "t")))));
	}

	@Test
	public void largeReplyGrowsTheBuffer() {
		QueryAppLangsResponse resp = new QueryAppLangsResponse();
		KVPair pair = new KVPair();
		pair.key = "k";
		// A 30000-character value makes the frame far larger than the buffer's starting capacity.
		pair.value = new String(new char[30000]).replace('\0', 'x');
		QueryAppLangsResponse sent = new QueryAppLangsResponse();
		sent.body().langs.add(pair);
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		sent.body().writeBytes(bb);
		byte[] frame = reply(1953, 0, bb.toBytes());
		assertEquals(frame.length, resp.readBytes(new ByteArrayInputStream(frame)));
		assertEquals(30000, resp.body().langs.get(0).value.length());
	}

	@Test
	public void requestFrameReadsBackWithItsBody() {
		// Sequence numbers 0 and 7 both read back, so the frame does not depend on the header's
		// sequence being 0.
		for (long seq : new long[] { 0, 7 }) {
			AoneRegisterRequest req = new AoneRegisterRequest();
			req.header().cmdSeq = seq;
			req.body().account = "acc";
			req.body().password = "pw";
			req.body().auth_key = "k";
			fill(req.body().device_info, req.body().version_info);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n = req.writeBytes(out);
			AoneRegisterRequest parsed = new AoneRegisterRequest();
			assertEquals(n, parsed.readBytes(new ByteArrayInputStream(out.toByteArray())));
			assertEquals("acc", parsed.body().account);
		}
	}

	@Test
	public void responseFrameReadsBack() {
		AoneLoginResponse resp = new AoneLoginResponse();
		resp.body().user_id = 5;
		resp.body().user_account = "u";
		resp.body().token = "t";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = resp.writeBytes(out);
		AoneLoginResponse parsed = new AoneLoginResponse();
		assertEquals(n, parsed.readBytes(new ByteArrayInputStream(out.toByteArray())));
		assertEquals("t", parsed.body().token);

		// With a nonzero result the response writes only length and header, 20 bytes, and reads
		// back the same way.
		resp.header().cmdResult = 1004;
		out.reset();
		assertEquals(20, resp.writeBytes(out));
		assertEquals(20, parsed.readBytes(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void unknownTrailingFieldsAreSkipped() {
		QuickRegisterResponse.QuickRegisterRespBody resp = new QuickRegisterResponse().body();
		resp.user_account = resp.aone_account = resp.aone_password = resp.token = "x";
		QuickRegisterRequest.QuickRegisterReqBody req = new QuickRegisterRequest().body();
		req.auth_key = "k";
		fill(req.device_info, req.version_info);
		Payways ways = new Payways();
		ways.pay_channel = "c";
		ways.pay_type.add("t");
		AoneMessageBody[] read = { new QuickRegisterResponse().body(), new QuickRegisterRequest().body(),
				new Payways() };
		AoneMessageBody[] sent = { resp, req, ways };
		// Each reader must stop exactly at the body's declared end, having skipped the unknown
		// field, so the next u32 read is the 42.
		for (int i = 0; i < sent.length; i++) {
			ByteBuffer bb = withExtraField(sent[i]);
			int n = read[i].readBytes(bb);
			assertEquals(bb.position(), n);
			assertEquals(42, bb.getUnsignedInt());
		}
	}

	@Test
	public void stringLongerThanItsBodyFails() {
		// unbind bodies: size 16, user_id, then a length with the top bit set
		assertEquals(-1, new AoneUnBindMailRequest().body().readBytes(fields(16, 1, 0xFFFFFFFFL)));
		assertEquals(-1, new AoneUnBindPhoneRequest().body().readBytes(fields(16, 1, 0xFFFFFFFFL)));
		// a tag push whose tag length runs past its 12-byte body
		assertEquals(-1, new PushTagMessageRequest().body().readBytes(fields(12, 100)));
	}
}
