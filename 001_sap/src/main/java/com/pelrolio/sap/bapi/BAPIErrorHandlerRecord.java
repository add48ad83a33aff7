/*
 * Copies one row of a BAPI return table into strings when constructed: type, text, ID, number and
 * four variable fields. It logs them at debug level and classifies the row by its one-letter type.
 * Every severity check returns false when the text is exactly "No data changed", so such a row
 * matches no severity. The setters change only the copied values and do not write back to the
 * table.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

public class BAPIErrorHandlerRecord
{
  protected String _messageType = "";
  protected String _message = "";
  protected String _messageID = "";
  protected String _messageNum = "";
  protected String _messageV1 = "";
  protected String _messageV2 = "";
  protected String _messageV3 = "";
  protected String _messageV4 = "";
  protected final Logger _log = LogManager.getLogger(getClass().getName());
  protected JCO.Table _returnTable = null;

  /**
   * Reads the table's current row, so the caller must call setRow first. _returnTable is assigned
   * before log() runs because log() reads the row index from it.
   */
  public BAPIErrorHandlerRecord(JCO.Table returnTable)
  {
    _log.entry();
    _returnTable = returnTable;

    _messageType = returnTable.getString("TYPE");
    _message = returnTable.getString("MESSAGE");
    _messageID = returnTable.getString("ID");
    _messageNum = returnTable.getString("NUMBER");
    _messageV1 = returnTable.getString("MESSAGE_V1");
    _messageV2 = returnTable.getString("MESSAGE_V2");
    _messageV3 = returnTable.getString("MESSAGE_V3");
    _messageV4 = returnTable.getString("MESSAGE_V4");
    log();
    _log.exit();
  }

  protected void log()
  {
    // Shows the row number starting from 1, so row 0 is logged as "1::message ID::...".
    int i = _returnTable.getRow() + 1;
    _log.debug(i + "::message ID::" + _messageType + "::" + _messageID + " - " + _messageNum);
    _log.debug(i + "::message::" + _messageType + "::" + _message);

    // Empty variable fields are left out of the log, so only the V lines that carry a value
    // appear.
    if (!_messageV1.equals(""))
      _log.debug(i + "::V1::" + _messageV1);

    if (!_messageV2.equals(""))
      _log.debug(i + "::V2::" + _messageV2);

    if (!_messageV3.equals(""))
      _log.debug(i + "::V3::" + _messageV3);

    if (!_messageV4.equals(""))
      _log.debug(i + "::V4::" + _messageV4);
  }

  public boolean isError()
  {
    // Both "E" and "A" count as errors. The comparison is exact and case-sensitive, so "e" matches
    // no check.
    if (_messageType.equals("E") || (_messageType.equals("A")))
    {
      // Check for the magic no-data-changed text and trap it.
      String noDataChanged = "No data changed"; //$NON-NLS-1$
      if (!_message.equals(noDataChanged))
        return true;
    }

    return false;
  }

  public boolean isWarning()
  {
    // Only an exact "W" is a warning, with the same "No data changed" exclusion as for errors.
    if (_messageType.equals("W"))
    {
      // Check for the magic no-data-changed text and trap it.
      String noDataChanged = "No data changed"; //$NON-NLS-1$
      if (!_message.equals(noDataChanged))
        return true;
    }

    return false;
  }

  public boolean isInfo()
  {
    // Only an exact "I" is informational. BAPIErrorHandler sends these to the info log.
    if (_messageType.equals("I"))
    {
      // Check for the magic no-data-changed text and trap it.
      String noDataChanged = "No data changed"; //$NON-NLS-1$
      if (!_message.equals(noDataChanged))
        return true;
    }

    return false;
  }

  public boolean isSuccess()
  {
    // Only an exact "S" is success. BAPIErrorHandler writes these to the debug log rather than the
    // info log.
    if (_messageType.equals("S"))
    {
      // Check for the magic no-data-changed text and trap it.
      String noDataChanged = "No data changed"; //$NON-NLS-1$
      if (!_message.equals(noDataChanged))
        return true;
    }

    return false;
  }

  public String getMessageType()
  {
    return _messageType;
  }

  public String getMessage()
  {
    return _message;
  }

  public String getMessageID()
  {
    return _messageID;
  }

  public String getMessageNum()
  {
    return _messageNum;
  }

  public String getMessageV1()
  {
    return _messageV1;
  }

  public String getMessageV2()
  {
    return _messageV2;
  }

  public String getMessageV3()
  {
    return _messageV3;
  }

  public String getMessageV4()
  {
    return _messageV4;
  }

  public void setMessageType(String type)
  {
    _messageType = type;
  }

  public void setMessage(String _message)
  {
    this._message = _message;
  }

  public void setMessageID(String _messageid)
  {
    _messageID = _messageid;
  }

  public void setMessageNum(String num)
  {
    _messageNum = num;
  }

  public void setMessageV1(String messageV1)
  {
    _messageV1 = messageV1;
  }

  public void setMessageV2(String messageV2)
  {
    _messageV2 = messageV2;
  }

  public void setMessageV3(String messageV3)
  {
    _messageV3 = messageV3;
  }

  public void setMessageV4(String messageV4)
  {
    _messageV4 = messageV4;
  }

  /**
   * Replaces only the table used for the row number in log(). The fields already copied keep the
   * values read at construction.
   */
  public void setReturnTable(JCO.Table table)
  {
    _returnTable = table;
  }
}
