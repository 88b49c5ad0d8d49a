/*
 * Part of the billing stand-in (see IabHelper): a product's details. The store's title,
 * description and price are not to be had here: the title is the sku, the others are empty.
 */
package d30.creation.cdestinylots.util;

public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return "";
    }

    public String getPrice() {
        return "";
    }
}
