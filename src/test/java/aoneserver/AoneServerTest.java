package aoneserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.milerix.aonegame.message.AoneLoginRequest;
import com.milerix.aonegame.message.AoneLoginResponse;
import com.milerix.aonegame.message.AoneMessage;
import com.milerix.aonegame.message.AppVersionInfo;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.message.PayRequest;
import com.milerix.aonegame.message.PayResponse;
import com.milerix.aonegame.message.QuickRegisterRequest;
import com.milerix.aonegame.message.QuickRegisterResponse;

/** Drives the server stand-in over a socket through the client's own message classes. */
public class AoneServerTest
{
    private final String device = UUID.randomUUID().toString();

    @BeforeClass
    public static void start()
    {
        AoneServer.ensureRunning();
    }

    @Test
    public void quickRegisterThenLogin() throws Exception
    {
        QuickRegisterResponse first = quickRegister();
        QuickRegisterResponse again = quickRegister();
        assertEquals(0, first.header().cmdResult);
        assertFalse(first.body().aone_password.isEmpty());
        assertEquals(first.body().user_id, again.body().user_id);
        assertEquals("", again.body().aone_password);

        AoneLoginResponse ok = login(first.body().aone_account, first.body().aone_password);
        assertEquals(0, ok.header().cmdResult);
        assertEquals(first.body().user_id, ok.body().user_id);
        assertEquals(AoneServer.ERR_WRONG_PASSWORD, login(first.body().aone_account, "wrong").header().cmdResult);
    }

    @Test
    public void orderThenCommit() throws Exception
    {
        long userId = quickRegister().body().user_id;
        PayResponse order = pay(userId, "");
        assertEquals(0, order.header().cmdResult);
        assertFalse(order.body().pay_no.isEmpty());
        PayResponse commit = pay(userId, order.body().pay_no);
        assertEquals(0, commit.header().cmdResult);
        assertEquals(order.body().pay_no, commit.body().pay_no);
        assertNotEquals(0, pay(userId, "no-such-order").header().cmdResult);
    }

    private QuickRegisterResponse quickRegister() throws Exception
    {
        QuickRegisterRequest req = new QuickRegisterRequest();
        req.body().auth_key = "";
        req.body().device_info = device();
        req.body().version_info = version();
        return call(req, new QuickRegisterResponse());
    }

    private AoneLoginResponse login(String account, String password) throws Exception
    {
        AoneLoginRequest req = new AoneLoginRequest();
        req.body().account = account;
        req.body().password = password;
        req.body().auth_key = "";
        req.body().device_info = device();
        req.body().version_info = version();
        return call(req, new AoneLoginResponse());
    }

    private PayResponse pay(long userId, String payNo) throws Exception
    {
        PayRequest req = new PayRequest();
        req.body().user_id = userId;
        req.body().pay_no = payNo;
        req.body().product_id = "shokudooo.gem.100";
        req.body().product_quantity = 1;
        req.body().receipt = payNo.isEmpty() ? "" : "receipt";
        req.body().pay_channel = req.body().cp_ext = req.body().auth_key = "";
        req.body().cp_role_id = req.body().cp_group_id = req.body().channel_user_id = "";
        req.body().device_info = device();
        req.body().version_info = version();
        return call(req, new PayResponse());
    }

    private <T extends AoneMessage> T call(AoneMessage req, T resp) throws Exception
    {
        try (Socket socket = new Socket("127.0.0.1", AoneServer.configuredPort()))
        {
            assertTrue(req.writeBytes(socket.getOutputStream()) > 0);
            assertTrue(resp.readBytes(socket.getInputStream()) > 0);
        }
        return resp;
    }

    private DeviceInfo device()
    {
        DeviceInfo d = new DeviceInfo();
        d.device_id = device;
        d.locale = d.language = d.model = d.os = d.imei = d.ip = d.mac = d.idfa = "";
        return d;
    }

    private static AppVersionInfo version()
    {
        AppVersionInfo v = new AppVersionInfo();
        v.app_lang = v.channel = v.ext = "";
        return v;
    }
}
