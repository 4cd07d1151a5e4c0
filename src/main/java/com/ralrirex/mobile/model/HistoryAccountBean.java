/*
 * Holds a list of past accounts, each a user name and imei pair; HistoryAccountAdapter shows the
 * user name of each entry.
 */
package com.ralrirex.mobile.model;

import java.util.List;

public class HistoryAccountBean {

    /**
     * Left null when unset; HistoryAccountAdapter treats a null list as empty.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String username;
        private String imei;

        public String getUsername() {
            return username;
        }

        public String getImei() {
            return imei;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
