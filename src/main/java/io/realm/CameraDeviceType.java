/*
 * Defines two enums of camera kinds whose toString returns a display label rather than the
 * constant name.
 */
package io.realm;

public class CameraDeviceType {
    public enum DeviceType{

        //Welcome
        DEVICE_MODEL("Device_Model"),
        //Action
        ACTION_Z13("Action_Z13"),
        ACTION_4K("Action_4k"),
        ACTION_4K_P("Action_4k+"),
        ACTION_J11("Action_J11"),
        ACTION_J22("Action_J22"),
        //Mirrorless
        MIRRORLESS_M1("Mirrorless_M1"),

        //yuntai
        ACTION_YUNTAI("Action_YunTai"),
        //Parts
        PARTS_BLUETOOTH("Parts_Bluetooth"),
        PARTS_STICK("Parts_Stick"),
        PARTS_OTHER("Parts_Other");


        private String mode;

        /**
         * mode holds the label: toString on ACTION_4K_P gives Action_4k+, while name() and valueOf
         * still use ACTION_4K_P.
         */
        DeviceType(String mode){this.mode = mode;}

        public String toString(){
            return mode;
        }
    }
    public enum CameraType{
        WELCOME("Welcome"),
        CAMERA_ACTION("Action"),
        CAMERA_MIRRORLESS("Mirrorless"),
        CAMERA_YUNTAI("YunTai"),
        CAMERA_PARTS("Parts");
        private String mode;

        /**
         * Same label scheme as DeviceType, so CAMERA_ACTION prints as Action.
         */
        CameraType(String mode){this.mode = mode;}

        public String toString(){
            return mode;
        }
    }
}
