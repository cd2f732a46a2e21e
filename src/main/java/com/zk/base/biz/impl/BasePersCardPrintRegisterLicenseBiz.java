/*
 * Reports the licensed count before by counting BaseRegister rows with clientType '8' through
 * IBaseRegisterBiz. The class is registered for the "printcard" module by its annotation.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBasePersCardPrintRegisterLicenseBiz;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("basePersCardPrintRegisterLicenseBiz")
@InmutableClassSign(module="printcard")
public class BasePersCardPrintRegisterLicenseBiz implements IBasePersCardPrintRegisterLicenseBiz {

    Logger logger = Logger.getLogger(BasePersCardPrintRegisterLicenseBiz.class);

    @Autowired
    private IBaseRegisterBiz baseRegisterBiz;
    @Override
    public int getBeforeLicensedCount() {
        // The HQL count comes back as a Long in the first list element; the cast to int truncates
        // counts beyond the int range.
        long persCardPrintCount =  (Long)baseRegisterBiz.find("select count(id) from BaseRegister b where b.clientType='8'", new Object[0]).get(0);
        return (int)persCardPrintCount;
    }

}
