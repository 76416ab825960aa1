// Stand-in for the Aone game server (part of aoneserver.AoneServer): orders by pay_no, each user's
// latest order, and role data, in memory. Callers hold AoneServer's lock.
package aoneserver;

import java.util.HashMap;
import java.util.Map;

import com.milerix.aonegame.message.PayProductInfo;

final class AoneOrders
{
    static final class Order
    {
        String payNo;
        long userId;
        PayProductInfo product;
        long quantity;
        String cpExt;
        String payChannel;
        String receipt = "";
        boolean paid;

        /** The caller's map variant sends quantity 0, which counts as one. */
        long count()
        {
            return quantity > 0 ? quantity : 1;
        }
    }

    static final class Role
    {
        long userId;
        String groupId;
        String roleId;
        String groupName;
        String roleName;
    }

    private long nextOrder = 1;

    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Map<Long, Order> latestByUser = new HashMap<Long, Order>();
    private final Map<String, Role> roles = new HashMap<String, Role>();

    Order create(long userId, PayProductInfo product, long quantity, String cpExt, String payChannel)
    {
        Order o = new Order();
        o.payNo = String.format("P%d%04d", System.currentTimeMillis(), nextOrder++);
        o.userId = userId;
        o.product = product;
        o.quantity = quantity;
        o.cpExt = cpExt;
        o.payChannel = payChannel;
        orders.put(o.payNo, o);
        latestByUser.put(userId, o);
        return o;
    }

    Order get(String payNo)
    {
        return orders.get(payNo);
    }

    Order latest(long userId)
    {
        return latestByUser.get(userId);
    }

    /** Marks the order paid once; a repeated commit keeps the first receipt. */
    void pay(Order o, String receipt)
    {
        if (o.paid)
            return;
        o.paid = true;
        o.receipt = receipt;
    }

    void saveRole(Role r)
    {
        roles.put(r.userId + "/" + r.groupId + "/" + r.roleId, r);
    }
}
