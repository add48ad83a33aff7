/*
 * Wraps one named table parameter of a JCO function and appends range rows to it. The table is
 * resolved once in the constructor, and each setRange call adds at most one row of sign, option,
 * low and high.
 */
package com.pelrolio.sap.bapi;

import com.pelrolio.sap.jco.JCO;
import com.pelrolio.sap.logging.LogManager;
import com.pelrolio.sap.logging.Logger;

public class BAPIFilter
{
  protected JCO.Function _function = null;
  protected JCO.Table _table = null;
  protected String _name = null;
  protected static final Logger _log = LogManager.getLogger(BAPIFilter.class.getName());

  BAPIFilter(JCO.Function function, String name)
  {
    _function = function;
    _name = name;
    _table = _function.getTableParameterList().getTable(_name);
  }

  /**
   * A row is added only when low is non-empty, so a null or "" low adds nothing even when high is
   * set. For example, ("I","EQ","100",null) adds one row with LOW 100, OPTION EQ and SIGN I, and
   * leaves HIGH unset.
   */
  protected void setRange(String sign, String option, String low, String high)
  {
    _log.entry();

    if (low != null && !low.equals(""))
    {
      _table.appendRow();
      JCO.setValue(_table, "LOW", low);

      if (high != null && !high.equals(""))
        JCO.setValue(_table, "HIGH", high);

      JCO.setValue(_table, "OPTION", option);
      JCO.setValue(_table, "SIGN", sign);
    }

    _log.exit();
  }
}
