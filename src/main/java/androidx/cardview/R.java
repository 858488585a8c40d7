package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 2130903160;
        public static final int cardCornerRadius = 2130903161;
        public static final int cardElevation = 2130903162;
        public static final int cardMaxElevation = 2130903164;
        public static final int cardPreventCornerOverlap = 2130903165;
        public static final int cardUseCompatPadding = 2130903166;
        public static final int cardViewStyle;
        public static final int contentPadding = 2130903258;
        public static final int contentPaddingBottom = 2130903259;
        public static final int contentPaddingLeft = 2130903260;
        public static final int contentPaddingRight = 2130903261;
        public static final int contentPaddingTop = 2130903262;

        static {
            cardViewStyle = 2130903167;
        }

        private attr() {}
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034157;
        public static final int cardview_light_background = 2131034158;
        public static final int cardview_shadow_end_color = 2131034159;
        public static final int cardview_shadow_start_color = 2131034160;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099731;
        public static final int cardview_default_elevation = 2131099732;
        public static final int cardview_default_radius = 2131099733;

        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 2131755021;
        public static final int CardView = 2131755239;
        public static final int CardView_Dark = 2131755240;
        public static final int CardView_Light = 2131755241;

        private style() {}
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        static {
            int[] cardViewAttrs = new int[13];
            cardViewAttrs[0] = 16843071;
            cardViewAttrs[1] = 16843072;
            cardViewAttrs[2] = 2130903160;
            cardViewAttrs[3] = 2130903161;
            cardViewAttrs[4] = 2130903162;
            cardViewAttrs[5] = 2130903164;
            cardViewAttrs[6] = 2130903165;
            cardViewAttrs[7] = 2130903166;
            cardViewAttrs[8] = 2130903258;
            cardViewAttrs[9] = 2130903259;
            cardViewAttrs[10] = 2130903260;
            cardViewAttrs[11] = 2130903261;
            cardViewAttrs[12] = 2130903262;
            CardView = cardViewAttrs;
        }

        private styleable() {}
    }
}
