/*
 * Builds JSON requests for a price check, a subscription lookup, a product list and a phone region
 * lookup, and posts each through the shared OkHttpHelper, returning its RequestCall. The three
 * signed calls follow one recipe: Base64 the phone as networkId, join the fields as key=value
 * pairs in alphabetical key order separated by &, run StringUtil.md5 on that text, and Base64 the
 * result as sign. A request bean then carries the same values plus the sign. Context, Handler and
 * requestCode pass straight through to doPost.
 */
package com.nornezo.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.HttpContentType;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.product.CheckPriceRequset;
import com.nornezo.sdk.models.product.SubscriptionRequset;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderUtil {
    /**
     * CheckPrice, GetSubscription and GetProductList post to the endpoints below; PhotoCheck posts
     * to orderProductHnURL.
     */
    private static final String OrderSmsCodeURL = "http://vas.example:8090/wsvas/orderSmsCode.do";
    private static final String CheckPriceURL = "http://vas.example:8090/wsvas/checkPrice.do";
    private static final String GetSubscriptionURL = "http://vas.example:8090/wsvas/getSubscription.do";
    private static final String GetProductListURL = "http://vas.example:8090/wsvas/getProductList.do";
    private static final String orderProductHnURL = "http://vas.example:8090/wsvas/orderProductHn";

    /**
     * number becomes sequenceNumber and phone becomes the Base64 networkId. phone must be
     * non-null, because phone.getBytes() throws NullPointerException otherwise.
     */
    public static RequestCall CheckPrice(Context context, Handler handler, String number, String phone, String siteCode, String siteName,
                                         int operationType, String productId, String productName, String sureCode, String waterNum,
                                         String folderCode, String folderName, String contentCode, String contentName,
                                         String subContentCode, String subContentName, String subItemCode, String subItemName,
                                         String extend, int requestCode) {
        String sequenceNumber = number;
        // NO_WRAP keeps line breaks out of the encoded value; getBytes uses the platform default
        // charset.
        String networkId = Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);
        // beginTime is read once, so the signed text and the bean carry the same 14-digit
        // timestamp. Two reads could fall on different seconds and disagree.
        String beginTime = getCurTime();
        StringBuffer bf = new StringBuffer();
        // Keys are appended in alphabetical order, beginTime through waterNum, and that order is
        // part of the signed text, so a new field must go in its sorted position. An empty or null
        // value still adds its key as key=, keeping the layout independent of which fields are
        // set.
        bf.append("beginTime=" + beginTime + "&");
        if (TextUtils.isEmpty(contentCode))
            bf.append("contentCode=&");
        else
            bf.append("contentCode=" + contentCode + "&");
        if (TextUtils.isEmpty(contentName))
            bf.append("contentName=&");
        else
            bf.append("contentName=" + contentName + "&");
        if (TextUtils.isEmpty(extend))
            bf.append("extend=&");
        else
            bf.append("extend=" + extend + "&");
        if (TextUtils.isEmpty(folderCode))
            bf.append("folderCode=&");
        else
            bf.append("folderCode=" + folderCode + "&");
        if (TextUtils.isEmpty(folderName))
            bf.append("folderName=&");
        else
            bf.append("folderName=" + folderName + "&");
        if (TextUtils.isEmpty(networkId))
            bf.append("networkId=&");
        else
            bf.append("networkId=" + networkId + "&");
        // operationType is an int, so it is always written, 0 included.
        bf.append("operationType=" + operationType + "&");
        if (TextUtils.isEmpty(productId))
            bf.append("productId=&");
        else
            bf.append("productId=" + productId + "&");
        if (TextUtils.isEmpty(productName))
            bf.append("productName=&");
        else
            bf.append("productName=" + productName + "&");
        if (TextUtils.isEmpty(sequenceNumber))
            bf.append("sequenceNumber=&");
        else
            bf.append("sequenceNumber=" + sequenceNumber + "&");
        if (TextUtils.isEmpty(siteCode))
            bf.append("siteCode=&");
        else
            bf.append("siteCode=" + siteCode + "&");
        if (TextUtils.isEmpty(siteName))
            bf.append("siteName=&");
        else
            bf.append("siteName=" + siteName + "&");
        if (TextUtils.isEmpty(subContentCode))
            bf.append("subContentCode=&");
        else
            bf.append("subContentCode=" + subContentCode + "&");
        if (TextUtils.isEmpty(subContentName))
            bf.append("subContentName=&");
        else
            bf.append("subContentName=" + subContentName + "&");
        if (TextUtils.isEmpty(subItemCode))
            bf.append("subItemCode=&");
        else
            bf.append("subItemCode=" + subItemCode + "&");
        if (TextUtils.isEmpty(subItemName))
            bf.append("subItemName=&");
        else
            bf.append("subItemName=" + subItemName + "&");
        if (TextUtils.isEmpty(sureCode))
            bf.append("sureCode=&");
        else
            bf.append("sureCode=" + sureCode + "&");
        // The last pair has no trailing &, so the joined text never ends with a separator.
        if (TextUtils.isEmpty(waterNum))
            bf.append("waterNum=");
        else
            bf.append("waterNum=" + waterNum);
        // Values are joined raw, without URL encoding. The sign is the Base64 of the md5 result's
        // bytes.
        String sign_md5 = StringUtil.md5(bf.toString());
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        CheckPriceRequset checkPrice = new CheckPriceRequset(beginTime, contentCode, contentName, extend, folderCode,
                folderName, networkId, operationType, productId, productName, sequenceNumber, siteCode, siteName,
                subContentCode, subContentName, subItemCode, subItemName, sureCode, waterNum, sign);
        // If serialization throws, the stack trace is printed and req stays null, and that null is
        // still passed to doPost.
        String req = null;
        try {
            req = ParseUtil.BeanToJson(checkPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OkHttpHelper.getInstance().doPost(context, handler, CheckPriceURL, req, HttpContentType.JSON,
                requestCode, 60000);
    }

    /**
     * Signs four pairs in alphabetical order. Example: folderCode empty, phone 123 (networkId
     * MTIz), provinceCode P1, streamingNo S1 gives
     * folderCode=&networkId=MTIz&province=P1&streamingNo=S1.
     */
    public static RequestCall GetSubscription(Context context, Handler handler, String streamingNo, String phone
            , String provinceCode, String folderCode, int requestCode) {
        // phone must be non-null here, since there is no empty check before getBytes as in
        // GetProductList.
        String networkId = Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);
        StringBuffer bf = new StringBuffer();
        if (TextUtils.isEmpty(folderCode))
            bf.append("folderCode=&");
        else
            bf.append("folderCode=" + folderCode + "&");
        // networkId, provinceCode and streamingNo are concatenated directly, so a null
        // provinceCode or streamingNo is signed as the text null.
        bf.append("networkId=" + networkId + "&");
        bf.append("province=" + provinceCode + "&");
        bf.append("streamingNo=" + streamingNo);
        String sign_md5 = StringUtil.md5(bf.toString());
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        SubscriptionRequset getSubscription = new SubscriptionRequset(folderCode, networkId, provinceCode,
                streamingNo, sign);
        String req = null;
        try {
            req = ParseUtil.BeanToJson(getSubscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OkHttpHelper.getInstance().doPost(context, handler, GetSubscriptionURL, req, HttpContentType.JSON,
                requestCode, 60000);
    }

    /**
     * Uses the same signing and the same SubscriptionRequset bean as GetSubscription, but posts to
     * the product-list endpoint. A null or empty phone is allowed here and is signed as
     * networkId=.
     */
    public static RequestCall GetProductList(Context context, Handler handler, String streamingNo, String phone
            , String provinceCode, String folderCode, int requestCode) {
        String networkId = "";
        if (!TextUtils.isEmpty(phone))
            networkId = Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);
        StringBuffer bf = new StringBuffer();
        if (TextUtils.isEmpty(folderCode))
            bf.append("folderCode=&");
        else
            bf.append("folderCode=" + folderCode + "&");
        bf.append("networkId=" + networkId + "&");
        bf.append("province=" + provinceCode + "&");
        bf.append("streamingNo=" + streamingNo);
        String sign_md5 = StringUtil.md5(bf.toString());
        String sign = Base64.encodeToString(sign_md5.getBytes(), Base64.NO_WRAP);
        SubscriptionRequset getSubscription = new SubscriptionRequset(folderCode, networkId, provinceCode,
                streamingNo, sign);
        String req = null;
        try {
            req = ParseUtil.BeanToJson(getSubscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OkHttpHelper.getInstance().doPost(context, handler, GetProductListURL, req, HttpContentType.JSON,
                requestCode, 60000);
    }

    /**
     * Posts an unsigned body built by hand rather than through ParseUtil, with action
     * findRegionName. It calls the doPost overload without the extra numeric argument that the
     * signed calls pass.
     */
    public static RequestCall PhotoCheck(Context context, Handler handler, String photo, int requestCode) {

        // escape the value so it cannot break out of the JSON string
        String mob = photo == null ? null : photo.replace("\\", "\\\\").replace("\"", "\\\"");
        // mob was escaped backslashes first, then quotes. In the reverse order, a"b would become
        // a\\"b and close the string early; the shown order gives a\"b. A null photo leaves mob
        // null, which lands in the body as the text null.
        String req = "{mob:\"" + mob + "\",action:\"findRegionName\"}";

        return OkHttpHelper.getInstance().doPost(context, handler, orderProductHnURL, req, HttpContentType.JSON,
                requestCode);
    }


    /**
     * Formats the current time as 14 digits, year down to second, in the device's default time
     * zone. A new SimpleDateFormat per call means no formatter instance is shared between threads.
     */
    private static String getCurTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d1 = new Date(time);
        return format.format(d1);
    }
}
