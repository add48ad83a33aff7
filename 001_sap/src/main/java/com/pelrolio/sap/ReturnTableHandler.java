package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

/**
 * ReturnTableHandler is to handle RETURN parameters of type table after a 
 * successful BAPI execution. 
 * 
 *
 */
public class ReturnTableHandler {


	private JCO.Function _function;
	private String _table;
	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(ReturnTableHandler.class.getName());

	private static final String ERROR_MSG_TYPE = "E";
	private static final String TYPE = "TYPE";
	private static final String MSG = "MESSAGE";
	
	/**
	 * Constructor
	 * @param function
	 * @param table
	 */
	ReturnTableHandler(JCO.Function function, String table){
		// If function or table is null or empty, the fields stay null, and processErrorMessage
		// then fails with an AgentryException.
		if(function != null && table != null && !table.equalsIgnoreCase("") ){
			_function = function;
			_table = table;
		}
		
	}
	
	/**
	 * Processes the RETURN table to look for an error from the SAP Server
	 * for a bapi call or similar on the server.
	 * 
	 * @return a String and null if no error, else it returns error string
	 * @throws AgentryException
	 */
	public  String processErrorMessage() throws AgentryException 
	{
		_log.entry();
		try
		{
			_log.info(Ex12nManager.getMessage("PROCESSING_RETURN_TABLE"));

			JCO.Table jcoReturn = _function.getTableParameterList().getTable(_table);
			_log.debug("jfReturn.getNumRows() ={}",jcoReturn.getNumRows());
			String messageType,msg;
			String returnStr="";
			boolean errorExists = false;
			for(int i = 0; i < jcoReturn.getNumRows(); i++)
			{
				jcoReturn.setRow(i);
				// Values are trimmed so padded fields still match; only type "E" is collected and
				// other types are ignored.
				messageType = jcoReturn.getString(TYPE).trim();
				msg =  jcoReturn.getString(MSG).trim();

				if( messageType.equals(ERROR_MSG_TYPE))
				{
					_log.debug("*** {}: {}***",messageType,msg);
					// Each error message ends in a newline: errors "A" and "B" give "A\nB\n".
					returnStr = returnStr + msg + "\n";
					errorExists = true;
				}
			}
			// Returns null when no row is an error, even if the table has rows.
			if(errorExists)
				return _log.exit(returnStr);
			else
				return _log.exit(null);
		}
		catch(Exception e)
		{
			// Only the message is kept; the original exception is not attached as the cause.
			throw new AgentryException(e.getMessage());
		}
	}
}
