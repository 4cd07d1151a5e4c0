/*
 * Reports which third-party accounts are bound, as one google value and one facebook value inside
 * a nested items object.
 */
package com.ralrirex.mobile.model;

public class QueryBindStateBean {

    private ItemsBean items;

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        private String google;//非空即已绑定
        private String facebook;

        public String getGoogle() {
            return google;
        }

        public String getFacebook() {
            return facebook;
        }
    }
}
