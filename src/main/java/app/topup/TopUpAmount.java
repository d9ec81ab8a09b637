package app.topup;

/**
 * The top-up server's quote for a number: the amount to top up, what it costs in the account's
 * currency, and the server's balance status and message.
 */
public class TopUpAmount {
    public String balanceStatus = "";
    public String statusMessage = "";
    public String origCost = "";
    public String topUpAmount = "";
    public String systemCurrency = "";
}
