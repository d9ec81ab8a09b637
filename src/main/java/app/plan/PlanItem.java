package app.plan;

/**
 * A plan offered for purchase, as the recharge event reads it: its price, as text.
 */
public class PlanItem {
    public String price;
}
