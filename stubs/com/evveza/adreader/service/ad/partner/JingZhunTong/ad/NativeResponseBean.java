// Stand-in for the JD (jingzhuntong) ad exchange client (not served by any registry): the bid response's ad item.
package com.evveza.adreader.service.ad.partner.JingZhunTong.ad;

public class NativeResponseBean {
    public static class SeatbidBean {
        public static class BidBean {
            public static class AdmBean {
                public static class ItemsBean {
                    public String title;
                    public String desc;
                    public String mediaStyle;
                    public String img;
                }
            }
        }
    }
}
