/*
 * Captures one ad statistics event, with its time and network state taken at construction, and
 * turns it into one delimited text record. Fields come either from an AdInfo or from explicit
 * arguments. toString joins the ad fields with colons, appends the action part after a dollar sign
 * and ends with a hash, unless setString supplied replacement text.
 */
package com.library.ad.statistics;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.library.ad.core.AdInfo;
import com.library.ad.utils.AdUtil;
import com.library.ad.utils.EncryptUtil;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventBean {

    //time:placeId:adType:source:unitId:isNet$action:content:adSyId:testType#
    private String timeStamp;
    private String placeId = "";
    private int adType = -1;

    private String source = "";
    private String unitId = "";
    private String content = "";

    private String adSyId = "";
    private String testType = "";
    private int priority = 0;

    private int isNet;
    private int action;

    //replaces the generated text when set
    private String toString;

    /**
     * Formats the construction moment to the second with fixed-width digits, so records compare by
     * time as plain text.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public void setString(String toString) {
        this.toString = toString;
    }

    @SuppressLint("WrongConstant")
    public EventBean(AdInfo adInfo, int event, String result) {

        // With a null AdInfo the ad fields keep their defaults: empty strings, adType -1 and
        // priority 0.
        if (null != adInfo) {
            this.placeId = adInfo.getPlaceId();
            this.adType = adInfo.getAdType();
            this.source = adInfo.getAdSource();
            this.unitId = adInfo.getUnitId();

            this.adSyId = adInfo.getAdSyId();
            this.testType = adInfo.getTestType();
            priority = adInfo.getpriority();
        }

        timeStamp = dateFormat.format(new Date());
        this.action = event;
        content = result;
        // Network availability is sampled once here and stored as 1 or 0, not rechecked when the
        // record is written.
        isNet = AdUtil.isNetworkAvailable() ? 1 : 0;

    }

    /**
     * Unlike the AdInfo constructor, this one leaves priority at 0.
     */
    public EventBean(
            String placeId,
            int type,
            String source,
            String unitId,
            String adSyId,
            String testType,
            int action,
            String content) {
        timeStamp = dateFormat.format(new Date());
        this.placeId = placeId;
        this.adType = type;
        this.source = source;
        this.unitId = unitId;
        this.action = action;
        this.content = content;
        isNet = AdUtil.isNetworkAvailable() ? 1 : 0;

        this.adSyId = adSyId;
        this.testType = testType;
    }

    /**
     * Builds the six fields before the dollar sign; action and the later fields are appended
     * separately in toString.
     */
    private List toList() {

        List list = new ArrayList();
        list.add(timeStamp);
        list.add(placeId);
        list.add(adType);
        list.add(source);

        String unitId = this.unitId;
        // For source FM a non-empty unit id is written as its MD5 digest; the field itself keeps
        // the value as given.
        if ("FM".equals(source) && !TextUtils.isEmpty(unitId)) {
            unitId = EncryptUtil.getMd5(unitId);
        }

        list.add(unitId);
        list.add(isNet);

        return list;
    }

    @Override
    public String toString() {
        // A non-empty text from setString wins; null or empty falls back to the generated record.
        if (toString != null && !toString.isEmpty())
            return toString;

        List list = toList();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            // A null field leaves an empty slot, so a null placeId gives two adjacent colons.
            if (object == null) {
                builder.append("");
            }else {
                // Encoding escapes colon, dollar and hash inside values, so the separators stay
                // unambiguous.
                builder.append(URLEncoder.encode(object.toString()));
            }
            if (i < list.size() -1) {
                builder.append(":");
            }
        }

        // String.valueOf writes a null content as the text null. Example: action 3, content ok,
        // adSyId a, testType b appends $3:ok:a:b#.
        builder.append("$").append(action)
        .append(":").append(URLEncoder.encode(String.valueOf(content)))
        .append(":").append(URLEncoder.encode(adSyId))
        .append(":").append(URLEncoder.encode(testType))
        .append("#");

        return builder.toString();
    }

}
