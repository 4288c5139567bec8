/*
 * Holds the parsed product list answer: getList gives one ProductInfo per product, each with its
 * name, text product id and numeric brand and series ids, all read through getters only.
 */
package com.smart.common.bean;

import java.io.Serializable;
import java.util.List;

/** The product list answer: the products a feedback can be about. */
public class ProductBean implements Serializable {
    private List<ProductInfo> list;

    public List<ProductInfo> getList() {
        return list;
    }

    /**
     * Serializable like the outer class, since a Serializable list answer only serializes when its
     * elements do too.
     */
    public static class ProductInfo implements Serializable {
        private String product_name;
        private int brand_id;
        private int series_id;
        private String product_id;

        public String getProduct_name() {
            return product_name;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public int getSeries_id() {
            return series_id;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
