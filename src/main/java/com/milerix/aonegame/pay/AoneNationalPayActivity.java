/*
 * Shows a payment-method picker for one product after first committing an order to the server,
 * then hands the chosen aggregate pay type to AonePluginManager. onCreate commits the order unless
 * AoneProductManager.displayLocalpay() is true. A successful commit posts to mHandler, which
 * builds the views from the product info and the server discount and then attaches the button
 * listeners. Checking a radio button derives the pay type and channel from its resource name and
 * stores the pay infos; the confirm button then leads to callPaySdk. Plugin results come back
 * through onResult, which reports success, cancel or failure to AoneGame's pay listener and
 * finishes the activity.
 */
package com.milerix.aonegame.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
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

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AoneIapResultListener so that pay plugins report their outcome through onResult.
 */
public class AoneNationalPayActivity extends AoneBasePayActivity implements View.OnClickListener,
AoneIapResultListener {

    private static final String TAG = AoneNationalPayActivity.class.getSimpleName();
    //显示多个checkbox的外层布局
    private RadioGroup radioGroup;
    private TextView mHintTextView;
    private ListView mOrderListView;
    // 确定按钮
    private Button mConfirmButton;
    private ImageButton mBackButton;
    /**product title*/
    private TextView mProNameTextView;
    /**discounted price and origion price on first line in 2 line layout
     * or a text that show the discounted price on second line in 1 line layout*/
    private TextView mPriceDiscountTextView;
    /**origion price on second line in 2 line layout*/
    private TextView mPriceTextView;
    /**discount : 1 - 100*/
    private TextView mDiscountTextView;

    /**
     * The defaults of proName, price and discount are replaced in initView before any of them is
     * read there.
     */
    private String proName = "";
    private String price = "0.01";
    private String order = "";
    private String discount = "90";
    private String paytype;
    /**
     * Fourth underscore token of the checked radio button's icon name; it stays empty until a
     * button is checked, and the confirm listener then shows a hint instead of paying.
     */
    private String aggregatePayType = "";
    /**
     * Fifth underscore token of the icon name; it is passed with the pay type to
     * AonePluginManager.setRealPayType.
     */
    private String aggregatepayChannel = "";
    private View mPaytypeTitle;
    private List<Map<String, Object>> mProducts;

    /**
     * onResume clears this flag on the first resume, and onDestroy sets it back.
     */
    private boolean isFirst = true;

    private View mImageViewDiver;

    // builds the pay UI once the order has been committed
    private Handler mHandler = new Handler() {
        // The Handler is built with no Looper argument while the activity is constructed, so it
        // runs on the activity's thread whatever thread the request callback uses; the message's
        // fields are ignored and any message builds the views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initView();
            initListener();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "count==" + count);
        // When local pay is displayed, no order is committed and no message is posted, so initView
        // and initListener never run from this class.
        if (!AoneProductManager.displayLocalpay()) {
            System.out.println("AoneConfigManager.getPayWay()==" +AoneConfigManager.getPayWay());
            commitOrderBeforePay(mProductId, sdkName, mCpOrder);
        }
    }

    /**
     * Shows a loading dialog and sends payCommitOrder with the quantity num and an empty pay text.
     * Only retCode 0 keeps the activity open. Every other code reports AoneErrorInfo(1, "pay
     * failed:" + code) to the pay listener and finishes; codes 2011 and 1702 first show a long
     * toast from a string resource.
     */
    protected void commitOrderBeforePay(String productId, String sdkName, String cpOrder) {
        Log.d(TAG, "commit order before pay");
        AoneUiUtils.showLoading(mContext);
        Log.d(TAG, productId);
        Log.d(TAG, sdkName);
        Log.d(TAG, cpOrder);
        AoneRequest.create().payCommitOrder(mContext, productId, num, "", sdkName, cpOrder, /*payText*/"",
                new AoneRequest.RequestCallback2(){
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                Log.d(TAG, "commitOrderBeforePay receive code:" + retCode);
                // The server discount is stored before the handler builds the UI, because initView
                // prefers it over the product's own discount.
                if (retCode == 0) {
                    String order = bundle.getString("order");
                    payResponseDiscount = bundle.getLong("discount");
                    Log.d(TAG, "order:" + order);
                    Log.d(TAG, "currency:" + bundle.getString("currency"));
                    Log.d(TAG, "price:" + bundle.getDouble("price"));
                    Log.d(TAG, "payResponseDiscount:" + payResponseDiscount);
                    // A missing or empty order leaves mInnerOrder with the value it held before.
                    if (order != null && order.length() > 0)
                        mInnerOrder = order;
                    // The UI is posted before loading is dismissed, and the return skips the
                    // finish that every failure path below reaches.
                    mHandler.sendEmptyMessage(0);
                    AoneUiUtils.dismissLoading(mContext);
                    return;
                } else if(retCode == 2011){
                    AoneUiUtils.showLongToast(mContext,  mContext.getString(
                            AoneUiUtils.getResourceId(mContext, "string", "aone_generation_charge_hint")));
                    AoneErrorInfo error = new AoneErrorInfo(1, "pay failed:" + retCode);
                    AoneGame.getPayListener().onPayFailed(error);
                } else if(retCode == 1702){
                    AoneUiUtils.showLongToast(mContext, mContext.getString(
                            AoneUiUtils.getResourceId(mContext, "string", "aone_invalid_argument")));
                    AoneErrorInfo error = new AoneErrorInfo(1, "pay failed:" + retCode);
                    AoneGame.getPayListener().onPayFailed(error);
                } else {
                    AoneErrorInfo error = new AoneErrorInfo(1, "pay failed:" + retCode);
                    AoneGame.getPayListener().onPayFailed(error);
                }
                AoneUiUtils.dismissLoading(mContext);
                ((Activity)mContext).finish();
            }
        }
                );
    }

    /**
     * A type other than "ceb" is paid at once with mPayProductInfo. "ceb" first stores the product
     * info on the plugin, and cebPay fetches a server signature before paying.
     */
    @Override
    protected void callPaySdk() {
        super.callPaySdk();
        if(!aggregatePayType.equals("ceb")){
            AonePluginManager.pay(aggregatePayType, mPayProductInfo);
        }else{
            AonePluginManager.setPayProductInfo(aggregatePayType, mPayProductInfo);
            System.out.println("callPaySdk mPayProductInfo:" + mPayProductInfo);
            if(aggregatePayType.equals("ceb"))
                cebPay();
        }
    }

    /**
     * Static setter for fotumoOrder; a null argument leaves the previous value in place.
     */
    public static void setInnerOrder(String innerOrder) {
        if (innerOrder != null)
            fotumoOrder = innerOrder;
    }

    /**
     * Code 5 returns with the activity still open. Code 0 drops the first 11 characters of msg and
     * treats the rest as success JSON. Code 2 is a success only if the server confirms the order.
     * Code 1 and every other code remove the stored record for mInnerOrder, report failure and
     * finish.
     */
    @Override
    public void onResult(int resultCode, String msg) {
        System.out.println("AoneLocalPayActivity===msg==" + msg);
        System.out.println("AoneLocalPayActivity===mCommitAfterPay==" + mCommitAfterPay);
        if(resultCode == 5){
            return;
        }
        switch (resultCode) {
        case 0:
            // A null or empty success message reports nothing and leaves the activity open.
            if(msg!=null && msg.length()>0){
                String strmsg = msg.substring(11,msg.length());
                System.out.println(strmsg);
                paySuccessed(strmsg);
            }
            break;
        case 2:
            // Without the "jsonData|" marker, code 2 is treated as a cancel: the order record is
            // removed and error code 2 is reported.
            if (msg.contains("jsonData|")) {
                try {
                    // Takes the segment between the first and second '|' characters. For example,
                    // "jsonData|{\"order\":\"A1\"}" gives {"order":"A1"}, whose "order" value is
                    // then queried.
                    final String jsonStr = msg.split("\\|")[1];
                    System.out.println("msg-->"+msg);
                    System.out.println(msg.split("\\|")[0]);
                    System.out.println("jsonStr-->"+jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String aone_order = jsonObject.getString("order");
                    AoneRequest.create().queryPaynoStatus(AoneAonesdkManager.getAppId(), aone_order,
                            new AoneRequest.RequestCallback2() {

                        @Override
                        public void onResponse(int retCode, Bundle bundle) {
                            // A payno_status of "fail" is reported as a cancel. Any other status
                            // counts as success and passes the same JSON to paySuccessed. A
                            // non-zero query code reports failure.
                            if (retCode == 0) {
                                String status = bundle.getString("payno_status");
                                if (status.equals("fail")) {
                                    System.out.println("querypayno status:fail");
                                    AoneGame.getPayListener().onPayCanceled();
                                    finish();
                                } else {
                                    System.out.println("querypayno status:success");
                                    paySuccessed(jsonStr);
                                }
                            } else {
                                AoneErrorInfo error = new AoneErrorInfo(1, "pay failed:" + retCode);
                                AoneGame.getPayListener().onPayFailed(error);
                                finish();
                            }

                        }
                    });

                } catch (JSONException e) {
                    // A malformed JSON payload is only printed; no listener is called and the
                    // activity stays open.
                    e.printStackTrace();
                }
            } else {
                AoneProductManager.removeRecord(mContext, mInnerOrder);
                AoneErrorInfo error = new AoneErrorInfo(2, "支付取消");
                AoneGame.getPayListener().onPayFailed(error);
                finish();
            }

            break;
        case 1:
            AoneProductManager.removeRecord(mContext, mInnerOrder);
            AoneErrorInfo errorInfo = new AoneErrorInfo(1, "支付失败");
            AoneGame.getPayListener().onPayFailed(errorInfo);
            finish();
            break;

        default:
            AoneProductManager.removeRecord(mContext, mInnerOrder);
            AoneErrorInfo error = new AoneErrorInfo(1, "支付失败");
            AoneGame.getPayListener().onPayFailed(error);
            finish();
            break;
        }
    }

    /**
     * Copies every key of the success JSON into a Bundle for onPaySucceed and into a Hashtable for
     * the "purchase" analytics event, then finishes. A JSON parse failure is only printed.
     */
    private void paySuccessed(String strmsg) {
        try {

            JSONObject jsonObject = new JSONObject(strmsg);
            Hashtable<String,Object> hash = new Hashtable<String,Object>();
            Iterator<String> it = jsonObject.keys();
            Bundle bundle = new Bundle();
            while(it.hasNext()){
                String key = it.next();
                String value = jsonObject.getString(key);
                // Only the analytics table gets price as a Float; the Bundle keeps every value,
                // price included, as a string.
                if(key.equals("price")){
                    hash.put(key, Float.parseFloat(value));
                }else{
                    hash.put(key, value);
                }
                bundle.putString(key, value);
            }
            AoneGame.analytics("purchase",hash);
      
            AoneGame.getPayListener().onPaySucceed(bundle);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode
                + " , resultCode:" + resultCode);
        // The plugin manager sees the result before the base class, so pay SDKs started from this
        // activity get their callbacks.
        AonePluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName
                + " , order:" + order);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Resets isFirst and passes null to AonePayManager.setEnabledPayChannels when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirst = true;
        System.out.println("localpayactivity---onDestroy");
        AonePayManager.setEnabledPayChannels(null);
    }

    /**
     * A press outside the window is consumed, so it never reaches Activity.onTouchEvent, which can
     * finish a dialog-style activity on an outside touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                Log.d("AonePayActivity", "on touch outside dialog!!");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window. With a slop of 16px and a decor width of 600px, x =
     * -10 and x = 610 count as inside, while x = -20 and x = 620 count as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Expects AoneProductManager to return a product for mProductId. Picks the layout by discount,
     * fills the name and price views, computes the discounted total into real_price_str and
     * mPayProductInfo, then builds and wires the pay-type radio buttons.
     */
    private void initView() {
        System.out.println("mProductId==" + mProductId);
        AoneProductInfo product = AoneProductManager.getProductInfoById(mProductId);
        System.out.println("payResponseDiscount==" + payResponseDiscount);
        // A server discount of 85 gives "85". A discount of 0, a negative value or 120 falls back
        // to product.discount, which must parse as a long.
        if (payResponseDiscount > 0 && payResponseDiscount <= 100) {
            discount = payResponseDiscount + "";
        } else {
            discount = product.discount;
        }
        price = product.amount + "";
        proName = product.name;
        System.out.println("initView==product.name:" + product.name);
        System.out.println("initView==toString:" + product.toString());

        int discountTextSize = 12;
        // A discount of 100 or more uses the plain layout. Anything lower uses the discount
        // layout, which also holds the original price, its divider image and the discount label.
        if (Long.parseLong(discount) >= 100) {
            setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_main_layout"));
        }
        else {
            setContentView(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_main_layout_discount"));
        }

        mConfirmButton = (Button) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pay_confirm"));
        mBackButton = (ImageButton) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_back"));
        mHintTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_paytype_hint"));
        mProNameTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_name"));
        mPriceDiscountTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_price_discount"));
        mDiscountTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_discount"));
        mPaytypeTitle = findViewById(AoneUiUtils.getResId(mContext, "aone_aggregate_paytype_title"));

        String RMB =  getString( AoneUiUtils.getResStringId(this, "aone_aggregate_rmb"));
        String DISCOUNT =  getString( AoneUiUtils.getResStringId(this, "aone_aggregate_discount"));
        String PAY = getString( AoneUiUtils.getResStringId(this, "aone_aggregate_confirm_pay"));

        String tempProductNum = " x " + num;

        String productNumString = proName;
        if(num > 1){
            productNumString = proName + tempProductNum;
        }
        SpannableString productName = new SpannableString(productNumString);
        // The " x num" suffix is drawn at 12dp, because the true flag means dip. With num of 1 the
        // range is empty and the name keeps its normal size.
        productName.setSpan(new AbsoluteSizeSpan(discountTextSize,true), proName.length(), productNumString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProNameTextView.setText(productName);

        if (Long.parseLong(discount) < 100)
        {
            mImageViewDiver = findViewById(AoneUiUtils.getResId(this, "aone_price_indiver"));

            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) mImageViewDiver.getLayoutParams();
            
            mPriceTextView = (TextView) findViewById(AoneUiUtils.getResId(this, "aone_aggregate_pro_price"));
            System.out.println(price);
            // The original price is the list price times the quantity, e.g. price "6.0" and num 2
            // give 12.0 followed by the aone_aggregate_rmb string.
            mPriceTextView.setText((Double.parseDouble(price)*num) + RMB);

            // The divider image is sized to the measured width of the original price text plus
            // 20px, at 30px high, so it spans that text.
            imageParams.width = (int) mPriceTextView.getPaint().measureText(mPriceTextView.getText().toString()) + 20;
            imageParams.height = 30;
            mImageViewDiver.setLayoutParams(imageParams);
        }

        double price_f = Double.parseDouble(price);
        long discount_l = Long.parseLong(discount);
        System.out.println("price_f:" + price_f);
        System.out.println("discount_l:" + discount_l);
        // The unit price is rounded half-up to 3 decimals and the total to 2. Example: price 6,
        // discount 85, num 3 gives 5.1 per unit; 5.1*3 is the double 15.2999…, which rounds to
        // 15.3.
        BigDecimal b = new BigDecimal(price_f * discount_l / 100.0);
        double real_parice = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        System.out.println("real_parice:" + real_parice);
        BigDecimal b2 = new BigDecimal(real_parice*num);
        double real_price = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Totals that round to zero are raised to 0.01. Example: price 0.01 at discount 10 gives
        // 0.001, which rounds to 0.0 at two decimals and becomes 0.01.
        real_price = (real_price < 0.01 ? 0.01 : real_price);
        real_price_str = real_price + "";
        System.out.println("real_price_str:" + real_price_str);
        // The plugin receives the discounted total as a string, the same value the button shows.
        mPayProductInfo.put("price", real_price_str);
        mPriceDiscountTextView.setText(real_price_str + RMB);

        // A discount of 85 is shown as 8.5 followed by the aone_aggregate_discount string; the
        // label is set only in the discount layout, which has this view.
        double discount_d = discount_l / 10.0;
        if (Long.parseLong(discount) < 100){
            mDiscountTextView.setText((discount_d) + DISCOUNT);
        }

        mConfirmButton.setText(PAY + real_price_str);


        radioGroup = (RadioGroup)findViewById(
                AoneUiUtils.getResId(this, "aone_aggregate_radiogroup"));
        // Must run after the button, the title view and the radio group are found above, since it
        // changes all three.
        initAggregatePayTypeUI();


        // Each check sets the plugin pay type through setPayData and rebuilds the pay infos that
        // the confirm listener's getPayStartInfos returns.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The hint view is hidden once any method is chosen.
                mHintTextView.setVisibility(View.INVISIBLE);

                //获取当前按钮
                int radioButtonId = group.getCheckedRadioButtonId();
                String pay_icon_name = "";
                String sdk_paytype = "";
                // The two ipaynow buttons set paytype to "13" or "12" and sdk_paytype to
                // "weixinpay" or "alipay". The ceb button sets neither, so its payType entry stays
                // empty.
                if (radioButtonId == AoneUiUtils.getResId(
                        AoneNationalPayActivity.this, "radiobutton_aone_aggregate_ipaynow_wechat")) {
                    paytype = "13";
                    sdk_paytype ="weixinpay";
                    pay_icon_name = "radiobutton_aone_aggregate_ipaynow_wechat";
                } 
                else if (radioButtonId == AoneUiUtils.getResId(
                        AoneNationalPayActivity.this, "radiobutton_aone_aggregate_ipaynow_alipay")) {
                    paytype = "12";
                    sdk_paytype ="alipay";
                    pay_icon_name = "radiobutton_aone_aggregate_ipaynow_alipay";
                }
                else if(radioButtonId == AoneUiUtils.getResId(
                        AoneNationalPayActivity.this, "radiobutton_aone_aggregate_ceb_cloudpay")){
                    pay_icon_name = "radiobutton_aone_aggregate_ceb_cloudpay";
                }
                RadioButton mRadioButton=(RadioButton) findViewById(radioButtonId);
                setPayData(pay_icon_name);
                // Uses the discounted real_price_str and the id, name and coin entries of
                // mPayProductInfo, plus the committed mInnerOrder and a fixed currency of CNY.
                Hashtable<String, Object> pInfos = new Hashtable<String, Object>();
                pInfos.put("order", mInnerOrder);
                pInfos.put("currency", "CNY");
                pInfos.put("payType", sdk_paytype);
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
     * Re-enables the confirm button. For each non-empty icon name from AonePluginManager it adds a
     * radio row and a divider, then sets the row's two-line title and description text. An empty
     * list hides the pay-type title.
     */
    private void initAggregatePayTypeUI() {
        AoneUiUtils.isViewCanClick(mConfirmButton,true);
        List<String> iconNames = AonePluginManager.getPayIconNames();
        if(iconNames.size() <= 0){
            mPaytypeTitle.setVisibility(View.GONE);
        }
        System.out.println("iconNames==" + iconNames);
        for (String icon_name : iconNames) {
            if(icon_name.length()<=0)
                continue;
            // One icon name keys a layout, a view id ("radiobutton_" + name), a drawable, a string
            // and a "_desc" string, so each pay plugin needs all of these resources.
            View radio_view = LayoutInflater.from(mContext).inflate(AoneUiUtils.getResLayoutId(mContext, "radiobutton_"+icon_name), null);
            radioGroup.addView(radio_view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            View inter = LayoutInflater.from(mContext).inflate(AoneUiUtils.getResLayoutId(mContext, "aone_aggregate_line_dark_gray"), null);
            radioGroup.addView(inter, RadioGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(AoneUiUtils.getResDimenId(mContext, "aone_aggregate_line_paytype_interval")));
            //将分隔线添加到View里（分割效果）
            int icon_resId = AoneUiUtils.getResDrawableId(this, icon_name);
            Drawable drawable = getResources().getDrawable(icon_resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                    drawable.getIntrinsicHeight() / 2);
            new AoneVerticalImageSpan(drawable);
            // Both strings come from resources named after the icon.
            String title = getString(AoneUiUtils.getResStringId(mContext, icon_name));
            String desc = getString(AoneUiUtils.getResStringId(mContext, icon_name+"_desc"));
            String temp_str = title + "\n" +desc;
            Spannable spannable = new SpannableString(temp_str);
            // AbsoluteSizeSpan without the dip flag sizes in pixels, so the title is drawn at 48px
            // and the description at 28px.
            spannable.setSpan(new AbsoluteSizeSpan(48),  1, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(28),  title.length() + 2, temp_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The view is looked up by id in the whole activity after inflation, so the inflated
            // row must contain a RadioButton with this id.
            RadioButton radioButton = (RadioButton) findViewById(AoneUiUtils.getResId(this, "radiobutton_" + icon_name));
            radioButton.setText(spannable);
        }
    }

    /**
     * Wires the confirm and back buttons; it runs only after initView has found them.
     */
    private void initListener() {
        mConfirmButton.setOnClickListener(new AoneOnclickListener(){
            @Override
            public Hashtable<String, Object> getPayStartInfos() {
                return AoneNationalPayActivity.this.getPayInfos();
            }
            @Override
            public void onClick(View v) {
                // With no method checked, only a toast is shown and the button stays enabled.
                if (aggregatePayType != null && aggregatePayType.length() > 0) {
                    AoneUiUtils.isViewCanClick(mConfirmButton,false);
                    // The confirm button is disabled before paying. The second argument is true
                    // unless the plugin reports that sdkName needs no product id; control then
                    // passes on to AoneOnclickListener's onClick.
                    prepareCallPaySdk(aggregatePayType, !AonePluginManager.notNeedProductId(sdkName));
                    System.out.println("confirm==aggregatePayType==" + aggregatePayType);
                    System.out.println("confirm==mPayProductInfo==" + mPayProductInfo);
                    super.onClick(v);
                } else {
                    String hint = AoneNationalPayActivity.this.getString(AoneUiUtils.getResStringId(
                            AoneNationalPayActivity.this, "aone_aggregate_hint_text"));
                    Toast.makeText(AoneNationalPayActivity.this, hint, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public boolean isAnalysis(){
                return true;
            }
        });
        // Leaving through the back button counts as a cancel, not a failure.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AoneGame.getPayListener().onPayCanceled();
                finish();
            }
        });
    }

    /**
     * Takes the pay type and channel from fixed positions in the name. Example:
     * "radiobutton_aone_aggregate_ipaynow_wechat" splits into five tokens and gives type "ipaynow"
     * with channel "wechat"; the ceb name gives "ceb" and "cloudpay", which callPaySdk sends to
     * cebPay.
     */
    private void setPayData(String payIconName) {
        String[] split = payIconName.split("_");
        aggregatePayType = split[3];
        mPaySdkName = aggregatePayType;
        aggregatepayChannel = split[4];
        AonePluginManager.setRealPayType(mPaySdkName,aggregatepayChannel);
    }


    /**
     * Gets sign request data from the plugin and sends it to the server. A retCode of 0 hands
     * signRespData back to the plugin and starts the payment. Any other code reports failure and
     * finishes.
     */
    private void cebPay() {
        String signReqData = AonePluginManager.getSignReqData(mPaySdkName);
        AoneRequest.create().queryCEBSign(new AoneRequest.RequestCallback2() {
            @Override
            public void onResponse(int retCode, Bundle bundle) {
                System.out.println("retCode====" + retCode);
                if(retCode==0){
                    AonePluginManager.setSignRespData(mPaySdkName, bundle.getString("signRespData"));
                    AonePluginManager.pay(mPaySdkName, mPayProductInfo);
                }else {
                    AoneErrorInfo error = new AoneErrorInfo(1, "支付失败");
                    AoneGame.getPayListener().onPayFailed(error);
                    ((Activity)mContext).finish();
                }
            }
        }, signReqData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("AoneLocalPayActivity onResume");
        // Only the first resume clears the flag; later resumes do nothing more here.
        if (isFirst) {
            isFirst = false;
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also counts as a cancel and finishes, and returning true keeps the
        // default back handling from running.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AoneGame.getPayListener().onPayCanceled();
            ((Activity)mContext).finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
