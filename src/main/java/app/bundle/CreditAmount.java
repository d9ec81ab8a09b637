package app.bundle;

/**
 * One amount of calling credit the server offers for purchase.
 */
public class CreditAmount {
    public String amount;

    public CreditAmount(String amount) {
        this.amount = amount;
    }
}
