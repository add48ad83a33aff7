/*
 * Covers push, the push user, transaction status fetch, the error steplet and service events, each
 * run through HostRunner with the response files it needs. The job kind passed to run (fetch,
 * transaction, push, pushuser, serviceevent) picks the user the job runs as, and the tests check
 * that user's name in the IS_BAPI_INPUT lines of the recorded calls. Many assertions compare runs
 * of whole lines with "\n" inside them, so they check the order of lines within a call as well as
 * their content.
 */
package com.pelrolio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Push, push user, transaction status, error steplet and service events, run as the host runs them. */
public class PushAndStatusTest
{
	/**
	 * GUID is the user GUID the tests expect the logged-in user to carry in their calls.
	 */
	static final String GUID = "00000000000000000000000000000001";
	static final String STEPLET = "com.pelrolio.sap.steplet.";

	/**
	 * The notification is passed as the objects.0.id property, holding TRANS_STATUS XML that names
	 * one user GUID.
	 */
	static String notification(String userGUID)
	{
		return "objects.0.id=<TRANS_STATUS><msg><dataInfoHeader/><data><usr USER_GUID=\"" + userGUID + "\"/></data></msg></TRANS_STATUS>";
	}

	@Test
	public void transStatusFetchReturnsTheOpenStatusesWithTheirMessages() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_TRANS_STAT_GET.txt");
		String out = host.run("JDOE", "secret", "fetch", STEPLET + "TransStatusFetchSteplet");
		assertTrue(out.contains("ID=T1_1") && out.contains("messageDesc=Delivery 80000001 is locked") && out.contains("status=ERROR"), out);
		assertFalse(out.contains("ID=T2"), out);
		// The call line has to be followed directly by the commit-wait line.
		assertTrue(host.calls().contains("CALL /PELROLIO/CORE_TRANS_STAT_GET\nIS_BAPI_INPUT-COMMIT_WAIT=X"), host.calls());
		assertTrue(host.calls().contains("IT_USER_GUID_RA: LOW=" + GUID + "|OPTION=EQ|SIGN=I\n"), host.calls());
	}

	@Test
	public void postingSendsTheInboundTransactionInfo() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_POST.txt");
		String out = host.run("JDOE", "secret", "transaction", "com.pelrolio.sap.component.delivery.steplet.DeliveryDocumentsPostSteplet",
			"transaction.materialDocument=0080000001", "transaction.Items.0.isEdited=False", "transaction.Items.0.SerialNumbers.0.SerialNumber=S1",
			"transaction.TransactionInfo.transactionGUID=T9", "transaction.TransactionInfo.ObjectKey=0080000001", "transaction.TransactionInfo.ObjectType=LIKP");
		assertFalse(out.contains("ERROR"), out);
		// The trailing "\n" pins the row's end, so OBJECT_ID has to be empty and TRANSACTION_TIME
		// likewise.
		assertTrue(host.calls().contains("IT_TRANSACTION_REQ_INFO: REQ_USER_ID=JDOE|REQ_USER_GUID=" + GUID
			+ "|EXT_TRANS_ID=T9|TRANSACTION_TIME=|OBJECT_KEY=0080000001|OBJECT_TYPE=LIKP|OBJECT_ID=\n"), host.calls());
	}

	@Test
	public void pushSendsTheOpenStatusesToTheNotifiedUser() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_TRANS_STAT_PUSH.txt");
		String out = host.run("JDOE", "secret", "push", STEPLET + "TransStatusPushSteplet", notification(GUID));
		assertTrue(out.startsWith("TransactionStatus\n  ID=T1\n") && out.contains("UserID=JDOE") && !out.contains("ID=T2"), out);
		String calls = host.calls();
		assertTrue(calls.contains("IS_BAPI_INPUT-MOBILE_USER=PUSHUSER"), calls);
		assertTrue(calls.contains("CALL /PELROLIO/CORE_TRANS_STAT_PUSH\nIS_BAPI_INPUT-COMMIT_WAIT=X\nIS_BAPI_INPUT-MOBILE_USER=PUSHUSER"), calls);
		// The GUID range line has to come directly before the session delete, so the session ends
		// right after the push call.
		assertTrue(calls.contains("IT_USER_GUID_RA: LOW=" + GUID + "|OPTION=EQ|SIGN=I\nCALL /PELROLIO/CORE_SESSION_DELETE"), calls);
	}

	@Test
	public void componentFetchInAPushRunsAsAPushUserRemovedAfterEachSteplet() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_GET.txt");
		String fetch = "com.pelrolio.sap.component.delivery.steplet.GetDeliveryDocumentsSteplet";
		// The same steplet runs twice, comma-joined, in one push job.
		String out = host.run("JDOE", "secret", "push", fetch + "," + fetch, "fetch.ShippingPointLow=SP01");
		assertTrue(out.contains("  MaterialDocument=0080000001\n") && out.contains("  Items=[1]\n") && !out.contains("ERROR"), out);
		String calls = host.calls();
		assertTrue(calls.contains("CALL /PELROLIO/DLV_DOCUMENT_GET\nIS_BAPI_INPUT-COMMIT_WAIT=X\nIS_BAPI_INPUT-MOBILE_USER=PUSHUSER"), calls);
		// Two occurrences of the device-user line give three pieces from split.
		assertTrue(calls.split("IS_USER_DATA-DEVICE_USER_ID=PUSHUSER").length == 3, calls); // logged on again for the second steplet
	}

	@Test
	public void pushNotificationForAUserNotLoggedInPushesNothing() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_TRANS_STAT_PUSH.txt");
		// This GUID differs from the logged-in user's GUID, and the test expects no output and no
		// push call.
		String out = host.run("JDOE", "secret", "push", STEPLET + "TransStatusPushSteplet", notification("00000000000000000000000000000009"));
		assertTrue(out.isEmpty(), out);
		assertFalse(host.calls().contains("CORE_TRANS_STAT_PUSH"), host.calls());
	}

	@Test
	public void pushUserSessionResetsTheQueueAndConfirmsTheMessage() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_PUSHQUEUE_RESET.txt", "_PELROLIO_CORE_PUSH_STATUS_UPD.txt");
		String out = host.run("JDOE", "secret", "pushuser", STEPLET + "PushStatusUpdateSteplet", "object.PushMessageGUID=M1");
		assertTrue(out.isEmpty(), out);
		String calls = host.calls();
		// The queue reset's GUID line has to come directly before the status update call, which
		// fixes the order of the two calls.
		assertTrue(calls.contains("IV_OTRIG_Q_USER_GUID=" + GUID + "\nCALL /PELROLIO/CORE_PUSH_STATUS_UPD\n"), calls);
		assertTrue(calls.contains("IS_PUSH_STATUS-MDW_CLIENT_CONFIRMED=X\nIT_MESSAGE_GUID_RA: LOW=M1|OPTION=EQ|SIGN=I\n"), calls);
	}

	@Test
	public void pushErrorHandlingReportsTheClientError() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_CORE_PUSHQUEUE_RESET.txt", "_PELROLIO_CORE_PUSH_STATUS_UPD.txt");
		String out = host.run("JDOE", "secret", "pushuser", STEPLET + "PushErrorHandlingSteplet", "object.PushMessageGUID=M1");
		assertTrue(out.isEmpty(), out);
		// Same setup as the status-update test; here the update has to carry the client-error flag
		// instead of the confirmation.
		assertTrue(host.calls().contains("IS_PUSH_STATUS-MDW_CLIENT_ERROR=X\nIT_MESSAGE_GUID_RA: LOW=M1|OPTION=EQ|SIGN=I\n"), host.calls());
	}

	@Test
	public void errorStepletCallsNothing() throws Exception
	{
		HostRunner host = new HostRunner();
		String out = host.run("JDOE", "secret", "transaction", STEPLET + "ErrorSteplet");
		assertTrue(out.isEmpty(), out);
		// In DOTALL mode, only lines beginning with "IS_" may sit between the client register call
		// and the session delete, so no other call happens in between.
		assertTrue(host.calls().matches("(?s).*CALL /PELROLIO/CORE_CLIENT_REGISTER\n(IS_[^\n]*\n)*CALL /PELROLIO/CORE_SESSION_DELETE.*"), host.calls());
	}

	@Test
	public void serviceEventRunsAsTheServiceUser() throws Exception
	{
		HostRunner host = new HostRunner("_PELROLIO_DLV_DOCUMENT_GET.txt");
		String out = host.run("JDOE", "secret", "serviceevent", "com.pelrolio.sap.component.delivery.steplet.GetDeliveryDocumentsSteplet",
			"fetch.DocumentDeliveryNumberLow=0080000001");
		assertTrue(out.startsWith("DeliveryDocument\n") && out.contains("MaterialDocument=0080000001"), out);
		assertTrue(host.calls().contains("CALL /PELROLIO/DLV_DOCUMENT_GET\nIS_BAPI_INPUT-COMMIT_WAIT=X\nIS_BAPI_INPUT-MOBILE_USER=SERVICEUSER\n"), host.calls());
		assertTrue(host.calls().contains("IT_DELIVERY_NUMBER_RA: LOW=0080000001|OPTION=EQ|SIGN=I\n"), host.calls());
	}
}
