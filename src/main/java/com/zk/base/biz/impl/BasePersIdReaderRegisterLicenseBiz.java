/*
 * Gives the licensed count before as the number of BaseRegister rows with clientType '5', queried
 * through the injected IBaseRegisterBiz. The bean is tagged for the "persidreader" module.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBasePersIdReaderRegisterLicenseBiz;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("basePersIdReaderRegisterLicenseBiz")
@InmutableClassSign(module="persidreader")
public class BasePersIdReaderRegisterLicenseBiz implements IBasePersIdReaderRegisterLicenseBiz {
    Logger logger = Logger.getLogger(BasePersIdReaderRegisterLicenseBiz.class);

    @Autowired
    private IBaseRegisterBiz baseRegisterBiz;
    @Override
    public int getBeforeLicensedCount() {
        // Takes the single Long row from the count query and narrows it to int; counts past
        // Integer.MAX_VALUE would not fit.
        long perIdReaderCount =  (Long)baseRegisterBiz.find("select count(id) from BaseRegister b where b.clientType='5'", new Object[0]).get(0);
        return (int)perIdReaderCount;
    }

}
