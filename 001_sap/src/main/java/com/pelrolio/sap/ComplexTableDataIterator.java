/*
 * Adapts the step handler's data record calls to java.util.Iterator; each call goes straight to
 * the handler, which keeps the position.
 */
package com.pelrolio.sap;

import com.pelrolio.agentry.AgentryException;

import java.util.Iterator;

/**
 * Iterates over the data records of a complex table step handler.
 */
public class ComplexTableDataIterator implements Iterator<SAPObject>
{
	protected ComplexTableStepHandler _handler;

	public ComplexTableDataIterator(ComplexTableStepHandler handler)
	{
		_handler = handler;
	}

	@Override
	public boolean hasNext()
	{
		try
		{
			return _handler.hasNextDataRecord();
		}
		catch (AgentryException e)
		{
			// Iterator.hasNext cannot throw checked exceptions, so the AgentryException is wrapped
			// unchecked, keeping its message and cause.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public SAPObject next()
	{
		return _handler.nextDataRecord();
	}
}
