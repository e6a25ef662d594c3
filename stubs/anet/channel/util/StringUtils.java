// Stand-in for the string helper of Alibaba's network channel library (anet, shipped inside the Umeng
// push SDK, which no registry reached here serves).
package anet.channel.util;

public class StringUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
