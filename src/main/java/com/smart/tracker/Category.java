/*
 * Holds category strings for analytics events as String constants. A value ending in a hyphen
 * reads as prefix plus device when passed to trackEventWithSuffix: with deviceType X1, AddRobot-
 * becomes AddRobot-X1, while Login would become LoginX1.
 */
package com.smart.tracker;

public class Category {
    public static final String Login = "Login";
    public static final String Home = "Home";
    public static final String ForgotPwd = "ForgotPwd";
    public static final String Register = "Register";
    public static final String SideBar = "SideBar";
    public static final String Robot_Setting = "RobotSetting-";
    /**
     * Shares the value RobotSetting- with Robot_Setting above, so events recorded through either
     * constant fall into the same category.
     */
    public static final String Robot_Control_Setting = "RobotSetting-";
    //add robot
    public static final String Add_Robot = "AddRobot-";
    public static final String Add_Robot_Ap_Mode = "AddRobotApMode-";
    public static final String Add_Robot_Standard_Mode = "AddRobotStandardMode-";
    public static final String Add_Robot_Auto_Mode = "AddRobotAutoMode-";
    public static final String Add_Robot_Manu_Mode = "AddRobotManuMode-";
    public static final String Robot_Control_Main_Page = "RobotControlMainPage-";
    public static final String Robot_Control_Main_Idle = "RobotControlMainIdle-";
    public static final String Robot_Control_Main = "RobotControlMain-";
    public static final String Robot_Control_Main_Common = "RobotControlMainCommon-";
    public static final String Robot_Control_Main_Cooking = "RobotControlMainCooking-";
    public static final String Robot_Control_Main_Finished = "RobotControlMainFinished-";
    public static final String Robot_Control_Main_Pause = "RobotControlMainPause-";
    public static final String Robot_Control_Main_Timer = "RobotControlMainTimer-";

    /**
     * Global has no hyphen, and the plain trackEvent records it unchanged.
     */
    public static final String Global = "Global";
    public static final String Air_Fryer_Recipes_List_Page = "AirFryerRecipesListPage-";
    public static final String Air_Fryer_Recipe_Detail_Page = "AirFryerRecipeDetailPage-";


}
