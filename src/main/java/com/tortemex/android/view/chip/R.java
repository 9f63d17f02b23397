package com.tortemex.android.view.chip;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755052;

        private string() {
        }
    }

    public static final class id {
        public static final int left = 2131296731;
        public static final int right = 2131297091;

        private id() {
        }
    }

    public static final class attr {
        public static final int chipColor_ = 2130968709;
        public static final int chipDrawable_ = 2130968711;
        public static final int chipLayoutDrawable_ = 2130968719;
        public static final int chipPaddingBottom_ = 2130968721;
        public static final int chipPaddingLeft_ = 2130968722;
        public static final int chipPaddingRight_ = 2130968723;
        public static final int chipPaddingTop_ = 2130968724;
        public static final int chipPadding_ = 2130968725;
        public static final int chipTextPaddingBottom_ = 2130968734;
        public static final int chipTextPaddingLeft_ = 2130968735;
        public static final int chipTextPaddingRight_ = 2130968736;
        public static final int chipTextPaddingTop_ = 2130968737;
        public static final int chipTextPadding_ = 2130968738;
        public static final int deleteIcon_ = 2130968811;
        public static final int hintColor_ = 2130968918;
        public static final int hint_ = 2130968921;
        public static final int labelPosition_ = 2130968956;
        public static final int showDeleteButton_ = 2130969173;
        public static final int showText_ = 2130969177;
        public static final int textColor_ = 2130969274;
        public static final int textSize_ = 2130969277;

        private attr() {
        }
    }

    public static final class styleable {
        public static final int[] chipLayout;
        public static final int chipLayout_Layout_android_layout_gravity = 0;
        public static final int[] chipLayout_Layout = {16842931};
        public static final int chipLayout_android_gravity = 0;
        public static final int[] chip_layout = {2130968709, 2130968711, 2130968719, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968811, 2130968918, 2130968921, 2130968956, 2130969173, 2130969177, 2130969274, 2130969277};
        public static final int chip_layout_chipColor_ = 0;
        public static final int chip_layout_chipDrawable_ = 1;
        public static final int chip_layout_chipLayoutDrawable_ = 2;
        public static final int chip_layout_chipPaddingBottom_ = 3;
        public static final int chip_layout_chipPaddingLeft_ = 4;
        public static final int chip_layout_chipPaddingRight_ = 5;
        public static final int chip_layout_chipPaddingTop_ = 6;
        public static final int chip_layout_chipPadding_ = 7;
        public static final int chip_layout_chipTextPaddingBottom_ = 8;
        public static final int chip_layout_chipTextPaddingLeft_ = 9;
        public static final int chip_layout_chipTextPaddingRight_ = 10;
        public static final int chip_layout_chipTextPaddingTop_ = 11;
        public static final int chip_layout_chipTextPadding_ = 12;
        public static final int chip_layout_deleteIcon_ = 13;
        public static final int chip_layout_hintColor_ = 14;
        public static final int chip_layout_hint_ = 15;
        public static final int chip_layout_labelPosition_ = 16;
        public static final int chip_layout_showDeleteButton_ = 17;
        public static final int chip_layout_showText_ = 18;
        public static final int chip_layout_textColor_ = 19;
        public static final int chip_layout_textSize_ = 20;

        static {
            int[] iArr = {16842927};
            chipLayout = iArr;
        }

        private styleable() {
        }
    }
}
