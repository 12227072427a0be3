package app.dict.util;

public class StringUtils {

    /**
     * Text from the database made fit for one list row: line breaks and runs of blanks become
     * single spaces. Null gives "".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * Text from the database made fit for the HTML page: markup characters are escaped and line
     * breaks become &lt;br&gt;. Null gives "".
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replaceAll("\r?\n", "<br>");
    }
}
