/*
 * Read-only result with a status and a list of purchasable items.
 */
package com.lz.localgamecfkjlx.bean;

import java.util.List;

/**
 * 会员商品列表 (vip.ashx, action getVipWares).
 */
public class VipWaresBean {

    private int status;
    /**
     * Null if never set, so callers must check it before iterating.
     */
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One purchasable item; all of its values are strings.
     */
    public static class ItemsBean {

        private String waresid;
        private String waresname;
        /**
         * Both prices are strings, so any arithmetic needs parsing first.
         */
        private String nprice;
        private String oprice;
        private String day_price_des;
        /**
         * A string flag, kept as text.
         */
        private String canbuy;
        /**
         * A message string, stored alongside canbuy.
         */
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getDay_price_des() {
            return day_price_des;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
