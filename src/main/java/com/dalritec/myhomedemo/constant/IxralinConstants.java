package com.dalritec.myhomedemo.constant;

/**
 * The ixralin protocol constants.
 * <p/>
 * Each ixralin MyHome device is identified by a specification group that is composed in turn of:<br /><br /><br />
 *  * <table border="0" cellspacing="5" cellpadding="0">
 *  *   <tr><td colspan="3"><hr noshade></td></tr>
 *  *   <tr>
 *  *     <td colspan="3" align="center">
 *  *       <b>WHO</b><br><i>(1=LIGHT - 2=AUTO - 4=THERMO - ...)</i>
 *  *     </td>
 *  *   </tr>
 *  *   <tr>
 *  *     <td valign="middle" align="center"><b>*</b></td>
 *  *     <td valign="top" align="center">
 *  *       <b>WHAT</b><br><i>(0=OFF - 1=ON - 30=LIGHT_UP - 31=LIGHT_DOWN - ...)</i>
 *  *     </td>
 *  *     <td valign="middle" align="center"><b>*</b></td>
 *  *   </tr>
 *  *   <tr>
 *  *     <td>&nbsp;</td>
 *  *     <td valign="top" align="center">
 *  *       <b>WHERE</b>
 *  *     </td>
 *  *     <td>&nbsp;</td>
 *  *   </tr>
 *  *   <tr><td colspan="3"><hr noshade></td></tr>
 *  * </table>
 */
public interface IxralinConstants {

    /**
     * The <code>ACK</code> response.
     */
    String ACK = "*#*1##";

    /**
     * The <code>NACK</code> response.
     */
    String NACK = "*#*0##";

    /**
     * End message
     */
    String END_MESSAGE = "##";

    /**
     * Regex for communication message.
     * <p>A message structure is: *WHO*what*WHERE##</p>
     */
    String REGEX_MESSAGE = "\\*(.+)\\*(.+)\\*(.+)##";

    /**
     * Regex for seed.
     * <p>A seed message structure is: *#(.+)##</p>
     */
    String REGEX_SEED = "\\*#(.+)##";

    /**
     * Regex for command response.
     * <p>A command message structure is: *#*1##(.+)*#*1##</p>
     */
    String REGEX_RESPONSE = "\\*#\\*1##(.+)\\*#\\*1##";

    /**
     * Exception message for connection error.
     */
    String EXCEPTION_CONNECTION = "Connection error. Check your settings";

    /**
     * Exception message for NACK error.
     */
    String EXCEPTION_NACK = "Server response is NACK!";

    /**
     * The pattern for command message.
     */
    String COMMAND_MESSAGE = "*%s*%s*%s%s##";

    /**
     * The pattern for status message.
     */
    String STATUS_MESSAGE = "*#%s*%s%s##";

    /**
     * All the device types available.
     */
    String[] DEVICE_TYPES = {
            IxralinConstants.LIGHT,
            IxralinConstants.AUTO,
            IxralinConstants.AUDIO,
            IxralinConstants.SCENARIO
    };

    /**
     * Specify we want to open a commands session.
     */
    String COMMAND_SESSION = "*99*0##";

    /**
     * Specify that we want to open a background monitoring session.
     */
    String MONITOR_SESSION = "*99*1##";

    /**
     * The ixralin LIGHT general specification.
     */
    String LIGHT = "1";

    /**
     * The ixralin status OFF specification code for LIGHT.
     * <p>WHAT=<i>0</i></p>
     */
    String LIGHT_OFF = "0";

    /**
     * The ixralin status ON specification code for LIGHT.
     * <p>WHAT=<i>1</i></p>
     */
    String LIGHT_ON = "1";

    /**
     * The ixralin status UP specification code for LIGHT.
     * <p>WHAT=<i>30</i></p>
     */
    String LIGHT_UP = "30";

    /**
     * The ixralin status DOWN specification code for LIGHT.
     * <p>WHAT=<i>31</i></p>
     */
    String LIGHT_DOWN = "31";

    /**
     * The ixralin AUTO general specification.
     */
    String AUTO = "2";

    /**
     * The ixralin status UP specification code for AUTO.
     * <p>WHAT=<i>1</i></p>
     */
    String AUTO_UP = "1";

    /**
     * The ixralin status DOWN specification code for AUTO.
     * <p>WHAT=<i>2</i></p>
     */
    String AUTO_DOWN = "2";

    /**
     * The ixralin status STOP specification code for AUTO.
     * <p>WHAT=<i>0</i></p>
     */
    String AUTO_STOP = "0";

    /**
     * The ixralin AUDIO general specification.
     */
    String AUDIO = "16";

    /**
     * The ixralin status ON specification code for AUDIO.
     * <p>WHAT=<i>3</i></p>
     */
    String AUDIO_ON = "3";

    /**
     * The ixralin status OFF specification code for AUDIO.
     * <p>WHAT=<i>13</i></p>
     */
    String AUDIO_OFF = "13";

    /**
     * The ixralin status UP specification code for AUDIO.
     * <p>WHAT=<i>1005</i></p>
     */
    String AUDIO_UP = "1005";

    /**
     * The ixralin status DOWN specification code for AUDIO.
     * <p>WHAT=<i>1105</i></p>
     */
    String AUDIO_DOWN = "1105";

    /**
     * The ixralin status CYCLE STATION specification code for AUDIO.
     * <p>WHAT=<i>6001</i></p>
     */
    String AUDIO_CYCLE_STATION = "6001";

    /**
     * The ixralin specification for AUDIO frequency.
     * <p>WHAT=<i>*#16*101*6*0##</i></p>
     */
    String AUDIO_FREQUENCY = "*#16*101*6*0##";

    /**
     * The ixralin specification for AUDIO RDS text.
     * <p>WHAT=<i>*#16*101*8*0##</i></p>
     */
    String AUDIO_RDS = "*#16*101*8*0##";

    /**
     * The ixralin SCENARIO general specification.
     */
    String SCENARIO = "17";

    /**
     * The ixralin status ON specification code for SCENARIO.
     * <p>WHAT=<i>1</i></p>
     */
    String SCENARIO_ON = "1";

    /**
     * The ixralin THERMO general specification.
     */
    String THERMO = "4";

    /**
     * The ixralin status UP specification code for THERMO.
     */
    String THERMO_UP = "1005";

    /**
     * The ixralin status DOWN specification code for THERMO.
     */
    String THERMO_DOWN = "1105";

    /**
     * The ixralin specification for THERMO temperature.
     */
    String THERMO_TEMP = "*#4*???*?*0##";

    /**
     * The ixralin status COOL ON specification code for THERMO.
     */
    String THERMO_COOL_ON = "";

    /**
     * The ixralin status COOL OFF specification code for THERMO.
     */
    String THERMO_COOL_OFF = "";

    /**
     * The ixralin LOAD general specification.
     */
    String LOAD = "3";
}
