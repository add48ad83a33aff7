package com.pelrolio.sap.component.delivery.object;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.sap.SAPObject;
import com.pelrolio.sap.SAPObjectFactory;
import com.pelrolio.sap.User;
import com.pelrolio.sap.jco.JCO;

import java.util.ArrayList;

/**
 * Delivery header values, the range bounds used to filter a fetch, and the items attached to the
 * delivery.
 */
public class DeliveryDocument extends SAPObject
{
    /**
     * Empty defaults mean that on an object that never had setFetchProperties called, fetch adds
     * no range filters and no date filters.
     */
    public String DeliveryDateHigh = "";
    public String DeliveryDateLow = "";
    public String DocumentDeliveryNumberHigh = "";
    public String DocumentDeliveryNumberLow = "";
    public String PickDateHigh = "";
    public String PickDateLow = "";
    public String ShippingPointHigh = "";
    public String ShippingPointLow = "";
    public String MaterialDocument = "";
    public String DocumentDate = "";
    public String ShipToParty = "";
    public String ShipToAddress = "";
    public String Plant = "";
    public String IssueDate = "";
    public String PickDate = "";
    public String LoadingDate = "";
    public String LoadingPoint = "";
    public String StagingArea = "";
    public String UnpickedItems = "";
    public String SalesOrderLow = "";
    public String SalesOrderHigh = "";
    public String LoadingDateHigh = "";
    public String LoadingDateLow = "";
    public String LoadingPointHigh = "";
    public String LoadingPointLow = "";
    public String PlannedIssueDateHigh = "";
    public String PlannedIssueDateLow = "";
    /**
     * Defaults to true. No shown code reads or changes it apart from its own getter and setter.
     */
    public boolean isOutbound = true;
    /**
     * The Enable flags are strings. Fetch adds a date range only when a flag equals "true",
     * ignoring case.
     */
    public String  EnablePickDate = "";
    public String  EnableDeliveryDate = "";
    public String  EnableLoadingDate = "";
    public String  EnablePlannedGIDate = "";
    public String Priority = "";
    public String  DeliveryDate = "";
    public String DeliveryType  = "";
    public String Route = "";
    public String ShippingType = "";
    public String PickStatus = "";
    public String WMStatus = "";
    public String ShippingPoint = "";
    /**
     * Post requests goods issue only when this is exactly "True".
     */
    public String PostGoodsIssue = "";
    
    /**
     * An empty array, not null, so iterating or taking the length of items works before any are
     * set.
     */
    public DeliveryDocumentItem[] Items =  new DeliveryDocumentItem[0];
    
    /**
     * Loads the fetch filter bounds and Enable flags from the user's "fetch." values. Date bounds
     * go through getHistoryDateString and everything else through getString.
     */
    public void setFetchProperties()
    {
      setDeliveryDateHigh(_user.getHistoryDateString("fetch.DeliveryDateHigh"));
      setDeliveryDateLow(_user.getHistoryDateString("fetch.DeliveryDateLow"));
      setDocumentDeliveryNumberHigh(_user.getString("fetch.DocumentDeliveryNumberHigh"));
      setDocumentDeliveryNumberLow(_user.getString("fetch.DocumentDeliveryNumberLow"));
      setPickDateHigh(_user.getHistoryDateString("fetch.PickDateHigh"));
      setPickDateLow(_user.getHistoryDateString("fetch.PickDateLow"));
      setShippingPointHigh(_user.getString("fetch.ShippingPointHigh"));
      setShippingPointLow(_user.getString("fetch.ShippingPointLow"));
      setLoadingDateHigh(_user.getHistoryDateString("fetch.LoadingDateHigh"));
      setLoadingDateLow(_user.getHistoryDateString("fetch.LoadingDateLow"));
      setLoadingPointHigh(_user.getString("fetch.LoadingPointHigh"));
      setLoadingPointLow(_user.getString("fetch.LoadingPointLow"));
      setPlannedIssueDateHigh(_user.getHistoryDateString("fetch.PlannedIssueDateHigh"));
      setPlannedIssueDateLow(_user.getHistoryDateString("fetch.PlannedIssueDateLow"));
      setEnableDeliveryDate(_user.getString("fetch.EnableDeliveryDate"));
      setEnablePickDate(_user.getString("fetch.EnablePickDate"));
      setEnableLoadingDate(_user.getString("fetch.EnableLoadingDate"));
      setEnablePlannedGIDate(_user.getString("fetch.EnablePlannedGIDate"));
      setSalesOrderLow(_user.getString("fetch.SalesOrderLow"));
      setSalesOrderHigh(_user.getString("fetch.SalesOrderHigh"));
    }
   
  /**
   * Constructor used to create an uninitialized DeliveryDocument
   * object.
   */
  public DeliveryDocument()
  {
  }
  
  /**
   * Constructor used to create a DeliveryDocument object for the
   * given user.
   * 
   * @param user
   *          a User object.
   * @throws AgentryException
   */
  public DeliveryDocument(User user) throws AgentryException
  {
   super(user);
  }
  
  /**
   * Constructor used to create a populated DeliveryDocument Object.
   * 
   * @param user
   *          a User object.
   * @param tbl
   *          the table whose current row supplies the header data.
   * @throws AgentryException
   */
  public DeliveryDocument(User user, JCO.Table tbl) throws AgentryException
  {
   // setProperties reads the table's current row, so the caller must select the row before
   // constructing.
   super(user);
   setProperties(tbl);
  }
  
  /**
   * The ID is the document number, which is stored in the MaterialDocument field.
   */
  public String getID()
  {
    return getDocumentNumber();
  }
  
  /**
   * Has no body, so notes tables are ignored.
   */
  public void setNotes(JCO.Table notesTable) throws Exception
  {
  }
  
  /**
   * Copies header fields from the table's current row only. It does not move the cursor.
   */
  public void setProperties(JCO.Table tbl) throws AgentryException
  {
    // This writes the shared MaterialDocument field, which also serves as the document number.
    setDocumentNumber(tbl.getString("VBELN"));
    setDocumentDate(tbl.getString("ERDAT"));
    setShipToParty(tbl.getString("KUNNR"));
    setLoadingDate(tbl.getString("LDDAT"));
    setPickDate(tbl.getString("KODAT"));
    setLoadingPoint(tbl.getString("LSTEL"));
    setIssueDate(tbl.getString("WADAT"));
    setStagingArea(tbl.getString("LGBZO"));
    setPlant(tbl.getString("WERKS"));
    setPriority(tbl.getString("LPRIO"));
    setDeliveryDate(tbl.getString("LFDAT"));
    setDeliveryType(tbl.getString("LFART"));
    setRoute(tbl.getString("ROUTE"));
    setShippingType(tbl.getString("VSART"));
    setPickStatus(tbl.getString("KOSTK_VBUK"));
    setWMStatus(tbl.getString("LVSTK_VBUK"));
    setShippingPoint(tbl.getString("VSTEL"));
  }
  
  /**
   * The value from "transaction.materialDocument" becomes the document number that post sends as
   * the delivery, because both accessors share one field.
   */
  public void setPostProperties() throws Exception
  {
    setMaterialDocument(_user.getString("transaction.materialDocument"));
    setPostGoodsIssue(_user.getString("transaction.postgoodsissue"));
    addItems();
  }
  
  private void addItems() throws Exception
  {
    ArrayList<DeliveryDocumentItem> set = new ArrayList<DeliveryDocumentItem>();
    // The count comes from an evaluated expression. A non-integer result throws
    // NumberFormatException, and zero leaves Items as an empty array.
    int sz = Integer.parseInt(_user.eval("<<size transaction.Items>>"));
    for (int i=0; i < sz;i++)
    {
      DeliveryDocumentItem obj =
        (DeliveryDocumentItem)SAPObjectFactory.create(_user.getSAPObject("DeliveryDocumentItem"),
                                            new Class[] {User.class},
                                            new Object[] {_user});

      // Each item loads its own values from the transaction by its index i.
      obj.setProperties(_user, i);
      set.add(obj);
    }
    setItems(set.toArray(new DeliveryDocumentItem[0]));
  }

  /**
   * Stores the given array as it is, so a later change to that array shows up here.
   */
  public void setItems(DeliveryDocumentItem[] items)
  {
    Items = items;
  }

  /**
   * @return the DeliveryDateHigh
   */
  public String getDeliveryDateHigh()
  {
    return DeliveryDateHigh;
  }

  /**
   * @param DeliveryDateHigh the DeliveryDateHigh to set
   */
  public void setDeliveryDateHigh(String deliveryDateHigh)
  {
    DeliveryDateHigh = deliveryDateHigh;
  }

  /**
   * @return the DeliveryDateLow
   */
  public String getDeliveryDateLow()
  {
    return DeliveryDateLow;
  }

  /**
   * @param DeliveryDateLow the DeliveryDateLow to set
   */
  public void setDeliveryDateLow(String deliveryDateLow)
  {
    DeliveryDateLow = deliveryDateLow;
  }

  /**
   * @return the DocumentDeliveryNumberHigh
   */
  public String getDocumentDeliveryNumberHigh()
  {
    return DocumentDeliveryNumberHigh;
  }

  /**
   * @param DocumentDeliveryNumberHigh the DocumentDeliveryNumberHigh to set
   */
  public void setDocumentDeliveryNumberHigh(String documentDeliveryNumberHigh)
  {
    DocumentDeliveryNumberHigh = documentDeliveryNumberHigh;
  }

  /**
   * @return the DocumentDeliveryNumberLow
   */
  public String getDocumentDeliveryNumberLow()
  {
    return DocumentDeliveryNumberLow;
  }

  /**
   * @param DocumentDeliveryNumberLow the DocumentDeliveryNumberLow to set
   */
  public void setDocumentDeliveryNumberLow(String documentDeliveryNumberLow)
  {
    DocumentDeliveryNumberLow = documentDeliveryNumberLow;
  }

  /**
   * @return the PickDateHigh
   */
  public String getPickDateHigh()
  {
    return PickDateHigh;
  }

  /**
   * @param PickDateHigh the PickDateHigh to set
   */
  public void setPickDateHigh(String pickDateHigh)
  {
    PickDateHigh = pickDateHigh;
  }

  /**
   * @return the PickDateLow
   */
  public String getPickDateLow()
  {
    return PickDateLow;
  }

  /**
   * @param PickDateLow the PickDateLow to set
   */
  public void setPickDateLow(String pickDateLow)
  {
    PickDateLow = pickDateLow;
  }

  /**
   * @return the ShippingPointHigh
   */
  public String getShippingPointHigh()
  {
    return ShippingPointHigh;
  }

  /**
   * @param ShippingPointHigh the ShippingPointHigh to set
   */
  public void setShippingPointHigh(String shippingPointHigh)
  {
    ShippingPointHigh = shippingPointHigh;
  }

  /**
   * @return the ShippingPointLow
   */
  public String getShippingPointLow()
  {
    // An empty low bound tells fetch to send no shipping point range at all.
    return ShippingPointLow;
  }

  /**
   * @param ShippingPointLow the ShippingPointLow to set
   */
  public void setShippingPointLow(String shippingPointLow)
  {
    ShippingPointLow = shippingPointLow;
  }

  /**
   * @return the DocumentNumber
   */
  public String getDocumentNumber()
  {
    // Document number and material document are one field, and this getter returns
    // MaterialDocument.
    return MaterialDocument;
  }

  /**
   * @param DocumentNumber the DocumentNumber to set
   */
  public void setDocumentNumber(String documentNumber)
  {
    // Overwrites MaterialDocument as well, because the two names share storage.
    MaterialDocument = documentNumber;
  }

  /**
   * @return the DocumentDate
   */
  public String getDocumentDate()
  {
    return DocumentDate;
  }

  /**
   * @param DocumentDate the DocumentDate to set
   */
  public void setDocumentDate(String documentDate)
  {
    DocumentDate = documentDate;
  }

  /**
   * @return the ShipToParty
   */
  public String getShipToParty()
  {
    return ShipToParty;
  }

  /**
   * @param ShipToParty the ShipToParty to set
   */
  public void setShipToParty(String shipToParty)
  {
    ShipToParty = shipToParty;
  }

  /**
   * @return the ShipToAddress
   */
  public String getShipToAddress()
  {
    return ShipToAddress;
  }

  /**
   * @param ShipToAddress the ShipToAddress to set
   */
  public void setShipToAddress(String shipToAddress)
  {
    ShipToAddress = shipToAddress;
  }

  /**
   * @return the Plant
   */
  public String getPlant()
  {
    return Plant;
  }

  /**
   * @param Plant the Plant to set
   */
  public void setPlant(String plant)
  {
    Plant = plant;
  }

  /**
   * @return the IssueDate
   */
  public String getIssueDate()
  {
    return IssueDate;
  }

  /**
   * @param IssueDate the IssueDate to set
   */
  public void setIssueDate(String issueDate)
  {
    IssueDate = issueDate;
  }

  /**
   * @return the PickDate
   */
  public String getPickDate()
  {
    return PickDate;
  }

  /**
   * @param PickDate the PickDate to set
   */
  public void setPickDate(String pickDate)
  {
    PickDate = pickDate;
  }

  /**
   * @return the LoadingDate
   */
  public String getLoadingDate()
  {
    return LoadingDate;
  }

  /**
   * @param LoadingDate the LoadingDate to set
   */
  public void setLoadingDate(String loadingDate)
  {
    LoadingDate = loadingDate;
  }

  /**
   * @return the LoadingPoint
   */
  public String getLoadingPoint()
  {
    return LoadingPoint;
  }

  /**
   * @param LoadingPoint the LoadingPoint to set
   */
  public void setLoadingPoint(String loadingPoint)
  {
    LoadingPoint = loadingPoint;
  }

  /**
   * @return the StagingArea
   */
  public String getStagingArea()
  {
    return StagingArea;
  }

  /**
   * @param StagingArea the StagingArea to set
   */
  public void setStagingArea(String stagingArea)
  {
    StagingArea = stagingArea;
  }

  /**
   * @return the UnpickedItems
   */
  public String getUnpickedItems()
  {
    return UnpickedItems;
  }

  /**
   * @param UnpickedItems the UnpickedItems to set
   */
  public void setUnpickedItems(String unpickedItems)
  {
    UnpickedItems = unpickedItems;
  }

  /**
   * @return the SalesOrderLow
   */
  public String getSalesOrderLow()
  {
    return SalesOrderLow;
  }

  /**
   * @param SalesOrderLow the SalesOrderLow to set
   */
  public void setSalesOrderLow(String salesOrderLow)
  {
    SalesOrderLow = salesOrderLow;
  }

  /**
   * @return the SalesOrderHigh
   */
  public String getSalesOrderHigh()
  {
    return SalesOrderHigh;
  }

  /**
   * @param SalesOrderHigh the SalesOrderHigh to set
   */
  public void setSalesOrderHigh(String salesOrderHigh)
  {
    SalesOrderHigh = salesOrderHigh;
  }

  /**
   * @return the Items
   */
  public DeliveryDocumentItem[] getItems()
  {
    // Returns the stored array itself, so writes to its elements change this document.
    return Items;
  }

  /**
   * @return the MaterialDocument
   */
  public String getMaterialDocument()
  {
    return MaterialDocument;
  }

  /**
   * @param MaterialDocument the MaterialDocument to set
   */
  public void setMaterialDocument(String materialDocument)
  {
    // This also replaces the document number used by getID and by the post call.
    MaterialDocument = materialDocument;
  }

  /**
   * @return the LoadingDateHigh
   */
  public String getLoadingDateHigh()
  {
    return LoadingDateHigh;
  }

  /**
   * @param LoadingDateHigh the LoadingDateHigh to set
   */
  public void setLoadingDateHigh(String loadingDateHigh)
  {
    LoadingDateHigh = loadingDateHigh;
  }

  /**
   * @return the LoadingDateLow
   */
  public String getLoadingDateLow()
  {
    return LoadingDateLow;
  }

  /**
   * @param LoadingDateLow the LoadingDateLow to set
   */
  public void setLoadingDateLow(String loadingDateLow)
  {
    LoadingDateLow = loadingDateLow;
  }

  /**
   * @return the LoadingPointHigh
   */
  public String getLoadingPointHigh()
  {
    return LoadingPointHigh;
  }

  /**
   * @param LoadingPointHigh the LoadingPointHigh to set
   */
  public void setLoadingPointHigh(String loadingPointHigh)
  {
    LoadingPointHigh = loadingPointHigh;
  }

  /**
   * @return the LoadingPointLow
   */
  public String getLoadingPointLow()
  {
    return LoadingPointLow;
  }

  /**
   * @param LoadingPointLow the LoadingPointLow to set
   */
  public void setLoadingPointLow(String loadingPointLow)
  {
    LoadingPointLow = loadingPointLow;
  }

  /**
   * @return the PlannedIssueDateHigh
   */
  public String getPlannedIssueDateHigh()
  {
    return PlannedIssueDateHigh;
  }

  /**
   * @param PlannedIssueDateHigh the PlannedIssueDateHigh to set
   */
  public void setPlannedIssueDateHigh(String plannedIssueDateHigh)
  {
    PlannedIssueDateHigh = plannedIssueDateHigh;
  }

  /**
   * @return the PlannedIssueDateLow
   */
  public String getPlannedIssueDateLow()
  {
    return PlannedIssueDateLow;
  }

  /**
   * @param PlannedIssueDateLow the PlannedIssueDateLow to set
   */
  public void setPlannedIssueDateLow(String plannedIssueDateLow)
  {
    PlannedIssueDateLow = plannedIssueDateLow;
  }

  /**
   * @return the isOutbound
   */
  public boolean isOutbound()
  {
    return isOutbound;
  }

  /**
   * @param isOutbound the isOutbound to set
   */
  public void setOutbound(boolean isOutbound)
  {
    this.isOutbound = isOutbound;
  }

  /**
   * @return the EnablePickDate
   */
  public String getEnablePickDate()
  {
    // Fetch adds a pick date range only when this equals "true", ignoring case.
    return EnablePickDate;
  }

  /**
   * @param EnablePickDate the EnablePickDate to set
   */
  public void setEnablePickDate(String enablePickDate)
  {
    EnablePickDate = enablePickDate;
  }

  /**
   * @return the EnableDeliveryDate
   */
  public String getEnableDeliveryDate()
  {
    // Fetch adds a delivery date range only when this equals "true", ignoring case.
    return EnableDeliveryDate;
  }

  /**
   * @param EnableDeliveryDate the EnableDeliveryDate to set
   */
  public void setEnableDeliveryDate(String enableDeliveryDate)
  {
    EnableDeliveryDate = enableDeliveryDate;
  }

  /**
   * @return the EnableLoadingDate
   */
  public String getEnableLoadingDate()
  {
    // Fetch adds a loading date range only when this equals "true", ignoring case.
    return EnableLoadingDate;
  }

  /**
   * @param EnableLoadingDate the EnableLoadingDate to set
   */
  public void setEnableLoadingDate(String enableLoadingDate)
  {
    EnableLoadingDate = enableLoadingDate;
  }

  /**
   * @return the EnablePlannedGIDate
   */
  public String getEnablePlannedGIDate()
  {
    // Fetch adds a planned goods issue date range only when this equals "true", ignoring case.
    return EnablePlannedGIDate;
  }

  /**
   * @param EnablePlannedGIDate the EnablePlannedGIDate to set
   */
  public void setEnablePlannedGIDate(String enablePlannedGIDate)
  {
    EnablePlannedGIDate = enablePlannedGIDate;
  }

  /**
   * @return the Priority
   */
  public String getPriority()
  {
    return Priority;
  }

  /**
   * @param Priority the Priority to set
   */
  public void setPriority(String priority)
  {
    Priority = priority;
  }

  /**
   * @return the DeliveryDate
   */
  public String getDeliveryDate()
  {
    return DeliveryDate;
  }

  /**
   * @param DeliveryDate the DeliveryDate to set
   */
  public void setDeliveryDate(String deliveryDate)
  {
    DeliveryDate = deliveryDate;
  }

  /**
   * @return the DeliveryType
   */
  public String getDeliveryType()
  {
    return DeliveryType;
  }

  /**
   * @param DeliveryType the DeliveryType to set
   */
  public void setDeliveryType(String deliveryType)
  {
    DeliveryType = deliveryType;
  }

  /**
   * @return the Route
   */
  public String getRoute()
  {
    return Route;
  }

  /**
   * @param Route the Route to set
   */
  public void setRoute(String route)
  {
    Route = route;
  }

  /**
   * @return the ShippingType
   */
  public String getShippingType()
  {
    return ShippingType;
  }

  /**
   * @param ShippingType the ShippingType to set
   */
  public void setShippingType(String shippingType)
  {
    ShippingType = shippingType;
  }

  /**
   * @return the PickStatus
   */
  public String getPickStatus()
  {
    return PickStatus;
  }

  /**
   * @param PickStatus the PickStatus to set
   */
  public void setPickStatus(String pickStatus)
  {
    PickStatus = pickStatus;
  }

  /**
   * @return the WMStatus
   */
  public String getWMStatus()
  {
    return WMStatus;
  }

  /**
   * @param WMStatus the WMStatus to set
   */
  public void setWMStatus(String wMStatus)
  {
    WMStatus = wMStatus;
  }

  /**
   * @return the ShippingPoint
   */
  public String getShippingPoint()
  {
    return ShippingPoint;
  }

  /**
   * @param ShippingPoint the ShippingPoint to set
   */
  public void setShippingPoint(String shippingPoint)
  {
    ShippingPoint = shippingPoint;
  }

  /**
   * @return the PostGoodsIssue
   */
  public String getPostGoodsIssue()
  {
    // Post compares this to "True" case-sensitively, so "true" does not request goods issue.
    return PostGoodsIssue;
  }

  /**
   * @param PostGoodsIssue the PostGoodsIssue to set
   */
  public void setPostGoodsIssue(String postGoodsIssue)
  {
    PostGoodsIssue = postGoodsIssue;
  }
  
}
