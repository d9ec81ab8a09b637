package com.elvalio.itelmobiledialer;

/**
 * The kinds the app's look and flows are chosen from; ChatUtils.initSettings picks one of each
 * into DialerConfig and GuiConfig.
 */
public class Config {

    public enum GuiType {
        Base,
        Amber,
        Army,
        Vertex
    }

    /**
     * One per dashboard activity, in the order DialerUtils.getDashboardClass maps them.
     */
    public enum DashboardType {
        ANT,
        BEE,
        CAT,
        DOG,
        ELEPHANT,
        FOX,
        GIRAFFE,
        HORSE
    }

    public enum AccountViewType {
        MINI,
        MAXI
    }

    public enum ContactPickerType {
        Chip,
        Head
    }

    public enum ChatWindowBottomType {
        Maxi
    }

    public enum DialerType {
        Regular,
        Pbx
    }

    public enum SignUpType {
        FIREBASE___NUMBER,
        ITEL_SMS_FROM_PHONE___NUMBER,
        ITEL_OTP_IN_MESSAGE___NUMBER,
        ITEL_OTP_IN_CALL___NUMBER,
        ITEL_OTP_IN_CALL_IF_HAVE_PERMISSION_OTHERWISE_SMS___NUMBER
    }

    public enum RechargeByCardType {
        PayPal,
        RechargeFromWebPage,
        iTelSwitchBalanceApi
    }
}
