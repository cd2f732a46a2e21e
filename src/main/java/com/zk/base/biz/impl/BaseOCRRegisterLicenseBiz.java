/*
 * Counts BaseRegister rows whose clientType is '2' through IBaseRegisterBiz and reports that
 * number as the licensed count before. The service is tagged for the "ocr" module.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseOCRRegisterLicenseBiz;
import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("baseOCRRegisterLicenseBiz")
@InmutableClassSign(module="ocr")
public class BaseOCRRegisterLicenseBiz implements IBaseOCRRegisterLicenseBiz {

    Logger logger = Logger.getLogger(BaseOCRRegisterLicenseBiz.class);

    @Autowired
    private IBaseRegisterBiz baseRegisterBiz;
    @Override
    public int getBeforeLicensedCount() {
        // The count query yields a single Long in its first row, which is narrowed to int, so a
        // value above Integer.MAX_VALUE would wrap.
        long eleDevCount =  (Long)baseRegisterBiz.find("select count(id) from BaseRegister b where b.clientType='2'", new Object[0]).get(0);
        return (int)eleDevCount;
    }

}
