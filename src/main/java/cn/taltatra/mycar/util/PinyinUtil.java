/*
 * Builds an initials string from a name: each Chinese character in the CJK range gives the first
 * letter of its first uppercase, toneless pinyin reading, ASCII letters are copied as they are,
 * and other characters are skipped. E.g. "北京" gives "BJ" and "Ab1" gives "Ab".
 */
package cn.taltatra.mycar.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin util
 */
public class PinyinUtil {
    /**
     * get the string's pinyinInitials
     * only deal with the Chinese and English
     *
     * @param source source string
     * @return the string's pinyinInitials
     */
    public static String getPinyinInitials(String source) {
        // Null or empty input returns "#".
        if (TextUtils.isEmpty(source)) {
            return "#";
        }
        StringBuffer sb = new StringBuffer();
        char[] strs = source.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pyFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        pyFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        pyFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        pyFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
        for (int i = 0; i < strs.length; i++) {
            // Only the first character is tested, so it decides the branch for every character in
            // the loop.
            boolean isSpecial = String.valueOf(strs[0]).matches("[\\u4E00-\\u9FA5]+");
            boolean isEnglish = ((strs[0] >= 'A' && strs[0] <= 'Z') || (strs[0] >= 'a' && strs[0] <= 'z'));
            if (!isSpecial && !isEnglish) {
                sb.append("#");
            } else {
                if (String.valueOf(strs[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    try {
                        // Polyphonic characters have several readings and only the first is used;
                        // pys is null for characters pinyin4j cannot convert, which are skipped.
                        String[] pys = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(strs[i], pyFormat);
                        if (pys != null) {
                            sb.append(pys[0].charAt(0));
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                        badHanyuPinyinOutputFormatCombination.printStackTrace();
                    }

                } else if ((strs[i] >= 'A' && strs[i] <= 'Z') || (strs[i] >= 'a' && strs[i] <= 'z')) {
                    sb.append(strs[i]);
                }
            }
        }
        // Removes every character that is not a letter, digit or underscore, then trims.
        return sb.toString().replaceAll("\\W", "").trim();
    }
}
