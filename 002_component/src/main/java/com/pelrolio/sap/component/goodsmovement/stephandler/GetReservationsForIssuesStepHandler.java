package com.pelrolio.sap.component.goodsmovement.stephandler;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.BAPIFactory;
import com.pelrolio.sap.ConversionUtility;
import com.pelrolio.sap.Ex12nManager;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectArrayFactory;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.StepHandler;
import com.pelrolio.sap.User;
import com.pelrolio.sap.bapi.SystemInfoBAPI;
import com.pelrolio.sap.component.goodsmovement.bapi.ReservationFetchBAPI;
import com.pelrolio.sap.component.goodsmovement.object.Component;
import com.pelrolio.sap.component.goodsmovement.object.GoodsMovementDocument;
import com.pelrolio.sap.component.goodsmovement.object.MaterialDocumentItem;
import com.pelrolio.sap.component.goodsmovement.object.Reservation;
import com.pelrolio.sap.component.goodsmovement.object.ReservationItem;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Step handler that fetches the Reservations and builds GoodsMovementDocument
 * instances for issues from them.
 */
public class GetReservationsForIssuesStepHandler extends StepHandler {


    /** A reference to the user. */
    User _imUser = null; 
    
    /**
     * Default Constructor.
     */
    public GetReservationsForIssuesStepHandler()  throws AgentryException
    {
    	
    }
    
    /**
     * Creates a new instance of this class.
     * 
     * @param user the user that the stephandler is for.
     */
    public GetReservationsForIssuesStepHandler(User user) throws AgentryException
    {
        super(user);
        _imUser = user;
    }


    /**
	 * This is the logic to get the Reservations for issues. It makes use of the
	 * getReservations method and builds the GoodsMovementDocument object. Also,
	 * it needs to add the "Issues" to the actual RESB items to maintain a
	 * relationship.
	 * 
	 * 
	 * @return An array of GoodsMovementDocument instances.
	 * 
	 * @exception AgentryException
	 *                if any error occurs.
	 */
    
    public GoodsMovementDocument[] getReservationsForIssues() throws AgentryException
    {
        _log.entry();
		// Empty default, so the exit log and the return have a valid length on every path.
		GoodsMovementDocument[] issues = new GoodsMovementDocument[0];
        
		try {

			// This goes through dynamic dispatch, so a subclass that overrides getReservations
			// decides which reservations are turned into issue documents here.
			Reservation[] array = getReservations();

			// A null result leaves issues as the empty array.
			if (array != null) {
				Vector<GoodsMovementDocument> v = new Vector<GoodsMovementDocument>();

				for (int i = 0; i < array.length; i++) {

					Reservation rs = array[i]; // complete reservation
					// populate GoodsMovementDocument
					GoodsMovementDocument doc = (GoodsMovementDocument) SAPObjectFactory
							.create(_imUser.getSAPObject("GoodsMovementDocument"),
									new Class[] { User.class },
									new Object[] { _imUser });

					// Header properties are copied first. Items and Issues are then replaced below
					// with arrays built from the reservation.
					doc.setProperties(rs);
					// rs.Items and rs.Issues must be non-null. A null array throws here and is
					// handled by the catch, and then no documents are returned.
					doc.Items = new Component[rs.Items.length];
					for (int j = 0; j < rs.Items.length; j++) {
						ReservationItem rsItem = array[i].Items[j];
						// Each Component is built from its ReservationItem through a constructor
						// that takes a ReservationItem, not the User.
						doc.Items[j] = (Component) SAPObjectFactory.create(_imUser
								.getSAPObject("Component"),
								new Class[] { ReservationItem.class },
								new Object[] { rsItem });
					}

					doc.Issues = new MaterialDocumentItem[rs.Issues.length];
					// System.arraycopy copies references, so doc.Issues holds the same
					// MaterialDocumentItem objects as the reservation.
					System.arraycopy(rs.Issues, 0, doc.Issues, 0, rs.Issues.length);

					// Each array is passed through SAPObjectArrayFactory with a template object of
					// its element type. The cast relies on the factory returning an array of that
					// type.
					doc.Items = (Component[]) SAPObjectArrayFactory.createSAPObjectArray(
							doc.Items, SAPObjectFactory.create(_imUser,
									"Component"));
					doc.Issues = (MaterialDocumentItem[]) SAPObjectArrayFactory
							.createSAPObjectArray(doc.Issues, SAPObjectFactory.create(
									_imUser, "MaterialDocumentItem"));

					v.add(doc);

				}
				issues = new GoodsMovementDocument[v.size()];
				// copyInto needs a target at least v.size() long. Here it is sized exactly, one
				// document per reservation.
				v.copyInto(issues);
				issues = (GoodsMovementDocument[]) SAPObjectArrayFactory
						.createSAPObjectArray(issues, SAPObjectFactory.create(_imUser,
								"GoodsMovementDocument"));

			}
			_log.debug(Ex12nManager.getMessage("DONE"));
			
		} catch (Exception e) {
			_imUser.rethrowException(e, true);
			
		}
        
        _log.exit(issues.length);
		return issues;
	}
    
    /**
     * This is the logic to get the Reservations. It queries the SAP backend, converts
     * the object to your internal structure and returns them.
     * 
     * The code is very similar to the getMaterialDocuments code.
     * 
     * @return An array of Reservations instances.
     * 
     * @exception AgentryException - if any error occurs.
     */
    public Reservation[] getReservations() throws AgentryException
    {
        _log.entry();
        
        // Empty default, so the return is never null when no results are converted.
        Reservation[] array = new Reservation[0];
        
        try
        {
        	// Only the objects updated since the last update are fetched.
            GregorianCalendar lastUpdate = ConversionUtility.getLastUpdatedDate(_imUser);
            
            // Reads the backend's current time before the fetch. The fetch BAPI receives it with
            // lastUpdate and the empty Reservation.
            SystemInfoBAPI sysBapi = (SystemInfoBAPI)BAPIFactory.create("SystemInfoBAPI", 
		      										new Class[] { User.class }, 
		      										new Object[] { _imUser });
            
            sysBapi.run();
            
            GregorianCalendar bapiCallTime = sysBapi.getSystemTimeStamp();
            
            
        	// Step 1: Get an empty instance of the object. This is the object we use to establish connection
        	// with the middleware and fetch the objects.
            Reservation obj = (Reservation) SAPObjectFactory.create(_imUser.getSAPObject("Reservation"), 
            										new Class[] { User.class }, 
            										new Object[] { _imUser });

            // Step 2: Create a BAPI wrapper object to be used to fetch the objects.
            ReservationFetchBAPI bapi = (ReservationFetchBAPI)BAPIFactory.create("ReservationFetchBAPI", 
            		new Class[] { User.class, GregorianCalendar.class, Reservation.class, GregorianCalendar.class}, 
            		new Object[] { _imUser, lastUpdate, obj, bapiCallTime });
            
            // Step 3: Run the bapi to initiate the transfer. Pass the "dummy" object to this call.
            bapi.run(obj);

            // Step 4: Read the results. This returns a list of objects on success and converts
            // them to a standard array.
            ArrayList<SAPObject> reservations = bapi.processResults();
            
            array = new Reservation[reservations.size()];
            
            // The result list is converted directly into a typed Reservation array. The cast
            // relies on the factory returning Reservation[].
            array = (Reservation[]) SAPObjectArrayFactory.createSAPObjectArray(reservations, 
            																   SAPObjectFactory.create(_imUser, "Reservation") );
        	
            
            // Step 5. Log appropriate message of your choice
            _log.debug("done");
         }
         catch (Exception e)
         {
            _imUser.rethrowException(e, true);
         }
         
         // Logs the number of reservations returned.
         _log.exit(array.length);
         return array;
    }  
   
}
