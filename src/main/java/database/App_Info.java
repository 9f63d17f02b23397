/*
 * Defines only named string constants with no behaviour. Each name maps to a short literal, and
 * every literal in the class is distinct, so no two constants stand for the same entry. These are
 * compile-time constants, so Java copies their values into any class that uses them, and changing
 * a literal means recompiling those classes too.
 */
package database;

public class App_Info {

    public static final String App_Version = "app_version";

    public static final String guard_id = "gid";
    public static final String guard_Photo = "guard_photo";
    public static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    public static final String IsLoggedIn = "IsLoggedIn";
    /**
     * User_Id and User_CId differ only by the leading C in their literals, so the two must not be
     * swapped.
     */
    public static final String User_Id = "ID";
    public static final String User_CId = "CID";
    public static final String User_name = "name";
    public static final String User_email = "email";
    public static final String User_mobile = "mobile";
    public static final String User_pass = "pass";

    public static final String ivr = "ivr";
    public static final String gate_id = "gate_id";
    /**
     * The literal's mixed case is part of the value, and string comparison is case-sensitive.
     */
    public static final String FCM_TOKEN = "fCM_tOKEN";


    public static final String Visitor_ID = "VID";
    public static final String visitor_info_Name = "VName";
    public static final String visitor_info_Email = "VEmail";
    public static final String visitor_info_address = "VAddress";
    public static final String visitor_info_company = "VCompany";
    public static final String visitor_info_Mobile = "VMobile";
    /**
     * This literal has no V prefix, unlike the other visitor keys, while RenraTo_Vehicle uses
     * "FVehicle", so the two keys stay distinct.
     */
    public static final String visitor_info_Vehicle = "Vehicle";

    public static final String RenraTo_Type = "renrato_type";

    /**
     * Most RenraTo_ keys use an F prefix, but RenraTo_Type, RenraTo_photo, RenraTo_locker_pass,
     * RenraTo_flat and RenraTo_owner use other literals.
     */
    public static final String RenraTo_Id = "FID";
    public static final String Flat_SubUser_subid = "Flat_SubUser_subid";
    public static final String RenraTo_Name = "FName";
    public static final String Flat_SubUser_Name = "FSUName";
    public static final String RenraTo_Email = "FEmail";
    public static final String RenraTo_Mobile = "FMobile";
    public static final String RenraTo_photo = "renrato_photo";
    public static final String RenraTo_Address = "FAddress";
    public static final String RenraTo_Gender = "FGender";
    public static final String RenraTo_DOB = "FDOB";
    public static final String RenraTo_Id_cid = "FCID";
    public static final String RenraTo_Vehicle = "FVehicle";
    public static final String RenraTo_Sticker = "FStiker";
    public static final String RenraTo_locker_pass = "renrato_locker_pass";

    public static final String RewardPoints = "RewardPoints";

    public static final String Flat_IsLoggedIn = "Flat_IsLoggedIn";
    public static final String current_blog = "current_blog";

    public static final String Maintance = "maintance";

    public static final String RenraTo_flat = "flat";
    public static final String RenraTo_owner = "owner";


    public static final String Apartment = "Apartment";
    public static final String Flat_ID_SUBID = "flat_ID_SUBID";


    public static final String Logos = "Logos";

}
