package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.ReservationFetchBAPI;
import com.pelrolio.sap.component.goodsmovement.object.Reservation;

import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * This class handles the ReIssues feature. It fetches only the Reservations that
 * are listed in the RefetchIssues collection of the fetch.
 */

public class GetReservationsReplaceIssuesStepHandler extends GetReservationsForIssuesStepHandler {

    /** A reference to the user. */
    User _imUser = null; 
	
    
    /**
     * Default Constructor.
     */
    public GetReservationsReplaceIssuesStepHandler()  throws AgentryException
    {
    	
    }

	
    /** 
     * Creates a new instance of this class.
     * 
     * @param user
     *            the user that the stephandler is for.
     */
    public GetReservationsReplaceIssuesStepHandler(User user) throws AgentryException
    {
        super(user);
        // This class declares its own _imUser, which hides the inherited field. super(user) sets
        // the parent's copy and this line sets this one, and the inherited
        // getReservationsForIssues uses the parent's.
        _imUser = user;
        
    }

    /**
     * This is the logic to get the Reservations. It queries the SAP backend, converts
     * the object to internal structure and returns it.
     * The customizations for fetching only the listed reservations are built into the BAPI call.
     * 
     * @return An array of Reservations instances.
     * 
     * @exception AgentryException - if any error occurs.
     */
    @Override
    public Reservation[] getReservations() throws AgentryException
    {
        _log.entry();
        
        Reservation[] array = new Reservation[0];
        // Filled from the fetch's RefetchIssues collection. If it stays empty, no reservation
        // fetch is made.
        ArrayList<String> reservationIDs = new ArrayList<String> ();
        
        try
        {
        	// Only the objects updated since the last update are fetched.
            GregorianCalendar lastUpdate = ConversionUtility.getLastUpdatedDate(_imUser);
            
            // The backend time is read even when no reservation numbers are found later.
            SystemInfoBAPI sysBapi = (SystemInfoBAPI)BAPIFactory.create("SystemInfoBAPI", 
		      										new Class[] { User.class }, 
		      										new Object[] { _imUser });
            
            sysBapi.run();
            
            GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
            
            // This next step is new compared to the standard handlers. It collects
            // the reservation numbers of the selected issues from the fetch.
            int issuesCount = 0;
            // If the collection size is missing or not a number, the count stays 0 and only a
            // warning is logged. The method then returns an empty array instead of failing.
            try
            {
            	issuesCount = Integer.parseInt(_imUser.eval("<<size fetch.RefetchIssues>>"));
            }
            catch (Exception ex)
            {
            	_log.warn("Issues Collection is not set in the transaction");
            }
            
            if (issuesCount > 0)
            {
            	final String prefix = "fetch.RefetchIssues.";
            	// Entries are read by index through paths like
            	// "fetch.RefetchIssues.2.ReservationNumber" for the third entry.
            	for (int i = 0; i < issuesCount; i++)
				{
					boolean isReservation = _imUser.getBoolean(prefix + i + ".IsReservation");
					String reservationNumber = _imUser.getString(prefix + i + ".ReservationNumber");
					// Entries not flagged as reservations, or with no number, are skipped.
					// Duplicate numbers are kept as they are.
					if (isReservation && reservationNumber != null)
					{
					    reservationIDs.add(reservationNumber);
					}
			
				}
            }	

            
            // Step 1, 2, 3: This is modified to call a BAPI that accepts an ArrayList of
            // reservation numbers and makes a BAPI call to fetch all the reservations in them. This is 
            // only needed if the size of the list is > 0

            if (reservationIDs.size() > 0)
            {
	            // The fetch is made only when at least one reservation number was collected.
	            Reservation obj = (Reservation) SAPObjectFactory.create(_imUser.getSAPObject("Reservation"), 
						new Class[] { User.class }, 
						new Object[] { _imUser });
            
	            // The ID list comes right after the User. The Class[] order must match the
	            // argument order for the factory to find the constructor.
	            ReservationFetchBAPI bapi = (ReservationFetchBAPI)BAPIFactory.create("ReservationFetchBAPI", 
       		     								new Class[] { User.class, ArrayList.class, GregorianCalendar.class, Reservation.class, GregorianCalendar.class }, 
									               	new Object[] { _imUser, reservationIDs, lastUpdate, obj, bapiCallTime });
            
	            bapi.run(obj);

            
	            ArrayList<SAPObject> reservations = bapi.processResults();
            
	            array = new Reservation[reservations.size()];
            
	            // The fetched list is converted straight into a typed Reservation array.
	            array = (Reservation[]) SAPObjectArrayFactory.createSAPObjectArray(reservations, 
            										SAPObjectFactory.create(_imUser, "Reservation") );
            }
            
            // Step 5. Log appropriate message of your choice
            _log.debug(Ex12nManager.getMessage("DONE"));
         }
         catch (Exception e)
         {
            // Failures in the size read are already caught above, so only system time, fetch or
            // conversion errors reach here.
            _imUser.rethrowException(e, true);
         }
         
         _log.exit(array.length);
         return array;
    }  
}
