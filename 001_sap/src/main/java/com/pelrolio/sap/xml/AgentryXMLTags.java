package com.pelrolio.sap.xml;

/**
 * Only the start and end constants are complete tags with angle brackets. The others are bare
 * element names or attribute values, and callers must add any markup themselves. XML names are
 * case-sensitive, so USER_GUID must keep its upper case when it is matched.
 */
public class AgentryXMLTags {

  /** Constant for starting a group of AgentryObjects */
  public final static String AGENTRYOBJECT_START_TAG = "<AgentryObject>";

  /** Constant for closing a group of AgentryObjects */
  public final static String AGENTRYOBJECT_END_TAG = "</AgentryObject>";

  /** Constant for starting the body of an Agentry Object */
  public final static String AGBB_START_TAG = "<agbb>";

  /** Constant for closing the body of an Agentry Object */
  public final static String AGBB_END_TAG = "</agbb>";

  /** The <msg> tag*/
  public static final String MESSAGE = "msg";

  /** Error tag */
  public static final String ERROR = "error";

  /** The <end> tag */
  public static final String END = "end";

  /** The <data> tag*/
  public static final String DATA = "data";

  /** The <usr> tag*/
  public static final String USER = "usr";

  /** The <transACK> tag */
  public static final String TRANS_ACK = "transACK";

  /** THe <dataInfoHeader> tag */
  public static final String DATA_INFO_HEADER = "dataInfoHeader";

  /** The id in a DataInfoHeader */
  public static final String USER_GUID = "USER_GUID";

  /** The tag that holds error message (for authentication failure, usually */
  public static final String ERROR_MSG = "errMsg";

  /** The <pwMode> tag*/
  public static final String PASSWORD_MODE = "pwMode";

  /** The password expired soon attribute */
  public static final String PASSWORD_EXPIRES_SOON = "Warn";

  /** The wrong password attribute */
  public static final String PASSWORD_INVALID = "Wrong";

  /** The password expired attribute */
  public static final String PASSWORD_EXPIRED = "Expired";

  /** The password has been blocked attribute */
  public static final String PASSWORD_BLOCKED = "Blocked";

  /** The password was sucessfully authenticated */
  public static final String PASSWORD_AUTHENTICATED = "OK";
}
