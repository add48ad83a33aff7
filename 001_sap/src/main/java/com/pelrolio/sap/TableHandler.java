/*
 * Reads SAP message tables or structures from an executed JCO function and turns their error rows
 * into text, and fills input tables before a call. A handler is bound to one function and one
 * table or structure name when it is constructed. Both processErrorMessage variants read from that
 * name, while setInputTable takes its table name on each call and has a static twin that takes the
 * function as an argument. Every failure, including a missing parameter, surfaces as an
 * AgentryException carrying only the original exception's message.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;

public class TableHandler
{
	protected JCO.Function _function;
	protected String _table;
	protected static final com.pelrolio.sap.logging.Logger _log = LogManager.getLogger(TableHandler.class.getName());
	protected static final String ERROR_MSG_TYPE = "E";
	protected static final String TYPE = "TYPE";
	protected static final String MSG = "MESSAGE";
	public static final String EXPORT_PARAM = "EXPORT";
	public static final String TABLES_PARAM = "TABLES";
	public static final String IS_STRUCTURE = "STRUCTURE";
	public static final String IS_TABLE = "TABLE";



	/**
	 * The fields are set only when function is non-null and table is non-empty. Otherwise both
	 * stay null, and a later processErrorMessage call throws inside its try block, which turns
	 * into an AgentryException.
	 */
	public TableHandler(JCO.Function function, String table)
	{
		if(function != null && table != null && !table.equalsIgnoreCase(""))	
		{
			_function = function;
			_table = table;			
		}
	}

	/**
	 * Reads the named table from the TABLES parameter list and joins the MESSAGE of each row whose
	 * trimmed TYPE is exactly "E", each followed by a newline. Returns null when no such row
	 * exists. Example: rows (E, A), (W, B), (E, C) give "A\nC\n".
	 */
	public String processErrorMessage() throws AgentryException
	{	
		_log.entry();

		try
		{
			_log.debug("::processErrorMessage: processing RETURN table");
			JCO.Table jcoReturn = _function.getTableParameterList().getTable(_table);
			_log.debug("jfReturn.getNumRows() ="+jcoReturn.getNumRows());
			String returnStr = "";
			String messageType, msg;
			boolean errorExists=false;

			for(int i = 0; i < jcoReturn.getNumRows(); i++)
			{
				jcoReturn.setRow(i);
				messageType = jcoReturn.getString(TYPE).trim();
				msg = jcoReturn.getString(MSG).trim();

				if(messageType.equals(ERROR_MSG_TYPE))
				{
					_log.debug("*** {}: {}***", messageType, msg);
					returnStr += msg+"\n";
					errorExists = true;
				}				
			}
			if(errorExists)
			{
				return _log.exit(returnStr);
			}
			else
			{
				return _log.exit(null);
			}
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}		
	}

	/**
	 * source selects EXPORT or TABLES and type selects TABLE or STRUCTURE, both compared ignoring
	 * case. An unknown source returns null at once, and an unknown type reads nothing, so it also
	 * yields null.
	 */
	public String processErrorMessage(String source, String type) throws AgentryException
	{	
		_log.entry();

		try
		{
			_log.debug("::processErrorMessage: processing RETURN table");
			JCO.Table jcoReturn = null;
			JCO.Structure jcoReturnStructure = null;
			String messageType, msg;
			boolean errorExists=false;
			String returnStr = "";

			if(type.equalsIgnoreCase(IS_TABLE))
			{
				if(source.equalsIgnoreCase(EXPORT_PARAM))
				{
					jcoReturn = _function.getExportParameterList().getTable(_table);
				}
				else if (source.equalsIgnoreCase(TABLES_PARAM))				
				{
					jcoReturn = _function.getTableParameterList().getTable(_table);
				}
				else
				{
					return _log.exit(null);
				}

				_log.debug("jfReturn.getNumRows() ="+jcoReturn.getNumRows());

				for(int i = 0; i < jcoReturn.getNumRows(); i++)
				{
					jcoReturn.setRow(i);
					messageType = jcoReturn.getString(TYPE).trim();
					msg = jcoReturn.getString(MSG).trim();

					if(messageType.equals(ERROR_MSG_TYPE))
					{
						_log.debug("*** {}: {}***", messageType, msg);
						returnStr += msg+"\n";
						errorExists = true;
					}				
				}
			}
			else if (type.equalsIgnoreCase(IS_STRUCTURE))
			{
				if(source.equalsIgnoreCase(EXPORT_PARAM))
				{
					jcoReturnStructure = _function.getExportParameterList().getStructure(_table);
				}
				else if (source.equalsIgnoreCase(TABLES_PARAM))
				{
					jcoReturnStructure = _function.getTableParameterList().getStructure(_table);
				}
				else
				{
					return _log.exit(null);
				}

				// A structure holds a single record, so this branch collects at most one message.
				messageType = jcoReturnStructure.getString(TYPE).trim();
				msg = jcoReturnStructure.getString(MSG).trim();

				if(messageType.equals(ERROR_MSG_TYPE))
				{
					_log.debug("*** {}: {}***", messageType, msg);
					returnStr += msg+"\n";
					errorExists = true;
				}
			}
			if(errorExists)
			{
				return _log.exit(returnStr);
			}
			else
			{
				return _log.exit(null);
			}
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}		
	}

	/**
	 * Appends one row per value and writes values[i] into the sapField column of row i, moving row
	 * by row. Null or empty values raise an AgentryException naming the table.
	 */
	public JCO.Table setInputTable(String tableName, String[] values, String sapField) throws AgentryException
	{
		_log.entry();
		try
		{
			JCO.Table table = null;
			if(values != null && values.length > 0)
			{	
				// get the table from the function
				table = _function.getTableParameterList().getTable(tableName);

				// Add rows to table as per value array size
				table.appendRows(values.length);

				//add values to the rows
				for(int i = 0; i < table.getNumRows(); i++)
				{
					table.setRow(i);
					JCO.setValue(table, sapField, values[i]);
				}
			}
			else
			{
				throw new Exception("no values passed in for table: "+tableName);
			}
			return table;
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}		
	}

	/**
	 * Same steps as the instance method, but works on the given function, so no handler instance
	 * is needed.
	 */
	public static JCO.Table setInputTable(JCO.Function rfc, String tableName, String[] values, String sapField) throws AgentryException
	{
		_log.entry();
		try
		{
			JCO.Table table = null;
			if(values != null && values.length > 0)
			{	
				// get the table from the function
				table = rfc.getTableParameterList().getTable(tableName);

				// Add rows to table as per value array size
				table.appendRows(values.length);

				//add values to the rows
				for(int i = 0; i < table.getNumRows(); i++)
				{
					table.setRow(i);
					JCO.setValue(table, sapField, values[i]);
				}
			}
			else
			{
				throw new Exception("no values passed in for table: "+tableName);
			}
			return table;
		}
		catch (Exception e)
		{
			throw new AgentryException(e.getMessage());
		}		
	}
}
