/*
 * Builds command and status strings by filling constant format templates with who, what, A and PL,
 * and parses responses back into parts. getComponentFromMessage returns a map keyed by TYPE with
 * STATUS, A and PL, or with EXTRAS, depending on which of three message shapes matches.
 */
package com.dalritec.myhomedemo.util;

import com.dalritec.myhomedemo.constant.IxralinConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandUtil {

    /**
     * There is no separator between A and PL, which together make the WHERE: ("1","2","3","4") gives "*1*2*34##".
     */
    public static String compileCommandMessage(String who, String what, String a, String pl) {
        return String.format(IxralinConstants.COMMAND_MESSAGE, who, what, a, pl);
    }

    public static String compileStatusMessage(String who, String a, String pl) {
        return String.format(IxralinConstants.STATUS_MESSAGE, who, a, pl);
    }

    public static String getMessageFromResponse(String response){
        Pattern p = Pattern.compile(IxralinConstants.REGEX_RESPONSE);
        Matcher m = p.matcher(response);
        // Stays null when the response does not match, so callers must check for null.
        String result = null;
        if (m.find()) {
            result = m.group(1);
        }
        return result;
    }

    public static Map<String, String> getComponentFromMessage(String message) {
        Map<String, String> result = new HashMap<>();
        // Compares against AUDIO_FREQUENCY without its last two characters; EXTRAS is what follows
        // that prefix, with '#' removed and its first remaining character dropped.
        if (message.startsWith(IxralinConstants.AUDIO_FREQUENCY.substring(0, IxralinConstants.AUDIO_FREQUENCY.length() - 2))) {
            result.put("TYPE", message.split("\\*")[1].replace("#", ""));
            result.put("EXTRAS", "AUDIO_FREQUENCY-" + message.replace(IxralinConstants.AUDIO_FREQUENCY.substring(0, IxralinConstants.AUDIO_FREQUENCY.length() - 2), "").replaceAll("#", "").substring(1));
        } else if (message.matches("\\*#4\\*[^*]{3}\\*[^*]\\*0.*")) {
            // Each '?' of the prefix "*#4*???*?*0" stands for one character of its field. The value
            // goes under "TEMP", the key that PLAdapter reads.
            result.put("TYPE", message.split("\\*")[1].replace("#", ""));
            result.put("EXTRAS", "TEMP-" + message.substring(IxralinConstants.THERMO_TEMP.length() - 2).replaceAll("#", "").substring(1));
        }
        else {
            Pattern p = Pattern.compile(IxralinConstants.REGEX_MESSAGE);
            Matcher m = p.matcher(message);
            if (m.find()) {
                String typeMessage = m.group(1);
                String status = m.group(2);
                // Keeps only what follows the first '#'; with no '#', indexOf gives -1 and the
                // whole group is kept.
                status = status.substring(status.indexOf("#") + 1);
                // The first character is taken as A and the rest as PL, so a group "34" gives A
                // "3" and PL "4".
                String a = m.group(3).substring(0, 1);
                String pl = m.group(3).substring(1);

                result.put("TYPE", typeMessage);
                result.put("STATUS", status);
                result.put("A", a);
                result.put("PL", pl);
            }
        }
        // The map is empty when no shape matches; a null message throws at startsWith.
        return result;
    }

    private static Map<String, String> getComponentFromStatus(String message) {
        Map<String, String> result = new HashMap<>();
        // TYPE comes from the second '*'-separated field and EXTRAS from the last, each with '#'
        // removed.
        String[] allSigns = message.split("\\*");
        result.put("TYPE", allSigns[1].replace("#", ""));
        result.put("EXTRAS", allSigns[allSigns.length - 1].replaceAll("#",""));
        return result;
    }
}
