package com.pelrolio.sap.bapi;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.TransactionMessage;
import com.pelrolio.sap.TransactionStatus;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Fetches the current user's transaction statuses and their detail messages, and returns only the
 * ones that are not complete.
 */
public class TransStatusFetchBAPI extends BAPI
{
	/**
	 * name of the transaction status object
	 */
	public static final String TRANSACTION_STATUS_OBJECT = "TransactionStatus";
	/**
	 * name of the transaction messages objects
	 */
	public static final String TRANSACTION_MESSAGE_OBJECT = "TransactionMessage";
	/**
	 * name of the transaction status complete
	 */
	public static final String TRANSACTION_STATUS_COMPLETE = "COMPLETE";
	
	public TransStatusFetchBAPI(User user, GregorianCalendar lastUpdate) throws AgentryException
	{
		super(user, lastUpdate);
	}
	
	public TransStatusFetchBAPI(String backend, User user, GregorianCalendar lastUpdate) throws AgentryException
	{
		super (backend, user, lastUpdate);
	}
	
	/**
	 * Constructor for executing BAPIs. You must call
	 * <code>setParameters</code> if you use this constructor.
	 *
	 * @param user the user
	 * @param lastUpdate the last update
	 * @param shortClassName the short class name
	 *
	 * @throws AgentryException {@link com.pelrolio.agentry.AgentryException} AgentryException
	 */
	public TransStatusFetchBAPI(User user, GregorianCalendar lastUpdate, String shortClassName) throws AgentryException
	{
		super(user, lastUpdate, shortClassName);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.sap.bapi.BAPI#processResults()
	 */
	@Override
	/**
	 * Builds the open transaction statuses and attaches their messages.
	 */
	public ArrayList<? extends SAPObject> processResults() throws Exception
	{
		_log.entry();
    	JCO.Table tblTransStatuses = _tables.getTable("ET_TRANS_STATUS");
		JCO.Table tblTransMessage = _tables.getTable("ET_TRANS_STATUS_DETAIL");
		ArrayList<TransactionStatus> transactionList = new ArrayList<TransactionStatus>();		
		// Hashtable rejects null keys, so a message with a null transaction GUID throws
		// NullPointerException at put or containsKey.
		Hashtable<String, ArrayList<TransactionMessage>> transactionHash = new Hashtable<String, ArrayList<TransactionMessage>>();
		
		int totalRecords = tblTransStatuses.getNumRows();
		
		// Creates the TransactionStatus Objects
		for(int i = 0; i <totalRecords; i++)
		{
			tblTransStatuses.setRow(i);
			// The concrete class comes from the user's "TransactionStatus" object mapping. It must
			// have a constructor that takes a User.
			TransactionStatus transStatus = (TransactionStatus) 
				SAPObjectFactory.create(this.getUser().getSAPObject(TRANSACTION_STATUS_OBJECT),
						new Class[]{User.class}, 
						new Object[]{this.getUser()});
			transStatus.setProperties(tblTransStatuses);
			
			// add to array list only if the status is not complete
			if (!transStatus.getID().trim().isEmpty() &&
				!transStatus.getStatus().equalsIgnoreCase(TRANSACTION_STATUS_COMPLETE))
				transactionList.add(transStatus);
		}
		
		// Creates the TransactionMessages Objects
		totalRecords = tblTransMessage.getNumRows();
		// Reused as a scratch reference in both loops below.
		ArrayList<TransactionMessage> transMessageList = null;
		for(int i = 0; i <totalRecords; i++)
		{
			tblTransMessage.setRow(i);
			
			TransactionMessage transMessage = (TransactionMessage) 
					SAPObjectFactory.create(this.getUser().
							getSAPObject(TRANSACTION_MESSAGE_OBJECT),
							new Class[]{User.class},
							new Object[]{this.getUser()});
			transMessage.setProperties(tblTransMessage);

			// Messages are grouped by transaction GUID. Messages for statuses dropped above are
			// still grouped but never attached.
			if (transactionHash.containsKey(transMessage.getTransactionGUID()))
			{
				transMessageList = transactionHash.get(transMessage.getTransactionGUID());
				transMessageList.add(transMessage);
			}
			else
			{
				transMessageList = new ArrayList<TransactionMessage>();
				transMessageList.add(transMessage);
				
				transactionHash.put(transMessage.getTransactionGUID(), transMessageList);
			}
		} 

		// setTransactionMessages is not called for a status that has no messages under its GUID.
		for (TransactionStatus transStatus : transactionList)
		{
			if (transactionHash.containsKey(transStatus.getTransactionGUID()))
			{
				transMessageList = transactionHash.get(transStatus.getTransactionGUID());
				transStatus.setTransactionMessages(transMessageList.toArray(new TransactionMessage[transMessageList.size()]));
			}
		}
		
		_log.exit(transactionList.size());
		return transactionList;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelrolio.sap.bapi.BAPI#setParameters(com.pelrolio.sap.SAPObject)
	 */
	@Override
	/**
	 * This method sets the parameters of the function which will be invoked.
	 * The parent class sets the common parameters; the user GUID filter
	 * needs to be set here explicitly.
	 * */
	public void setParameters(SAPObject obj) throws Exception
	{
		_log.entry();
    	
		// The parent sets the common parameters first. The user range is added after them.
		super.setParameters(obj);
		
		// Adds one include/equals range row with the current user's GUID and an empty high value,
		// limiting results to this user.
		setFilterRange("IT_USER_GUID_RA", "I", "EQ", 
						this.getUser().getUserGUID(), "");

		_log.exit();
	}

}
