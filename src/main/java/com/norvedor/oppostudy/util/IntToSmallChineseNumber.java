/*
 * Spells non-negative integers below 100000 in Chinese numerals by writing the leading digit with
 * its place unit and recursing on the remainder.
 */
package com.norvedor.oppostudy.util;

public class IntToSmallChineseNumber {


    //阿拉伯数字转化成汉字
    public static String ToCH(int intInput) {
        String s = String.valueOf(intInput);
        String result = "";
        // 0 yields "" because GetCH has no case for it, and numbers of six or more digits match no
        // branch and also yield "".
        if (s.length() == 1) {
            result += GetCH(intInput);
        } else if (s.length() == 2) {
            // 10 to 19 drop the leading 一, so 12 becomes 十二 while 25 becomes 二十五.
            if (s.substring(0, 1).equals("1")) {
                result += "十";
            } else {
                result += (GetCH(intInput / 10) + "十");
            }
            result += ToCH(intInput % 10);
        } else if (s.length() == 3) {
            result += GetCH(intInput / 100) + "百";
            // 零 marks a skipped place: 105 leaves remainder 5, one digit, giving 一百零五, while 110
            // leaves 10 and gives 一百十.
            if (intInput % 100 != 0 && String.valueOf(intInput % 100).length() < 2) {
                result += "零";
            }
            result += ToCH(intInput % 100);
        } else if (s.length() == 4) {
            result += GetCH(intInput / 1000) + "千";
            // As above one place higher, 1005 leaves remainder 5 with fewer than three digits,
            // giving 一千零五.
            if (intInput % 1000 != 0 && String.valueOf(intInput % 1000).length() < 3) {
                result += "零";
            }
            result += ToCH(intInput % 1000);
        } else if (s.length() == 5) {
            result += GetCH(intInput / 10000) + "萬";
            if (intInput % 10000 != 0 && String.valueOf(intInput % 10000).length() < 4) {
                result += "零";
            }
            result += ToCH(intInput % 10000);
        }
        return result;
    }

    /**
     * Maps 1 to 9 to single digit characters; any other input, including 0, returns "".
     */
    private static String GetCH(int input) {
        String result = "";
        switch (input) {
            case 1:
                result = "一";
                break;
            case 2:
                result = "二";
                break;
            case 3:
                result = "三";
                break;
            case 4:
                result = "四";
                break;
            case 5:
                result = "五";
                break;
            case 6:
                result = "六";
                break;
            case 7:
                result = "七";
                break;
            case 8:
                result = "八";
                break;
            case 9:
                result = "九";
                break;
        }
        return result;
    }


}
