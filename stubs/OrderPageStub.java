/*
 * Stand-in for the order page, a billing service that is not rebuilt: gives the "feesdk:" answer
 * that the page sends back. Unpaid unless a test's own call sets it paid.
 */
package stubs;

public class OrderPageStub {

    private boolean paid;

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String answer() {
        return paid ? "feesdk:{\"result\":\"0\",\"description\":\"支付成功\"}"
                : "feesdk:{\"result\":\"1\",\"description\":\"未支付\"}";
    }
}
