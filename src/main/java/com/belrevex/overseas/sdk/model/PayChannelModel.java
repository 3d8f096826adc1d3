/*
 * Builds, once when the class is first initialized, two lists of payment-channel entries, one for
 * the wallet group and one for the cash-card group. Each entry holds an icon resource, a display
 * name and a description. An entry is added only when BelrevexChannelInfo marks that channel as in
 * use and its third-party config allows it in the device's current time zone. Callers read the
 * lists through the static getters and mark entries with setSelected, so every caller shares the
 * same entries and selection flags. The nested PayChannel enum tags each entry with its channel
 * and that channel's lowercase string.
 */
package com.belrevex.overseas.sdk.model;

import android.os.Parcel;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.util.Util;

import java.util.ArrayList;

public class PayChannelModel {

    /**
     * Filled only by the static block below, in the order of its checks; it stays empty, not null,
     * when no check passes.
     */
    private static final ArrayList<PayChannelModel> allWalletChannel = new ArrayList<>();

    /**
     * Built from new instances even for channels also in the wallet list, so selecting an entry
     * here leaves the matching wallet entry unchanged.
     */
    private static final ArrayList<PayChannelModel> allCashCardChannel = new ArrayList<>();

    static {
        // This block runs once per class load, so the config singleton and the time zone from
        // Util.getTimeZoneID are read only at that moment. Later changes to either do not alter
        // the lists.
        if (BelrevexChannelInfo.getInstance().isUseGooglePay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowGooglePayInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.GOOGLE, R.drawable.google_pay_icon, "Google play", "推荐Google play用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseMolPay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMOLInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.MOL, R.drawable.mol_logo,
                    "zGold-MOLPoints", "推荐MOL用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseBluePay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowBluePayInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.BLUEPAY, R.drawable.bluepay_icon, "Blue Pay", "推荐Blue Pay用户使用"));
        }

        // Uses exactly the same condition as the check above, so the online and offline entries
        // are always added together or not at all.
        if (BelrevexChannelInfo.getInstance().isUseBluePay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowBluePayInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.BLUEPAY_OFFLINE, R.drawable.bluepay_icon, "Blue Pay (Offline)", "推荐Blue Pay用户使用"));
        }

        if (BelrevexChannelInfo.getInstance().isUseCodaPay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowCodaPayInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.CODAPAY, R.drawable.codapay_logo, "Codapay", "推荐Codapay用户使用"));
        }

        if (BelrevexChannelInfo.getInstance().isUseMycard()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMycardPayInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.MYCARD, R.drawable.mycard_logo, "Mycard", "推荐Mycard用户使用"));
        }

        if (BelrevexChannelInfo.getInstance().isUseXsolla()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowXsollaInTimeZone(Util.getTimeZoneID())) {
            allWalletChannel.add(new PayChannelModel(PayChannel.XSOLLA, R.drawable.xsolla_icon, "Xsolla", "推荐xsolla用户使用"));
        }

        // The cash-card list repeats three of the wallet checks, so a channel enabled for both
        // groups gets two separate model objects.
        if (BelrevexChannelInfo.getInstance().isUseMolPay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowMOLInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.add(new PayChannelModel(PayChannel.MOL, R.drawable.mol_logo,
                    "zGold-MOLPoints", "推荐MOL用户使用"));
        }
        if (BelrevexChannelInfo.getInstance().isUseBluePay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowBluePayInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.add(new PayChannelModel(PayChannel.BLUEPAY, R.drawable.bluepay_icon, "Blue Pay", "推荐Blue Pay用户使用"));
        }

        if (BelrevexChannelInfo.getInstance().isUseCodaPay()
                && BelrevexChannelInfo.getInstance().getThirdPayConfig().isShowCodaPayInTimeZone(Util.getTimeZoneID())) {
            allCashCardChannel.add(new PayChannelModel(PayChannel.CODAPAY, R.drawable.codapay_logo, "Codapay", "推荐Codapay用户使用"));
        }
    }

    private PayChannel payChannel;

    private int rID;

    private String name;

    private String desc;

    /**
     * Not part of the Parcel data. It starts false from both constructors and changes only through
     * setSelected.
     */
    private boolean isSelected;

    /**
     * Parcel reads are positional, so the channel, resource ID, name and description must be read
     * in the order they were written. isSelected keeps its default of false.
     */
    protected PayChannelModel(Parcel in) {
        payChannel = (PayChannel) (Object) in.readParcelable(PayChannel.class.getClassLoader());
        rID = in.readInt();
        name = in.readString();
        desc = in.readString();
    }

    /**
     * Returns the static list itself rather than a copy, so a change made through it is seen by
     * every later caller.
     */
    public static ArrayList<PayChannelModel> getAllWalletChannel() {
        return allWalletChannel;
    }

    public static ArrayList<PayChannelModel> getAllCashCardChannel() {
        return allCashCardChannel;
    }

    /**
     * Every entry built in the static block passes an R.drawable ID as rID and starts unselected.
     */
    public PayChannelModel(PayChannel payChannel, int rID, String name, String desc) {
        this.payChannel = payChannel;
        this.rID = rID;
        this.name = name;
        this.desc = desc;
        isSelected = false;
    }

    /**
     * Each constant carries a lowercase string. The offline constant shares its string with its
     * online counterpart, so only a comparison of the constants, not of getValue, tells those two
     * apart.
     */
    public enum PayChannel {

        MOL("mol"), BLUEPAY("bluepay"), BLUEPAY_OFFLINE("bluepay"), GOOGLE("google"),
        CODAPAY("codapay"), MYCARD("mycard"), XSOLLA("xsolla");

        private String value;

        PayChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public String getDesc() {
        return desc;
    }

    public int getrID() {
        return rID;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String toString() {
        return "PayChannelModel{" +
                "payChannel=" + payChannel +
                ", rID=" + rID +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Sets the flag on a shared list entry, where it stays for every caller until cleared. This
     * method changes no other entry when one is selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
