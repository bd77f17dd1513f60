/*
 * Parses a voucher-card response into three shared lists and a running balance total, keeping
 * selections across reloads. parseLoveVoucher records the ids of chosen cards in LstLV, clears the
 * lists and count, then reads each item of the top-level cards array. Each balance is added to
 * count and validto becomes a date text. Each card is then placed by its day count against today.
 * A positive count with a balance above zero goes to LstLV, a positive count otherwise to UstLV,
 * and zero or below to NstLV. The method returns nothing, so callers read the static fields after
 * it.
 */
package com.welvavia.program.model;

import com.welvavia.program.utils.LogUtil;
import com.welvavia.program.utils.SystemUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveVoucherModel {
    /**
     * Sum of the balances of all cards parsed, including those that end in UstLV or NstLV, not
     * only the usable ones.
     */
    public static Double count = 0.0;
    public String id;
    public String cardname;// 卡名称
    public String validto;// 有效期
    public String cardImage;// 卡图片
    public String userid;// 用户id
    public String cardkind;// 卡种
    public String statuscode;// 卡状态码
    public String inserttime;// 添加时间
    public String updatetime;// 更新时间
    public String amount;// 开卡金额
    public String balance;// 可用余额
    public String parent_id;// 父卡号
    public String passcode;// 卡密码
    public String expired;
    /**
     * Selection flag, which parseLoveVoucher reads from LstLV cards before clearing them.
     */
    public boolean state;

    /**
     * Cards whose day count is zero or below, whatever their balance.
     */
    public static ArrayList<LoveVoucherModel> NstLV = new ArrayList<>();
    /**
     * Cards with a positive day count but a balance of zero or less.
     */
    public static ArrayList<LoveVoucherModel> UstLV = new ArrayList<>();
    /**
     * Cards with a positive day count and a balance above zero; only this list's selections are
     * carried into the next parse.
     */
    public static ArrayList<LoveVoucherModel> LstLV = new ArrayList<>();

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    public String getValidto() {
        return validto;
    }

    public void setValidto(String validto) {
        this.validto = validto;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCardkind() {
        return cardkind;
    }

    public void setCardkind(String cardkind) {
        this.cardkind = cardkind;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getInserttime() {
        return inserttime;
    }

    public void setInserttime(String inserttime) {
        this.inserttime = inserttime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    @Override
    public String toString() {
        return "LoveVoucherModel{" +
                "id='" + id + '\'' +
                ", cardname='" + cardname + '\'' +
                ", validto='" + validto + '\'' +
                ", cardImage='" + cardImage + '\'' +
                ", userid='" + userid + '\'' +
                ", cardkind='" + cardkind + '\'' +
                ", statuscode='" + statuscode + '\'' +
                ", inserttime='" + inserttime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", amount='" + amount + '\'' +
                ", balance='" + balance + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", passcode='" + passcode + '\'' +
                ", expired='" + expired + '\'' +
                ", state=" + state +
                '}';
    }

    public static void parseLoveVoucher(String jsonStr) {
        // 其他标签页重新加载时，保留未使用爱心券的选择
        ArrayList<String> chosen = new ArrayList<>();
        // Only LstLV is scanned, so a card chosen while in UstLV or NstLV is not remembered. A
        // remembered id is restored on whichever list the card lands in next.
        for (LoveVoucherModel card : LstLV) {
            if (card.isState()) {
                chosen.add(card.getId());
            }
        }
        LstLV.clear();
        UstLV.clear();
        NstLV.clear();
        // count restarts at zero so it covers only this response.
        count = 0.0;
        try {
            JSONObject apiJson = new JSONObject(jsonStr);
            JSONArray CardstArray = apiJson.getJSONArray("cards");
            for (int i = 0; i < CardstArray.length(); i++) {
                JSONObject cardstJson = CardstArray.getJSONObject(i);
                LoveVoucherModel LoveVoucher = new LoveVoucherModel();
                LoveVoucher.setId(cardstJson.getString("id"));
                LoveVoucher.setCardname(cardstJson.getString("cardname"));
                LoveVoucher.setCardImage("http://bookstore.example" + cardstJson.getString("cardImage"));
                LoveVoucher.setUserid(cardstJson.getString("userid"));
                LoveVoucher.setCardkind(cardstJson.getString("cardkind"));
                LoveVoucher.setStatuscode(cardstJson.getString("statuscode"));
                LoveVoucher.setInserttime(cardstJson.getString("inserttime"));
                LoveVoucher.setUpdatetime(cardstJson.getString("updatetime"));
                // Added before the date is checked, so the card counts toward the total whichever
                // list it joins; e.g. balances 5.0, 0.0 and 3.5 give 8.5.
                count += Double.parseDouble(cardstJson.getString("balance"));
                LoveVoucher.setBalance(cardstJson.getString("balance"));
                LoveVoucher.setParent_id(cardstJson.getString("parent_id"));
                LoveVoucher.setPasscode(cardstJson.getString("passcode"));
                LoveVoucher.setExpired(cardstJson.getString("expired"));
                // state is not read from the JSON: a card starts chosen only if it was before.
                LoveVoucher.setState(chosen.contains(LoveVoucher.getId()));
                // Characters 6 to 18 of validto, 13 in all, are read as milliseconds since the
                // epoch, so the value must carry that count at exactly this offset.
                String str = cardstJson.getString("validto").substring(6, 19);
                long lo = Long.parseLong(str);
                Date date = new Date(lo);
                // The date is formatted in the device's default locale, and this same text is what
                // dateSubtraction compares with today, formatted the same way.
                String time = DateFormat.getDateInstance().format(date);
                LoveVoucher.setValidto(time);
                String time1 = DateFormat.getDateInstance().format(new Date());
                // Computed once per card during the parse, so a card stays in its list until the
                // next parse even after its date passes.
                long day = SystemUtils.dateSubtraction(time,time1);
                LogUtil.e("爱心券有效期："+day);
                if (day > 0) {
                    // The balance is parsed again here, and exactly 0.00 falls to UstLV, as does a
                    // negative balance.
                    if(Double.parseDouble(cardstJson.getString("balance"))>0.00){
                        LstLV.add(LoveVoucher);
                    }else {
                        UstLV.add(LoveVoucher);
                    }
                }else {
                    NstLV.add(LoveVoucher);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the lists and count hold the cards read before the failure, and the
            // remembered selections of later cards are lost.
            e.printStackTrace();
        }
    }

}
