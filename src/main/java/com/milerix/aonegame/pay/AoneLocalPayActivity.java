/*
 * Runs one in-app purchase from start to finish and reports the outcome to the game's pay
 * listener. It loads and configures the payment plugins, then picks a payment SDK: the one the
 * caller passed, the only one installed, a choice from a dialog, or a pay type picked on a
 * built-in price screen. Next it may register an order with the server, hands a product parameter
 * table to the plugin and finishes once the plugin answers. The usual order is onCreate, then
 * prepareCallPaySdk, then either commitOrderBeforePay or callPaySdk directly, then onResult.
 * Whether the order is committed before payment or the receipt after it depends on the
 * anti-fake-pay switch and on the plugin's commit-after-pay flag. The steps share state through
 * mInnerOrder, mPaySdkName and mPayProductInfo, and a local record of the pending order is saved
 * and removed as the flow moves on.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.milerix.aonegame.AoneErrorCode;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AonePayKeeper;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.span.AoneVerticalImageSpan;
import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.AoneAonesdkManager;
import com.milerix.plugin.AoneConfigManager;
import com.milerix.plugin.AoneIapResultListener;
import com.milerix.plugin.AoneOnclickListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryPayKeeper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the pay-type images built in choosePayType and as the IAP
 * result listener, so plugin results arrive in onResult on this same instance.
 */
public class AoneLocalPayActivity extends Activity implements View.OnClickListener, AoneIapResultListener {
    private static final String TAG = "AoneLocalPayActivity";
    private List<Map<String, Object>> mProducts;
    private String mProductId;
    private String mPaySdkName;
    private String mCpOrder;
    /**
     * Server-side order id for the current purchase. It starts empty, prepareCallPaySdk may seed
     * it from fotumoOrder, and a successful pre-pay commit replaces it. It is also the key under
     * which local order records are saved and removed.
     */
    private String mInnerOrder = "";
    private Context mContext;
    private AoneChoosePayTypeDialog mDialog;
    private ArrayList<String> mIapSdkNames;
    private ArrayList<Integer> mIapIconIds;
    private boolean mNeedProductId;
    /**
     * Static, so an order passed to setInnerOrder outlives the activity instance;
     * prepareCallPaySdk copies it into mInnerOrder only for a fixed list of SDK names.
     */
    private static String fotumoOrder = "";
    /**
     * Parameter table built by initPayProduct and handed to the plugin; it stays null when the
     * product id is unknown, and callers test that to stop the flow.
     */
    private Hashtable<String, String> mPayProductInfo = null;
    /**
     * Copied from the plugin in prepareCallPaySdk; when true, the server commit happens in
     * onResult after payment rather than before it.
     */
    private boolean mCommitAfterPay;
    /**
     * Static table of pay-start details, set whenever the built-in screen's radio selection
     * changes and read back by the confirm button's listener.
     */
    private static Hashtable<String, Object> mPayInfos;

    private String proName = "";
    private String price = "0.01";
    private String order = "";
    private String discount = "90";
    /**
     * Discount returned by the pre-pay commit; initView uses it only when it lies in 1..100,
     * otherwise it falls back to the product's own discount.
     */
    private long payResponseDiscount = 0;
    /**
     * Pay type parsed from the selected radio button by setPayData; while it is empty the confirm
     * button only shows a hint.
     */
    private String aggregatePayType = "";
    private String aggregatepayChannel = "";
    private String paytype;
    /**
     * Discounted price text computed by initView; once it is set, initPayProduct sends it as
     * "price" instead of the catalog amount.
     */
    private String real_price_str;
    private String sdkName;

    private RadioGroup radioGroup;
    private TextView mPriceTextView;
    private TextView mProNameTextView;
    private TextView mPriceDiscountTextView;
    private TextView mDiscountTextView;
    private View mPaytypeTitle;
    private Button mConfirmButton;
    private ImageButton mBackButton;
    private TextView mHintTextView;
    private View mImageViewDiver;
    private ListView mOrderListView;
    private ListView mPaytypeListView;
    /**
     * Makes onResume skip its install check on the first resume after creation; onDestroy sets it
     * back to true.
     */
    private boolean isFirst = true;

    /**
     * True only while the built-in pay screen is shown, which decides whether the back key cancels
     * the purchase.
     */
    private boolean localPayHasUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any setContentView call, which happens later in initView, or the window
        // feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;

        // When a pay status is already recorded, it is only saved again and every setup step below
        // is skipped.
        if (AonePayKeeper.getPayStatus(mContext)) {
            AonePayKeeper.savePayStatus(mContext, true);
        } else {
            // Normalizes the language code "zh-cn" to "zhcn" before plugins are loaded, so plugins
            // see one spelling.
            if ("zh-cn".equals(AoneGame.getLang())) {
                AoneGame.setLang(this, "zhcn");
            }
            System.out.println("AoneLocalPayActivity==lang==" + AoneGame.getLang());
            // need to do something before payment
            AonePluginManager.loadIapPlugins(this);
            AonePluginManager.initIapSdksParams(AoneChannelManager.getChannelParams());
            AonePluginManager.setIapSdksContext(this);

            AoneProductManager.setProductList(null);
            AoneQueryPayKeeper.initPay(mContext);
            AoneProductManager.setIsOpenPay(true);

            // The caller supplies the product id, the game's own order (later sent as cp_ext) and,
            // optionally, a preferred SDK name.
            Intent intent = getIntent();
            mProductId = intent.getStringExtra("productId");
            mCpOrder = intent.getStringExtra("order");
            sdkName = intent.getStringExtra("sdkName");

            int count = AonePluginManager.getIapSdkCount();
            Log.d(TAG, "count==" + count);
            // With no payment SDK loaded, the purchase fails at once through the listener and the
            // activity closes.
            if (count <= 0) {
            	System.out.println("============count <= 0==============" + count);
            	System.out.println(AoneGame.getPayListener());
                AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "未设置支付sdk！"));
                finish();
            } else {
                // This branch skips the built-in screen: a single SDK is used directly, and
                // several SDKs open the chooser dialog.
                if (AoneProductManager.displayLocalpay()) {
                    if (count == 1) {
                        // An empty or missing sdkName extra falls back to the only loaded SDK.
                        if (sdkName == null || sdkName.length() <= 0) {
                            sdkName = AonePluginManager.getIapSdkNames().get(0);
                        }

                        // The chosen SDK must also be in the enabled channel set; otherwise the
                        // purchase fails and the activity closes.
                        if (AonePayManager.isEnabledPayChannel(sdkName)) {
                            prepareCallPaySdk(sdkName, !AonePluginManager.notNeedProductId(sdkName));
                        } else {
                            AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
                            finish();
                        }
                    } else {
                        choosePayType();
                    }

                } else {
                    // need to show own pay dialog
                    System.out.println("AoneConfigManager.getPayWay()==" + AoneConfigManager.getPayWay());
                    // Pay way "0" shows the built-in price and pay-type screen; any other value
                    // goes straight to an SDK.
                    if ("0".equals(AoneConfigManager.getPayWay())) {
                        initPayProduct();
                        // A null table means initPayProduct has already reported the failure and
                        // finished the activity, so no view is built.
                        if (null == mPayProductInfo)
                            return;
                        initView();
                        initListener();
                        // Set only after the screen is built, so the back key cancels the purchase
                        // only when this screen is showing.
                        localPayHasUI = true;
                    } else {
                        // Without an sdkName extra, the plugin manager's default SDK is used.
                        if (sdkName == null || sdkName.length() <= 0) {
                            sdkName = AonePluginManager.getDefaultPaySdkName();
                        }
                        if (AonePayManager.isEnabledPayChannel(sdkName)) {
                            prepareCallPaySdk(sdkName, !AonePluginManager.notNeedProductId(sdkName));
                        } else {
                        	System.out.println("=============AonePayManager.isEnabledPayChannel==========");
                        	System.out.println("sdkName==" + sdkName);
                            AoneGame.getPayListener().onPayFailed(new AoneErrorInfo(AoneErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化支付商品的数据
     **/
    private void initPayProduct() {
        // Builds the string table the plugin pays with. Price comes from real_price_str when
        // initView has set it, else from the catalog amount; the order comes from the current
        // mInnerOrder. The method runs once when the built-in screen opens and again in
        // callPaySdk, so the second run picks up the committed order and the discounted price.
        Hashtable<String, String> params = new Hashtable<String, String>();
        AoneProductInfo pInfo = AoneProductManager.getProductInfoById(mProductId);
        // An unknown product id ends the purchase with error code 1 and closes the activity,
        // leaving mPayProductInfo null.
        if (null == pInfo) {

            AoneErrorInfo errMsg = new AoneErrorInfo(1, "支付失败");
            AoneGame.getPayListener().onPayFailed(errMsg);
            ((Activity) mContext).finish();
            return;
        }
        // SDKs that do not take a single product id receive the whole catalog as a JSON array
        // string under "product_list"; an entry that fails to serialize is left out.
        if (!mNeedProductId) {
            JSONArray productsInfo = new JSONArray();
            List<AoneProductInfo> products = AoneProductManager.getAllProductInfos();

            for (int i = 0; i < products.size(); i++) {
                JSONObject pInfoJSON = new JSONObject();
                try {
                    pInfoJSON.put("id", products.get(i).id);
                    pInfoJSON.put("name", products.get(i).name);
                    pInfoJSON.put("describe", products.get(i).describe);
                    pInfoJSON.put("currency", products.get(i).currency);
                    pInfoJSON.put("amount", products.get(i).amount);
                    pInfoJSON.put("amount_usd", products.get(i).amount_usd);
                    pInfoJSON.put("coin", products.get(i).coin);
                    pInfoJSON.put("type", products.get(i).type);
                    pInfoJSON.put("discount", products.get(i).discount);
                    productsInfo.put(pInfoJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            params.put("product_list", productsInfo.toString());
        }
        System.out.println("initPayProductInfo=mInnerOrder==" + mInnerOrder);
        params.put("order", mInnerOrder);
        // For example, after initView computes "4.8" from a catalog amount of 6 at discount 80,
        // the plugin is sent "4.8", not "6".
        if (real_price_str != null && real_price_str.length() > 0) {
            params.put("price", real_price_str);
        } else {
            params.put("price", pInfo.amount + "");
        }
        params.put("price_usd", pInfo.amount_usd + "");
        if (null != pInfo.describe) {
            params.put("desc", pInfo.describe);
        } else {
            params.put("desc", "");
        }
        params.put("name", pInfo.name);
        params.put("cp_ext", mCpOrder);
        params.put("id", pInfo.id);
        params.put("coin", pInfo.coin + "");
        params.put("currency", pInfo.currency);
        params.put("discount", pInfo.discount);

//        提供CP 指定的角色信息
        params.put("cp_role_id", AoneGame.getcpRoleID());

        // Records the pending order locally with an empty receipt; later steps remove or replace
        // the record by the same order id.
        AoneProductManager.saveRecord(mContext, pInfo.id, mInnerOrder, mPaySdkName, mCpOrder, "");

        // When the built-in screen first opens, no SDK is chosen yet, so the table is only kept
        // and not handed to a plugin.
        if (mPaySdkName != null && mPaySdkName.length() > 0) {
            AonePluginManager.setPayProductInfo(mPaySdkName, params);
            System.out.println("initPayProduct params:" + params);
        }

        mPayProductInfo = params;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // choose a pay type
    private void choosePayType() {
        // Fills the SDK chooser dialog with the product's name and a "currency amount" string such
        // as "USD 0.99".
        AoneProductInfo pInfo = AoneProductManager.getProductInfoById(mProductId);

        mDialog = new AoneChoosePayTypeDialog(mContext);
        mDialog.setProductName(pInfo.name);
        mDialog.setAmount(pInfo.currency + " " + pInfo.amount);

        // set cancel listener
        mDialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AoneGame.getPayListener().onPayCanceled();
                ((Activity) mContext).finish();
            }
        });

        // notify ui to show pay type

        mIapSdkNames = new ArrayList<String>();
        mIapIconIds = new ArrayList<Integer>();

        ArrayList<String> names = AonePluginManager.getIapSdkNames();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);

            // Only enabled channels are offered, and names and icon ids are added in pairs, so
            // both lists share the same indexes.
            if (AonePayManager.isEnabledPayChannel(name)) {
                mIapSdkNames.add(name);
                mIapIconIds.add(AonePluginManager.getIapIconIdByName(name));
            }
        }

        AoneChoosePayTypeDialog.setIapSdk(mIapSdkNames, mIapIconIds);
        ArrayList<Integer> mNeedLoadRes = new ArrayList<Integer>();

        for (int i = 0; i < mIapIconIds.size(); i++) {
            int resId = mIapIconIds.get(i);
            // An icon id that is not positive stays in mIapIconIds, which keeps the indexes
            // aligned for onClick, but no image is loaded or shown for it.
            if (resId <= 0) {
                Log.e(TAG, "Error! not find sdk icon!");
            } else {
                AoneUiUtils.loadImageViewByResId(mContext, resId, this);
                mNeedLoadRes.add(resId);
            }
        }
        // mContext is this activity, so taps on the images arrive in onClick below.
        mDialog.addPayTypeImages(mNeedLoadRes, (View.OnClickListener) mContext);
        mDialog.show();
    }

    /**
     * Starts payment with the given SDK. It resets mInnerOrder, records the SDK and its flags,
     * then either commits an order to the server first or goes straight to callPaySdk. Nothing
     * happens when no product id is set.
     */
    public void prepareCallPaySdk(String sdkName, boolean needProductId) {
        System.out.println("prepareCallPaySdk  sdkName==" + sdkName);
        if (null != mProductId && mProductId != "") {
            AoneGame.setPayType(sdkName);
            mInnerOrder = "";
            // Only these SDK names reuse the order given through setInnerOrder; all others start
            // with an empty order until a commit supplies one.
            if (sdkName.equals("fortumo") || sdkName.equals("molpoints_Cards") || sdkName.equals("bluepay_12call")
                    || sdkName.equals("bluepay") || sdkName.equals("googleplay")) {
                mInnerOrder = fotumoOrder;
            }
            mPaySdkName = sdkName;
            mNeedProductId = needProductId;
            mCommitAfterPay = AonePluginManager.commitAfterPay(sdkName);

            // With the anti-fake-pay switch on, the order is always committed before paying,
            // whatever the plugin's commit-after-pay flag says; the receipt is then checked in
            // onResult.
            if (AoneAonesdkManager.getAgainstFakePay()) {
                commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);

            } else {
                // Plugins that do not commit after payment need the server order to exist before
                // they are called.
                if (!mCommitAfterPay) {
                    Log.d(TAG, "mPaySdkName=" + mPaySdkName);
                    // commit an order before pay
                    commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
                } else {

                    callPaySdk();
                }
            }
        }
    }

    /**
     * Rebuilds the parameter table with the current order and price, then hands it to the right
     * plugin. On the built-in screen that is the selected pay type, and otherwise it is
     * mPaySdkName.
     */
    private void callPaySdk() {
        initPayProduct();
        if (null == mPayProductInfo)
            return;

        if ("0".equals(AoneConfigManager.getPayWay())) {
            // Every aggregate pay type except "ceb" pays directly; "ceb" first needs a server
            // signature, which cebPay fetches.
            if (!aggregatePayType.equals("ceb")) {
                AonePluginManager.pay(aggregatePayType, mPayProductInfo);
            } else {
                AonePluginManager.setPayProductInfo(aggregatePayType, mPayProductInfo);
                System.out.println("callPaySdk mPayProductInfo:" + mPayProductInfo);

                if (aggregatePayType.equals("ceb")) {
                    cebPay();
                }

            }
        } else {
            // mPaySdkName was set in prepareCallPaySdk, so this is the SDK chosen there.
            AonePluginManager.pay(mPaySdkName, mPayProductInfo);
        }
    }

    /**
     * Asks the server to create an order before payment, passing an empty order and empty receipt.
     * On success it stores the returned order and discount and then calls callPaySdk; on any
     * non-zero code it reports failure and closes.
     */
    private void commitOrderBeforePay(final String productId, final String payChannel, final String cpExt) {
        Log.d(TAG, "commit order before pay");
        Log.d(TAG, productId);
        Log.d(TAG, payChannel);
        Log.d(TAG, cpExt);
        AoneRequest req = AoneRequest.create();
        req.payCommitOrder(mContext, productId, "", payChannel, cpExt, "", new AoneRequest.RequestCallback2() {

            @Override
            public void onResponse(int retCode, Bundle info) {
                Log.d(TAG, "commitOrderBeforePay receive code:" + retCode);
                if (retCode != 0) {
                    // One specific return code also shows a localized hint toast before the common
                    // failure path.
                    if (retCode == 0x7db) {
                        AoneUiUtils.showLongToast(mContext, mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_generation_charge_hint")));
                    }
                    AoneErrorInfo errMsg = new AoneErrorInfo(1, "支付失败");
                    AoneGame.getPayListener().onPayFailed(errMsg);
                    ((Activity) mContext).finish();
                } else {
                    final String order = info.getString("order");
                    // Stored for initView, which reads it only when it lies in 1..100.
                    payResponseDiscount = info.getLong("discount");
                    Log.d(TAG, "order:" + order);
                    Log.d(TAG, "currency:" + info.getString("currency"));
                    Log.d(TAG, "price:" + info.getDouble("price"));

                    Log.d(TAG, "payResponseDiscount:" + payResponseDiscount);

                    // An empty or missing order from the server leaves mInnerOrder as it was, so
                    // callPaySdk still runs with the previous value.
                    if (null != order && order.length() > 0) {
                        mInnerOrder = order;

                    }
                    callPaySdk();
                }
            }
        });
    }

    /**
     * Commits the paid order and its receipt to the server after the plugin reports success. The
     * local record keeps the receipt while the request is pending and is removed only on success.
     * Success or failure goes to the listener, and the activity always closes in the callback.
     */
    private void commitOrderAfterPay(final String productId, final String order, final String payChannel, final String cpExt, String receipt) {
        Log.d(TAG, "commit order after pay");
        System.out.println("order================" + order);
        // Remove then save swaps the record for one that carries the receipt, so a failed commit
        // leaves the receipt stored locally.
        AoneProductManager.removeRecord(mContext, order);
        AoneProductManager.saveRecord(mContext, productId, order, payChannel, cpExt, receipt);

        AoneRequest req = AoneRequest.create();
        req.payCommitOrder(mContext, productId, order, payChannel, cpExt, receipt, new AoneRequest.RequestCallback2() {

            @Override
            public void onResponse(int retCode, Bundle info) {

                Log.d(TAG, "receive code:" + retCode);
                Log.d(TAG, "productId:" + productId);
                Log.d(TAG, "payChannel:" + payChannel);
                Log.d(TAG, "cpExt:" + cpExt);
                Log.d(TAG, "receive code:" + retCode);
                Log.d(TAG, "order:" + order);
                // On success the record is cleared, the purchase is sent to analytics with the
                // server's currency, price and name, and the server's bundle is passed to the
                // listener.
                if (0 == retCode) {
                    String currency = info.getString("currency");
                    Double price = info.getDouble("price");
                    String productName = info.getString("name");
                    Log.d(TAG, "currency:" + currency);
                    Log.d(TAG, "price:" + price);
                    AoneProductManager.removeRecord(mContext, order);

                    Hashtable<String, Object> payInfo = new Hashtable<String, Object>();
                    payInfo.put("currency", currency);
                    payInfo.put("price_double", price);
                    payInfo.put("name", productName);
                    AoneGame.analytics("purchase", payInfo);
                    AoneGame.getPayListener().onPaySucceed(info);
                } else {
                    AoneErrorInfo errMsg = new AoneErrorInfo(1, "支付失败");
                    AoneGame.getPayListener().onPayFailed(errMsg);
                }
                // onResult returns early for this path, so this is where the activity closes.
                finish();

            }
        });
    }

    // choose a product
    private void chooseProductId(List<AoneProductInfo> products) {
        // Shows a list dialog of products (name, price, coin) built by getProductItemDatas;
        // tapping one sets mProductId and restarts payment with the current SDK, which then
        // requires a product id.
        ListView itemsListView = new ListView(mContext);
        mProducts = getProductItemDatas(products);
        SimpleAdapter adapter = new SimpleAdapter(mContext, mProducts, AoneUiUtils.getResourceId(mContext, "layout", "aone_pay_listitem"), new String[]{"name",
                "price", "coin"}, new int[]{AoneUiUtils.getResourceId(mContext, "id", "textview_name"), AoneUiUtils.getResourceId(mContext, "id", "textview_price"),
                AoneUiUtils.getResourceId(mContext, "id", "textview_coin")});
        itemsListView.setAdapter(adapter);
        itemsListView.setCacheColorHint(0);
        itemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is looked up in AoneGame.getProducts(), so that list must be
                // in the same order as the products argument.
                AoneProductInfo pInfo = AoneGame.getProducts().get(position);
                mProductId = pInfo.id;
                prepareCallPaySdk(mPaySdkName, true);
            }
        });

        // show dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(AoneUiUtils.getResourceId(mContext, "string", "aone_select_pay_item")));
        builder.setView(itemsListView);
        builder.create().show();
    }

    /**
     * Converts products into SimpleAdapter rows; the keys "name", "price" and "coin" must match
     * the from-array in chooseProductId.
     */
    private List<Map<String, Object>> getProductItemDatas(List<AoneProductInfo> products) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < products.size(); i++) {
            AoneProductInfo pInfo = products.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", pInfo.name);
            map.put("price", pInfo.amount);
            map.put("coin", pInfo.coin);
            items.add(map);
        }
        return items;
    }

    /**
     * Wraps each name into a one-key map under "name", in the row format SimpleAdapter expects.
     */
    private List<Map<String, Object>> getProductTypes(List<String> names) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", name);
            items.add(map);
        }
        return items;
    }

    /**
     * Sets the static order that prepareCallPaySdk reuses for certain SDKs; null is ignored, so an
     * earlier value is kept.
     */
    public static void setInnerOrder(String Order) {
        if (null != Order) {
            fotumoOrder = Order;
        }
    }

    /**
     * Receives the plugin's result code. 0 means success, 1 failure, 2 cancel and 5 only closes;
     * any other code counts as a failure. The success path either commits to the server now or
     * parses the plugin's message, and the other outcomes drop the local record and report to the
     * listener.
     */
    @Override
    public void onResult(int ret, String msg) {
        System.out.println("AoneLocalPayActivity===msg==" + msg);
        System.out.println("AoneLocalPayActivity===mCommitAfterPay==" + mCommitAfterPay);
        // result code 5 only closes the activity
        if (ret != 5) {
            switch (ret) {
                case 0:
                    // In commit-after-pay mode the server has not seen this payment yet, so the
                    // receipt must be sent now.
                    if (mCommitAfterPay) {
                        // A product id reported by the plugin takes priority over the one from the
                        // intent.
                        String productId = AonePluginManager.getProductId(mPaySdkName);
                        if (null == productId || productId.length() <= 0) {
                            productId = mProductId;
                        }
                        String receipt = AonePluginManager.getReceipt(mPaySdkName);
                        // A null receipt becomes "", so the record and the requests below always
                        // get a non-null string.
                        if (receipt == null)
                            receipt = "";
                        System.out.println("onResult------receipt-----");
                        System.out.println(receipt);
                        if (AoneAonesdkManager.getAgainstFakePay()) {
                            // Replaces the local record with one that carries the receipt before
                            // the check and request below.
                            AoneProductManager.removeRecord(mContext, mInnerOrder);
                            AoneProductManager.saveRecord(mContext, productId, mInnerOrder, mPaySdkName, mCpOrder, receipt);
                            Log.d(TAG, "commitReceipt begin~");
                            Log.d(TAG, "productId=" + productId);
                            Log.d(TAG, "mInnerOrder=" + mInnerOrder);
                            Log.d(TAG, "mPaySdkName=" + mPaySdkName);
                            Log.d(TAG, "mCpOrder=" + mCpOrder);
                            Log.d(TAG, "receipt=" + receipt);

                            {
                                try {
                                    JSONObject receiptInfo = new JSONObject(receipt);
                                    // If the receipt's purchase names a different product than
                                    // expected, the activity closes without reporting success or
                                    // failure to the listener. A receipt that is not valid JSON is
                                    // only logged, and the commit goes ahead.
                                    if (receiptInfo.has("purchase")) {
                                        Log.d("xyh", "has purchase...");
                                        JSONObject purchaseInfo = receiptInfo.getJSONObject("purchase");
                                        if (purchaseInfo.has("productId")) {
                                            String receiptProductId = (String) purchaseInfo.get("productId");
                                            if (!receiptProductId.equals(productId)) {
                                                ((Activity) mContext).finish();
                                                return;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // This path does not return, so the finish at the end of the method
                            // runs while this request is still pending; the callback reports the
                            // result to the listener and calls finish again.
                            AoneRequest req = AoneRequest.create();
                            req.commitReceipt(productId, mInnerOrder, mPaySdkName, receipt, new AoneRequest.RequestCallback2() {

                                @Override
                                public void onResponse(int retCode, Bundle info) {
                                    // On success the record is cleared, and currency, price, name
                                    // and the server's product id go to analytics before the
                                    // listener gets the server's bundle.
                                    if (retCode == 0) {
                                        Log.d(TAG, "commitReceipt Success ~");
                                        AoneProductManager.removeRecord(mContext, mInnerOrder);
                                        String currency = info.getString("currency");
                                        double price = info.getDouble("price");
                                        String productName = info.getString("name");
                                        String commitReceipt_productId = info.getString("productId");
                                        Log.d(TAG, "currency:" + currency);
                                        Log.d(TAG, "price:" + price);
                                        Hashtable<String, Object> payInfo = new Hashtable<String, Object>();
                                        payInfo.put("currency", currency);
                                        payInfo.put("price_double", price);
                                        payInfo.put("name", productName);
                                        payInfo.put("productId", commitReceipt_productId);

                                        AoneGame.analytics("purchase", payInfo);
                                        Log.d(TAG, "commitReceipt Success ~");
                                        AoneGame.getPayListener().onPaySucceed(info);
                                    } else {
                                        Log.d(TAG, "commitReceipt failed ~,retCode:" + retCode);
                                        AoneErrorInfo errMsg = new AoneErrorInfo(1, "支付失败");
                                        AoneGame.getPayListener().onPayFailed(errMsg);
                                    }
                                    ((Activity) mContext).finish();
                                }
                            });
                        } else {
                            // Returns early so the activity stays open until commitOrderAfterPay's
                            // callback finishes it.
                            commitOrderAfterPay(productId, mInnerOrder, mPaySdkName, mCpOrder, receipt);
                            return;
                        }
                    } else {
                        // Here the order was committed before payment, so the plugin's message
                        // already carries the purchase data. An empty message results in no
                        // listener call.
                        if (null != msg && msg.length() > 0) {
                            // The first 11 characters of the message are dropped, and the rest
                            // must be a JSON object.
                            String dataInfo = msg.substring(11, msg.length());
                            System.out.println(dataInfo);
                            try {
                                JSONObject jsonObj = new JSONObject(dataInfo);
                                Hashtable<String, Object> payInfo = new Hashtable<String, Object>();
                                String key;
                                String value;
                                Bundle retInfo = new Bundle();
                                Iterator<String> it = jsonObj.keys();
                                while (it.hasNext()) {
                                    key = (String) it.next();
                                    value = jsonObj.getString(key);
                                    // Only "price" is converted to a Float for analytics; every
                                    // value goes into the listener's bundle as a string. A price
                                    // that does not parse throws NumberFormatException, which this
                                    // catch does not handle.
                                    if (key.equals("price")) {
                                        payInfo.put(key, Float.parseFloat(value));
                                    } else {
                                        payInfo.put(key, value);
                                    }
                                    retInfo.putString(key, value);
                                }
                                AoneGame.analytics("purchase", payInfo);
                                AoneGame.getPayListener().onPaySucceed(retInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    break;
                // A failure drops the pending local record so it is not kept as an unfinished
                // order.
                case 1:
                    AoneProductManager.removeRecord(mContext, mInnerOrder);
                    AoneErrorInfo errMsg_failed = new AoneErrorInfo(1, "支付失败");
                    AoneGame.getPayListener().onPayFailed(errMsg_failed);
                    break;
                // A cancel is reported through onPayFailed with code 2, not through onPayCanceled.
                case 2:
                    AoneProductManager.removeRecord(mContext, mInnerOrder);
                    AoneErrorInfo errMsg_canceled = new AoneErrorInfo(2, "支付取消");
                    AoneGame.getPayListener().onPayFailed(errMsg_canceled);
                    break;
                // Any code other than 0, 1, 2 and 5 is treated as a failure with code 1.
                default:
                    AoneProductManager.removeRecord(mContext, mInnerOrder);
                    AoneErrorInfo errMsg_other = new AoneErrorInfo(1, "支付失败");
                    AoneGame.getPayListener().onPayFailed(errMsg_other);
                    break;
            }
        }
        finish();
    }

    /**
     * Maps a tapped pay-type image back to its SDK by comparing the view id with the icon resource
     * ids from choosePayType; the index found selects the SDK name at the same position.
     */
    @Override
    public void onClick(View v) {
        int index = -1;
        for (int i = 0; i < mIapIconIds.size(); i++) {
            int resId = mIapIconIds.get(i);
            if (v.getId() == resId) {
                index = i;
                break;
            }
        }

        // Views whose id is not one of the icon ids are ignored.
        if (index < 0) {
            // Error
            return;
        }

        String key = mIapSdkNames.get(index);
        // The plugin's own flag decides whether a product id is required.
        if (AonePluginManager.notNeedProductId(key)) {
            prepareCallPaySdk(key, false);
        } else {
            prepareCallPaySdk(key, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode + " , resultCode:" + resultCode);
        // Plugins that started another activity get their result through this forward.
        AonePluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName + " , order:" + order);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the flag so a later instance skips its first onResume check again.
        isFirst = true;
        System.out.println("localpayactivity---onDestroy");
        // Clears the enabled channel set, so the next purchase starts without one.
        AonePayManager.setEnabledPayChannels(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            // Consumes a press outside the window, so the default Activity handling cannot close
            // this screen on an outside touch.
            if (isOutOfBounds(this, event)) {
                Log.d("AonePayActivity", "on touch outside dialog!!");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true when the touch lies more than the window touch slop beyond the decor view's
     * edges. For example, with a slop of 16 and a 1080-wide decor, x = -20 or x = 1100 counts as
     * outside, while x = -10 does not.
     */
    private boolean isOutOfBounds(Activity act, final MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(act).getScaledWindowTouchSlop();
        final View decor = act.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop)) || (y > (decor.getHeight() + slop));
    }

    /**
     * 初始化内置支付界面View
     **/
    private void initView() {
        // Picks the discount, shows the original and discounted prices, and builds the pay-type
        // radio list. It writes the discounted price into mPayProductInfo, so initPayProduct must
        // have run and succeeded first.
        AoneProductInfo pInfo = AoneProductManager.getProductInfoById(mProductId);
        // In onCreate's built-in screen path no commit has happened yet, so payResponseDiscount is
        // still 0 and the product's discount is used.
        if (payResponseDiscount > 0 && payResponseDiscount <= 100) {
            discount = payResponseDiscount + "";
        } else {
            discount = pInfo.discount;
        }
        System.out.println("payResponseDiscount:" + payResponseDiscount);
        System.out.println("discount:" + discount);
        price = pInfo.amount + "";
        proName = pInfo.name;
        // The discount is a percentage of the full price: 100 or more selects the plain layout,
        // and anything lower selects the layout with a struck-through original price and a
        // discount label.
        if (Long.parseLong(discount) >= 100) {
            setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_main_layout"));
        } else {
            setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_main_layout_discount"));
        }
        mConfirmButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pay_confirm"));
        mBackButton = (ImageButton) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_back"));
        mHintTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_paytype_hint"));
        mProNameTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_name"));
        mPriceDiscountTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_price_discount"));
        mDiscountTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_discount"));
        mPaytypeTitle = findViewById(AoneUiUtils.getResId(mContext, "aone_aggregate_paytype_title"));
        String rmbText = getString(AoneUiUtils.getResStringId(this, "aone_aggregate_rmb"));
        String discountText = getString(AoneUiUtils.getResStringId(this, "aone_aggregate_discount"));
        String confirmText = getString(AoneUiUtils.getResStringId(this, "aone_aggregate_confirm_pay"));

        mProNameTextView.setText(proName);
        // The divider over the original price is sized to the price text's measured width plus 20
        // pixels.
        if (Long.parseLong(discount) < 100) {
            mImageViewDiver = findViewById(AoneUiUtils.getResId(this, "aone_price_indiver"));
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mImageViewDiver.getLayoutParams();
            mPriceTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_price"));
            mPriceTextView.setText(price + rmbText);
            layoutparams.width = (int) mPriceTextView.getPaint().measureText(mPriceTextView.getText().toString()) + 20;
            layoutparams.height = 30;
            mImageViewDiver.setLayoutParams(layoutparams);
        }

        // Worked example: price "6" and discount "80" give 6 × 80 / 100 = 4.8, rounded half-up to
        // 2 places, so the text is "4.8".
        float f_price = Float.parseFloat(price);
        float f_discount = Long.parseLong(discount);
        float f_realPrice = f_price * f_discount / 100;
        String price_discount = String.valueOf(new BigDecimal(f_realPrice)
                .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

        real_price_str = price_discount;
        // Keeps the plugin table in step with the price shown on screen.
        mPayProductInfo.put("price", real_price_str);
        mPriceDiscountTextView.setText(price_discount + rmbText);
        // The shown discount is the percentage divided by 10, so 80 is shown as "8.0" followed by
        // the discount text.
        float f_discount2 = f_discount / 10;
        if (Long.parseLong(discount) < 100) {
            mDiscountTextView.setText(f_discount2 + discountText);
        }
        mConfirmButton.setText(confirmText + price_discount);

        radioGroup = (RadioGroup) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_radiogroup"));
        initAggregatePayTypeUI();
        // Each new selection hides the hint and records the chosen pay type through setPayData. It
        // then stores the pay-start details that the confirm button hands to its base listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mHintTextView.setVisibility(View.INVISIBLE);
                int mCheckId = group.getCheckedRadioButtonId();
                String sdkPayType = "", payIconName = "";
                // The button ids are resolved by name, and these names must match the radio button
                // layouts inflated in initAggregatePayTypeUI.
                if (mCheckId == AoneUiUtils.getResId(AoneLocalPayActivity.this, "radiobutton_aone_aggregate_ipaynow_wechat")) {
                    paytype = "13";
                    sdkPayType = "weixinpay";
                    payIconName = "radiobutton_aone_aggregate_ipaynow_wechat";
                } else if (mCheckId == AoneUiUtils.getResId(AoneLocalPayActivity.this, "radiobutton_aone_aggregate_ipaynow_alipay")) {
                    paytype = "12";
                    sdkPayType = "alipay";
                    payIconName = "radiobutton_aone_aggregate_ipaynow_alipay";
                } else if (mCheckId == AoneUiUtils.getResId(AoneLocalPayActivity.this, "radiobutton_aone_aggregate_ceb_cloudpay")) {
                    // This type sets only the icon name, so paytype keeps its previous value and
                    // sdkPayType stays empty.
                    payIconName = "radiobutton_aone_aggregate_ceb_cloudpay";
                }

                RadioButton radioButton = (RadioButton) findViewById(mCheckId);
                // Parsing the icon name sets aggregatePayType and mPaySdkName, which callPaySdk
                // and cebPay rely on.
                setPayData(payIconName);
                Hashtable<String, Object> pInfos = new Hashtable<String, Object>();
                pInfos.put("order", mInnerOrder);
                pInfos.put("currency", "CNY");
                pInfos.put("payType", sdkPayType);
                pInfos.put("price", real_price_str);
                pInfos.put("productId", mPayProductInfo.get("id"));
                pInfos.put("productName", mPayProductInfo.get("name"));
                pInfos.put("productNum", mPayProductInfo.get("coin"));
                System.out.println("aggregate=order==" + mInnerOrder);
                System.out.println("aggregate==pInfos==" + pInfos);
                System.out.println("aggregate==price==" + real_price_str);
                System.out.println("aggregate==id==" + mPayProductInfo.get("id"));
                System.out.println("aggregate==name==" + mPayProductInfo.get("name"));
                System.out.println("aggregate==coin==" + mPayProductInfo.get("coin"));
                setPayInfos(pInfos);
            }
        });
    }

    /**
     * Adds one radio button and a separator line for each pay icon name from the plugin manager.
     * The layout, drawable and strings for each button are looked up by that name, so each name
     * needs matching resources.
     */
    private void initAggregatePayTypeUI() {
        List<String> iconNames = AonePluginManager.getPayIconNames();
        // With no icon names the pay-type title is hidden and the group stays empty.
        if (iconNames.size() <= 0) {
            mPaytypeTitle.setVisibility(View.GONE);
        }
        System.out.println("iconNames==" + iconNames);
        for (String iconName : iconNames) {
            // Empty names are skipped because no layout named plain "radiobutton_" exists to
            // inflate.
            if (iconName.length() <= 0) {
                continue;
            }
            View radioButtonView = LayoutInflater.from(mContext).inflate(AoneUiUtils.getResLayoutId(mContext, "radiobutton_" + iconName),
                    null);
            radioGroup.addView(radioButtonView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            View lineView = LayoutInflater.from(mContext).inflate(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_line_dark_gray"), null);
            radioGroup.addView(lineView, LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
                    AoneUiUtils.getResDimenId(mContext, "aone_aggregate_line_paytype_interval")));

            int icon_resId = AoneUiUtils.getResDrawableId(this, iconName);
            Drawable drawable = getResources().getDrawable(icon_resId);
            // The icon drawable is scaled to half its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            AoneVerticalImageSpan imageSpan = new AoneVerticalImageSpan(drawable);

            String title = getString(AoneUiUtils.getResStringId(mContext, iconName));
            String desc = getString(AoneUiUtils.getResStringId(mContext, iconName + "_desc"));

            String allTitle = title + "\n" + desc;
            SpannableString spannableString = new SpannableString(allTitle);
            // The title part of the label is drawn at 48 pixels and the description part at 28
            // pixels.
            spannableString.setSpan(new AbsoluteSizeSpan(48), 1, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(28), title.length() + 2, allTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The button is looked up by the same "radiobutton_" + name id that the selection
            // listener compares against.
            RadioButton radioButton = (RadioButton) findViewById(AoneUiUtils.getResId(this, "radiobutton_" + iconName));
            radioButton.setText(spannableString);
        }
    }

    private void initListener() {
        // The confirm button starts payment with the selected pay type and then runs the base
        // listener's click handling. That base handling can read the stored pay-start details
        // through getPayStartInfos.
        mConfirmButton.setOnClickListener(new AoneOnclickListener() {

            @Override
            public Hashtable<String, Object> getPayStartInfos() {
                return AoneLocalPayActivity.this.getPayInfos();
            }

            @Override
            public boolean isAnalysis() {
                return true;
            }

            @Override
            public void onClick(View v) {
                // Without a selected pay type, only a hint toast is shown and payment does not
                // start.
                if (null != aggregatePayType && aggregatePayType.length() > 0) {
                    prepareCallPaySdk(aggregatePayType, !AonePluginManager.notNeedProductId(sdkName));
                    System.out.println("confirm==aggregatePayType==" + aggregatePayType);
                    System.out.println("confirm==mPayProductInfo==" + mPayProductInfo);
                    super.onClick(v);

                } else {
                    String hintText = AoneLocalPayActivity.this.getString(AoneUiUtils.getResStringId(AoneLocalPayActivity.this, "aone_aggregate_hint_text"));
                    Toast.makeText(AoneLocalPayActivity.this, hintText, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The back button on the screen cancels the purchase.
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AoneGame.getPayListener().onPayCanceled();
                AoneLocalPayActivity.this.finish();
            }
        });
    }

    /**
     * Writes to a static field, so the value is shared by every instance of this activity.
     */
    public void setPayInfos(Hashtable<String, Object> pInfos) {
        mPayInfos = pInfos;
    }

    public Hashtable<String, Object> getPayInfos() {
        return mPayInfos;
    }

    /**
     * Splits the selected icon name at underscores. For example,
     * "radiobutton_aone_aggregate_ceb_cloudpay" gives pay type "ceb" (part 3) and channel
     * "cloudpay" (part 4). The name therefore needs at least five parts.
     */
    private void setPayData(String payIconName) {
        String[] parts = payIconName.split("_");
        aggregatePayType = parts[3];
        mPaySdkName = aggregatePayType;
        aggregatepayChannel = parts[4];
        AonePluginManager.setRealPayType(mPaySdkName, aggregatepayChannel);
    }

    /**
     * Fetches the plugin's sign request data and sends it to the server for a signature. On
     * success the signature goes back to the plugin, which then pays with mPayProductInfo; on
     * failure the purchase fails and the activity closes.
     */
    private void cebPay() {
        final String req = AonePluginManager.getSignReqData(mPaySdkName);
        AoneRequest mReq = AoneRequest.create();
        mReq.queryCEBSign(new AoneRequest.RequestCallback2() {

            @Override
            public void onResponse(int retCode, Bundle info) {
                System.out.println("retCode====" + retCode);
                if (retCode == 0) {
                    String signData = info.getString("signRespData");
                    AonePluginManager.setSignRespData(mPaySdkName, signData);
                    AonePluginManager.pay(mPaySdkName, mPayProductInfo);
                } else {
                    AoneErrorInfo errMsg = new AoneErrorInfo(1, "支付失败");
                    AoneGame.getPayListener().onPayFailed(errMsg);
                    ((Activity) mContext).finish();
                }
            }
        }, req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("AoneLocalPayActivity onResume");
        // The first resume follows creation, so the check below runs only when the user comes back
        // to this screen.
        if (isFirst) {
            isFirst = false;
            return;
        }
        System.out.println("AoneLocalPayActivity onResume2");
        // When a fixed package is not installed but the plugin named in this check has already
        // begun paying, the purchase fails and the activity closes.
        if (!isAppInstalled("com.skt.skaf.A000Z00040") && AonePluginManager.isBeginPay("onestore")) {
            System.out.println("AoneLocalPayActivity onResume");
            AoneErrorInfo errMsg = new AoneErrorInfo(1, "onestore app is not installed");
            AoneGame.getPayListener().onPayFailed(errMsg);
            this.finish();
        }
    }

    /**
     * Reports whether the package is installed; a lookup that throws NameNotFoundException counts
     * as not installed.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed, so it never closes SDK-driven flows. Only the built-in
        // screen treats it as a cancel, and only once, because the flag is cleared first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键

            if (localPayHasUI) {
                localPayHasUI = false;
                AoneGame.getPayListener().onPayCanceled();
                ((Activity) mContext).finish();
            }
            return true;

        } else {

            return super.onKeyDown(keyCode, event);// 由系统来处理

        }

    }

}
