/*
 * Reports how many registration records with client type '6' exist, activated or not, by running
 * an HQL count through the injected register service. The class carries an InmutableClassSign
 * annotation naming the visidreader module.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.biz.IBaseVisIdReaderRegisterLicenseBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("baseVisIdReaderRegisterLicenseBiz")
@InmutableClassSign(module = "visidreader")
public class BaseVisIdReaderRegisterLicenseBiz implements IBaseVisIdReaderRegisterLicenseBiz {
    Logger logger = Logger.getLogger(BaseVisIdReaderRegisterLicenseBiz.class);

    /** 注入 */
    @Autowired
    private IBaseRegisterBiz baseRegisterBiz;

    @Override
    public int getBeforeLicensedCount() {
        String qryRegDetail = "select count(id) from BaseRegister b where b.clientType='6'";
        List<Object> registerData = baseRegisterBiz.find(qryRegDetail, new Object[] {});
        // A count query yields one row holding a Long, so both casts hold while the count fits in
        // an int.
        long visIdReaderCount = (long)registerData.get(0);
        return (int) visIdReaderCount;
    }
}
