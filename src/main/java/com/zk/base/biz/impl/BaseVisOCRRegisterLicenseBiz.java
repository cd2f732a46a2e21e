/*
 * Reports how many registration records with client type '3' exist, activated or not, by running
 * an HQL count through the injected register service. The class carries an InmutableClassSign
 * annotation naming the visocr module.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseRegisterBiz;
import com.zk.base.biz.IBaseVisOCRRegisterLicenseBiz;
import com.zk.common.guard.annotation.InmutableClassSign;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("baseVisOCRRegisterLicenseBiz")
@InmutableClassSign(module = "visocr")
public class BaseVisOCRRegisterLicenseBiz implements IBaseVisOCRRegisterLicenseBiz {
    Logger logger = Logger.getLogger(BaseVisOCRRegisterLicenseBiz.class);

    /** 注入注册 */
    @Autowired
    private IBaseRegisterBiz baseRegisterBiz;

    @Override
    public int getBeforeLicensedCount() {
        String qryRegDetail = "select count(id) from BaseRegister b where b.clientType='3'";
        List<Object> registerData = baseRegisterBiz.find(qryRegDetail, new Object[] {});
        // The single count row holds a Long, so both casts hold while the total fits in an int.
        long visOcrCount = (long) registerData.get(0);
        return (int) visOcrCount;
    }
}
