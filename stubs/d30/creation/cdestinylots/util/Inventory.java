/*
 * Part of the billing stand-in (see IabHelper): the answer to an inventory query, holding the
 * details of the skus asked for and no owned purchase.
 */
package d30.creation.cdestinylots.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    void addSkuDetails(String sku, SkuDetails details) {
        skuMap.put(sku, details);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** Nothing is ever bought through the stand-in, so nothing is owned. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
