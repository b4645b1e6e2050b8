/*
 * Converts between sticker drawable resource IDs and the text tokens that stand for them in chat
 * messages, for four sticker sets. Each set is a pair of arrays in which index i of the image
 * array and index i of the chat array describe the same sticker; StockMan adds a third array of
 * name strings. getStickerChat maps a drawable ID to its token, getStickerRes scans message text
 * for tokens and picks one drawable, and isStockManApng maps a StockMan drawable to its name
 * string. Every lookup reads the static arrays by shared index, so partner arrays must keep the
 * same length and order.
 */
package net.renvidor.android.view.msgchat.EmoticonUtil;

import net.renvidor.android.R;

public class Mi3EmoticonStickerHelper {
    /**
     * Index-aligned with gEmoticonChatBaksuni, 15 entries each; inserting or reordering here
     * without the same change there pairs stickers with the wrong tokens.
     */
    public static int[] gEmoticonImageBaksuni = {
            R.drawable.sbaksuni_01_f_1,
            R.drawable.sbaksuni_02_f_1,
            R.drawable.sbaksuni_03_f_1,
            R.drawable.sbaksuni_04_f_1,
            R.drawable.sbaksuni_05_f_1,
            R.drawable.sbaksuni_06_f_1,
            R.drawable.sbaksuni_07_f_1,
            R.drawable.sbaksuni_08_f_1,
            R.drawable.sbaksuni_09_f_1,
            R.drawable.sbaksuni_10_f_1,
            R.drawable.sbaksuni_11_f_1,
            R.drawable.sbaksuni_12_f_1,
            R.drawable.sbaksuni_13_f_1,
            R.drawable.sbaksuni_14_f_1,
            R.drawable.sbaksuni_15_f_1,
    };

    /**
     * Each token has the form (prefix)(word) and ends with a closing parenthesis, so
     * getStickerRes's substring search cannot find one token of a list inside a different token of
     * the same list.
     */
    public static String[] gEmoticonChatBaksuni = {
            "(스티커)(미소)",
            "(스티커)(어질)",
            "(스티커)(깜찍)",
            "(스티커)(꿈뻑)",
            "(스티커)(좋아)",
            "(스티커)(난감)",
            "(스티커)(오잉)",
            "(스티커)(헤벌쭉)",
            "(스티커)(히히)",
            "(스티커)(푸하하)",
            "(스티커)(헤헷)",
            "(스티커)(으앙)",
            "(스티커)(곤란)",
            "(스티커)(삐짐)",
            "(스티커)(얏)",
    };

    /**
     * Index-aligned with gEmoticonChatMisuki, 14 entries each.
     */
    public static int[] gEmoticonImageMisuki = {
            R.drawable.smisuki_01_f_1,
            R.drawable.smisuki_02_f_1,
            R.drawable.smisuki_03_f_1,
            R.drawable.smisuki_04_f_1,
            R.drawable.smisuki_05_f_1,
            R.drawable.smisuki_06_f_1,
            R.drawable.smisuki_07_f_1,
            R.drawable.smisuki_08_f_1,
            R.drawable.smisuki_09_f_1,
            R.drawable.smisuki_10_f_1,
            R.drawable.smisuki_11_f_1,
            R.drawable.smisuki_12_f_1,
            R.drawable.smisuki_13_f_1,
            R.drawable.smisuki_14_f_1,
    };
    public static String[] gEmoticonChatMisuki = {
            "(스티커)(룰루)",
            "(스티커)(으아아)",
            "(스티커)(서러움)",
            "(스티커)(잉잉)",
            "(스티커)(헤롱헤롱)",
            "(스티커)(찌릿)",
            "(스티커)(냠냠)",
            "(스티커)(띠용)",
            "(스티커)(까르르)",
            "(스티커)(밥먹자)",
            "(스티커)(조아)",
            "(스티커)(미안)",
            "(스티커)(추워)",
            "(스티커)(커피타임)",
    };

    /**
     * Index-aligned with gEmoticonChatFrime, 17 entries each; the different drawable name suffix
     * makes no difference to the lookups.
     */
    public static int[] gEmoticonImageFrime = {
            R.drawable.sfrime_01_f_130,
            R.drawable.sfrime_02_f_130,
            R.drawable.sfrime_03_f_130,
            R.drawable.sfrime_04_f_130,
            R.drawable.sfrime_05_f_130,
            R.drawable.sfrime_06_f_130,
            R.drawable.sfrime_07_f_130,
            R.drawable.sfrime_08_f_130,
            R.drawable.sfrime_09_f_130,
            R.drawable.sfrime_10_f_130,
            R.drawable.sfrime_11_f_130,
            R.drawable.sfrime_12_f_130,
            R.drawable.sfrime_13_f_130,
            R.drawable.sfrime_14_f_130,
            R.drawable.sfrime_15_f_130,
            R.drawable.sfrime_16_f_130,
            R.drawable.sfrime_17_f_130,
    };
    public static String[] gEmoticonChatFrime = {
            "(스티커)(자는중)",
            "(스티커)(부탁)",
            "(스티커)(경고)",
            "(스티커)(축하)",
            "(스티커)(사랑해)",
            "(스티커)(물타기)",
            "(스티커)(엄지척)",
            "(스티커)(멘붕)",
            "(스티커)(좌절1)",
            "(스티커)(화남)",
            "(스티커)(거지)",
            "(스티커)(떼쓰기)",
            "(스티커)(ㅎㅎㅎ)",
            "(스티커)(쏘리)",
            "(스티커)(좌절2)",
            "(스티커)(휴식)",
            "(스티커)(선물)",
    };

    /**
     * Three arrays share this index order: this one, gEmoticonImageStockManApng and
     * gEmoticonChatStockMan, 23 entries each.
     */
    public static int[] gEmoticonImageStockMan = {
            R.drawable.sstockman_01,
            R.drawable.sstockman_02,
            R.drawable.sstockman_03,
            R.drawable.sstockman_04,
            R.drawable.sstockman_05,
            R.drawable.sstockman_06,
            R.drawable.sstockman_07,
            R.drawable.sstockman_08,
            R.drawable.sstockman_09,
            R.drawable.sstockman_10,
            R.drawable.sstockman_11,
            R.drawable.sstockman_12,
            R.drawable.sstockman_13,
            R.drawable.sstockman_14,
            R.drawable.sstockman_15,
            R.drawable.sstockman_16,
            R.drawable.sstockman_17,
            R.drawable.sstockman_18,
            R.drawable.sstockman_19,
            R.drawable.sstockman_20,
            R.drawable.sstockman_21,
            R.drawable.sstockman_22,
            R.drawable.sstockman_23,
    };
    /**
     * isStockManApng returns the entry at the same index as the matching drawable.
     */
    public static String[] gEmoticonImageStockManApng = {
            "SStockman_01",
            "SStockman_02",
            "SStockman_03",
            "SStockman_04",
            "SStockman_05",
            "SStockman_06",
            "SStockman_07",
            "SStockman_08",
            "SStockman_09",
            "SStockman_10",
            "SStockman_11",
            "SStockman_12",
            "SStockman_13",
            "SStockman_14",
            "SStockman_15",
            "SStockman_16",
            "SStockman_17",
            "SStockman_18",
            "SStockman_19",
            "SStockman_20",
            "SStockman_21",
            "SStockman_22",
            "SStockman_23",
    };

    /**
     * These tokens use a different prefix from the other three sets; the blank lines only group
     * entries in fives.
     */
    public static String[] gEmoticonChatStockMan = {
            "(주식남)(칭찬)",
            "(주식남)(기쁨)",
            "(주식남)(놀람)",
            "(주식남)(인사)",
            "(주식남)(기대감)",

            "(주식남)(NO)",
            "(주식남)(뭐라고)",
            "(주식남)(사랑해)",
            "(주식남)(비웃음)",
            "(주식남)(삐침)",

            "(주식남)(오케이)",
            "(주식남)(좌절)",
            "(주식남)(화남)",
            "(주식남)(슬픔)",
            "(주식남)(바쁨)",

            "(주식남)(방콕)",
            "(주식남)(기상)",
            "(주식남)(응원)",
            "(주식남)(피곤)",
            "(주식남)(아픔)",

            "(주식남)(배불러)",
            "(주식남)(술한잔)",
            "(주식남)(상한가)",

    };

    /**
     * Linear search over the StockMan drawables; returns the name string at the matching index, or
     * an empty string when resId is not a StockMan drawable.
     */
    public static String isStockManApng(int resId) {
        // The bound comes from the chat array while the image and name arrays are indexed, which
        // holds only while all three have the same length.
        for(int i = 0 ; i < gEmoticonChatStockMan.length ; i++){
            if(resId == gEmoticonImageStockMan[i]){
                return gEmoticonImageStockManApng[i];
            }
        }
        return "";
    }

    /**
     * Tries the sets in order Baksuni, StockMan, Misuki, Frime and returns the first token whose
     * drawable equals resId; an ID in no set yields an empty string. Each loop is bounded by the
     * chat array but indexes the image array.
     */
    public static String getStickerChat(int resId) {
        for(int i = 0 ; i < gEmoticonChatBaksuni.length ; i++){
            if(resId == gEmoticonImageBaksuni[i]){
                return gEmoticonChatBaksuni[i];
            }
        }
        for(int i = 0 ; i < gEmoticonChatStockMan.length ; i++){
            if(resId == gEmoticonImageStockMan[i]){
                return gEmoticonChatStockMan[i];
            }
        }
        for(int i = 0 ; i < gEmoticonChatMisuki.length ; i++){
            if(resId == gEmoticonImageMisuki[i]){
                return gEmoticonChatMisuki[i];
            }
        }
        for(int i = 0 ; i < gEmoticonChatFrime.length ; i++){
            if(resId == gEmoticonImageFrime[i]){
                return gEmoticonChatFrime[i];
            }
        }
        return "";
    }

    /**
     * Finds at most one match per set by substring search of chat, then picks among the four
     * results; 0 marks no match, which works because generated Android resource IDs are never 0. A
     * null chat throws NullPointerException at the first contains call.
     */
    public static int getStickerRes(String chat) {
        int resStickerBaksuni = 0;
        for(int i = 0 ; i < gEmoticonChatBaksuni.length ; i++){
            // Within a set, break keeps the lowest array index, not the token appearing first in
            // the text: a message with "(스티커)(얏)" before "(스티커)(미소)" still gets sbaksuni_01_f_1.
            if(chat.contains(gEmoticonChatBaksuni[i])){
                resStickerBaksuni = gEmoticonImageBaksuni[i];
                break;
            }
        }
        int resStickerStockMan = 0;
        for(int i = 0 ; i < gEmoticonChatStockMan.length ; i++){
            if(chat.contains(gEmoticonChatStockMan[i])){
                resStickerStockMan = gEmoticonImageStockMan[i];
                break;
            }
        }
        int resStickerMisuki = 0;
        for(int i = 0 ; i < gEmoticonChatMisuki.length ; i++){
            if(chat.contains(gEmoticonChatMisuki[i])){
                resStickerMisuki = gEmoticonImageMisuki[i];
                break;
            }
        }
        int resStickerFrime = 0;
        // Example: a message with "(스티커)(미소)" and "(스티커)(룰루)" sets resStickerBaksuni and
        // resStickerMisuki; resStickerFrime stays 0, so the result is smisuki_01_f_1. A message
        // with no token leaves all four at 0 and returns 0.
        for(int i = 0 ; i < gEmoticonChatFrime.length ; i++){
            if(chat.contains(gEmoticonChatFrime[i])){
                resStickerFrime = gEmoticonImageFrime[i];
                break;
            }
        }
        // later sticker sets take precedence when several match
        return resStickerFrime==0 ?(resStickerMisuki==0?(resStickerStockMan==0?(resStickerBaksuni==0?0:resStickerBaksuni):resStickerStockMan):resStickerMisuki):resStickerFrime;
    }
}
