/*
 * Holds the action strings for analytics events as public static final String constants, one per
 * tap, screen state or app lifecycle change, with no logic of its own. The values fit the String
 * action parameter of SmartTracker.trackEvent and trackEventWithSuffix. In those methods only the
 * category gets the device-type suffix, so an action string is recorded exactly as written here.
 * Each constant is a compile-time String literal, so Java copies the value into every class that
 * uses it, and a changed value only shows up where callers are recompiled.
 */
package com.smart.tracker;

public class Action {
    /**
     * Most values are the field name with its underscores removed and the letters kept as they
     * are, e.g. Enter_Side_Bar_Right_Slide gives EnterSideBarRightSlide. Some fields below break
     * this pattern, and the recorded text is always the value, never the name.
     */
    public static final String Enter_Side_Bar_Right_Slide = "EnterSideBarRightSlide";
    public static final String Quit_SideBar_Right_Click = "QuitSideBarRightClick";
    /**
     * This pair and the location pair after it hold four different strings, so the Click entry and
     * the Is entry for the same setting never share an action.
     */
    public static final String Click_To_Turn_On_Blue_tooth = "ClickToTurnOnBluetooth";
    public static final String Is_Blue_tooth_On = "IsBluetoothOn";
    public static final String Click_To_Turn_On_Location = "ClickToTurnOnLocation";
    public static final String Is_Location_On = "IsLocationOn";
    public static final String Loading_No_Device = "LoadingNoDevice";
    public static final String Loading_Device_List = "LoadingDeviceList";
    /**
     * ClickToNext is a prefix of ClickToNextDevice further down, so an exact comparison keeps them
     * apart but a prefix search for ClickToNext returns both.
     */
    public static final String Click_To_Next = "ClickToNext";
    public static final String Click_To_Search = "ClickToSearch";
    /**
     * The four-argument trackEvent can attach a name and a float value to any action. With value
     * 3f, the log line ends in 3.0, because the float is turned into text by string concatenation.
     */
    public static final String Report_Found_Device = "ReportFoundDevice";
    /**
     * These two values carry the page in their own text (OnNoDeviceFoundPage), so the action alone
     * tells where it happened even under a generic category.
     */
    public static final String Click_To_Retry_On_No_Device_Found_Page = "ClickToRetryOnNoDeviceFoundPage";
    public static final String Click_To_Manu_Mode_On_No_Device_Found_Page = "ClickToManuModeOnNoDeviceFoundPage";
    public static final String Click_To_Next_Device = "ClickToNextDevice";
    public static final String Click_To_Connect_Device = "ClickToConnectDevice";
    public static final String Check_Indicator_Is_Flashing = "CheckIndicatorIsFlashing";
    public static final String Flashing_Slowly_Button_Click = "FlashingSlowlyButtonClick";
    public static final String Flashing_Quckly_Button_Click = "FlashingQucklyButtonClick";
    public static final String Connect_Instructions_Click = "ConnectInstructionsClick";
    /**
     * ConnectWifiButtonClick here and ConnectWifiButton further down are separate actions, and
     * swapping the two constants changes what is recorded.
     */
    public static final String Connect_Wifi_Button_Click = "ConnectWifiButtonClick";
    public static final String Select_RegionClick = "SelectRegionClick";
    public static final String Connect_Ap_Hot_spot_Button_Click = "ConnectApHotspotButtonClick";
    public static final String Connect_Failed_Retry_Button_Click = "ConnectFailedRetryButtonClick";
    /**
     * The value keeps the field's mixed capitals exactly, NOWiFIConnctWifiButtonClick, and any
     * other capitalisation is a different string.
     */
    public static final String NO_WiFI_Connct_Wifi_Button_Click = "NOWiFIConnctWifiButtonClick";
    public static final String Connect_Success = "ConnectSuccess";
    /**
     * Cleaning, cooking and appliance values all share this one flat class, so a constant carries
     * no device restriction and any of them can pair with any Category.
     */
    public static final String Spot_Cleaning_Click = "SpotCleaningClick";
    public static final String Deep_Cleaning_Click = "DeepCleaningClick";
    public static final String Edge_Cleaning_Click = "EdgeCleaningClick";
    public static final String Custom_Clean_Click = "CustomCleanClick";
    /**
     * The field Robot_Mode_lClick holds RobotModelClick, so search by the value when tracing
     * recorded data back to code.
     */
    public static final String Robot_Mode_lClick = "RobotModelClick";
    public static final String Consumables_Click = "ConsumablesClick";
    public static final String Cleaning_Records_Click = "CleaningRecordsClick";
    public static final String Cooking_Records_Click = "CookingRecordsClick";
    public static final String Messages_Click = "MessagesClick";
    public static final String Map_Click = "MapClick";
    public static final String Multiple_Maps_Click = "MultipleMapsClick";
    public static final String My_Map_Click = "MyMapClick";
    public static final String Schedules_Click = "SchedulesClick";
    public static final String Add_Device_Click = "AddDeviceClick";
    public static final String Device_Sharing_Click = "DeviceSharingClick";
    public static final String Feed_Back_Click = "FeedBackClick";
    /**
     * The field name is upper case, but the value AboutBrandClick follows the camel-case pattern,
     * and only the value is recorded.
     */
    public static final String ABOUT_BRAND_CLICK = "AboutBrandClick";
    public static final String Advertise_More_Button_Click = "AdvertiseMoreButtonClick";
    public static final String Warranty_Extension_Click = "WarrantyExtensionClick";
    public static final String Logout_Click = "LogoutClick";
    public static final String Advertise_Close_Click = "AdvertiseCloseClick";
    /**
     * SpotClick, SpotCleaningClick and SelectSpotCleanClick are three distinct strings, and none
     * of them matches another exactly.
     */
    public static final String Spot_Click = "SpotClick";
    public static final String Auto_Boost_Click = "AutoBoostClick";
    public static final String Select_Spot_Clean_Click = "SelectSpotCleanClick";
    public static final String Mopping_Mode_Click = "MoppingModeClick";
    /**
     * A Java identifier cannot start with a digit, so the field begins with an underscore while
     * the value begins with 100+. The plus sign is part of the stored action text.
     */
    public static final String _100_plus_Recipes_Btn_Click = "100+RecipesBtnClick";
    public static final String Tread_Click = "TreadClick";
    public static final String Cook_Btn_Click = "CookBtnClick";
    public static final String Reheat_Btn_Click = "ReheatBtnClick";
    public static final String Timer_Btn_Click = "TimerBtnClick";
    /**
     * Time and temperature each pair a Click value with a Confirm value, giving four distinct
     * actions for the two settings.
     */
    public static final String Cooking_Time_Click = "CookingTimeClick";
    public static final String Cooking_Time_Confirm_Click = "CookingTimeConfirmClick";
    public static final String Cooking_Temp_Click = "CookingTempClick";
    public static final String Cooking_Temp_Confirm_Click = "CookingTempConfirmClick";
    public static final String Cooking_Mode_Select = "CookingModeSelect";
    public static final String Start_Cooking_Btn_Click = "StartCookingBtnClick";
    public static final String Cooking_Pause_Click = "CookingPauseClick";
    public static final String Cooking_Stop_Click = "CookingStopClick";
    public static final String Auto_Button_Click = "AutoButtonClick";
    public static final String Man_Button_Click = "ManButtonClick";
    /**
     * One value covers both outcomes of this button, so the event alone does not say which state
     * followed. A caller needing that would pass it as the name through the four-argument
     * trackEvent.
     */
    public static final String Clean_Or_Pause_Button_Click = "CleanOrPauseButtonClick";
    public static final String Connect_Wifi_Button = "ConnectWifiButton";
    /**
     * Like every action here, the map and area values get no device suffix. For example,
     * trackEventWithSuffix with category RobotControlMain- and this action, with deviceType X1,
     * records category RobotControlMain-X1 and action AreaEditClick.
     */
    public static final String Area_Edit_Click = "AreaEditClick";
    public static final String Switch_Map_Click = "SwitchMapClick";
    /**
     * Each Confirm value is a separate string from its Click counterpart. The same holds for the
     * reset map, map delete, factory reset and Dlete pairs below.
     */
    public static final String Switch_Map_Confirm_Click = "SwitchMapConfirmClick";
    public static final String Switch_Layout_Click = "SwitchLayoutClick";
    public static final String Battery_Percentage_Click = "BatteryPercentageClick";
    public static final String Suction_Power_Click = "SuctionPowerClick";
    public static final String Auto_Location = "AutoLocation";
    public static final String Area_Divide_Click = "AreaDivideClick";
    public static final String Area_Merge_Click = "AreaMergeClick";
    public static final String Area_Cleaning_Click = "AreaCleaningClick";
    public static final String Area_Rename_Click = "AreaRenameClick";
    public static final String Virtual_Wall_Click = "VirtualWallClick";
    public static final String Edge_Click = "EdgeClick";
    public static final String Charge_Button_Click = "ChargeButtonClick";
    public static final String Add_Virtual_Wall_Click = "AddVirtualWallClick";
    public static final String Add_No_Vacuum_Zone_Click = "AddNoVacuumZoneClick";
    public static final String Add_No_Mop_Zone_Click = "AddNoMopZoneClick";
    public static final String Custom_Add_Click = "CustomAddClick";
    public static final String Side_Bar_Menu_Click = "SideBarMenuClick";
    public static final String Robot_Card_Click = "RobotCardClick";
    /**
     * The RobotCard values use their own prefix, so the same kind of control on the card and on
     * the control page yields different strings, e.g. RobotCardChargeClick versus
     * ChargeButtonClick.
     */
    public static final String Robot_Card_Clean_Or_Pause_Click = "RobotCardCleanOrPauseClick";
    public static final String Robot_Card_Charge_Click = "RobotCardChargeClick";
    public static final String Robot_Card_Suction_Click = "RobotCardSuctionClick";
    /**
     * TimerButtonClick differs from TimerBtnClick above, so the two are separate actions.
     */
    public static final String Timer_Button_Click = "TimerButtonClick";
    public static final String Timer_Cancel_Click = "TimerCancelClick";
    public static final String Timer_Change_Click = "TimerChangeClick";
    public static final String Timer_Confirm_Click = "TimerConfirmClick";
    public static final String Dust_Emptying_Click = "DustEmptyingClick";
    /**
     * These three values keep their underscores, unlike the camel-case values around them, so here
     * the field name and the value are identical. Exception_Auto_LogOut below does the same.
     */
    public static final String App_Killed_Manually = "App_Killed_Manually";
    public static final String App_To_Backgroud = "App_To_Backgroud";
    public static final String App_To_Foregroud = "App_To_Foregroud";
    public static final String Setting_Click = "SettingClick";
    public static final String Device_Detail_Click = "DeviceDetailClick";
    public static final String Device_Name_Click = "DeviceNameClick";

    //-----------login and register page(level 1)
    public static final String Go_To_Register_Click = "GoToRegisterClick";
    public static final String Go_To_Forgotpwd_Click = "GoToForgotpwdClick";
    public static final String No_Code_Received_Click = "NoCodeReceivedClick";
    public static final String Get_Code_Click = "GetCodeClick";
    public static final String Login_Button_Click = "LoginButtonClick";
    public static final String Reset_Pwd_Button_Click = "ResetPwdButtonClick";
    public static final String Exception_Auto_LogOut = "Exception_Auto_LogOut";
    public static final String Menu_Button_Click = "MenuButtonClick";
    public static final String Issue_Unresolved_Feedback_Click = "IssueUnresolvedFeedbackClick";
    //-----------setting_page(level 2)
    public static final String Feed_back_Submit_Click = "FeedbackSubmitClick";
    //-----------app update page(level 2)
    public static final String App_Update_Click = "AppUpdateClick";
    public static final String App_Update_Cance_Click = "AppUpdateCanceClick";
    public static final String Firmware_Update_Click = "FirmwareUpdateClick";

    //-----------Remote Control start
    public static final String Remote_Control_Click = "RemoteControlClick";
    /**
     * One value serves every direction button, so a direction could only be recorded through the
     * name argument of the four-argument trackEvent.
     */
    public static final String Remote_Control_Direction_bt_Click = "RemoteControlDirectionbtClick";
    public static final String Remote_Control_Start_Or_Pause_Click = "RemoteControlStartOrPauseClick";
    //-----------Remote Control  end
    public static final String Map_Edit_Click = "MapEditClick";
    public static final String Category_Select_Click = "CategorySelectClick";
    public static final String Recipe_Detail_Click = "RecipeDetailClick";
    public static final String Quick_Recipe_Click = "QuickRecipeClick";
    public static final String Dust_Emptying_Frequency_Click = "DustEmptyingFrequencyClick";
    public static final String Reset_Map_Click = "ResetMapClick";
    public static final String Reset_Map_Confirm_Click = "ResetMapConfirmClick";
    public static final String Standard_Mode_Click = "StandardModeClick";
    public static final String Contact_Us = "ContactUs";
    public static final String Website_Click = "WebsiteClick";
    public static final String Support_Click = "SupportClick";
    //main page start
    public static final String Home_page_Btn_Click = "HomepageBtnClick";
    public static final String Device_Sharing_Add_Click = "DeviceSharingAddClick";
    public static final String Air_Fryer_Card_Click = "AirFryerCardClick";
    //main page end

    public static final String Water_Out_put_Click = "WaterOutputClick";
    /**
     * DustEmptyingClick, DustEmptyingFrequencyClick and this DustEmptyingFrequencySetting are
     * three distinct values, and this one is the only one of the three without a Click ending.
     */
    public static final String Dust_Emptying_Frequency_Setting = "DustEmptyingFrequencySetting";
    public static final String Do_Not_Disturb_Click = "DoNotDisturbClick";
    public static final String Find_Cybovac_Click = "FindCybovacClick";
    public static final String Dlete_Cybovac_Click = "DleteCybovacClick";
    public static final String Voice_Control= "VoiceControl";
    public static final String Google_Voice_Control= "GoogleVoiceControl";
    public static final String Alexa_Voice_Control= "AlexaVoiceControl";
    public static final String Dlete_Cybovac_Confirm_Click = "DleteCybovacConfirmClick";

    public static final String Voice_Prompt_Click = "VoicePromptClick";
    public static final String Language_Setting_Click = "LanguageSettingClick";
    public static final String Distribution_Network_Notes_Click = "DistributionNetworkNotesClick";
    public static final String Language_Setting_Save_Click = "LanguageSettingSaveClick";
    public static final String Ap_Mode_Click = "ApModeClick";
    public static final String Factory_Reset_Click = "FactoryResetClick";
    public static final String Factory_Reset_Confirm_Click = "FactoryResetConfirmClick";
    /**
     * Each switch value is a single string for both switch states, like the other On-or-Off and
     * Start-or-Pause entries.
     */
    public static final String Do_Not_Disturb_Switch_Click = "DoNotDisturbSwitchClick";
    public static final String Messages_Switch_Click = "MessagesSwitchClick";

    /**
     * This is the only value ending in LongPress, so the kind of gesture is part of the text
     * itself.
     */
    public static final String Delete_Device_Long_Press = "DeleteDeviceLongPress";
    public static final String Map_Delete_Click = "MapDeleteClick";
    public static final String Map_Delete_Confirm_Click = "MapDeleteConfirmClick";
    public static final String Account_Delete_Stop_Click = "AccountDeleteStopClick";

    /**
     * The card values for humidifier, air purifier and air fryer (the air fryer one is in the main
     * page block) all take the form device name plus CardClick.
     */
    public static final String Humidifier_Card_Click = "HumidifierCardClick";
    public static final String Air_Purifier_Card_Click = "AirPurifierCardClick";
    public static final String Humidifier_On_Or_Off_Click = "HumidifierOnOrOffClick";
    /**
     * HumidifierMistLevelClick and AirPurifierMistLevelClick differ only by their device prefix.
     * MistLevelChange has no device part, so its device shows only through a suffixed category.
     */
    public static final String Humidifier_MistLevel_Click = "HumidifierMistLevelClick";
    public static final String Mist_Level_Change = "MistLevelChange";
    /**
     * PowerOnOrOff covers both directions in one string, and the On-or-Off and Start-or-Pause
     * entries that follow do the same for their devices.
     */
    public static final String Power_On_Or_Off = "PowerOnOrOff";
    public static final String Air_Fryer_Start_Or_Pause_Click = "AirFryerStartOrPauseClick";
    public static final String Air_Fryer_On_Or_Off_Click = "AirFryerOnOrOffClick";
    public static final String Air_Purifier_Start_Or_Pause_Click = "AirPurifierStartOrPauseClick";
    public static final String Air_Purifier_MistLevel_Click = "AirPurifierMistLevelClick";

}
