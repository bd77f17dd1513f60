/*
 * Parses a voucher-transfer response into the shared static loveList and builds codes, one text of
 * all passcodes joined by 、. parselo resets both and reads the top-level GivenAway array into one
 * object per item, with id, amount and passcode. It returns loveList itself. codes is built only
 * inside this call, so callers read it afterwards.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveVoTransferModel {
    public int id;
    public Double amount;// 赠送金额
    public String passcode;// 赠送爱心劵编码

    public static ArrayList<LoveVoTransferModel> loveList = new ArrayList<>();
    /**
     * Reset to "" at the start of each parselo call, and it stays "" when there are no items.
     */
    public static String codes = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    @Override
    public String toString() {
        return "LovoVoTransferModel{" +
                "id=" + id +
                ", amount=" + amount +
                ", passcode='" + passcode + '\'' +
                '}';
    }

    public static ArrayList<LoveVoTransferModel> parselo(String jsonStr) {
        loveList.clear();
        // Reset together with loveList so codes never mixes passcodes from two responses.
        codes = "";
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONArray lArray = apiJson.getJSONArray("GivenAway");
            LogUtil.e("bookArray:" + lArray.toString());
            for (int i = 0; i < lArray.length(); i++) {
                JSONObject bksJson = lArray.getJSONObject(i);
                LogUtil.e("bksJson:" + bksJson.toString());
                LoveVoTransferModel love = new LoveVoTransferModel();
                love.setId(bksJson.getInt("id"));
                love.setAmount(bksJson.getDouble("amount"));
                // A missing key throws here before codes is extended, so loveList and codes stay
                // in step: after a failure both hold the same earlier items.
                love.setPasscode(bksJson.getString("passcode"));
                // The passcodes are joined as given, e.g. 012 and 34 give "012、34、".
                codes += bksJson.getString("passcode")+"、";
                loveList.add(love);

            }
            LogUtil.e("book：" + loveList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // drop the trailing separator
        if (!codes.isEmpty()) {
            codes = codes.substring(0,codes.length()-1);
        }
        return loveList;
    }

}
