/*
 * Holds string constants for brands, series, brand-free categories, model names, sub-brand labels
 * and product ids. getModelByPid maps a product id to its model name through a fixed chain of
 * exact string comparisons. The remaining lookups read the SmartRobot bean held by the DataHolder
 * singleton, so that bean must be loaded before they are called. getRobotBean and checkRobotBean
 * scan its device list for a matching pid, while getRobotBeanList filters the same list by brand
 * id.
 */
package com.smart.common.product;

import com.smart.common.bean.SmartRobot;
import com.smart.common.config.DataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品信息
 */
public class ProductInfo {
    /**
     * 品牌
     *
     * */
    public static final String BRAND_KINDERGARTEN = "Kindergarten";
    public static final String BRAND_Education = "Education";
    public static final String BRAND_JiYue = "JiYue";

    /**
     * 品牌对应的系列
     *
     * */

    public static final String SERIES_D = "D";
    public static final String SERIES_E = "E";
    public static final String SERIES_S = "S";
    public static final String SERIES_L = "L";
    public static final String SERIES_R = "R";
    /**
     * Series values are mixed case, except the sweeper series.
     */
    public static final String SERIES_HUMIDIFIER = "Humidifier";//加湿器 Humidifier
    public static final String SERIES_PURIFIER = "AirPurifier";//净化器,空气净化器 AirPurifier
    public static final String SERIES_SWEEPER = "SWEEPER";//扫地机
    public static final String SERIES_FRYER = "Fryer";//空气炸锅 Fryer
    public static final String SERIES_CLOCK = "Clock";//时钟 clock

    /**
     * 不限品牌的分类
     * */
    public static final String PRODUCT_CATEGORY_SWEEPER = "SWEEPER";//扫地机
    public static final String PRODUCT_CATEGORY_PURIFIER = "PURIFIER";//空气净化器
    public static final String PRODUCT_CATEGORY_FRYER = "FRYER";//空气炸锅
    public static final String PRODUCT_CATEGORY_HUMIDIFIER= "HUMIDIFIER";//加湿器
    public static final String PRODUCT_CATEGORY_CLOCK = "CLOCK";//小夜灯

    /**
     * 品牌对应的系列的型号
     * 型号
      */
    public static final String M_D2 = "D2";
    public static final String M_D3 = "D3";
    public static final String M_D5S = "D5S";
    public static final String M_D6 = "D6";
    public static final String M_D7 = "D7";
    public static final String M_E25 = "E25";
    public static final String M_E25S = "E25S";
    /**
     * Model names contain spaces, brackets and hyphens, for example "E30 Pro" or "RV-LD200A(B)",
     * so any comparison against them must use the exact text.
     */
    public static final String M_E30_PRO = "E30 Pro";
    public static final String M_E31_PRO = "E31 Pro";
    public static final String M_E20 = "E20";
    public static final String M_E20_MAX = "E20 MAX";
    public static final String M_E30 = "E30";
    public static final String M_E31 = "E31";
    public static final String M_E80S = "E80S";
    public static final String M_E10 = "E10";
    public static final String M_S31 = "S31";
    public static final String M_R9 = "R9";
    public static final String M_L20 = "L20";
    public static final String M_AF600 = "AF600";
    public static final String M_F6W = "F6W";
    public static final String M_F2W = "F2W";
    public static final String M_AF_CT600B = "AF-CT600B";
    public static final String M_AF200W = "AF200W";
    public static final String M_RV_LD200A = "RV-LD200A(B)";
    public static final String M_RV_EG310A = "RV-EG310A(B)";
    public static final String M_RV_SG250B = "RV-SG250B";
    public static final String M_RV_ER100A = "RV-ER100A";
    public static final String M_HUMIDIFIER = "EA200(WIFI)";
    public static final String M_PURIFIER   = "EA320WIFI";

    /**
     * 产品ID - D系列
     */
    public static final String D2_PID = "ci4wgjwr4yefdmyx";
    public static final String D3_PID = "6gtbjctdjwutg1zf";
    /**
     * D3 has two product ids, and getModelByPid maps both of them to M_D3.
     */
    public static final String D3_PID_H = "xeselnauytaabjt6";
    public static final String D6_PID = "gjmw1vx08fqhhpds";
    public static final String D7_PID = "3fwhg8loa4nd7sja";
    public static final String D5S_PID = "a7slqrvbwh9mdxm5";

    /**
     * 产品ID - E系列
     */
    public static final String E25_PID = "ybbtfmef1aa4hpap";
    public static final String E25S_PID = "sbuznbacs3ibks8h";
    public static final String E30_PRO_PID = "gil4ccmtkhpdldtg";
    public static final String E31_PRO_PID = "wbphpijbss29ydcn";
    public static final String E20_PID = "i6hyjg3af7doaswm";
    public static final String E20MAX_PID = "0ldlkg6bgbyzldic";
    public static final String E30_PID = "qv442aix6nlsktmi";

    public static final String E31_PID = "modhla03lopnmad8";
    /**
     * Neither MAX id has a model of its own: getModelByPid maps E30_MAX_PID to M_E30 and
     * E31_MAX_PID to M_E31.
     */
    public static final String E30_MAX_PID = "kanudyfpupcoakrx";
    public static final String E31_MAX_PID = "ocp0lg7kfgy4b24a";

    public static final String E80S_PID = "u4oghqls91gvmi0u";
    public static final String E10_PID = "kbjtfaoibmfjttrc";

    /**
     * 产品ID - S系列
     */
    public static final String S31_PID = "mdqiqgtpolsuxo30";

    /**
     * 产品ID - R系列
     */
    public static final String R9_PID = "rjnrh8b6dmful5dy";


    /**
     * 产品ID - L系列
     */
    public static final String L20_PID = "7ujcc2gm6ohahxp4";
    /**
     * F6W, F2W, AF600 and AF200W each have several ids, and each id of one product maps to that
     * product's single model name.
     */
    public static final String F6W_PID = "8bwtxrosfqif7oql";
    public static final String F6W_PID_C = "kewud7e4y8zfudxo";
    public static final String F6W_PID_F = "pov4wziubhnthuog";

    public static final String F2W_PID_C = "jjt0dv3rhhsqqja4";
    public static final String F2W_PID_F = "vicbw2mztyqzobkn";

    public static final String AF600_PID = "cgajqrvmix3mkli1";
    public static final String AF600_PID_C = "igavdxz7dfiiqd7p";
    public static final String AF600_PID_F = "zzucuhbfhtdqgyok";
    public static final String AF200W_PID_C = "vsy08ig8jrppvaik";
    public static final String AF200W_PID_F = "piflqnrzzhw6g3gm";
    /**
     * AF-CT600B has only this one id.
     */
    public static final String AF_CT600B_PID_F = "hwos3afoygppez6u";
    public static final String RV_LD200A_PID = "y3ecy7ja5wnmvanu"; //RV-LD200A(B)
    public static final String RV_EG310A_PID = "yayjtqw927efaxt1"; //RV-EG310A(B)
    public static final String RV_SG250B_PID = "bbhfbeu20uldo39x"; //RV-SG250B
    public static final String RV_ER100A_PID = "tiwr6bxidrfn7azh"; //RV-ER100A
    public static final String HUMIDIFIER_PID = "x3cvflysbneknu0e";
    /**
     * Both EA320 ids map to the model M_PURIFIER.
     */
    public static final String EA320_Factory_PID = "zl2cg34hlmbke6f4";
    public static final String EA320_WIFI_PID = "gpatpnutkocwpfkf";


    /**
     * 品牌里的子分类
     *  在Brand里的品牌名字
     * */
    //Education
    public static final String SUB_BRAND_CLOCK_EDUCATION = "Wake-Up Light";
    public static final String SUB_BRAND_FRYER_EDUCATION = "air fryer";
    public static final String SUB_BRAND_PURIFIER_EDUCATION = "air purifier";
    public static final String SUB_BRAND_HUMIDIFIER_EDUCATION = "humidifier";
    public static final String SUB_BRAND_SWEEPER_EDUCATION = "robot vacuum";
    //JiYue
    public static final String SUB_BRAND_FRYER = "Epichef";
    public static final String SUB_BRAND_HUMIDIFIER = "Vigoair";
    public static final String SUB_BRAND_SWEEPER = "Cybovac";


    /**
     *  根据PID获取型号
     */
    public static String getModelByPid(String pid) {
        // The checks run in order and the first match wins; calling pid.equals means a null pid
        // throws NullPointerException. Every product id constant in this class appears in exactly
        // one branch. For example, E31_MAX_PID fails the E20 check, then matches the second branch
        // and returns "E31".
        if (pid.equals(ProductInfo.E20_PID)) {
            return ProductInfo.M_E20;
        }else if(pid.equals(ProductInfo.E31_PID)||pid.equals(ProductInfo.E31_MAX_PID)){
            return ProductInfo.M_E31;
        }else if(pid.equals(ProductInfo.E30_PID)||pid.equals(ProductInfo.E30_MAX_PID)){
            return ProductInfo.M_E30;
        }else if(pid.equals(ProductInfo.D3_PID_H)){
            return ProductInfo.M_D3;
        }
        else if (pid.equals(ProductInfo.D3_PID)) {
            return ProductInfo.M_D3;
        } else if (pid.equals(ProductInfo.D6_PID)) {
            return ProductInfo.M_D6;
        } else if (pid.equals(ProductInfo.S31_PID)) {
            return ProductInfo.M_S31;
        }else if (pid.equals(ProductInfo.E20MAX_PID)) {
            return ProductInfo.M_E20_MAX;
        }
        else if (pid.equals(ProductInfo.E25_PID)) {
            return ProductInfo.M_E25;
        }else if (pid.equals(ProductInfo.L20_PID)) {
            return ProductInfo.M_L20;
        }else if (pid.equals(ProductInfo.AF600_PID)||pid.equals(ProductInfo.AF600_PID_C)||pid.equals(ProductInfo.AF600_PID_F)) {
            return ProductInfo.M_AF600;
        }else if (pid.equals(ProductInfo.F6W_PID)||
                pid.equals(ProductInfo.F6W_PID_C)||
                pid.equals(ProductInfo.F6W_PID_F)) {
            return ProductInfo.M_F6W;
        }else if (pid.equals(ProductInfo.AF200W_PID_C)||pid.equals(ProductInfo.AF200W_PID_F)) {
            return ProductInfo.M_AF200W;
        }else if (pid.equals(ProductInfo.F2W_PID_C)||pid.equals(ProductInfo.F2W_PID_F)) {
            return ProductInfo.M_F2W;
        }else if (pid.equals(ProductInfo.E30_PRO_PID)) {
            return ProductInfo.M_E30_PRO;
        }else if (pid.equals(ProductInfo.E31_PRO_PID)) {
            return ProductInfo.M_E31_PRO;
        }else if (pid.equals(ProductInfo.E10_PID)) {
            return ProductInfo.M_E10;
        }else if (pid.equals(ProductInfo.D2_PID)) {
            return ProductInfo.M_D2;
        }else if (pid.equals(ProductInfo.D7_PID)) {
            return ProductInfo.M_D7;
        }else if (pid.equals(ProductInfo.R9_PID)) {
            return ProductInfo.M_R9;
        }
        else if (pid.equals(ProductInfo.HUMIDIFIER_PID)) {
            return ProductInfo.M_HUMIDIFIER;
        }
        else if (pid.equals(ProductInfo.E25S_PID)) {
            return ProductInfo.M_E25S;
        }
        else if (pid.equals(ProductInfo.D5S_PID)) {
            return ProductInfo.M_D5S;
        }else if (pid.equals(ProductInfo.EA320_Factory_PID)||pid.equals(ProductInfo.EA320_WIFI_PID)) {
            return ProductInfo.M_PURIFIER;
        }
        else if (pid.equals(ProductInfo.RV_LD200A_PID)) {
            return ProductInfo.M_RV_LD200A;
        }
        else if (pid.equals(ProductInfo.RV_EG310A_PID)) {
            return ProductInfo.M_RV_EG310A;
        }
        else if (pid.equals(ProductInfo.RV_SG250B_PID)) {
            return ProductInfo.M_RV_SG250B;
        }
        else if (pid.equals(ProductInfo.RV_ER100A_PID)) {
            return ProductInfo.M_RV_ER100A;
        }
        else if (pid.equals(ProductInfo.E80S_PID)) {
            return ProductInfo.M_E80S;
        }else if (pid.equals(ProductInfo.AF_CT600B_PID_F)) {
            return ProductInfo.M_AF_CT600B;
        }

        // Any pid not listed above, including an empty string, gets this literal text and never
        // null.
        return "UNKNOW MODEL";
    }


    public static final String  getSeriesByPid(String pid){
        return "";
    }

    /**
     * 获取该pid对应的详细信息
     * */
    public static SmartRobot.RobotBean getRobotBean(String  pid){
        // The method scans the device list in its stored order and returns the first bean whose
        // pid equals the argument.
        SmartRobot  smartRobot =  DataHolder.getInstance().getSmartRobotBean();
        for(SmartRobot.RobotBean  bean :smartRobot.getDevice())
        {
            if(bean.getPid().equals(pid)) {
                return  bean;
            }
        }
        // When nothing matches, the first device in the list is returned instead of null. For
        // example, an unknown pid yields device 0, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return       smartRobot.getDevice().get(0);
    }

    /**
     * 获取该pid对应的详细信息  判断设备的pid对应的是否在 smartRobot里
     * */
    public static SmartRobot.RobotBean checkRobotBean(String  pid){
        // This is the same scan as getRobotBean, but it returns null when no pid matches, so
        // callers can use it to test whether a device's pid is in the list.
        SmartRobot  smartRobot =  DataHolder.getInstance().getSmartRobotBean();
        for(SmartRobot.RobotBean  bean :smartRobot.getDevice())
        {
            if(bean.getPid().equals(pid)) {
                return  bean;
            }
        }
        return   null;
    }

    /**
     * 获取当前某个品牌下对应的列表
     *
     * */
    public static List<SmartRobot.RobotBean>   getRobotBeanList(int brandId){
        // Each call builds a new list that keeps the device order, and the list is empty when no
        // bean has the given brand id.
        SmartRobot  smartRobot =  DataHolder.getInstance().getSmartRobotBean();
        List<SmartRobot.RobotBean> brandTempList   =  new ArrayList<SmartRobot.RobotBean>();
        for(SmartRobot.RobotBean  bean :smartRobot.getDevice())
        {
            if(bean.getBrandId()==brandId) {
                brandTempList.add(bean);
            }
        }
        return    brandTempList;
    }


    public  static List<SmartRobot.BrandInfo>  getBrandInfo(){
        SmartRobot  smartRobot =  DataHolder.getInstance().getSmartRobotBean();
        // Returns whatever brand list the held SmartRobot bean currently has.
        return    smartRobot.getBrandInfo();
    }
}
