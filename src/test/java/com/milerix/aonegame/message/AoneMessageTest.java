package com.milerix.aonegame.message;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class AoneMessageTest {

	private static byte[] reply(long cmdNum, int result, byte[] body) {
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		bb.putInt(0);
		AoneMessageRespHeader h = new AoneMessageRespHeader();
		h.cmdNum = cmdNum;
		h.cmdResult = result;
		h.writeBytes(bb);
		bb.putBytes(body);
		int end = bb.position();
		bb.resetPosition();
		bb.putInt(end);
		bb.resetPosition(end);
		return bb.toBytes();
	}

	private static byte[] userBody(long userId, String account, String token) {
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		AoneLoginResponse r = new AoneLoginResponse();
		r.body().user_id = userId;
		r.body().user_account = account;
		r.body().token = token;
		r.body().writeBytes(bb);
		return bb.toBytes();
	}

	@Test
	public void requestFrameHasHeaderThenBody() throws Exception {
		AoneLoginRequest req = new AoneLoginRequest();
		req.body().account = "acc";
		req.body().password = "pw";
		req.body().auth_key = "k";
		DeviceInfo d = req.body().device_info;
		d.device_id = d.locale = d.language = d.model = d.os = d.imei = d.ip = d.mac = d.idfa = "";
		req.body().version_info.app_lang = req.body().version_info.channel = req.body().version_info.ext = "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = req.writeBytes(out);
		byte[] frame = out.toByteArray();
		assertEquals(frame.length, n);

		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		bb.putBytes(frame);
		bb.resetPosition();
		assertEquals(frame.length, bb.getUnsignedInt());
		AoneMessageReqHeader h = new AoneMessageReqHeader();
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
		byte[] frame = reply(1713, 0, userBody(3000000000L, "user", "tok"));
		assertEquals(frame.length, resp.readBytes(new ByteArrayInputStream(frame)));
		assertEquals(3000000000L, resp.body().user_id);
		assertEquals("tok", resp.body().token);
	}

	@Test
	public void errorReplyCarriesNoBody() {
		AoneLoginResponse ok = new AoneLoginResponse();
		assertEquals(20, ok.readBytes(new ByteArrayInputStream(reply(1713, 1004, new byte[0]))));
		assertEquals(1004, ok.header().cmdResult);

		AoneLoginResponse extra = new AoneLoginResponse();
		assertEquals(-1, extra.readBytes(new ByteArrayInputStream(reply(1713, 1004, userBody(1, "u", "t")))));
	}

	@Test
	public void replyToAnotherCommandFails() {
		AoneLoginResponse resp = new AoneLoginResponse();
		assertEquals(-1, resp.readBytes(new ByteArrayInputStream(reply(1701, 0, userBody(1, "u", "t")))));
	}

	@Test
	public void largeReplyGrowsTheBuffer() {
		QueryAppLangsResponse resp = new QueryAppLangsResponse();
		KVPair pair = new KVPair();
		pair.key = "k";
		pair.value = new String(new char[30000]).replace('\0', 'x');
		QueryAppLangsResponse sent = new QueryAppLangsResponse();
		sent.body().langs.add(pair);
		ByteBuffer bb = new ByteBuffer(16, "LITTLE_ENDIAN");
		sent.body().writeBytes(bb);
		byte[] frame = reply(1953, 0, bb.toBytes());
		assertEquals(frame.length, resp.readBytes(new ByteArrayInputStream(frame)));
		assertEquals(30000, resp.body().langs.get(0).value.length());
	}
}
