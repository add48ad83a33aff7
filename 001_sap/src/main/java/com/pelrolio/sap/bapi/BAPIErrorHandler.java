/*
 * Turns a BAPI return table into log output and, when any row is an error, into an exception. The
 * constructor stores the user and table and runs init at once, so construction itself throws when
 * errors are present. init reads every row into a record, gathers the messages by severity, writes
 * the lower severities to the log, then stores the error text on the user and throws. isValid
 * reports the flag that init clears on errors.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

import java.util.ArrayList;

public class BAPIErrorHandler
{
  /**
   * Return table
   */
  protected JCO.Table _returnTable = null;
  /**
   * Cleared only inside init, and only in the same pass that then throws, so a handler whose
   * constructor returned normally still holds true here.
   */
  protected boolean _isValid = true;
  protected final Logger _log = LogManager.getLogger(getClass().getName());
  protected User _user = null;

  public BAPIErrorHandler(User user, JCO.Table tbl) throws Exception
  {
    _log.entry();
    _user = user;
    _returnTable = tbl;
    // Because init runs here, callers must be ready for an AgentryException from the constructor
    // itself.
    init();
    _log.exit();
  }

  public void init() throws Exception
  {
    ArrayList<BAPIErrorHandlerRecord> records = new ArrayList<BAPIErrorHandlerRecord>();

    if (null != _returnTable)
    {
      for (int i = 0; i < _returnTable.getNumRows(); i++)
      {
        // The record reads its fields from the table's current row, so the cursor must be moved
        // before each record is built.
        _returnTable.setRow(i);
        BAPIErrorHandlerRecord record = new BAPIErrorHandlerRecord(_returnTable);
        records.add(record);
      }

      StringBuilder errormessage = new StringBuilder();
      StringBuilder warningMessage = new StringBuilder();
      StringBuilder infoMessage = new StringBuilder();
      StringBuilder debugMessage = new StringBuilder();

      // Collect all messages by severity, then write them out.
      for (int i = 0; i < records.size(); i++)
      {
        BAPIErrorHandlerRecord record = records.get(i);

        // A row whose text is exactly "No data changed", or whose type matches none of the checks,
        // falls into no bucket: it is neither logged here nor counted as an error.
        if (record.isError())
        {
          _isValid = false;
          errormessage.append(record.getMessage()).append(System.lineSeparator());
        }
        else if (record.isWarning())
        {
          warningMessage.append(record.getMessage()).append(System.lineSeparator());
        }
        else if (record.isInfo())
        {
          infoMessage.append(record.getMessage()).append(System.lineSeparator());
        }
        else if (record.isSuccess())
        {
          // Success messages are written at debug level, not info.
          debugMessage.append(record.getMessage()).append(System.lineSeparator());
        }
      }
      
      if (debugMessage.length() > 0)
        _log.debug(debugMessage.toString());

      if (infoMessage.length() > 0)
        _log.info(infoMessage.toString());

      if (warningMessage.length() > 0)
        _log.warn(warningMessage.toString());

      // The other severities are logged before this point, so they still appear when an error
      // throws. For example, rows of type W then E log the warning, and the exception carries only
      // the E text.
      if (errormessage.length() > 0)
      {
        _user.setLastErrorMessage(errormessage.toString());
        // Push it back up the stack.
        AgentryException e = new AgentryException(errormessage.toString());
        throw e;
      }
    }
  }

  /**
   * A null table counts as valid. Otherwise the flag from init is returned, whether the table is
   * empty or not.
   */
  public boolean isValid()
  {
    if (null == _returnTable)
      return true;

    if (_returnTable.isEmpty())
      return _isValid;

    return _isValid;
  }
}
