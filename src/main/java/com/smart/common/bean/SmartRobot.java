/*
 * Gson-shaped model of the product catalogue, which DataHolder.getSmartRobotBean parses once from
 * the asset and then keeps, so each field is filled from the JSON key of the same name and there
 * are no setters. Each RobotBean is keyed by its pid, and its fields tell which control screen,
 * controller, images and binding help belong to that product. brandInfo pairs brand ids with brand
 * names, and brand names the app's own brand.
 */
package com.smart.common.bean;

import java.util.List;

/**
 * The products the app knows (assets/smart_robot.json): the app's brand, its sub-brands and one
 * RobotBean per product id.
 */
public class SmartRobot {
    private String brand;
    private List<BrandInfo> brandInfo;
    /**
     * One entry per product; Gson leaves it null when the JSON has no device key.
     */
    private List<RobotBean> device;

    public String getBrand() {
        return brand;
    }

    public List<BrandInfo> getBrandInfo() {
        return brandInfo;
    }

    public List<RobotBean> getDevice() {
        return device;
    }

    public static class BrandInfo {
        private int brandId;
        private String brand;

        public int getBrandId() {
            return brandId;
        }

        public String getBrand() {
            return brand;
        }
    }

    /**
     * One product. controlType picks the control screen (1 gyro sweeper, 2 laser sweeper, 3 fryer,
     * 4 humidifier, 5 purifier, 6 clock) and functionMode the device controller. homeImage and
     * descImage name mipmaps; bindVideo, descEzString and descApString name strings.
     */
    public static class RobotBean {
        private String pid;
        private String mode;
        /**
         * GyroscopeSweeperDevice picks its data point ids from this value (E20, D3, E30 or E25S)
         * and calls equals on it, so it must be set for those products.
         */
        private String functionMode;
        private String series;
        private String productCategory;
        /**
         * Gson leaves an absent key at 0, which matches none of the control screens listed above.
         */
        private int controlType;
        private String brand;
        private int brandId;
        private boolean show;
        private String homeImage;
        /**
         * Picks the suction words GyroscopeSweeperDevice sends and reads: 1, 2, 3 and 6 have their
         * own words, and any other value uses the plain digits 1 to 3.
         */
        private int suctionType;
        private boolean haveWaterBox;
        private boolean supportOnlyMop;
        private boolean haveDust;
        private int bindMode;
        private String bindVideo;
        private String descImage;
        private String descEzString;
        private String descApString;

        public String getPid() {
            return pid;
        }

        public String getMode() {
            return mode;
        }

        public String getFunctionMode() {
            return functionMode;
        }

        public String getSeries() {
            return series;
        }

        public String getProductCategory() {
            return productCategory;
        }

        public int getControlType() {
            return controlType;
        }

        public String getBrand() {
            return brand;
        }

        public int getBrandId() {
            return brandId;
        }

        public boolean isShow() {
            return show;
        }

        public String getHomeImage() {
            return homeImage;
        }

        public int getSuctionType() {
            return suctionType;
        }

        public boolean isHaveWaterBox() {
            return haveWaterBox;
        }

        public boolean isSupportOnlyMop() {
            return supportOnlyMop;
        }

        public boolean isHaveDust() {
            return haveDust;
        }

        public int getBindMode() {
            return bindMode;
        }

        public String getBindVideo() {
            return bindVideo;
        }

        public String getDescImage() {
            return descImage;
        }

        public String getDescEzString() {
            return descEzString;
        }

        public String getDescApString() {
            return descApString;
        }
    }
}
