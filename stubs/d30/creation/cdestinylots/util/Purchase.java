/*
 * Part of the billing stand-in (see IabHelper): an owned purchase. The stand-in never makes one,
 * since every purchase answers unpaid.
 */
package d30.creation.cdestinylots.util;

public class Purchase {
    private String sku;

    public String getSku() {
        return sku;
    }
}
