package com.app.progreswheelview;

public final class R {

    public static final class attr {
        public static final int barWidth=0x7f030039;
        public static final int countText=0x7f0300b3;
        public static final int countTextColor=0x7f0300b4;
        public static final int countTextSize=0x7f0300b5;
        public static final int defTextColor=0x7f0300bb;
        public static final int defTextSize=0x7f0300bc;
        public static final int definition=0x7f0300be;
        public static final int definitionText=0x7f0300bf;
        public static final int lineBarWidth=0x7f030166;
        public static final int lineDefTextSize=0x7f030167;
        public static final int lineProgressColor=0x7f030169;
        public static final int marginBtwText=0x7f03017a;
        public static final int percentage=0x7f030199;
        public static final int progressColor=0x7f0301ab;
        public static final int rimColor=0x7f0301b6;
        public static final int underLineColor=0x7f030242;
        public static final int underLineSize=0x7f030243;
        public static final int value=0x7f030246;
        public static final int valueDefTextSize=0x7f030247;
        public static final int valuePercentage=0x7f030248;
    }
    public static final class id {
        public static final int wheelprogress=0x7f080228;
    }
    public static final class layout {
        public static final int sample_progress_wheel=0x7f0b00a5;
    }
    public static final class string {
        public static final int app_name=0x7f0e0028;
    }
    public static final class styleable {
        /** Attributes that can be used with a ProgressLine.
         * @see #ProgressLine_definition
         * @see #ProgressLine_lineBarWidth
         * @see #ProgressLine_lineDefTextSize
         * @see #ProgressLine_lineProgressColor
         * @see #ProgressLine_underLineColor
         * @see #ProgressLine_underLineSize
         * @see #ProgressLine_value
         * @see #ProgressLine_valueDefTextSize
         * @see #ProgressLine_valuePercentage
         */
        public static final int[] ProgressLine={
            0x7f0300be, 0x7f030166, 0x7f030167, 0x7f030169,
            0x7f030242, 0x7f030243, 0x7f030246, 0x7f030247,
            0x7f030248
        };
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#definition com.app.progreswheelview:definition}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_definition = 0;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#lineBarWidth com.app.progreswheelview:lineBarWidth}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_lineBarWidth = 1;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#lineDefTextSize com.app.progreswheelview:lineDefTextSize}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_lineDefTextSize = 2;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#lineProgressColor com.app.progreswheelview:lineProgressColor}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_lineProgressColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#underLineColor com.app.progreswheelview:underLineColor}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_underLineColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#underLineSize com.app.progreswheelview:underLineSize}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_underLineSize = 5;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#value com.app.progreswheelview:value}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_value = 6;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#valueDefTextSize com.app.progreswheelview:valueDefTextSize}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_valueDefTextSize = 7;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#valuePercentage com.app.progreswheelview:valuePercentage}
         * attribute's value can be found in the {@link #ProgressLine} array.
         *
         * @see #ProgressLine
         */
        public static final int ProgressLine_valuePercentage = 8;
        /** Attributes that can be used with a ProgressWheel.
         * @see #ProgressWheel_barWidth
         * @see #ProgressWheel_countText
         * @see #ProgressWheel_countTextColor
         * @see #ProgressWheel_countTextSize
         * @see #ProgressWheel_defTextColor
         * @see #ProgressWheel_defTextSize
         * @see #ProgressWheel_definitionText
         * @see #ProgressWheel_marginBtwText
         * @see #ProgressWheel_percentage
         * @see #ProgressWheel_progressColor
         * @see #ProgressWheel_rimColor
         */
        public static final int[] ProgressWheel={
            0x7f030039, 0x7f0300b3, 0x7f0300b4, 0x7f0300b5,
            0x7f0300bb, 0x7f0300bc, 0x7f0300bf, 0x7f03017a,
            0x7f030199, 0x7f0301ab, 0x7f0301b6
        };
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#barWidth com.app.progreswheelview:barWidth}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_barWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#countText com.app.progreswheelview:countText}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_countText = 1;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#countTextColor com.app.progreswheelview:countTextColor}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_countTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#countTextSize com.app.progreswheelview:countTextSize}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_countTextSize = 3;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#defTextColor com.app.progreswheelview:defTextColor}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_defTextColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#defTextSize com.app.progreswheelview:defTextSize}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_defTextSize = 5;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#definitionText com.app.progreswheelview:definitionText}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_definitionText = 6;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#marginBtwText com.app.progreswheelview:marginBtwText}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_marginBtwText = 7;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#percentage com.app.progreswheelview:percentage}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_percentage = 8;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#progressColor com.app.progreswheelview:progressColor}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_progressColor = 9;
        /**
         * <p>This symbol is the offset where the {@link com.app.progreswheelview.R.attr#rimColor com.app.progreswheelview:rimColor}
         * attribute's value can be found in the {@link #ProgressWheel} array.
         *
         * @see #ProgressWheel
         */
        public static final int ProgressWheel_rimColor = 10;
    }
}
