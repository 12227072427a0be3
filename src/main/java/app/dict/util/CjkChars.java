package app.dict.util;

public class CjkChars {

    /**
     * Tests one UTF-16 unit against BMP CJK blocks only. A supplementary ideograph arrives as
     * surrogates, so it always returns false.
     */
    public static boolean isCjk(char ch) {
        return (0x2E80 <= ch && ch <= 0x2EFF)   // CJK Radicals Supplement
                || (0x3000 <= ch && ch <= 0x303F)   // CJK Symbols and Punctuation
                || (0x31C0 <= ch && ch <= 0x31EF)   // CJK Strokes
                || (0x3200 <= ch && ch <= 0x32FF)   // Enclosed CJK Letters and Months
                || (0x3300 <= ch && ch <= 0x33FF)   // CJK Compatibility
                || (0x3400 <= ch && ch <= 0x4DBF)   // CJK Unified Ideographs Extension A
                || (0x4E00 <= ch && ch <= 0x9FBF)   // CJK Unified Ideographs
                || (0xF900 <= ch && ch <= 0xFAFF)   // CJK Compatibility Ideographs
                || (0xFE30 <= ch && ch <= 0xFE4F);  // CJK Compatibility Forms
    }

}
