/*
 * Defines a fixed catalogue of chat backgrounds, fifteen pattern drawables and fifteen solid
 * colours, each paired with the text colour to draw over it, and reads a per-user custom image
 * from app storage. The catalogue is filled once in a static block; getColorItemList and
 * getPatternItemList filter it and, as a side effect, store the counts that BGSize reports.
 * isBackgroundKind ranks a custom image above the item's own colour or pattern.
 */
package net.renvidor.android.Data.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;

public class Mi3ChatBackground {

    /**
     * Base directory of the custom image; the file name is the user id followed by
     * _background.png.
     */
    public static final String BITMAP_LOCAL_PATH = "data/data/net.renvidor.android/files/";
    /**
     * Both counts stay 0 until the matching list method has run, and are recounted on every call.
     */
    private static int mColorSize = 0;
    private static int mPatternSzie = 0;
    /** The text colour of R.color.msgInfoColor, as a colour value like Color.WHITE beside it. */
    private static final int INFO_TEXT_COLOR = 0xFF616161;

    public static List<Mi3ChatBackground> getList() {
        return gList;
    }

    /**
     * Must stay above the static block, which adds every catalogue item to this list.
     */
    private static List<Mi3ChatBackground> gList = new ArrayList<>();

    public static ArrayList<Mi3ChatBackground> getColorItemList() {
        ArrayList<Mi3ChatBackground> colorList = new ArrayList<>();
        mColorSize = 0;
        for (Mi3ChatBackground me : gList) {
            if (me.isColor == true) {
                colorList.add(me);
                mColorSize++;
            }
        }
        return colorList;
    }

    public static ArrayList<Mi3ChatBackground> getPatternItemList() {
        ArrayList<Mi3ChatBackground> patternList = new ArrayList<>();
        mPatternSzie = 0;
        for (Mi3ChatBackground me : gList) {
            if (me.isColor == false) {
                patternList.add(me);
                mPatternSzie++;
            }
        }
        return patternList;
    }

    public static int BGSize(boolean color) {
        if (color == true) {
            return mColorSize;
        } else {
            return mPatternSzie;
        }
    }

    static {
        // Descriptions "1" to "15" are used by both sets, so an item is identified by its
        // description together with isColor.
        gList.add(new Mi3ChatBackground("1", Integer.valueOf(R.drawable.pattern_bg_5), false, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("2", Integer.valueOf(R.drawable.pattern_bg_6), false, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("3", Integer.valueOf(R.drawable.pattern_bg_7), false, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("4", Integer.valueOf(R.drawable.pattern_bg_8), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("5", Integer.valueOf(R.drawable.pattern_bg_9), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("6", Integer.valueOf(R.drawable.pattern_bg_10), false, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("7", Integer.valueOf(R.drawable.pattern_bg_11), false, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("8", Integer.valueOf(R.drawable.pattern_bg_12), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("9", Integer.valueOf(R.drawable.pattern_bg_13), false, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("10", Integer.valueOf(R.drawable.pattern_bg_14), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("11", Integer.valueOf(R.drawable.pattern_bg_15), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("12", Integer.valueOf(R.drawable.pattern_bg_16), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("13", Integer.valueOf(R.drawable.pattern_bg_17), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("14", Integer.valueOf(R.drawable.pattern_bg_18), false, Color.WHITE));
        gList.add(new Mi3ChatBackground("15", Integer.valueOf(R.drawable.pattern_bg_19), false, Color.WHITE));
        // For colour items the second argument is the parsed ARGB value, not a resource id.
        gList.add(new Mi3ChatBackground("1", Integer.valueOf(Color.parseColor("#f3f6f2")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("2", Integer.valueOf(Color.parseColor("#b7d3a5")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("3", Integer.valueOf(Color.parseColor("#ddbf5e")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("4", Integer.valueOf(Color.parseColor("#91a7d0")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("5", Integer.valueOf(Color.parseColor("#7a98a1")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("6", Integer.valueOf(Color.parseColor("#ceb799")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("7", Integer.valueOf(Color.parseColor("#c4b2c0")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("8", Integer.valueOf(Color.parseColor("#bd9bc0")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("9", Integer.valueOf(Color.parseColor("#f2c5b6")), true, INFO_TEXT_COLOR));
        gList.add(new Mi3ChatBackground("10", Integer.valueOf(Color.parseColor("#a4777e")), true, Color.WHITE));
        gList.add(new Mi3ChatBackground("11", Integer.valueOf(Color.parseColor("#514764")), true, Color.WHITE));
        gList.add(new Mi3ChatBackground("12", Integer.valueOf(Color.parseColor("#82677e")), true, Color.WHITE));
        gList.add(new Mi3ChatBackground("13", Integer.valueOf(Color.parseColor("#834655")), true, Color.WHITE));
        gList.add(new Mi3ChatBackground("14", Integer.valueOf(Color.parseColor("#403f6f")), true, Color.WHITE));
        gList.add(new Mi3ChatBackground("15", Integer.valueOf(Color.parseColor("#17181e")), true, Color.WHITE));
    }

    private String mDesc = "";
    /**
     * Holds a drawable resource id for patterns and a colour value for colours; isColor tells
     * which.
     */
    private Integer mResId = 0;
    private boolean isColor;
    /**
     * In the catalogue this is either INFO_TEXT_COLOR or Color.WHITE.
     */
    private int mTextColor;

    public Mi3ChatBackground(String desc, Integer resId, boolean isColor, int textColor) {
        this.mDesc = desc;
        this.mResId = resId;
        this.isColor = isColor;
        this.mTextColor = textColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public Integer getResId() {
        return mResId;
    }

    public void setResId(Integer resId) {
        this.mResId = resId;
    }

    public boolean isColor() {
        return isColor;
    }

    /**
     * Returns 0 when the current user has a custom image file, else 1 for a colour item and 2 for
     * a pattern; the file check runs first, so a custom image wins over any item.
     */
    public int isBackgroundKind(Context context) {
        if (isBackgroundImage(context) == true) {
            return 0;
        } else if (this.isColor() == true) {
            return 1;
        }

        return 2;
    }

    /**
     * For user "abc" this checks data/data/net.renvidor.android/files/abc_background.png.
     */
    public boolean isBackgroundImage(Context context) {
        return Mi3File.FileCheck(String.format(BITMAP_LOCAL_PATH + "%s_background.png",
                Mi3Shared.getUserId(context)));
    }

    /**
     * Returns null when the file is missing or cannot be decoded, after logging.
     */
    public Bitmap getBackgroundBitmap(Context context) {
        Bitmap bitmap = BitmapFactory.decodeFile(String.format(BITMAP_LOCAL_PATH + "%s_background.png",
                Mi3Shared.getUserId(context)));
        if (bitmap == null) {
            Mi3Log.e("Not found photo");
        }

        return bitmap;
    }

    /**
     * Passing the app resources lets BitmapDrawable take the screen density; a failed decode is
     * only logged here.
     */
    public Drawable getBackgroundDrawble(Context context) {
        Bitmap bitmap = getBackgroundBitmap(context);
        if (bitmap == null) {
            Mi3Log.e("Not found photo");
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

}
