// Stand-in for the Aone game server: a loopback TCP server speaking the client's frame format with
// the client's own message classes. Each connection carries one request frame and gets one reply.
// Accounts, third-party bindings, orders and role data live in memory; channel params and
// products come from channel.json beside this file.
package aoneserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerix.aonegame.message.AoneAccountInfoRequest;
import com.milerix.aonegame.message.AoneAccountInfoResponse;
import com.milerix.aonegame.message.AoneBindRequest;
import com.milerix.aonegame.message.AoneBindResponse;
import com.milerix.aonegame.message.AoneLoginRequest;
import com.milerix.aonegame.message.AoneLoginResponse;
import com.milerix.aonegame.message.AoneMessageBody;
import com.milerix.aonegame.message.AoneMessageReqHeader;
import com.milerix.aonegame.message.AoneMessageRespHeader;
import com.milerix.aonegame.message.AoneRegisterRequest;
import com.milerix.aonegame.message.AoneRegisterResponse;
import com.milerix.aonegame.message.ByteBuffer;
import com.milerix.aonegame.message.CommitReceiptRequest;
import com.milerix.aonegame.message.CommitReceiptResponse;
import com.milerix.aonegame.message.DeviceInfo;
import com.milerix.aonegame.message.KVPair;
import com.milerix.aonegame.message.OAuthBindRequest;
import com.milerix.aonegame.message.OAuthBindResponse;
import com.milerix.aonegame.message.OAuthInfoRequest;
import com.milerix.aonegame.message.OAuthInfoResponse;
import com.milerix.aonegame.message.OAuthLoginRequest;
import com.milerix.aonegame.message.OAuthLoginResponse;
import com.milerix.aonegame.message.PayProductInfo;
import com.milerix.aonegame.message.PayRequest;
import com.milerix.aonegame.message.PayResponse;
import com.milerix.aonegame.message.QueryChannelConfigRequest;
import com.milerix.aonegame.message.QueryChannelConfigResponse;
import com.milerix.aonegame.message.QueryIsEnableLocalPayRequest;
import com.milerix.aonegame.message.QueryIsEnableLocalPayResponse;
import com.milerix.aonegame.message.QueryOrderStatusRequest;
import com.milerix.aonegame.message.QueryOrderStatusResponse;
import com.milerix.aonegame.message.QueryPayNoStatusRequest;
import com.milerix.aonegame.message.QueryPayNoStatusResponse;
import com.milerix.aonegame.message.QuickLoginRequest;
import com.milerix.aonegame.message.QuickLoginResponse;
import com.milerix.aonegame.message.QuickRegisterRequest;
import com.milerix.aonegame.message.QuickRegisterResponse;
import com.milerix.aonegame.message.RecordRoleLoginRequest;
import com.milerix.aonegame.message.RecordRoleLoginResponse;
import com.milerix.aonegame.message.XP_QueryOrderStatusRequest;
import com.milerix.aonegame.message.XP_QueryOrderStatusResponse;
import com.milerix.aonegame.message.XP_QueryPayNoStatusRequest;
import com.milerix.aonegame.message.XP_QueryPayNoStatusResponse;

public class AoneServer
{
    static final int DEFAULT_PORT = 18790;
    static final String SDK_CONFIG = "src/main/assets/aonesdk.json";

    // cmdResult codes; the client knows 1010 (oauth already bound), 1702 (invalid argument) and
    // 2012 (order failed).
    static final int ERR_NO_USER = 1001;
    static final int ERR_ACCOUNT_EXISTS = 1002;
    static final int ERR_NO_ACCOUNT = 1003;
    static final int ERR_WRONG_PASSWORD = 1004;
    static final int ERR_NO_DEVICE_USER = 1006;
    static final int ERR_OAUTH_BOUND = 1010;
    static final int ERR_BAD_REQUEST = 1702;
    static final int ERR_ORDER_FAILED = 2012;
    static final int ERR_UNKNOWN_COMMAND = 9001;
    static final int ERR_INTERNAL = 9002;

    /** State survives stop(), as a server that was only unreachable for a while. */
    private static final Object LOCK = new Object();
    private static final AoneAccounts ACCOUNTS = new AoneAccounts();
    private static final AoneOrders ORDERS = new AoneOrders();

    private static ServerSocket running;

    private static final class Reply
    {
        final int result;
        final AoneMessageBody body;

        Reply(int result, AoneMessageBody body)
        {
            this.result = result;
            this.body = body;
        }
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        ServerSocket server = bind(port);
        System.out.println("AoneServer listening on 127.0.0.1:" + port);
        serve(server);
    }

    /** Starts the server in-process on a daemon thread if nothing listens on the port yet. */
    public static synchronized void ensureRunning()
    {
        if (running != null)
            return;
        final ServerSocket server;
        try
        {
            server = bind(configuredPort());
        } catch (BindException e)
        {
            return; // another process already serves the port
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        running = server;
        Thread t = new Thread(() -> serve(server), "AoneServer");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stop()
    {
        if (running == null)
            return;
        try
        {
            running.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        running = null;
    }

    public static void setChannelParam(String key, String value)
    {
        AoneChannel.setParam(key, value);
    }

    /** Overrides the channel's is_enable (local pay); null uses channel.json's again. */
    public static void setLocalPayEnabled(Boolean enabled)
    {
        AoneChannel.setEnable(enabled);
    }

    /** The "port" of the app's aonesdk.json (number or numeric string), else 18790. */
    static int configuredPort()
    {
        Path path = Paths.get(SDK_CONFIG);
        if (!Files.exists(path))
            return DEFAULT_PORT;
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8))
        {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement port = config.get("port");
            return port == null ? DEFAULT_PORT : port.getAsInt();
        } catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static ServerSocket bind(int port) throws IOException
    {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        try
        {
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e)
        {
            server.close();
            throw e;
        }
        return server;
    }

    private static void serve(ServerSocket server)
    {
        while (!server.isClosed())
        {
            final Socket socket;
            try
            {
                socket = server.accept();
            } catch (IOException e)
            {
                if (!server.isClosed())
                    e.printStackTrace();
                return;
            }
            Thread t = new Thread(() -> answer(socket), "AoneServer-connection");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Reads one frame, writes one reply and closes. */
    private static void answer(Socket socket)
    {
        try (Socket s = socket)
        {
            byte[] frame = readFrame(s.getInputStream());
            if (frame == null)
                return;
            OutputStream out = s.getOutputStream();
            out.write(handle(frame));
            out.flush();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /** The frame after its u32 LE length prefix (which counts itself), or null if cut short. */
    private static byte[] readFrame(InputStream in) throws IOException
    {
        DataInputStream data = new DataInputStream(in);
        byte[] prefix = new byte[4];
        try
        {
            data.readFully(prefix);
            long len = (prefix[0] & 0xFFL) | (prefix[1] & 0xFFL) << 8 | (prefix[2] & 0xFFL) << 16
                    | (prefix[3] & 0xFFL) << 24;
            if (len <= 4)
                return null;
            byte[] frame = new byte[(int) (len - 4)];
            data.readFully(frame);
            return frame;
        } catch (EOFException e)
        {
            return null;
        }
    }

    /** Parses the request header, dispatches on cmdNum and encodes the reply as cmdNum + 1. */
    static byte[] handle(byte[] frame)
    {
        ByteBuffer bb = new ByteBuffer(frame.length, "LITTLE_ENDIAN");
        bb.putBytes(frame);
        bb.resetPosition();
        AoneMessageReqHeader header = new AoneMessageReqHeader();
        Reply reply;
        try
        {
            header.readBytes(bb);
            synchronized (LOCK)
            {
                reply = dispatch((int) header.cmdNum, bb);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            reply = new Reply(ERR_INTERNAL, null);
        }
        byte[] bytes = encode(header.cmdNum + 1, reply);
        if (bytes == null)
            bytes = encode(header.cmdNum + 1, new Reply(ERR_INTERNAL, null));
        return bytes;
    }

    /** Header only unless cmdResult is 0; null if the body can't be written. */
    private static byte[] encode(long cmdNum, Reply reply)
    {
        ByteBuffer bb = new ByteBuffer(10 * 1024, "LITTLE_ENDIAN");
        bb.putInt(0);
        AoneMessageRespHeader header = new AoneMessageRespHeader();
        header.cmdNum = cmdNum;
        header.cmdResult = reply.result;
        int len = 4 + header.writeBytes(bb);
        if (reply.result == 0)
        {
            int bodyLen = reply.body.writeBytes(bb);
            if (bodyLen == -1)
                return null;
            len += bodyLen;
        }
        int end = bb.position();
        bb.resetPosition();
        bb.putInt(len);
        bb.resetPosition(end);
        return bb.toBytes();
    }

    private static Reply ok(AoneMessageBody body)
    {
        return new Reply(0, body);
    }

    private static Reply error(int code)
    {
        return new Reply(code, null);
    }

    private static Reply dispatch(int cmd, ByteBuffer bb) throws IOException
    {
        switch (cmd)
        {
        case 1790:
            return queryChannelConfig(bb);
        case 1798:
            return queryLocalPay(bb);
        case 1736:
            return quickRegister(bb);
        case 1700:
            return quickLogin(bb);
        case 1712:
            return login(bb);
        case 1710:
            return register(bb);
        case 1708:
            return bindAccount(bb);
        case 1734:
            return oauthInfo(bb);
        case 1706:
            return oauthBind(bb);
        case 1704:
            return oauthLogin(bb);
        case 1732:
            return accountInfo(bb);
        case 1850:
            return pay(bb);
        case 1856:
            return commitReceipt(bb);
        case 2008:
            return xpQueryOrderStatus(bb);
        case 1858:
            return queryOrderStatus(bb);
        case 2014:
            return xpQueryPayNoStatus(bb);
        case 1860:
            return queryPayNoStatus(bb);
        case 1960:
            return recordRole(bb);
        default:
            return error(ERR_UNKNOWN_COMMAND);
        }
    }

    private static Reply queryChannelConfig(ByteBuffer bb) throws IOException
    {
        QueryChannelConfigRequest req = new QueryChannelConfigRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        AoneChannel channel = AoneChannel.load();
        QueryChannelConfigResponse resp = new QueryChannelConfigResponse();
        for (Map.Entry<String, String> e : channel.params.entrySet())
        {
            KVPair kv = new KVPair();
            kv.key = e.getKey();
            kv.value = e.getValue();
            resp.body().channel_params.add(kv);
        }
        resp.body().channel_products.addAll(channel.products);
        resp.body().entryserver_ip = "";
        resp.body().entryserver_port = 0;
        resp.body().bbs_url = "";
        resp.body().is_enable = channel.is_enable;
        return ok(resp.body());
    }

    private static Reply queryLocalPay(ByteBuffer bb) throws IOException
    {
        QueryIsEnableLocalPayRequest req = new QueryIsEnableLocalPayRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        QueryIsEnableLocalPayResponse resp = new QueryIsEnableLocalPayResponse();
        resp.body().is_enable = AoneChannel.load().is_enable;
        return ok(resp.body());
    }

    /** A new device gets a new guest account and its password; a known one gets password "". */
    private static Reply quickRegister(ByteBuffer bb)
    {
        QuickRegisterRequest req = new QuickRegisterRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String device = deviceId(req.body().device_info);
        if (device.isEmpty())
            return error(ERR_BAD_REQUEST);
        String password = "";
        if (ACCOUNTS.guest(device) == null)
            password = ACCOUNTS.createGuest(device);
        AoneAccounts.User u = ACCOUNTS.guest(device);
        ACCOUNTS.login(u, device);
        QuickRegisterResponse resp = new QuickRegisterResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().aone_account = u.aoneAccount;
        resp.body().aone_password = password;
        resp.body().token = u.token;
        return ok(resp.body());
    }

    private static Reply quickLogin(ByteBuffer bb)
    {
        QuickLoginRequest req = new QuickLoginRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String device = deviceId(req.body().device_info);
        if (device.isEmpty())
            return error(ERR_BAD_REQUEST);
        if (ACCOUNTS.guest(device) == null)
            ACCOUNTS.createGuest(device); // quick login registers a device it has not seen
        AoneAccounts.User u = ACCOUNTS.guest(device);
        ACCOUNTS.login(u, device);
        QuickLoginResponse resp = new QuickLoginResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().aone_account = u.aoneAccount;
        resp.body().token = u.token;
        return ok(resp.body());
    }

    private static Reply login(ByteBuffer bb)
    {
        AoneLoginRequest req = new AoneLoginRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String account = decode(req.body().account);
        String password = decode(req.body().password);
        if (!ACCOUNTS.exists(account))
            return error(ERR_NO_ACCOUNT);
        AoneAccounts.User u = ACCOUNTS.check(account, password);
        if (u == null)
            return error(ERR_WRONG_PASSWORD);
        ACCOUNTS.login(u, deviceId(req.body().device_info));
        AoneLoginResponse resp = new AoneLoginResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().token = u.token;
        return ok(resp.body());
    }

    private static Reply register(ByteBuffer bb)
    {
        AoneRegisterRequest req = new AoneRegisterRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String account = decode(req.body().account);
        String password = decode(req.body().password);
        if (account.isEmpty() || password.isEmpty())
            return error(ERR_BAD_REQUEST);
        String device = deviceId(req.body().device_info);
        AoneAccounts.User u = ACCOUNTS.register(account, password, device);
        if (u == null)
            return error(ERR_ACCOUNT_EXISTS);
        ACCOUNTS.login(u, device);
        AoneRegisterResponse resp = new AoneRegisterResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().token = u.token;
        return ok(resp.body());
    }

    /** Gives the device's guest account the account name and password of the request. */
    private static Reply bindAccount(ByteBuffer bb)
    {
        AoneBindRequest req = new AoneBindRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String device = deviceId(req.body().device_info);
        AoneAccounts.User u = ACCOUNTS.guest(device);
        if (u == null)
            return error(ERR_NO_DEVICE_USER);
        String account = decode(req.body().account);
        String password = decode(req.body().password);
        if (account.isEmpty() || password.isEmpty())
            return error(ERR_BAD_REQUEST);
        if (!ACCOUNTS.bindAccount(u, account, password))
            return error(ERR_ACCOUNT_EXISTS);
        ACCOUNTS.login(u, device);
        AoneBindResponse resp = new AoneBindResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().token = u.token;
        resp.body().aone_account = u.aoneAccount;
        return ok(resp.body());
    }

    private static Reply oauthInfo(ByteBuffer bb)
    {
        OAuthInfoRequest req = new OAuthInfoRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        OAuthInfoResponse resp = new OAuthInfoResponse();
        resp.body().is_register_device = ACCOUNTS.current(deviceId(req.body().device_info)) != null;
        resp.body().is_register_oauth = ACCOUNTS.oauthUser(s(req.body().oauth_type), s(req.body().oauth_token)) != null;
        return ok(resp.body());
    }

    /** Binds the third-party identity to the device's current user. */
    private static Reply oauthBind(ByteBuffer bb)
    {
        OAuthBindRequest req = new OAuthBindRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String type = s(req.body().oauth_type);
        String token = s(req.body().oauth_token);
        if (type.isEmpty() || token.isEmpty())
            return error(ERR_BAD_REQUEST);
        String device = deviceId(req.body().device_info);
        AoneAccounts.User u = ACCOUNTS.current(device);
        if (u == null)
            return error(ERR_NO_DEVICE_USER);
        if (!ACCOUNTS.bindOAuth(u, type, token, s(req.body().oauth_account)))
            return error(ERR_OAUTH_BOUND);
        ACCOUNTS.login(u, device);
        OAuthBindResponse resp = new OAuthBindResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().token = u.token;
        resp.body().ext = "";
        return ok(resp.body());
    }

    /** Logs in the user bound to the identity, or a new user bound to it. */
    private static Reply oauthLogin(ByteBuffer bb)
    {
        OAuthLoginRequest req = new OAuthLoginRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String type = s(req.body().oauth_type);
        String token = s(req.body().oauth_token);
        if (type.isEmpty() || token.isEmpty())
            return error(ERR_BAD_REQUEST);
        String device = deviceId(req.body().device_info);
        AoneAccounts.User u = ACCOUNTS.oauthUser(type, token);
        if (u == null)
            u = ACCOUNTS.createOAuth(type, token, device);
        ACCOUNTS.login(u, device);
        OAuthLoginResponse resp = new OAuthLoginResponse();
        resp.body().user_id = u.id;
        resp.body().user_account = u.userAccount();
        resp.body().token = u.token;
        return ok(resp.body());
    }

    private static Reply accountInfo(ByteBuffer bb)
    {
        AoneAccountInfoRequest req = new AoneAccountInfoRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        AoneAccounts.User u = ACCOUNTS.user(req.body().user_id);
        if (u == null)
            return error(ERR_NO_USER);
        AoneAccountInfoResponse resp = new AoneAccountInfoResponse();
        resp.body().user_id = u.id;
        resp.body().account = u.userAccount();
        resp.body().device_id = u.deviceId;
        resp.body().phone = "";
        resp.body().mail = "";
        resp.body().weixin = "";
        resp.body().real_name = "";
        resp.body().identity_number = "";
        resp.body().flag = 0;
        resp.body().create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.createTime));
        return ok(resp.body());
    }

    /** pay_no "" creates an order; a known pay_no marks it paid (again: no change). */
    private static Reply pay(ByteBuffer bb) throws IOException
    {
        PayRequest req = new PayRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        String payNo = s(req.body().pay_no);
        AoneOrders.Order o;
        if (payNo.isEmpty())
        {
            PayProductInfo product = AoneChannel.load().product(s(req.body().product_id));
            if (product == null)
                return error(ERR_BAD_REQUEST);
            o = ORDERS.create(req.body().user_id, product, req.body().product_quantity, s(req.body().cp_ext),
                    s(req.body().pay_channel));
        } else
        {
            o = ORDERS.get(payNo);
            if (o == null)
                return error(ERR_BAD_REQUEST);
            ORDERS.pay(o, s(req.body().receipt));
        }
        PayResponse resp = new PayResponse();
        resp.body().pay_no = o.payNo;
        resp.body().discount = 0;
        return ok(resp.body());
    }

    private static Reply commitReceipt(ByteBuffer bb)
    {
        CommitReceiptRequest req = new CommitReceiptRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        AoneOrders.Order o = ORDERS.get(s(req.body().pay_no));
        String receipt = s(req.body().receipt);
        if (o == null || receipt.isEmpty())
            return error(ERR_BAD_REQUEST);
        ORDERS.pay(o, receipt);
        return ok(new CommitReceiptResponse().body());
    }

    /** The user's latest order: 2012 unless it is paid. */
    private static Reply xpQueryOrderStatus(ByteBuffer bb)
    {
        XP_QueryOrderStatusRequest req = new XP_QueryOrderStatusRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        AoneOrders.Order o = ORDERS.latest(req.body().user_id);
        if (o == null || !o.paid)
            return error(ERR_ORDER_FAILED);
        XP_QueryOrderStatusResponse resp = new XP_QueryOrderStatusResponse();
        resp.body().pay_no = o.payNo;
        resp.body().currency = o.product.currency;
        resp.body().amount = o.product.amount * o.count();
        resp.body().amount_usd = o.product.amount_usd * o.count();
        resp.body().coin = o.product.coin * o.count();
        return ok(resp.body());
    }

    private static Reply queryOrderStatus(ByteBuffer bb)
    {
        QueryOrderStatusRequest req = new QueryOrderStatusRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        AoneOrders.Order o = ORDERS.latest(req.body().user_id);
        if (o == null || !o.paid)
            return error(ERR_ORDER_FAILED);
        QueryOrderStatusResponse resp = new QueryOrderStatusResponse();
        resp.body().pay_no = o.payNo;
        resp.body().currency = o.product.currency;
        resp.body().amount = o.product.amount * o.count();
        resp.body().amount_usd = o.product.amount_usd * o.count();
        resp.body().coin = o.product.coin * o.count();
        return ok(resp.body());
    }

    private static Reply xpQueryPayNoStatus(ByteBuffer bb)
    {
        XP_QueryPayNoStatusRequest req = new XP_QueryPayNoStatusRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        XP_QueryPayNoStatusResponse resp = new XP_QueryPayNoStatusResponse();
        resp.body().status = payNoStatus(req.body().pay_no);
        return ok(resp.body());
    }

    private static Reply queryPayNoStatus(ByteBuffer bb)
    {
        QueryPayNoStatusRequest req = new QueryPayNoStatusRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        QueryPayNoStatusResponse resp = new QueryPayNoStatusResponse();
        resp.body().status = payNoStatus(req.body().pay_no);
        return ok(resp.body());
    }

    private static String payNoStatus(String payNo)
    {
        AoneOrders.Order o = ORDERS.get(s(payNo));
        return o != null && o.paid ? "success" : "fail";
    }

    private static Reply recordRole(ByteBuffer bb)
    {
        RecordRoleLoginRequest req = new RecordRoleLoginRequest();
        if (req.body().readBytes(bb) == -1)
            return error(ERR_BAD_REQUEST);
        AoneOrders.Role r = new AoneOrders.Role();
        r.userId = req.body().user_id;
        r.groupId = s(req.body().group_id);
        r.roleId = s(req.body().role_id);
        r.groupName = s(req.body().group_name);
        r.roleName = s(req.body().role_name);
        ORDERS.saveRole(r);
        return ok(new RecordRoleLoginResponse().body());
    }

    /** Fields a short body leaves unset stay null. */
    private static String s(String value)
    {
        return value == null ? "" : value;
    }

    private static String deviceId(DeviceInfo info)
    {
        return info == null ? "" : s(info.device_id);
    }

    /** The client URL-encodes account and password. */
    private static String decode(String value)
    {
        return URLDecoder.decode(s(value), StandardCharsets.UTF_8);
    }
}
