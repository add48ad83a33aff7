/*
 * Adapts the step handler's deleted record calls to java.util.Iterator for
 * ComplexTable.deleteIterator; the handler keeps the position.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;

import java.util.Iterator;

/**
 * Iterates over the deleted records of a complex table step handler.
 */
public class ComplexTableDeleteIterator implements Iterator<SAPObject>
{
	protected ComplexTableStepHandler _handler;

	public ComplexTableDeleteIterator(ComplexTableStepHandler handler)
	{
		_handler = handler;
	}

	@Override
	public boolean hasNext()
	{
		try
		{
			return _handler.hasNextDeleteRecord();
		}
		catch (AgentryException e)
		{
			// Iterator.hasNext cannot throw checked exceptions, so the AgentryException is
			// rethrown wrapped, with its message and cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public SAPObject next()
	{
		return _handler.nextDeleteRecord();
	}
}
